/*
 * Checks NotificationAct against a local server. It checks that the list fills from the reply,
 * that the four buttons open their screens, and that the logout dialog's two buttons work. It also
 * checks that an error status leaves the list empty while the buttons still navigate offline. Each
 * test waits on the main looper for the reply, and nextScreen consumes each screen that was
 * started.
 */
package com.jallelia.gliterphotoframe.earning

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.widget.ListView
import android.widget.TextView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.recharge.activity.NotificationAct
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The earning section's home. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val server = TaskFixture.startServer()

    @After
    fun stop() = server.stop()

    private fun open() = Robolectric.buildActivity(NotificationAct::class.java).setup().get()

    @Test
    fun listFillsAndButtonsOpenTheirScreens() {
        val screen = open()
        val list = screen.findViewById<ListView>(R.id.list_news)
        // The server answers with three notifications. The test waits for them because the reply
        // arrives asynchronously.
        waitFor("the notifications") { list.adapter?.count == 3 }
        // Builds row 1 straight from the adapter, so the check does not depend on the list's
        // layout pass.
        val row = list.adapter.getView(1, null, list)
        assertEquals("Each task done earns 10 points", row.findViewById<TextView>(R.id.txt_message).text.toString())

        val targets = mapOf(R.id.wallet to "WalletActivity", R.id.task to "BonusTask",
            R.id.group to "GroupActivity", R.id.history to "HistoryActivity")
        // nextScreen takes each started screen off the queue, so each click is checked against its
        // own target in turn.
        for ((id, target) in targets) {
            screen.findViewById<android.view.View>(id).performClick()
            assertEquals(target, Backend.nextScreen(screen))
        }
    }

    @Test
    fun logoutDialogNoClosesYesLogsOut() {
        // The session is stored before the screen opens, so logout has something to clear.
        val session = Backend.session("1001")
        val screen = open()
        screen.findViewById<android.view.View>(R.id.img_logout).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // No only closes the dialog; the session stays logged in.
        dialog.findViewById<android.view.View>(R.id.btnno).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(session.isLoggedIn)

        screen.findViewById<android.view.View>(R.id.img_logout).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Yes clears the whole session, so the uid reads back as empty, opens LoginActivity and
        // finishes this screen.
        dialog.findViewById<android.view.View>(R.id.btnyes).performClick()
        assertEquals("LoginActivity", Backend.nextScreen(screen))
        assertFalse(session.isLoggedIn)
        assertEquals("", session.getUid())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun errorStatusLeavesTheListEmptyAndButtonsWorkOffline() {
        AppConfig.baseUrl = server.baseUrl() + "none/" // the server answers 404 here
        val screen = open()
        // Waits for the spinner to close so that the error reply has been handled before the list
        // is checked.
        waitFor("the spinner to close") { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(screen.findViewById<ListView>(R.id.list_news).adapter)

        // With the default network inactive, a new screen is opened to show that its buttons still
        // navigate.
        shadowOf(screen.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        val offline = open()
        offline.findViewById<android.view.View>(R.id.wallet).performClick()
        assertEquals("WalletActivity", Backend.nextScreen(offline))
    }
}
