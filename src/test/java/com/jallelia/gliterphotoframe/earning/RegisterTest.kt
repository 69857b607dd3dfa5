/*
 * Fills and submits RegisterActivity against a local server, then checks the referral-code error,
 * the stored session and the refusal of a number that is already registered. Each test starts its
 * own server, so the numbers and uids seen here come from a fresh server.
 */
package com.jallelia.gliterphotoframe.earning

import android.widget.EditText
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.recharge.activity.RegisterActivity
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Registration. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private val server = TaskFixture.startServer()

    @After
    fun stop() = server.stop()

    /**
     * Fills all five fields with the same password twice, so only ref and phone vary between
     * tests.
     */
    private fun submit(ref: String, phone: String): RegisterActivity {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val values = mapOf(R.id.ed_referal to ref, R.id.ed_name to "Asha", R.id.ed_mob to phone,
            R.id.ed_pass to "pw1", R.id.ed_cpass to "pw1")
        values.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        screen.findViewById<android.view.View>(R.id.btn_register).performClick()
        return screen
    }

    @Test
    fun emptyReferralCodeShowsItsErrorAndSendsNothing() {
        val screen = submit("", "9000000001")
        assertEquals("Please enter refferal code", screen.findViewById<EditText>(R.id.ed_referal).error.toString())
        // Gives any request a moment to be sent and its reply to land before checking that no
        // screen opened.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(Backend.noScreenStarted(screen))
        // The phone is still free on the server.
        assertEquals("true", Backend.register("9000000001").getString("success"))
    }

    @Test
    fun registersOnceThenRefusesThePhone() {
        // The expected uid "1001" relies on this being the first registration on this test's
        // freshly started server.
        val screen = submit("REF0", "9000000002")
        assertEquals("NotificationAct", Backend.nextScreen(screen))
        val session = UserSession(RuntimeEnvironment.getApplication())
        assertTrue(session.isLoggedIn)
        assertEquals("9000000002", session.getPhone())
        assertEquals("1001", session.getUid())

        // Submitting the same phone a second time must bring the server's refusal as a toast and
        // leave this screen in place.
        val again = submit("REF0", "9000000002")
        waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == "This mobile number is already registered" }
        assertTrue(Backend.noScreenStarted(again))
    }
}
