/*
 * Lists font previews for an AdapterView. updateFiles replaces the backing list of asset paths and
 * notifies observers, and getView shows "Aa" in each row in the Typeface built from the path at
 * that position. Rows are reused through a ViewHolder kept in the view's tag, so only freshly
 * inflated rows call findViewById. Any exception while styling a row is swallowed, and the row is
 * returned as it stands.
 */
package com.jallelia.gliterphotoframe.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.jallelia.gliterphotoframe.R

class FontAdapter(private val mContext: Activity) : BaseAdapter() {
    private val tag: String = javaClass.simpleName
    private val data = ArrayList<String>()
    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The entries are copied into data, so later edits to the caller's list are not seen until the
     * next call. notifyDataSetChanged runs even if the copy threw.
     */
    fun updateFiles(files: ArrayList<String>) {
        try {
            data.clear()
            data.addAll(files)
        } catch (_: Exception) {
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int  = data.size

    override fun getItem(position: Int): String  = data[position]

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View?
        val holder: ViewHolder

        if (convertView == null) {
            view = inflater.inflate(R.layout.row_item_text, null)
            holder = ViewHolder()
            holder.textView = view!!.findViewById(R.id.txt_font_style)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        try {
            if (holder.textView != null) {
                holder.textView!!.text = "Aa"
                if (holder.textView != null) {
                    // createFromAsset reads data[position] as a path inside the app's assets and
                    // builds a new Typeface on every call. If the file is missing, the catch
                    // returns the row with whatever typeface it already had, which on a recycled
                    // row belongs to an earlier position.
                    holder.textView!!.typeface = Typeface.createFromAsset(mContext.assets, data[position])
                }
            }
            return view
        } catch (e: Exception) {
            return view
        }
    }

    inner class ViewHolder {
        var textView: TextView? = null
    }
}
