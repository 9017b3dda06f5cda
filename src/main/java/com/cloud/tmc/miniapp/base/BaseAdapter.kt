package com.cloud.tmc.miniapp.base

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter that knows its context and the list it is attached to, and reports taps
 * on its rows to one item click listener.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder>(val context: Context) : RecyclerView.Adapter<VH>() {

    var recyclerView: RecyclerView? = null
        private set

    var onItemClickListener: OnItemClickListener? = null
        private set

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    interface OnItemClickListener {
        fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int)
    }
}
