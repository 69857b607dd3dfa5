/*
 * Shows a grid or list of color swatches for an AdapterView. updateColors copies color strings
 * into data and notifies observers, and getView paints each recycled or newly inflated
 * row_item_color ImageView with the color parsed from the string at that position. The holder sits
 * in the view's tag, so findViewById runs once per inflated row.
 */
package com.jallelia.gliterphotoframe.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.jallelia.gliterphotoframe.R

class TextColorAdapter(private val mContext: Activity) : BaseAdapter() {
    private val tag: String = javaClass.simpleName
    private val data = ArrayList<String>()
    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    fun updateColors(files: ArrayList<String>) {
        try {
            this.data.clear()
            this.data.addAll(files)
        } catch (_: Exception) {
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): String  = data[position]

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        val view: View?

        if (convertView == null) {
            view = inflater.inflate(R.layout.row_item_color, null)
            holder = ViewHolder()
            holder.imageView = view!!.findViewById(R.id.iv_color)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        try {
            if (holder.imageView != null) {
                val imageView = holder.imageView
                val i = position
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
                // opaque red. Any other string throws, and the catch returns the row unchanged, so
                // a recycled swatch keeps an earlier position's color.
                imageView!!.setBackgroundColor(Color.parseColor(data[i]))
            }
            return view
        } catch (e: Exception) {
            return view
        }
    }

    inner class ViewHolder {
        var imageView: ImageView? = null
    }
}
