package com.jallelia.gliterphotoframe

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.jallelia.gliterphotoframe.ads.AdUnitIds
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream

/**
 * The start (see README): runs the app under Robolectric with the stand-in servers on 127.0.0.1,
 * launches the manifest's launcher activity, follows the screens it opens, then prints the screen
 * reached and saves its screenshot as target/start-screen.png. Not a test: its name keeps it out of
 * `mvn -B test`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = StandInServer.start()
        // Both base URLs must point at the local server before the first activity is built.
        AdUnitIds.baseUrl = server.baseUrl()
        AppConfig.baseUrl = server.baseUrl()
        val app = RuntimeEnvironment.getApplication()
        // Fails at once if the manifest declares no launcher activity.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity? = null
        try {
            while (true) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                // setup() runs create, start, resume and makes the window visible.
                screen = Robolectric.buildActivity(cls, intent).setup().get()
                println("Screen: ${cls.simpleName}")
                // The loop stops when a screen starts nothing within 20 s; that last screen is the
                // one captured.
                intent = waitForNextScreen(screen!!) ?: break
            }
        } finally {
            // Stops the server even when a screen throws.
            server.stop()
        }
        val view = screen!!.window.decorView
        // createBitmap throws if the window was never laid out and its width or height is 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached ${screen!!.javaClass.simpleName}; screenshot: ${file.absolutePath}")
    }

    /** Idles the main looper for up to 20 s until the screen starts another one. */
    private fun waitForNextScreen(screen: Activity): android.content.Intent? {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity removes the intent it returns, so each started screen is
            // followed once.
            shadowOf(screen).nextStartedActivity?.let { return it }
            // Gives background threads time to post their results to the looper.
            Thread.sleep(50)
        }
        return null
    }
}
