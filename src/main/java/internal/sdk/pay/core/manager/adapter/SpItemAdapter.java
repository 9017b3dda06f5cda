/*
 * Shows items with one layout per row: onCreateViewHolder inflates layoutRes into an
 * ItemViewHolder and onBindViewHolder hands the holder and its item to the binder.
 */
package internal.sdk.pay.core.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import internal.sdk.pay.core.manager.binder.ItemBinder;

/**
 * A list whose rows are inflated from one layout and filled by a binder.
 */
public class SpItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    public final int layoutRes;
    public final ItemBinder<T> binder;
    /**
     * Public and mutable; callers change it directly and must notify the adapter themselves.
     */
    public final List<T> items = new ArrayList<>();

    public SpItemAdapter(int layoutRes, ItemBinder<T> binder) {
        this.layoutRes = layoutRes;
        this.binder = binder;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The item comes from the bind position, while the binder is given the holder's own
        // adapter position.
        binder.bind(holder.getAdapterPosition(), holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
