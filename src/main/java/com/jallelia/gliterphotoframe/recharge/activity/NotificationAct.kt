/*
 * Runs the notification screen. onCreate wires the menu tiles, the logout dialog and the ad
 * container, and calls loadNotifications only when online, with the bonus counter unchecked and
 * AppConfig not enabled. loadNotifications shows a blocking spinner and fetches through the
 * service from createApiService; on the main thread the reply fills listView, logs the user out on
 * an ex of "01", or shows a toast. Wallet, task and team clicks go through AdUnitIds with a tag
 * that adListener turns into a screen, while history opens directly.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.jallelia.gliterphotoframe.Activity.DashBoardActvity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.adapter.NotificationAdapter
import com.jallelia.gliterphotoframe.ads.AdUnitIds
import com.jallelia.gliterphotoframe.api.ApiInterface
import com.jallelia.gliterphotoframe.http.HttpClientFactory
import com.jallelia.gliterphotoframe.listener.ActionListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import com.jallelia.gliterphotoframe.recharge.helper.BonusCounter
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import com.jallelia.gliterphotoframe.recharge.model.NotiResponce
import com.jallelia.gliterphotoframe.R.id as ViewIds
import com.google.android.gms.ads.AdView
import com.kaopiz.kprogresshud.KProgressHUD

class NotificationAct : AppCompatActivity() {
    var adView: AdView? = null
    private var listView: ListView? = null
    private var adsContainer: LinearLayout? = null
    private var sessionHelper: UserSession? = null
    private var bonusCounter: BonusCounter? = null
    /**
     * Shared with the adapter built in the reply handler; it is cleared before each fill.
     */
    private val notifications = ArrayList<NotiResponce>()
    /**
     * Readable from outside but only assigned within this class.
     */
    var adManager: AdUnitIds? = null
        private set

     private fun loadNotifications() {
        // The spinner cannot be cancelled by the user, so it stays until onResponse or onFailure
        // dismisses it.
        val hud = KProgressHUD.create(this)
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        hud.setCancellable(false)
        hud.setBackgroundColor(resources.getColor(R.color.background))
        hud.setAnimationSpeed(2)
        hud.setDimAmount(0.5f)
        hud.show()
        // enqueue returns at once; the callbacks arrive later on the main thread through the
        // executor set in createApiService.
        createApiService().getNotifications().enqueue(object : Callback<NotiResponce> {
            override fun onResponse(call: Call<NotiResponce>, response: Response<NotiResponce>) {
                hud.dismiss()
                hud.dismiss()

                // A null ex (or no body, as a non-200 reply has) leads to the status check below,
                // and only a 200 fills the list. An ex of "01", in any case, logs the user out.
                // Any other ex value leaves the screen unchanged.
                if (response.body()?.getEx() == null) {
                    try {
                        if (response.code() == 200) {
                            // Clearing first keeps a repeated load from appending to old entries.
                            notifications!!.clear()
                            // Runs once per notification in the reply: a reply with 3
                            // notifications adds 3 entries. A null list throws at the !! and ends
                            // in the catch toast.
                            for (i in 0 until response.body()!!.getNotificationlists()!!.size) {
                                val item = NotiResponce()

                                // Each entry gets the whole reply list, not one notification, so
                                // with 3 notifications every one of the 3 entries holds all 3.
                                item.setNotificationlists(response.body()!!.getNotificationlists()!!)

                                notifications!!.add(item)

                                if (this@NotificationAct != null) {
                                    // Rebuilt and set on each pass over the list; with an empty
                                    // list the loop never runs and no adapter is set, leaving any
                                    // previous one in place.
                                    val adapter = NotificationAdapter(this@NotificationAct, R.layout.row_notification, notifications)
                                    listView!!.adapter = adapter
                                }
                            }

                        }
                    } catch (e: Exception) {
                        // Any exception while filling, such as a missing body or list, ends here.
                        Toast.makeText(this@NotificationAct, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }
                } else if (response.body()!!.getEx()!!.equals("01", ignoreCase = true)) {
                    Toast.makeText(this@NotificationAct, "Something went wrong", Toast.LENGTH_SHORT).show()

                    sessionHelper!!.logout()
                    val i = Intent(this@NotificationAct, LoginActivity::class.java)
                    // CLEAR_TOP with NEW_TASK starts LoginActivity and removes activities above an
                    // existing LoginActivity instance in its task; finish then closes this screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(i)
                    finish()
                }
            }

            override fun onFailure(call: Call<NotiResponce>, t: Throwable) {
                hud.dismiss()
                call.cancel()

                // The comparison is on the full text of the throwable, so only this exact
                // exception and message shows a toast; other failures only hide the spinner.
                if (t.toString().equals("java.net.SocketException: Network is unreachable", ignoreCase = true)) {
                    Toast.makeText(this@NotificationAct, "Network is Unrechable", Toast.LENGTH_LONG).show()

                }

            }
        })

    }

    /**
     * Builds a new Retrofit instance on each call, with the app's base URL, HTTP client and Gson
     * conversion.
     */
    fun createApiService(): ApiInterface {
        val builder = Retrofit.Builder()
            .baseUrl(AppConfig.baseUrl)
            .client(HttpClientFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            // Replies on the main thread; Retrofit does this by itself only on Dalvik, not on a JVM.
            .callbackExecutor { runOnUiThread(it) }
        val retrofit = builder.build()
        return retrofit.create(ApiInterface::class.java)
    }

    /**
     * Receives the tag chosen by a tile click; position and token are not used. A tag matching
     * none of the four names, compared ignoring case, does nothing.
     */
    private val adListener = object : ActionListener {
        override fun onAction(position: Int, tag: String, token: String) {
            when {
                tag.equals("task", ignoreCase = true) -> {
                    val intn = Intent(this@NotificationAct, BonusTask::class.java)
                    startActivity(intn)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                }
                tag.equals("wallet", ignoreCase = true) -> {
                    val intn = Intent(this@NotificationAct, WalletActivity::class.java)
                    startActivity(intn)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                }
                // The history tile opens HistoryActivity directly, so in this file no click passes
                // the history tag.
                tag.equals("history", ignoreCase = true) -> {
                    val intn = Intent(this@NotificationAct, HistoryActivity::class.java)
                    startActivity(intn)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                }
                tag.equals("team", ignoreCase = true) -> {
                    val intn = Intent(this@NotificationAct, GroupActivity::class.java)
                    startActivity(intn)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                }
            }

        }

    }
    /**
     * Does not call super and does not finish, so this activity stays on the back stack below the
     * dashboard.
     */
    public override fun onBackPressed() {

        val intent = Intent(this, DashBoardActvity::class.java)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)

        UserSession(this)
        AdSettings.addTestDevice(resources.getString(R.string.test_device))
        adView = AdView(this)
        adView!!.setAdUnitId(AdUnitIds.bannerId)
        AdSettings.addTestDevice(resources.getString(R.string.test_device))
        val interstitialAd = InterstitialAd(this, AdUnitIds.fbInterstitialId)

        // bonusCounter's checked flag decides below whether notifications load.
        bonusCounter = BonusCounter(this)
        sessionHelper = UserSession(this)
        adsContainer = findViewById(R.id.li_ads) as LinearLayout
        // Assigned online or not: the wallet, task and team clicks below depend on it.
        adManager = AdUnitIds(this,adListener)
        // Offline, nothing loads and no ads attach, but the tiles below are still wired.
        if (AppConfig.isNetworkAvailable(this)) {
            // Loading happens only when the flag is unchecked and isEnabled is false; that path
            // leaves the flag unchecked, so each onCreate reloads. When isEnabled is true the flag
            // is set and no list loads while it stays set.
            if (!bonusCounter!!.isChecked()) {
                if (AppConfig.Companion.isEnabled()) {

                    bonusCounter!!.setChecked(true)
                } else {
                    loadNotifications()


                }

            }
            adManager!!.attachTo(findViewById<LinearLayout>(ViewIds.li_ads))

        } else {
            Toast.makeText(this, "no internet conncetion", Toast.LENGTH_SHORT).show()

        }

        val wallet = findViewById<LinearLayout>(ViewIds.wallet)
        // The tag given here must match a branch in adListener, which AdUnitIds received at
        // construction.
        wallet.setOnClickListener { adManager!!.showInterstitialAd (0, "wallet","0") }

        val task = findViewById<LinearLayout>(ViewIds.task)
        task.setOnClickListener { adManager!!.showInterstitialAd (0, "task","0") }
        val group = findViewById<LinearLayout>(ViewIds.group)
        group.setOnClickListener { adManager!!.showInterstitialAd (0, "team","0") }

        val history = findViewById<LinearLayout>(ViewIds.history)
        history.setOnClickListener(View.OnClickListener { view ->
            val intent = Intent(this@NotificationAct, HistoryActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        })

        val imgLogout = findViewById(ViewIds.img_logout) as ImageView
        imgLogout.setOnClickListener(View.OnClickListener { view ->
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.logout_dialog, null)

            val no = dialogView.findViewById(R.id.btnno) as Button
            val yes = dialogView.findViewById(R.id.btnyes) as Button

            val dialogBuilder = AlertDialog.Builder(this@NotificationAct)
            dialogBuilder.setView(dialogView)
            // Not cancelable, so back or an outside touch leaves it open; only the two buttons
            // act.
            dialogBuilder.setCancelable(false)

            val dialog = dialogBuilder.create()
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()

            no.setOnClickListener(DialogDismissListener(dialog))

            // Same logout path as an ex of "01" in the reply, without the toast.
            yes.setOnClickListener { login ->
                sessionHelper!!.logout()
                val i = Intent(this@NotificationAct, LoginActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(i)
                finish()
            }


        })

        val back = findViewById<ImageView>(ViewIds.img_back)
        // Routes through onBackPressed, so the back image also opens the dashboard without
        // finishing.
        back.setOnClickListener(View.OnClickListener { onBackPressed()
        })



        // Assigned last; loadNotifications, called earlier, only reaches listView in its reply,
        // which runs on the main thread after onCreate has returned.
        listView = findViewById(R.id.list_news) as ListView

    }
}
