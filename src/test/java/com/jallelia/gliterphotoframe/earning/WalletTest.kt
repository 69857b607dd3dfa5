/*
 * Tests the wallet screen against a per-test local server. A signed-in user earns a balance
 * through task completions, and the screen must show it. A withdrawal within the balance must
 * lower it and appear in the history list, while a larger one is refused with a toast. A second
 * test writes an unknown uid straight into UserSession, then expects the screen to finish, start
 * LoginActivity and clear the session.
 */
package com.jallelia.gliterphotoframe.earning

import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.earning.TaskFixture.post
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.recharge.activity.HistoryActivity
import com.jallelia.gliterphotoframe.recharge.activity.LoginActivity
import com.jallelia.gliterphotoframe.recharge.activity.WalletActivity
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val server = TaskFixture.startServer()

    @After
    fun stop() = server.stop()

    /** The balance shows; a withdrawal within it is recorded and listed; one above it is refused. */
    @Test
    fun withdrawalsWithinTheBalanceAreRecordedAndListed() {
        val uid = TaskFixture.signIn()
        // Levels 0 and 1 are completed, and the test expects the resulting balance to read "20".
        for (level in 0..1) post("api/taskdone", """{"uid":"$uid","levelNo":"$level"}""")
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        val balance = wallet.findViewById<TextView>(R.id.tv_balance)
        waitFor("the balance") { balance.text.toString() == "20" }

        wallet.findViewById<EditText>(R.id.et_amount).setText("15")
        wallet.findViewById<Button>(R.id.btn_withdraw).performClick()
        // 20 - 15 = 5; the text is polled because the withdrawal reply arrives asynchronously.
        waitFor("the new balance") { balance.text.toString() == "5" }

        // Asking for 6 against the remaining 5 must bring the refusal toast and leave the balance
        // at "5".
        wallet.findViewById<EditText>(R.id.et_amount).setText("6")
        wallet.findViewById<Button>(R.id.btn_withdraw).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "The amount is more than your balance" }
        assertEquals("5", balance.text.toString())

        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = history.findViewById<ListView>(R.id.list_his)
        // Only the accepted withdrawal of 15 is listed; the refused 6 adds no row.
        waitFor("the history list") { list.adapter?.count == 1 }
        val row = list.adapter.getView(0, null, list)
        assertEquals("15", row.findViewById<TextView>(R.id.txt_amount).text.toString())
    }

    /** An unknown uid ends the session and opens LoginActivity, as the sibling fragments do. */
    @Test
    fun unknownUserIsLoggedOut() {
        // The uid and logged-in flag are written before the activity is built, so its first fetch
        // already uses "404".
        val session = UserSession(org.robolectric.RuntimeEnvironment.getApplication())
        session.setUid("404")
        session.setLoggedIn(true)
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        // Finishing is the signal that the unknown-user reply was handled; the started
        // LoginActivity and the cleared session are checked after it.
        waitFor("the logout") { wallet.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)
        assertTrue(!session.isLoggedIn && session.getUid().isEmpty())
    }
}
