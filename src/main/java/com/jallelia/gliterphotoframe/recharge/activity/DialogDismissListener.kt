/*
 * Closes the given AlertDialog when the view it is attached to is clicked.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.app.AlertDialog
import android.view.View

internal class DialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
