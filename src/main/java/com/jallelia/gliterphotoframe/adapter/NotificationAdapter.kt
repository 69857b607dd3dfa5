/*
 * Reuses convertView when one is given and inflates the row layout only when there is none. It
 * then writes the message of entry `position` into txt_message.
 */
package com.jallelia.gliterphotoframe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.recharge.model.NotiResponce

/**
 * NotificationAct's list. Each item carries the whole notification list, so row `position` shows
 * entry `position` of it.
 */
class NotificationAdapter(context: Context, private val rowLayout: Int, items: List<NotiResponce>) :
    ArrayAdapter<NotiResponce>(context, rowLayout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(rowLayout, parent, false)
        // The `!!` throws NullPointerException if the item or its list is null. The index throws
        // if the list has fewer than position+1 entries.
        val entry = getItem(position)!!.getNotificationlists()!![position]
        (row.findViewById(R.id.txt_message) as TextView).text = entry.getMessage()
        return row
    }
}
