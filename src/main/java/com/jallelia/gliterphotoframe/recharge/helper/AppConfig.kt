package com.jallelia.gliterphotoframe.recharge.helper

import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import android.provider.Settings
import android.util.Base64
import android.widget.TextView
import com.jallelia.gliterphotoframe.l2.ShareHelper
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Settings and shared state of the earning section: the backend's address and paths, the task
 * BonusTask hands to the task screen, the device ids sent with login and register, the request
 * header encoding and the app font.
 */
class AppConfig {

    /** Reads the device's ANDROID_ID in the background into [param5Value]. */
    @Suppress("DEPRECATION")
    class SetupTask(context: Context) : AsyncTask<Void, Void, Unit>() {
        /**
         * Holds the application context, so the running task keeps no activity alive.
         */
        private val appContext = context.applicationContext

        override fun doInBackground(vararg params: Void?) {
            // getString may return null. Storing "" instead keeps param5 non-null.
            param5 = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }
    }

    companion object {
        /** The backend; a setting, pointed at this machine. Ends with "/". */
        var baseUrl = "http://127.0.0.1:8080/"

        /** The login path. */
        val endpoint = "api/login"

        /**
         * Paths are relative to baseUrl and have no leading slash.
         */
        fun registerEndpoint(): String = "api/register"

        fun getTaskListPath(): String = "api/tasks"

        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean = ShareHelper.isInternetConnected(context)

        // Plain flags the screens check; nothing in the app turns them on.
        fun isDataLoaded(): Boolean = false

        fun isEnabled(): Boolean = false

        fun isBlocked(): Boolean = false

        fun isRequestBlocked(): Boolean = false

        fun isSessionActive(): Boolean = false

        /**
         * Public and mutable, so Java reads and writes it as a plain field.
         */
        @JvmField
        var adsShown = false

        // The task BonusTask stores before it opens the task screen.
        private var seconds = ""
        private var url = ""
        private var taskName = ""
        private var taskOn = ""
        private var adsTask = ""
        private var levelNo = ""
        private var taskString = ""
        private var adsType = ""
        private var appSize = ""

        /**
         * Plain strings, all "" until BonusTask sets them. The task screen parses seconds, and
         * anything that is not a whole number counts there as 0.
         */
        fun setSeconds(value: String) { seconds = value }
        fun setUrl(value: String) { url = value }
        fun setTaskName(value: String) { taskName = value }
        fun setTaskOn(value: String) { taskOn = value }
        fun setAdsTask(value: String) { adsTask = value }
        fun setLevelNo(value: String) { levelNo = value }
        fun setTaskString(value: String) { taskString = value }
        fun setAdsType(value: String) { adsType = value }
        fun setAppSize(value: String) { appSize = value }

        fun getSeconds(): String = seconds
        fun getUrl(): String = url
        fun getTaskName(): String = taskName
        fun getTaskOn(): String = taskOn
        fun getAdsTask(): String = adsTask
        fun getLevelNo(): String = levelNo
        fun getTaskString(): String = taskString
        fun getAdsType(): String = adsType
        fun getAppSize(): String = appSize

        /**
         * The "precise" request header: [text] encrypted with AES under the 16-byte [key], in
         * Base64 on one line.
         */
        fun encrypt(text: String, key: String): String {
            // PKCS5 padding rounds the output up to the next multiple of 16 bytes, e.g. 20 bytes
            // of text give 32, and 16 bytes give 32.
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            // The key's UTF-8 bytes are used as they stand, so the key must be 16, 24 or 32 bytes
            // long or init throws.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
            // NO_WRAP keeps the Base64 on one line, as a header value must be.
            return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        }

        /** The device id sent with login and register; "" until one is saved. */
        var appKey = ""

        fun saveDeviceId(id: String?) {
            // null is stored as "", so appKey is never null.
            appKey = id ?: ""
        }

        /**
         * Volatile because SetupTask writes it on a background thread while the UI thread reads
         * it.
         */
        @Volatile
        private var param5 = ""

        /** The device's ANDROID_ID once [SetupTask] has read it, else "". */
        fun param5Value(): String = param5

        private var appFont: Typeface? = null

        fun applyFont(view: TextView, context: Context) {
            // The font is loaded from assets once and reused for every view, so later calls do not
            // read the asset again.
            if (appFont == null) {
                appFont = Typeface.createFromAsset(context.assets, "fonts/app_font.ttf")
            }
            view.typeface = appFont
        }
    }
}
