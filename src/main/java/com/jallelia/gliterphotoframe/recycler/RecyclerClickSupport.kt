/*
 * addTo installs a child-attach listener that sets one shared OnClickListener on each item view as
 * it attaches. That listener turns the clicked view into its adapter position and passes it to the
 * listener from setOnItemClickListener.
 */
package com.jallelia.gliterphotoframe.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives a RecyclerView item clicks: every item view attached to it reports a click with its
 * adapter position.
 */
class RecyclerClickSupport private constructor(private val recyclerView: RecyclerView) {

    interface ItemClickListener {
        fun onItemClick(recyclerView: RecyclerView, index: Int, v: View)
    }

    private var itemClickListener: ItemClickListener? = null

    private val clickListener = View.OnClickListener { v ->
        val position = recyclerView.getChildAdapterPosition(v)
        // NO_POSITION means the view is no longer tied to an adapter item, for example while it is
        // being removed, so such clicks are dropped. Clicks made before any listener is set are
        // dropped too.
        if (position != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(recyclerView, position, v)
    }

    init {
        // Only views that attach after addTo get the click listener. Detaching leaves it on the
        // view, so a recycled view keeps it.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener(clickListener)
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun setOnItemClickListener(listener: ItemClickListener): RecyclerClickSupport {
        itemClickListener = listener
        return this
    }

    companion object {
        fun addTo(view: RecyclerView): RecyclerClickSupport = RecyclerClickSupport(view)
    }
}
