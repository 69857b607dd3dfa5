/*
 * Robolectric tests for the team screen and the withdrawal history screen, each run against a
 * local server that is stopped after every test. Each test seeds users, task completions or
 * withdrawals through Backend and TaskFixture.post, sets the session uid and opens the activity.
 * It then polls with waitFor until the ListView or the empty view shows, and reads row text by
 * building each row from the adapter. Two further tests check that an unknown uid logs the user
 * out, and that an error status leaves the screen open.
 */
package com.jallelia.gliterphotoframe.earning

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.earning.TaskFixture.post
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.recharge.activity.GroupActivity
import com.jallelia.gliterphotoframe.recharge.activity.HistoryActivity
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The team and withdrawal lists. */
@RunWith(RobolectricTestRunner::class)
class TeamAndHistoryTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server, which stop()
     * shuts down afterwards.
     */
    private val server = TaskFixture.startServer()

    @After
    fun stop() = server.stop()

    /**
     * setup() drives the activity through create, start and resume, so its fetch has already been
     * started when this returns.
     */
    private fun <T : Activity> open(cls: Class<T>) = Robolectric.buildActivity(cls).setup().get()

    /** The list's rows, by the text of [textId], once the list shows [count] rows. */
    private fun rows(screen: Activity, listId: Int, textId: Int, count: Int): List<String> {
        val list = screen.findViewById<ListView>(listId)
        // Both conditions must hold, so a list that is still hidden, or visible with a different
        // row count, keeps the wait going.
        waitFor("$count rows") { list.adapter?.count == count && list.visibility == View.VISIBLE }
        // getView with a null convertView inflates a fresh row for each position, so the text is
        // read without the ListView laying its rows out.
        return (0 until count).map { list.adapter.getView(it, null, list).findViewById<TextView>(textId).text.toString() }
    }

    /**
     * The empty state needs li_empty visible and the list GONE together; either one alone does not
     * end the wait.
     */
    private fun waitForEmptyView(screen: Activity, listId: Int) = waitFor("the empty view") {
        screen.findViewById<View>(R.id.li_empty).visibility == View.VISIBLE &&
            screen.findViewById<View>(listId).visibility == View.GONE
    }

    @Test
    fun teamListsTheUsersRegisteredWithTheCode() {
        // The first user's refcode is what the later registrations pass as ref in order to join
        // its team.
        val refcode = Backend.register("9200000001").getString("refcode")
        Backend.register("9200000002", ref = refcode, name = "Ravi")
        // This user joins with a different ref, so only Ravi and Meena are expected, in
        // registration order.
        Backend.register("9200000003", ref = "OTHER")
        Backend.register("9200000004", ref = refcode, name = "Meena")
        Backend.session("1001")
        val team = open(GroupActivity::class.java)
        assertEquals(listOf("Ravi", "Meena"), rows(team, R.id.list_group, R.id.txt_name, 2))
        // The view made again (as on back navigation) fetches again and lists each user once.
        team.supportFragmentManager.run {
            val fragment = findFragmentById(R.id.flContent)!!
            // Detach then attach with commitNow tears down and rebuilds the fragment's view
            // synchronously. The second rows() call requires exactly two rows, so a refetch that
            // appended to the old rows would fail the count.
            beginTransaction().detach(fragment).commitNow()
            beginTransaction().attach(fragment).commitNow()
        }
        assertEquals(listOf("Ravi", "Meena"), rows(team, R.id.list_group, R.id.txt_name, 2))

        // This uid is expected to have no members, so the screen must fall back to the empty view.
        Backend.session("1002")
        waitForEmptyView(open(GroupActivity::class.java), R.id.list_group)
    }

    @Test
    fun historyListsTheWithdrawals() {
        val uid = Backend.register("9200000005").getString("uid")
        // The completions fund the account so that both withdrawals below are accepted.
        for (level in 0..2) post("api/taskdone", """{"uid":"$uid","levelNo":"$level"}""")
        for (amount in listOf(5, 20)) post("api/withdraw", """{"uid":"$uid","amount":"$amount"}""")
        Backend.session(uid)
        // Rows are expected in the order the withdrawals were posted.
        assertEquals(listOf("5", "20"), rows(open(HistoryActivity::class.java), R.id.list_his, R.id.txt_amount, 2))

        // A freshly registered user has made no withdrawals, so only the empty view may show.
        Backend.session(Backend.register("9200000006").getString("uid"))
        waitForEmptyView(open(HistoryActivity::class.java), R.id.list_his)
    }

    @Test
    fun unknownUserIsLoggedOutOfBoth() {
        for (cls in listOf(GroupActivity::class.java, HistoryActivity::class.java)) {
            // The session is set again on each pass because the previous pass cleared the uid and
            // logged out.
            val session = Backend.session("404")
            val screen = open(cls)
            assertEquals("LoginActivity", Backend.nextScreen(screen))
            assertFalse(session.isLoggedIn)
            assertEquals("", session.getUid())
        }
    }

    @Test
    fun errorStatusLeavesBothScreensOpen() {
        Backend.session("1001")
        // This is set before either screen opens, so both screens' requests go under the prefix
        // and get the error status.
        AppConfig.baseUrl = server.baseUrl() + "none/" // the server answers 404 here
        for (cls in listOf(GroupActivity::class.java, HistoryActivity::class.java)) {
            val screen = open(cls)
            // The closed spinner is taken as the sign that the error response was handled; only
            // after that does the no-screen check mean anything.
            waitFor("the spinner to close") { !ShadowDialog.getLatestDialog().isShowing }
            assertTrue(Backend.noScreenStarted(screen))
        }
    }
}
