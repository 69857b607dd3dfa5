/*
 * Runs a launch screen that decides where the app goes next. With a network, it POSTs the package
 * name to the ad server and stores the six returned ad unit ids in AdUnitIds' static fields. It
 * then checks the version on the app's store page on a background task. A newer store version
 * shows a blocking update dialog. Otherwise the screen shows an interstitial tagged "Splash",
 * whose callback opens the dashboard, or it opens the dashboard directly. versionName and
 * adManager are set in onCreate before any request starts, and both tasks read them.
 */
package com.jallelia.gliterphotoframe.Activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.listener.ActionListener
import com.jallelia.gliterphotoframe.ads.AdUnitIds
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import java.io.IOException

class Splash_Screen : AppCompatActivity() {

    /**
     * Stays null if the package lookup fails. Both tasks' onPostExecute read it for the comparison
     * and the log line.
     */
    private var versionName: String? = null
    /**
     * Both buttons are reassigned each time an update dialog is built, so they always point into
     * the latest dialog's layout.
     */
    private var noButton: Button? = null
    private var yesButton: Button? = null

    /**
     * Set once in onCreate and read without null checks from every callback below, so it must
     * exist before fetchAdIds runs.
     */
    var adManager: AdUnitIds? = null
        private set

    /**
     * Passed to AdUnitIds. Only an action whose tag equals "Splash" (ignoring case) leaves this
     * screen for the dashboard. Other tags, and the code and extra values, are ignored here.
     */
    private val adCallback: ActionListener = object : ActionListener {
        override fun onAction(code: Int, tag: String?, extra: String?) {
            // Opens the dashboard once the splash ad flow reports back
            if (tag.equals("Splash", true)) {
                startActivity(Intent(this@Splash_Screen, DashBoardActvity::class.java))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setContentView so the layout is shown fullscreen from the start.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        try {
            // The installed version name, compared later against the version scraped from the
            // store page.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Built before the network check because it also supplies isNetworkAvailable.
        adManager = AdUnitIds(this, adCallback)
        // With a network connection every path that leaves this screen starts from fetchAdIds;
        // without one the dashboard opens at once.
        if (adManager!!.isNetworkAvailable(applicationContext)) fetchAdIds()
        else {
            startActivity(Intent(this, DashBoardActvity::class.java))
            finish()
        }


    }


    /**
     * The success path stores the ids and starts UpdateCheckWithAdTask, which may end in an ad.
     * The error path starts UpdateCheckTask, which never shows an ad.
     */
    private fun fetchAdIds() {
        val url = AdUnitIds.baseUrl + "xvjjwhylnvzwbwpxxe"
        val request: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener<String> { response ->
                Log.e("getadsIDcallingAPI", "response  ::  $response")
                try {

                    // getString throws on the first missing key. Ids assigned before that key keep
                    // their new values: with "native" missing, the two fb ids, banner and
                    // interstitial are already set.
                    val jsonObject = JSONObject(response)

                    AdUnitIds.fbBannerId = jsonObject.getString("fbBanner")
                    AdUnitIds.fbInterstitialId = jsonObject.getString("fbInterstial")
                    AdUnitIds.bannerId = jsonObject.getString("banner")
                    AdUnitIds.interstitialId = jsonObject.getString("interstial")
                    AdUnitIds.nativeId = jsonObject.getString("native")
                    AdUnitIds.subscribeId = jsonObject.getString("subscribe")

                    // The version check starts only after all six ids are stored, so an
                    // interstitial shown after it can use them.
                    UpdateCheckWithAdTask().execute()

                } catch (e: JSONException) {
                    e.printStackTrace()
                    // On a malformed response the version check is skipped. Without a network the
                    // screen goes straight to the dashboard; otherwise the "Splash" interstitial
                    // runs and adCallback finishes the move.
                    if (!adManager!!.isNetworkAvailable(applicationContext)) {
                        startActivity(Intent(this@Splash_Screen, DashBoardActvity::class.java))
                        finish()
                    } else {
                        adManager!!.showInterstitialAd(0, "Splash", "0")
                    }
                }
            },
            Response.ErrorListener {
                // A failed request skips the ad ids entirely, and the version check that follows
                // ends at the dashboard or the update dialog.
                UpdateCheckTask().execute()
            }) {
            // Supplies the form body of the POST: the single field pkg_name.
            override fun getParams(): MutableMap<String, String> {
                val params = hashMapOf<String, String>()
                params["pkg_name"] = packageName
                return params
            }
        }
        // A fresh request queue is created for this one request.
        Volley.newRequestQueue(this).add(request)
    }


    /**
     * True when [onlineVersion] is newer than [installed]: the dot-separated parts are compared as
     * numbers (1.9 < 1.10), a missing part counts as 0, and so does a part with no leading digits.
     */
    private fun isOlderThan(installed: String, onlineVersion: String): Boolean {
        // Example: "2.10b" splits into "2" and "10b", giving [2, 10]. "beta" gives [0].
        fun parts(v: String) = v.split(".").map { it.trim().takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val a = parts(installed)
        val b = parts(onlineVersion)
        // Trace with installed "1.9" and online "1.10": a=[1,9], b=[1,10]. Index 0 is equal; at
        // index 1, 9<10 returns true. With "1.0" against "1", b is padded with 0, every part is
        // equal, and the result is false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x < y
        }
        return false
    }

    /**
     * Runs only after the ad ids loaded. The background step returns the store version or null,
     * and onPostExecute chooses between the update dialog, the interstitial and the dashboard.
     */
    private inner class UpdateCheckWithAdTask : AsyncTask<Void, String, String?>() {
        override fun doInBackground(vararg params: Void): String? {
            var newVersion: String? = null
            try {
                // Blocks for up to 30 seconds. An IOException is printed and yields null, which
                // onPostExecute treats as "no update".
                val document = Jsoup.connect(
                    "https://play.google.com/store/apps/details?id="
                            + packageName + "&hl=en"
                ).timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                if (document != null) {
                    // Every sibling of every element whose own text contains "Current Version"
                    // overwrites newVersion in turn, so the last sibling of the last match wins.
                    // No match leaves null.
                    val element = document.getElementsContainingOwnText("Current Version")
                    for (ele in element) {
                        if (ele.siblingElements() != null) {
                            val versions = ele.siblingElements()
                            for (v in versions) {
                                newVersion = v.text()
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return newVersion
        }

        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            // A null or empty result skips the comparison and takes the no-update path.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // The versions are compared part by part (see isOlderThan); an update dialog
                // appears only when the store value is strictly greater, e.g. 1.9 against 1.10.
                if (isOlderThan(versionName!!, onlineVersion)) {
                    //Add Dialog Design
                    val inflater = layoutInflater
                    val alertLayout = inflater.inflate(R.layout.dialogtitel, null)
                    noButton = alertLayout.findViewById(R.id.btnno)
                    yesButton = alertLayout.findViewById(R.id.btnyes)
                    val builder = AlertDialog.Builder(this@Splash_Screen)
                    builder.setView(alertLayout)
                    // Not cancelable, so the user must press one of the two buttons to leave the
                    // dialog.
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    dialog.show()

                    // "No" finishes this activity and its task affinity, then stops the process.
                    noButton!!.setOnClickListener {
                        dialog.dismiss()
                        finish()
                        finishAffinity()
                        System.exit(0)
                    }
                    // "Yes" opens the store listing through a market: URI. This activity is not
                    // finished, so going back returns to it.
                    yesButton!!.setOnClickListener {
                        dialog.dismiss()
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "market://details?id="
                                            + packageName
                                )
                            )
                        )
                    }


                } else {
                    // No update needed: network availability is checked again, and with a network
                    // the dashboard opens only through adCallback after the ad flow.
                    if (adManager!!.isNetworkAvailable(applicationContext)) {
                        adManager!!.showInterstitialAd(0, "Splash", "0")
                    } else {
                        startActivity(Intent(this@Splash_Screen, DashBoardActvity::class.java))
                        finish()
                    }
                }
            } else {
                if (adManager!!.isNetworkAvailable(applicationContext)) {
                    adManager!!.showInterstitialAd(0, "Splash", "0")
                } else {
                    startActivity(Intent(this@Splash_Screen, DashBoardActvity::class.java))
                    finish()
                }
            }
            // Logged after whichever branch ran, including when onlineVersion is null.
            Log.d("update", "Current version $versionName" + "playstore version " + onlineVersion)
        }
    }


    /**
     * Same scrape and comparison as UpdateCheckWithAdTask, used after the ad-id request failed.
     * Every branch ends at the update dialog or the dashboard, never at an ad.
     */
    private inner class UpdateCheckTask : AsyncTask<Void, String, String?>() {
        override fun doInBackground(vararg params: Void?): String? {
            var newVersion: String? = null

            try {
                val document = Jsoup.connect(
                    "https://play.google.com/store/apps/details?id="
                            + packageName + "&hl=en"
                ).timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                if (document != null) {
                    val element = document.getElementsContainingOwnText("Current Version")
                    for (ele in element) {
                        if (ele.siblingElements() != null) {
                            val versions = ele.siblingElements()
                            for (v in versions) {
                                newVersion = v.text()
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }


            return newVersion
        }

        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)

            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Same rule as in UpdateCheckWithAdTask: only a strictly greater store version
                // shows the dialog.
                if (isOlderThan(versionName!!, onlineVersion)) {
                    //Add Dialog Design
                    val inflater = layoutInflater
                    val alertLayout = inflater.inflate(R.layout.dialogtitel, null)
                    noButton = alertLayout.findViewById(R.id.btnno)
                    yesButton = alertLayout.findViewById(R.id.btnyes)
                    val builder = AlertDialog.Builder(this@Splash_Screen)
                    builder.setView(alertLayout)
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    dialog.show()

                    noButton!!.setOnClickListener {
                        dialog.dismiss()
                        finish()
                        finishAffinity()
                        System.exit(0)
                    }
                    yesButton!!.setOnClickListener {
                        dialog.dismiss()
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "market://details?id="
                                            + packageName
                                )
                            )
                        )
                    }


                } else {

                    // No ad here: the dashboard opens directly.
                    val startAct = Intent(this@Splash_Screen, DashBoardActvity::class.java)
                    startActivity(startAct)
                    finish()
                    // Called right after startActivity and finish so the switch to the dashboard
                    // uses the fade animations.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            } else {

                // A failed or empty scrape is treated as up to date and opens the dashboard with
                // the same fade.
                val startAct = Intent(this@Splash_Screen, DashBoardActvity::class.java)
                startActivity(startAct)
                finish()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            // Logs both versions whichever branch ran.
            Log.d("update", "Current version $versionName" + "playstore version " + onlineVersion)
        }
    }


}
