/*
 * Fills a RecyclerView with image rows. onCreateViewHolder inflates bg_list_row and wraps it in a
 * holder that finds img_bg once. onBindViewHolder then asks Glide to load the entry at the bound
 * position into that cached view.
 */
package com.jallelia.gliterphotoframe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.jallelia.gliterphotoframe.R
import com.bumptech.glide.Glide

/**
 * The count is always frameIds.size, and each Int goes to Glide's load unchanged.
 */
class BackgroundAdapter(private val context: Context, private val frameIds: List<Int>) : RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder>() {

    inner class BackgroundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.img_bg)
    }

    override fun getItemCount(): Int = frameIds.size

    override fun onBindViewHolder(holder: BackgroundViewHolder, position: Int) {
        Glide.with(context)
            .load(frameIds[position])
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, and passing parent still
        // lets the layout's params resolve against it.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bg_list_row, parent, false)
        return BackgroundViewHolder(view)
    }
}
