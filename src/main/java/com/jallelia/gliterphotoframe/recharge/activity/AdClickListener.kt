/*
 * Singleton click listener whose onClick ignores every click, null view included.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.view.View

internal object AdClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
