/*
 * Holds process-wide state and helpers for sharing a picture. shareImage turns a file path into a
 * FileProvider content URI and attaches text from buildShareText, which draws its opening phrase
 * through pickRandomPhrase and randomBetween. It then narrows the send intent with
 * setPreferredPackage and opens a chooser. The other helpers decode a bitmap from the app's assets
 * and report whether any network is connected. The fields below are plain singleton state that
 * callers read and write directly.
 */
package com.jallelia.gliterphotoframe.l2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import com.jallelia.gliterphotoframe.R
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

object ShareHelper {
    val shareCode = 121
    val folderName = "/JalleLiaFrame"

    /**
     * Mutable state shared across the process; shareBitmap is lateinit, so reading it before the
     * first assignment throws UninitializedPropertyAccessException.
     */
    var shareFile: File? = null
    var thumbnail: Bitmap? = null
    val shareText = ""
    lateinit var shareBitmap: Bitmap
    val rotation = 180f


    fun randomBetween(min: Int, max: Int): Int {
        // Scales Math.random into [min, max+1) and rounds to the nearest whole number, so the raw
        // value can reach max+1, and the clamp folds that back into max; with min 0 and max 3, raw
        // 0..4 gives 0 below 0.5 and 3 from 2.5 upward.
        var rand = Math.round((min + Math.random() * (max - min + 1)).toFloat())
        if (rand >= max) {
            rand = max
        }
        return rand.toInt()
    }

    /**
     * filePath is relative to the app's assets folder; null also comes back when the bytes open
     * but do not decode to an image.
     */
    fun loadAsset(context: Context, filePath: String): Bitmap? {
        var bmp: Bitmap? = null
        try {
            // use closes the asset stream after decoding, even when decoding throws.
            bmp = context.assets.open(filePath).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            // missing or unreadable asset: null is returned
        }

        return bmp
    }

    /**
     * package_name is a prefix matched against installed apps, not an exact name; photo_name only
     * goes into the share text, and any exception is printed so the share does nothing.
     */
    fun shareImage(activity: Activity, mediaPath: String, photo_name: String, package_name: String) {
        try {

            val file = File(mediaPath)
                val shareIntent = Intent(Intent.ACTION_SEND)

            // The authority must match a provider declared for this app, built from its package
            // name plus a fixed suffix; otherwise getUriForFile throws and the catch below
            // swallows it.
            val uri = FileProvider.getUriForFile(activity, activity.applicationContext.packageName + ".my.package.name.provider", file)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "" + buildShareText(activity, photo_name))
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + activity.getString(R.string.app_name))
                    shareIntent.type = "image/*"
                    shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                    // Runs after the action and type are set, because the package query matches
                    // against the intent as built so far.
                    setPreferredPackage(activity,shareIntent,package_name)
                    // The result returns to this activity's onActivityResult under request code
                    // 108, not shareCode.
                    activity.startActivityForResult(Intent.createChooser(shareIntent, "Share image by..."), 108)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Asks the package manager for apps that handle the intent and pins it to the first whose
     * lowercased package name starts with prefix, so prefix should be lowercase; with no match the
     * intent stays open to all handlers.
     */
    fun setPreferredPackage(context: Context, intent: Intent, prefix: String) {
        val pm = context.packageManager
        val activities = pm.queryIntentActivities(intent, 0)

        for (app in activities) {
            Log.e("packageName:", "" + app.activityInfo.packageName.toLowerCase())

            if (app.activityInfo.packageName.toLowerCase().startsWith(prefix)) {
                intent.setPackage(app.activityInfo.packageName)
                // The first match wins, in the order the package manager returned them.
                break
            }
        }
    }

    fun releaseBitmap(bitmap: Bitmap?) {
    }

    /**
     * Returns true at the first network reported in the CONNECTED state, logging each index
     * checked, and false when none are.
     */
    fun isInternetConnected(context: Context): Boolean {

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm != null) {
            val info = cm.allNetworkInfo
            if (info != null) {
                for (i in info.indices) {
                    Log.w("INTERNET:", "" + i)
                    if (info[i].state == NetworkInfo.State.CONNECTED) {
                        Log.w("INTERNET:", "connected!")
                        return true
                    }
                }

            }
        }
        return false
    }


    /**
     * Message is a random phrase, the photo name in quotes, then a store link ending in this app's
     * package name, e.g. Cool application of "Sunset" download from the following link: followed
     * by the link.
     */
    fun buildShareText(context: Context, photo_name: String): String {
        return (pickRandomPhrase() + " application of \""
                + photo_name + "\" download from the following link: "
                + "https://play.google.com/store/apps/details?id="
                + context.packageName)
    }

    fun pickRandomPhrase(): String {
        try {
            val array = arrayOf("A beautiful", "Cool", "An Awesome", "The best")
            // The clamp in randomBetween caps the index at 3, the last slot of this four-element
            // array.
            val index = randomBetween(0, array.size - 1)
            return array[index]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return "A beautiful"
    }
}
