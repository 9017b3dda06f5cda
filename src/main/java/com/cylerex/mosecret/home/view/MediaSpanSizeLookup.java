/*
 * Sizes the picker's grid cells by the adapter's item type, read from the picker's mAdapter.
 */
package com.cylerex.mosecret.home.view;

import androidx.recyclerview.widget.GridLayoutManager;

/** The footer takes the whole width; media take one column. */
class MediaSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SelectMediaRecyclerView recyclerView;
    private final GridLayoutManager layoutManager;

    MediaSpanSizeLookup(SelectMediaRecyclerView recyclerView, GridLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with a span count of 3, the footer spans all 3 columns and each media takes 1.
        return recyclerView.mAdapter.getItemViewType(position) == SelectMediaRecyclerView.ITEM_FOOTER ? layoutManager.getSpanCount() : 1;
    }
}
