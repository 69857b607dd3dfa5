/*
 * Backs a RecyclerView with image rows from a fixed list. Each row is inflated from
 * row_item_effect once and then recycled, so a rebind only redoes the Glide load.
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
 * Binds each Int from moviesList into iv_main_gallery through Glide, one row per entry.
 */
class EffectAdapter(private val context: Context, private val moviesList: List<Int>) :
    RecyclerView.Adapter<EffectAdapter.EffectViewHolder>() {

    inner class EffectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_main_gallery)
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        // Glide is given the adapter's context, not the row view, so requests are scoped to that
        // context. A new load into a recycled ImageView replaces the request that view had before.
        Glide.with(context)
            .load(moviesList[position])
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_effect, parent, false)
        return EffectViewHolder(view)
    }
}
