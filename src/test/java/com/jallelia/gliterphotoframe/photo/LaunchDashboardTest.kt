/*
 * Tests launch from the splash screen to the dashboard, the splash screen's store-version check,
 * and the dashboard's photo pick, saved list and earning button. Launch runs once with a
 * StandInServer that serves ad unit ids and once against a closed port. The two paths are told
 * apart by the pending enter animation. The version test uses reflection to reach two inner task
 * classes and feeds store versions straight to their onPostExecute.
 */
package com.jallelia.gliterphotoframe.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.jallelia.gliterphotoframe.Activity.DashBoardActvity
import com.jallelia.gliterphotoframe.Activity.ImageEditingActivity
import com.jallelia.gliterphotoframe.Activity.Splash_Screen
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.ads.AdUnitIds
import com.jallelia.gliterphotoframe.l2.ShareHelper
import com.jallelia.gliterphotoframe.photo.PhotoKit.png
import com.jallelia.gliterphotoframe.photo.PhotoKit.saveFolder
import com.jallelia.gliterphotoframe.photo.PhotoKit.solid
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.recharge.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LaunchDashboardTest {

    /**
     * The next screen starts only after asynchronous work, so it is polled and returned together
     * with the splash activity.
     */
    private fun splashNextScreen(): Pair<Splash_Screen, Intent> {
        val splash = Robolectric.buildActivity(Splash_Screen::class.java).setup().get()
        var next: Intent? = null
        // The intent is captured inside the poll because Robolectric's nextStartedActivity removes
        // it from the queue once read.
        waitFor("the next screen") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return splash to next!!
    }

    @Test
    fun launchReachesDashboardThroughTheAdFlowOrDirectlyWhenAdIdsFail() {
        val server = StandInServer.start()
        AdUnitIds.baseUrl = server.baseUrl()
        try {
            val (splash, next) = splashNextScreen()
            assertEquals(DashBoardActvity::class.java.name, next.component!!.className)
            assertEquals("stand-in-interstitial", AdUnitIds.interstitialId)
            assertEquals("stand-in-subscribe", AdUnitIds.subscribeId)
            // the ad path opens the dashboard without the direct path's fade
            assertNotEquals(R.anim.fade_in, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
        } finally {
            server.stop()
        }
        // Binding port 0 and closing the socket yields a port that nothing listens on, so the id
        // request fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        AdUnitIds.baseUrl = "http://127.0.0.1:$closedPort/"
        val (splash, next) = splashNextScreen()
        assertEquals(DashBoardActvity::class.java.name, next.component!!.className)
        // When the id request fails, the direct path sets fade_in, which is what tells it apart
        // from the ad path.
        assertEquals(R.anim.fade_in, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun offlineLaunchOpensTheDashboardAndStoreVersionsCompareByParts() {
        val app = RuntimeEnvironment.getApplication()
        // With no active network the splash screen skips the check and goes straight on.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        // The installed versionName is set to 1.9 so that the store versions have something to
        // compare against.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9"
        val splash = Robolectric.buildActivity(Splash_Screen::class.java).setup().get()
        fun next() = shadowOf(splash).nextStartedActivity?.component?.className
        assertEquals(DashBoardActvity::class.java.name, next())
        // both update checks, given a store version: older or unreadable ones lead on, 1.10 asks
        for (name in listOf("UpdateCheckTask", "UpdateCheckWithAdTask")) {
            val task = Class.forName(Splash_Screen::class.java.name + "$" + name)
            val post = task.getDeclaredMethod("onPostExecute", String::class.java).apply { isAccessible = true }
            // The constructor's single argument is the splash activity, which serves as the inner
            // class's outer instance.
            val check = task.declaredConstructors[0].apply { isAccessible = true }.newInstance(splash)
            // 1.8.5 is older than 1.9 part by part, and "Varies with device" cannot be read; both
            // lead on to the dashboard.
            for (store in listOf("1.8.5", "Varies with device")) {
                post.invoke(check, store)
                assertEquals(DashBoardActvity::class.java.name, next())
            }
            // Compared part by part, 10 > 9 makes 1.10 newer than 1.9, unlike a decimal reading;
            // the update dialog shows and no screen starts.
            post.invoke(check, "1.10")
            assertNull(next())
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            // The dialog is dismissed so that the next task's isShowing check refers to its own
            // dialog.
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun dashboardPicksAPhotoListsSavedPngsAndOpensEarning() {
        png(File(saveFolder(), "1.png"), solid(8, 8, Color.RED))
        png(File(saveFolder(), "2.png"), solid(8, 8, Color.BLUE))
        // A non-PNG file sits beside the two PNGs, and the list must count only the two PNGs.
        File(saveFolder(), "notes.txt").writeText("not a creation")
        val dashboard = Robolectric.buildActivity(DashBoardActvity::class.java).setup().get()
        assertEquals(2, dashboard.findViewById<RecyclerView>(R.id.rv_saved).adapter!!.itemCount)

        dashboard.findViewById<Button>(R.id.btn_pick_photo).performClick()
        val chooser = shadowOf(dashboard).nextStartedActivityForResult
        // The chooser wraps the real pick intent in EXTRA_INTENT.
        val pick = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        val bytes = ByteArrayOutputStream().also { solid(20, 10, Color.GREEN).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/7")
        // The content resolver is set up to return the green PNG's bytes for this uri.
        shadowOf(dashboard.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        shadowOf(dashboard).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(ImageEditingActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        // The 20x10 picked image is decoded into ShareHelper.thumbnail before the editor opens.
        assertEquals(20, ShareHelper.thumbnail!!.width)
        assertEquals(Color.GREEN, ShareHelper.thumbnail!!.getPixel(10, 1))

        dashboard.findViewById<Button>(R.id.btn_earn).performClick()
        // This test sets up no logged-in session, and the earning button is expected to open
        // LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }
}
