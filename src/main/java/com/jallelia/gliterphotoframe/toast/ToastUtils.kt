package com.jallelia.gliterphotoframe.toast

import android.content.Context
import android.widget.Toast

/**
 * The app's toasts. The icon flag of success is kept for its callers; the toast shows the text only.
 */
object ToastUtils {

    @JvmStatic
    fun success(context: Context, msg: String, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, msg, duration)

    @JvmStatic
    fun error(context: Context, msg: String, duration: Int): Toast = Toast.makeText(context, msg, duration)

    @JvmStatic
    fun makeText(context: Context, msg: String): Toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
}
