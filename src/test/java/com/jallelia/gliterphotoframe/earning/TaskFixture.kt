package com.jallelia.gliterphotoframe.earning

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.ads.AdUnitIds
import com.jallelia.gliterphotoframe.recharge.activity.BonusTask
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/** Shared by the Wallet and Task tests: the stand-in server, a signed-in user, waits and the task grid. */
object TaskFixture {
    /**
     * Must equal pixel (0,0) of the done and pending status bitmaps.
     */
    val SUCCESS = Color.rgb(46, 160, 67)
    val PENDING = Color.rgb(240, 170, 30)

    fun startServer(): StandInServer = StandInServer.start().also {
        // Both URLs are set, so the app's requests and the ad requests reach this server.
        AppConfig.baseUrl = it.baseUrl()
        AdUnitIds.baseUrl = it.baseUrl()
    }

    /** Registers a user with the server's register form and stores its uid in UserSession. */
    fun signIn(phone: String = "9876543210"): String {
        // An empty referral code: the server's form accepts it, unlike the register screen.
        // getString throws if the reply has no uid.
        val uid = Backend.register(phone, ref = "", name = "Tester").getString("uid")
        UserSession(RuntimeEnvironment.getApplication()).setUid(uid)
        return uid
    }

    fun post(path: String, body: String, type: String = "application/json"): String {
        // baseUrl must end with "/", since paths such as "api/register" are appended to it.
        val c = URL(AppConfig.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", type)
        c.outputStream.use { it.write(body.toByteArray()) }
        // For a status of 400 or above, inputStream throws, so a refused request fails the test
        // right here.
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    /** Idles the main looper (HTTP replies, Glide and AsyncTask results arrive there) until [done], at most 10 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // check throws IllegalStateException naming what never arrived.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Opens BonusTask and waits until its grid holds the six stand-in tasks. */
    fun openTasks(): BonusTask {
        val task = Robolectric.buildActivity(BonusTask::class.java).setup().get()
        // childCount: the rows are laid out on screen, not squeezed out by the banner container
        waitFor("the task grid") { task.gridView.adapter?.count == 6 && task.gridView.childCount == 6 }
        return task
    }

    /**
     * A freshly built row, not the view the grid laid out.
     */
    fun row(task: BonusTask, i: Int): View = task.gridView.adapter.getView(i, null, task.gridView)

    fun statusColour(task: BonusTask, i: Int): Int =
        (row(task, i).findViewById<ImageView>(R.id.img_status).drawable as BitmapDrawable).bitmap.getPixel(0, 0)

    /** Clicks row [i] and returns the class name of the screen it started, or null. */
    fun clickRow(task: BonusTask, i: Int): String? {
        row(task, i).findViewById<View>(R.id.card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the click started no screen.
        return shadowOf(task).nextStartedActivity?.component?.className
    }
}
