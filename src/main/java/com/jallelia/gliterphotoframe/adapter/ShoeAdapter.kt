/*
 * Shows one list_row image per String in moviesList. The holder caches img_shoe, so binding is
 * only a Glide load into it, and the row count follows moviesList.size.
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
 * Rows follow moviesList by index, and each String is handed to Glide unchanged.
 */
class ShoeAdapter(private val context: Context, private val moviesList: List<String>) : RecyclerView.Adapter<ShoeAdapter.ShoeViewHolder>() {

    inner class ShoeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.img_shoe)
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: ShoeViewHolder, position: Int) {
        // Glide reads each String as a model such as a URL, file path or URI. Load failures stay
        // inside Glide and never reach the adapter.
        Glide.with(context)
            .load(moviesList[position])
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_row, parent, false)
        return ShoeViewHolder(view)
    }
}
