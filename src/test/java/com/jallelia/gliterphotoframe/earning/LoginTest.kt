/*
 * Drives LoginActivity through its fields and button against a local server, then checks the toast
 * or field error, the next screen, and what UserSession holds. JUnit builds a new instance for
 * each test, so each test gets its own server from the field initializer, and stop shuts it down
 * afterwards.
 */
package com.jallelia.gliterphotoframe.earning

import android.Manifest
import android.telephony.SubscriptionManager
import android.widget.EditText
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.recharge.activity.LoginActivity
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * startServer also points AppConfig.baseUrl at this server, so the screens under test call it.
     */
    private val server = TaskFixture.startServer()
    private val session = UserSession(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    /**
     * Returns as soon as the click is made. Callers then wait for the toast or the next screen,
     * because the reply arrives later on the main looper.
     */
    private fun login(phone: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.ed_mob).setText(phone)
        screen.findViewById<EditText>(R.id.ed_pass).setText(password)
        screen.findViewById<android.view.View>(R.id.btn_login).performClick()
        return screen
    }

    @Test
    fun badNumberAndWrongPasswordAreRefused() {
        // A five-digit number is refused on the field itself, before any request is sent.
        val short = login("98765", "secret")
        assertEquals("Please Enter Number", short.findViewById<EditText>(R.id.ed_mob).error.toString())

        // register uses "secret" as the default password, so the "nope" below is wrong for an
        // existing number.
        Backend.register("9100000001")
        val wrong = login("9100000001", "nope")
        waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == "Wrong mobile number or password" }
        assertTrue(Backend.noScreenStarted(wrong))
        assertFalse(session.isLoggedIn)
    }

    @Test
    fun rightPasswordOpensNotificationsAndStoresTheSession() {
        // The uid in the register reply must be the one the login stores in the session.
        val uid = Backend.register("9100000002").getString("uid")
        val screen = login("9100000002", "secret")
        assertEquals("NotificationAct", Backend.nextScreen(screen))
        assertEquals(uid, session.getUid())
        assertTrue(session.isLoggedIn)
        assertEquals("9100000002", session.getPhone())
    }

    @Test
    fun storedSessionSkipsAheadAndBackOpensTheDashboard() {
        // A stored uid and login flag make LoginActivity go straight to NotificationAct without
        // asking for input.
        Backend.session("1001")
        val skipped = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("NotificationAct", Backend.nextScreen(skipped))

        // Clearing the session keeps the next LoginActivity open, so back can be tested. Back
        // opens the dashboard and finishes the screen.
        session.logout()
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.onBackPressed()
        assertEquals("DashBoardActvity", Backend.nextScreen(screen))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun phoneStateGrantedWithoutSimOpensTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        // READ_PHONE_STATE is granted, but there is no active subscription list. The screen must
        // still open rather than finish.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(null)
        assertFalse(Robolectric.buildActivity(LoginActivity::class.java).setup().get().isFinishing)
    }
}
