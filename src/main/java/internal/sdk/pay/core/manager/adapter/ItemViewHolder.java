/*
 * Plain holder wrapping one row view; SpItemAdapter creates one per inflated row.
 */
package internal.sdk.pay.core.manager.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
