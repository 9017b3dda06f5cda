/*
 * Base for list adapters that keep their items in a replaceable list and build rows as inner
 * AppViewHolders, which inflate against the adapter's recyclerView and send taps to its
 * onItemClickListener.
 */
package core.cloud.tmc.miniapp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.cloud.tmc.miniapp.base.BaseAdapter

/** An adapter over a list of items whose rows are AppViewHolders. */
abstract class AppAdapter<T>(context: Context) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    var items: MutableList<T> = ArrayList()
        private set

    fun setData(data: List<T>?) {
        // Copies the given list, so later changes to the caller's list don't reach the adapter;
        // null gives an empty list.
        items = data?.toMutableList() ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every holder must be an AppViewHolder; binding is left to it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AppAdapter<*>.AppViewHolder).onBindView(position)
    }

    /** A row inflated from a layout; a tap on it goes to the adapter's item click listener. */
    abstract inner class AppViewHolder(@LayoutRes layoutId: Int) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(layoutId, recyclerView, false)
    ) {
        init {
            itemView.setOnClickListener {
                // Read at click time; a tap during removal gives NO_POSITION and is dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener?.onItemClick(recyclerView, it, position)
                }
            }
        }

        fun <V : View> findViewById(@IdRes id: Int): V? = itemView.findViewById(id)

        abstract fun onBindView(position: Int)
    }
}
