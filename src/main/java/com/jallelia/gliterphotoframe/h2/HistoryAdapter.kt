/*
 * Reuses a recycled row or inflates a new one. It then writes the amount and status of withdrawal
 * entry `position` into txt_amount and txt_status.
 */
package com.jallelia.gliterphotoframe.h2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.recharge.model.HistoryResponce

/**
 * HistoryFragment's list of withdrawals. Each item carries the whole list, so row `position`
 * shows entry `position` of it.
 */
class HistoryAdapter(context: Context, private val rowLayout: Int, items: List<HistoryResponce>) :
    ArrayAdapter<HistoryResponce>(context, rowLayout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(rowLayout, parent, false)
        // The list is indexed by row position. If it has fewer than position+1 entries the index
        // throws.
        val entry = getItem(position)!!.getWdAppealLists()[position]
        (row.findViewById(R.id.txt_amount) as TextView).text = entry.getAmount()
        (row.findViewById(R.id.txt_status) as TextView).text = entry.getStatus()
        return row
    }
}
