package com.jallelia.gliterphotoframe.earning

import android.app.Activity
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** Users on the stand-in backend (started by TaskFixture.startServer) and the screen a screen opened. */
object Backend {
    /** Registers through the server's register form; the reply holds uid and refcode. */
    fun register(phone: String, ref: String = "REF0", name: String = "User $phone", password: String = "secret"): JSONObject {
        // The map keys are the form field names the server reads.
        val form = mapOf("Ref" to ref, "Fnm" to name, "Pwd" to password, "Uid" to phone)
            .entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        // URLEncoder turns spaces into "+", so "User 9100000001" is sent as "User+9100000001".
        return JSONObject(TaskFixture.post("api/register", form, "application/x-www-form-urlencoded"))
    }

    /** Stores [uid] as the signed-in user, as a login does. */
    fun session(uid: String): UserSession = UserSession(RuntimeEnvironment.getApplication()).apply {
        setUid(uid)
        setLoggedIn(true)
    }

    /** Waits until [screen] starts another screen and returns that screen's simple class name. */
    fun nextScreen(screen: Activity): String {
        var next: String? = null
        TaskFixture.waitFor("the next screen") {
            // Each read removes that started intent from the queue.
            next = shadowOf(screen).nextStartedActivity?.component?.className
            next != null
        }
        // For example, "...recharge.activity.NotificationAct" becomes "NotificationAct".
        return next!!.substringAfterLast('.')
    }

    /** True when [screen] has started no other screen (a permission request is not a screen). */
    fun noScreenStarted(screen: Activity): Boolean =
        generateSequence { shadowOf(screen).nextStartedActivity }.none { it.component != null }
}
