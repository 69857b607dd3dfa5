package com.jallelia.gliterphotoframe.h2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.recharge.model.GroupResponce

/**
 * GroupFragment's list of team members. Each item carries the whole list, so row `position`
 * shows entry `position` of it.
 */
class GroupAdapter(context: Context, private val rowLayout: Int, items: List<GroupResponce>) :
    ArrayAdapter<GroupResponce>(context, rowLayout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The position picks both the adapter item and the entry in that item's child list. Each
        // item's list therefore needs an entry for every row.
        val row = convertView ?: LayoutInflater.from(context).inflate(rowLayout, parent, false)
        (row.findViewById(R.id.txt_name) as TextView).text = getItem(position)!!.getChilds()!![position].name
        return row
    }
}
