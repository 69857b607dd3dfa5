/*
 * Shows a grid of bonus tasks fetched from the server and launches the one the user taps,
 * sometimes after an interstitial ad. onCreate wires the views and helpers, then calls loadTasks
 * only when the network is up and AppConfig.isBlocked() is false. loadTasks posts the uid and
 * alterkey with a header built from the session token and K(), parses taskList into HistoryModel
 * items and binds them through HistoryAdapter. A tap copies the item's fields into AppConfig;
 * Impression tasks go through openFbTask or openAdMobTask, which start the ElevationAct class
 * named by the position once the ad closes or fails, and other tasks start that class directly.
 * Both ad routines use interstitial objects that getView creates, so a row must have been bound
 * before they run.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.GridLayoutAnimationController
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.ads.AdUnitIds
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import com.jallelia.gliterphotoframe.recharge.helper.BonusCounter
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import com.jallelia.gliterphotoframe.recharge.model.HistoryModel
import com.jallelia.gliterphotoframe.toast.ToastUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.kaopiz.kprogresshud.KProgressHUD

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BonusTask : AppCompatActivity() {

    /**
     * Created in onCreate and attached to the li_ads container.
     */
    private var adManager: AdUnitIds? = null

    /**
     * Replaced on every getView call, so openAdMobTask uses the instance made for the most
     * recently bound row.
     */
    lateinit var admobInterstitial: com.google.android.gms.ads.InterstitialAd

    lateinit var gridView: GridView

    lateinit var dataFoundText: TextView

    lateinit var pointText: TextView

    lateinit var adapter: HistoryAdapter
    /**
     * Assigned in getView, and openFbTask reads it, so openFbTask depends on at least one row
     * having been bound first.
     */
    lateinit var interstitialAd: InterstitialAd

    private var userHelper: UserSession? = null

    private var titleText: TextView? = null

    private var keyHelper: BonusCounter? = null

    private var prefs: SharedPreferences? = null

    /**
     * Read only in onResume, and only when timerStatus is 1; in that case it must be non-null or
     * the !! there throws.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Starts at 0; onResume treats 1 as a countdown still running.
     */
    private var timerStatus: Int = 0



    /**
     * Grows on each successful response; the adapter keeps this same list reference rather than a
     * copy.
     */
    var historyList = ArrayList<HistoryModel>()

    /**
     * Set in loadTasks before the request is queued and read later by getHeaders; if it were null,
     * toString would send the text null.
     */
    var requestKey: String? = null

    // Supplies the native part of the request key
    external fun K(): String

    companion object {

        init {
            // Runs when the class is first initialised, so the native library is loaded before any
            // call to K().
            System.loadLibrary("native-lib")
        }

    }

    /**
     * Takes a View so it can act as a click handler; it goes to NotificationAct with a fade and
     * finishes this screen, so it does not stay on the back stack.
     */
    fun back(view: View) {
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    /**
     * super.onBackPressed runs first; starting NotificationAct and calling finish afterwards makes
     * the back key lead to the same screen as back().
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_task)
        // Registers the device id from resources as a test device for the Facebook ad SDK.
        AdSettings.addTestDevice(resources.getString(R.string.test_device))
        adManager = AdUnitIds(this)
        adManager!!.attachTo(findViewById<LinearLayout>(R.id.li_ads))
        InterstitialAd(
                this, AdUnitIds.fbInterstitialId)

        gridView = findViewById(R.id.bonus_task_data) as GridView
        dataFoundText = findViewById(R.id.data_found) as TextView
        pointText = findViewById(R.id.point) as TextView
        titleText = findViewById(R.id.titel_web_news) as TextView

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs!!.edit()

        titleText!!.setText(R.string.app_name)
        userHelper = UserSession(this)
        keyHelper = BonusCounter(this)

        // With no network or when blocked, nothing is requested and the grid stays empty.
        if (AppConfig.isNetworkAvailable(this) && !AppConfig.isBlocked()) {
            loadTasks(this)
        }

    }

    override fun onResume() {
        super.onResume()
        if (timerStatus == 1) {
            countDownTimer!!.cancel()
            Toast.makeText(this, "Time not completed!! ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a blocking spinner, computes the request key, then queues one POST; the response
     * listener fills historyList and binds the grid, and ErrorListener only closes the spinner.
     */
    private fun loadTasks(context: Context) {

        var progressDialog: KProgressHUD? = null

        // Not cancellable, so it stays up until the response listener or ErrorListener dismisses
        // it.
        progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setBackgroundColor(resources.getColor(R.color.background)).setAnimationSpeed(2).setDimAmount(0.5f).show()


        // The session token is combined with the native K() value by AppConfig.encrypt; the result
        // is sent as the precise header.
        requestKey = AppConfig.encrypt(userHelper!!.getToken(), K())
        if (AppConfig.isNetworkAvailable(context)) {
            val stringRequest = object : StringRequest(Request.Method.POST, AppConfig.baseUrl + AppConfig.getTaskListPath(),
                    object : Response.Listener<String> {
                        override fun onResponse(response: String) {

                            // Dismissed before parsing, so a parse failure below still leaves the
                            // screen usable.
                            if (null != progressDialog && progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            Log.d("Response", response)
                            var jsonObject: JSONObject? = null
                            var jsonArray: JSONArray? = null
                            try {
                                jsonObject = JSONObject(response)
                                // appSize is read before taskList; if it is missing, getString
                                // throws JSONException and no task is added.
                                val appSize = jsonObject!!.getString("appSize")
                                AppConfig.setAppSize(appSize)
                                jsonArray = jsonObject.getJSONArray("taskList")
                                if (jsonArray != null) {
                                    // Runs over indices 0 to length minus 1, so an array of 3
                                    // gives 0, 1, 2 and an empty array adds nothing.
                                    for (i in 0..jsonArray.length() - 1) {
                                        jsonObject = jsonArray.getJSONObject(i)
                                        val model = HistoryModel()
                                        // Every field is read with getString, so a missing key in
                                        // item i throws and items 0 to i minus 1 stay in the list.
                                        model.setAdsTask(jsonObject!!.getString("adsTask"))
                                        model.setLevelNo(jsonObject.getString("levelNo"))
                                        model.setSeconds(jsonObject.getString("seconds"))
                                        model.setTaskOn(jsonObject.getString("taskOn"))
                                        model.setTaskName(jsonObject.getString("taskName"))
                                        model.setUrl(jsonObject.getString("url"))
                                        model.setIsDone(jsonObject.getString("isDone"))
                                        model.setAdsType(jsonObject.getString("adType"))
                                        model.setTaskString(jsonObject.getString("taskString"))
                                        model.setIsPerform(jsonObject.getString("isPerform"))
                                        historyList.add(model)
                                        // A new adapter over the same list is set on each pass, so
                                        // with 3 items the grid is rebound 3 times and the last
                                        // binding shows all of them.
                                        adapter = HistoryAdapter(context, historyList)
                                        gridView!!.invalidateViews()
                                        gridView!!.setAdapter(adapter)
                                        adapter!!.notifyDataSetChanged()
                                        // Each grid cell fades in, with a delay of 0.2 of the
                                        // animation length between columns and between rows.
                                        val controller = GridLayoutAnimationController(
                                                AnimationUtils.loadAnimation(context, R.anim.fade_in), .2f, .2f)
                                        gridView!!.setLayoutAnimation(controller)
                                    }
                                }
                            } catch (e: JSONException) {
                                // JSON errors are only logged; the user gets no message.
                                e.printStackTrace()
                            }

                        }
                    }, ErrorListener(progressDialog)) {

                // Sent as the form body of the POST.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params.put("uid", userHelper!!.getUid())
                    params.put("alterkey", keyHelper!!.getValue())
                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params.put("precise", requestKey.toString())
                    return params
                }
            }

            // A new request queue is created for each call.
            val mRequestQueue = Volley.newRequestQueue(context)
            // Passes 0 as the initial timeout in milliseconds, 1 as the maximum number of retries
            // and 1 as the backoff multiplier.
            stringRequest.setRetryPolicy(DefaultRetryPolicy(
                    0,
                    1,
                    1f))
            mRequestQueue.add(stringRequest)

        }
    }


    /**
     * Inner class, so it can reach the activity's interstitial fields, packageName and
     * startActivity.
     */
    inner class HistoryAdapter(context: Context, items: ArrayList<HistoryModel>) : BaseAdapter() {

        var context: Context
        var editor: SharedPreferences.Editor? = null
        private var prefs: SharedPreferences? = null
        private var titleView: TextView? = null
        private var statusIcon: ImageView? = null
        var items = ArrayList<HistoryModel>()
        private var cardView: RelativeLayout? = null


        init {
            this.context = context
            this.items = items

        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Returns the position itself, not the HistoryModel; callers must index items.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a new row on every call without reusing convertView, and also replaces both
         * interstitial objects each time.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            interstitialAd = InterstitialAd(context, AdUnitIds.fbInterstitialId)
            admobInterstitial = com.google.android.gms.ads.InterstitialAd(context)
            admobInterstitial!!.setAdUnitId(AdUnitIds.interstitialId)
            val view = LayoutInflater.from(this.context).inflate(R.layout.bonus_task_item, null, true)
            titleView = view.findViewById(R.id.title) as TextView
            statusIcon = view.findViewById(R.id.img_status) as ImageView
            cardView = view.findViewById(R.id.card) as RelativeLayout
            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

            prefs = PreferenceManager.getDefaultSharedPreferences(context)
            editor = prefs!!.edit()


            // Only true, false and reject (any case) set an icon; any other value leaves the
            // layout's default image.
            if (items[position].getIsDone().equals("true", ignoreCase = true)) {
                statusIcon!!.setImageResource(R.drawable.success)
            } else if (items[position].getIsDone().equals("false", ignoreCase = true)) {
                statusIcon!!.setImageResource(R.drawable.pending)
            } else if (items[position].getIsDone().equals("reject", ignoreCase = true)) {
                statusIcon!!.setImageResource(R.drawable.reject)
            }


            titleView!!.setText(items[position].getTaskName())


            // The listener captures position, which picks both the item and the task activity to
            // open.
            cardView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {


                    // Only items whose isPerform is 1 can be opened; the rest show a toast.
                    if (items[position].getIsPerform().equals("1", ignoreCase = true)) {
                        // AppConfig holds the chosen task's fields for the activity that is
                        // started next.
                        AppConfig.setSeconds(items[position].getSeconds().toString())
                        AppConfig.setUrl(items[position].getUrl())
                        AppConfig.setTaskName(items[position].getTaskName())
                        AppConfig.setTaskOn(items[position].getTaskOn())
                        AppConfig.setAdsTask(items[position].getAdsTask())
                        AppConfig.setLevelNo(items[position].getLevelNo().toString())
                        val task = items[position].getTaskString()
                        AppConfig.setTaskString(task)
                        AppConfig.setAdsType(items[position]!!.getAdsType())
                        editor!!.commit()

                        // adsTask is compared ignoring case, but adsType must be exactly FB or
                        // ADMob; any other adsType on an Impression task does nothing.
                        if (AppConfig.getAdsTask().equals("Impression", ignoreCase = true)) {
                            if (AppConfig.getAdsType().equals("FB", ignoreCase = false)) {
                                openFbTask(position)

                            } else if (AppConfig.getAdsType().equals("ADMob", ignoreCase = false)) {
                                openAdMobTask(position)
                            }

                        } else {
                            val intent = Intent()
                            // The class name is the base name plus the position, so position 2
                            // gives ElevationAct2; if no such activity is declared, startActivity
                            // throws ActivityNotFoundException.
                            intent.setClassName(packageName, "com.jallelia.gliterphotoframe.recharge.activity.ElevationAct" + position)
                            startActivity(intent)
                        }
                    } else {
                        ToastUtils.makeText(context, "Please perform one by one task").show()
                    }
                }
            })

            return view
        }
    }


    /**
     * Shared error handler for the task request: it closes the spinner if it is still showing and
     * logs the error, with no retry and no message to the user.
     */
    private class ErrorListener : Response.ErrorListener {
        private var hud: KProgressHUD? = null

        constructor(hud: KProgressHUD?)
        {
            this.hud = hud
        }

        override fun onErrorResponse(error: VolleyError) {
            if (null != hud && hud!!.isShowing) {
                hud!!.dismiss()
            }
            Log.d("Error.Response", error.toString())
        }
    }

    /**
     * Both the failed-load callback and onAdClosed open the task activity for this
     * position. The task can therefore start without the ad being shown.
     */
    private fun openAdMobTask(position: Int) {

        var progressDialog: KProgressHUD? = null
        // Stays up until the ad loads or fails; onAdClosed does not touch it because onAdLoaded
        // has already dismissed it.
        progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setBackgroundColor(getResources().getColor(R.color.background)).setAnimationSpeed(2).setDimAmount(0.5f).show()

        admobInterstitial!!.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                val intent = Intent()
                intent.setClassName(packageName, "com.jallelia.gliterphotoframe.recharge.activity.ElevationAct" + position)
                startActivity(intent)
            }

            override fun onAdClosed() {
                super.onAdClosed()
                val intent = Intent()
                intent.setClassName(packageName, "com.jallelia.gliterphotoframe.recharge.activity.ElevationAct" + position)
                startActivity(intent)

            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                // Shown only after the load callback, so the ad appears as soon as it is ready.
                if (admobInterstitial!!.isLoaded()) admobInterstitial!!.show()

            }
        })
        // Built with the configured test device id before loading.
        val adRequest = AdRequest.Builder().addTestDevice(resources.getString(R.string.test_device)).build()
        admobInterstitial!!.loadAd(adRequest)
    }

    /**
     * Works like openAdMobTask for the Facebook interstitial: loading shows the ad, and a
     * dismissal or an error starts the task activity for this position.
     */
    private fun openFbTask(position: Int) {

        var progressDialog: KProgressHUD? = null
        progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setBackgroundColor(getResources().getColor(R.color.background)).setAnimationSpeed(2).setDimAmount(0.5f).show()

        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                val intent = Intent()
                intent.setClassName(packageName, "com.jallelia.gliterphotoframe.recharge.activity.ElevationAct" + position)
                startActivity(intent)
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                // The error is logged and the task still opens, so a failed ad does not block the
                // task.
                Log.e("onError", adError!!.getErrorMessage())

                val intent = Intent()
                intent.setClassName(packageName, "com.jallelia.gliterphotoframe.recharge.activity.ElevationAct" + position)
                startActivity(intent)
            }

            override fun onAdLoaded(ad: Ad?) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                Log.e("onAdLoaded", ad.toString())
                // isAdLoaded is checked again before show, so show is called only on a loaded ad.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show()
                }
            }

            // Clicks and impressions only make sure the spinner is closed; neither starts the
            // task.
            override fun onAdClicked(ad: Ad?) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
            override fun onLoggingImpression(ad: Ad?) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        })
        // The listener is set before loadAd, so every callback from this load reaches it.
        interstitialAd.loadAd()
    }

}
