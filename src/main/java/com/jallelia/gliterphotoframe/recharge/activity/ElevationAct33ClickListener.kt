/*
 * Singleton click listener; onClick takes a non-null view and does nothing.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.view.View

internal object ElevationAct33ClickListener: View.OnClickListener {
    override fun onClick(v: View) {

    }
}
