/*
 * Checks BonusTask and its task screens against a local server. The tests look at status icons,
 * the one-by-one order, the countdown that reports a task done, and the back arrow. Each test
 * signs in a fresh user and marks tasks done through api/taskdone before opening the grid. Rows
 * are clicked with TaskFixture.clickRow, which returns the class name of the screen that was
 * started.
 */
package com.jallelia.gliterphotoframe.earning

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.earning.TaskFixture.PENDING
import com.jallelia.gliterphotoframe.earning.TaskFixture.SUCCESS
import com.jallelia.gliterphotoframe.earning.TaskFixture.clickRow
import com.jallelia.gliterphotoframe.earning.TaskFixture.openTasks
import com.jallelia.gliterphotoframe.earning.TaskFixture.statusColour
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.recharge.activity.BonusTask
import com.jallelia.gliterphotoframe.recharge.activity.NotificationAct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    private val server = TaskFixture.startServer()
    /**
     * The screen for row i is this class name with i appended, as the checks on rows 0, 1 and 3
     * show.
     */
    private val screen = "com.jallelia.gliterphotoframe.recharge.activity.ElevationAct"

    @After
    fun stop() = server.stop()

    /** Icons follow isDone; the performable Impression task opens its screen after the no-fill ad. */
    @Test
    fun gridShowsStatusAndOpensOnlyThePerformableTask() {
        val uid = TaskFixture.signIn()
        // Marking level 0 done before the grid opens makes row 0 show success and row 1 the next
        // task.
        TaskFixture.post("api/taskdone", """{"uid":"$uid","levelNo":"0"}""")
        val task = openTasks()
        // statusColour reads the top-left pixel of the row's status image and compares it with
        // TaskFixture's colours.
        assertEquals(SUCCESS, statusColour(task, 0))
        assertEquals(PENDING, statusColour(task, 1))

        // Row 2 is not the next task, so no screen starts and a toast explains why.
        assertNull(clickRow(task, 2))
        assertEquals("Please perform one by one task", ShadowToast.getTextOfLatestToast())
        assertEquals(screen + "1", clickRow(task, 1))
    }

    /** The task screen shows the task, counts down, reports it done and returns to the grid. */
    @Test
    fun taskScreenCountsDownAndAdvancesTheGrid() {
        TaskFixture.signIn()
        val name = clickRow(openTasks(), 0)
        assertEquals(screen + "0", name)
        @Suppress("UNCHECKED_CAST")
        val act = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        assertEquals("Task 1", act.findViewById<TextView>(R.id.task_name).text.toString())
        act.findViewById<Button>(R.id.task_open).performClick()
        val view = shadowOf(act).nextStartedActivity
        // The open button starts ACTION_VIEW with the task's URL.
        assertEquals(Intent.ACTION_VIEW to "https://example.com/task/1", view.action to view.dataString)

        val timer = act.findViewById<TextView>(R.id.task_timer)
        // The countdown starts at 3. One second of looper time makes it 2, and two more seconds
        // end it.
        assertEquals("3", timer.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("2", timer.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("the return to the grid") { act.isFinishing }
        // When the countdown ends, the screen reports the task done, starts BonusTask again and
        // finishes.
        assertEquals(BonusTask::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // A new grid must now show task 0 done and open row 1.
        val task = openTasks()
        assertEquals(SUCCESS, statusColour(task, 0))
        assertEquals(screen + "1", clickRow(task, 1))
    }

    /** The ADMob task closes its spinner when no ad loads; the back arrow opens NotificationAct once. */
    @Test
    fun admobTaskClosesItsSpinnerAndBackArrowOpensNotificationsOnce() {
        val uid = TaskFixture.signIn()
        // Levels 0 to 2 are marked done, so row 3, the ADMob task, is the next one.
        for (level in 0..2) TaskFixture.post("api/taskdone", """{"uid":"$uid","levelNo":"$level"}""")
        val task = openTasks()
        assertEquals(screen + "3", clickRow(task, 3))
        // No ad loads in the test, so the spinner must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        task.findViewById<View>(R.id.back).performClick()
        assertEquals(NotificationAct::class.java.name, shadowOf(task).nextStartedActivity.component!!.className)
        // A second call finds nothing because the first call took the only started screen, which
        // shows NotificationAct opened once.
        assertNull(shadowOf(task).nextStartedActivity)
    }
}
