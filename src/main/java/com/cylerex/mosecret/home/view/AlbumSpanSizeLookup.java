/*
 * Sizes grid cells by the adapter's item type, read from the grid's mAdapter for each position.
 */
package com.cylerex.mosecret.home.view;

import androidx.recyclerview.widget.GridLayoutManager;

/** The header and footer rows take the whole width; media take one column. */
class AlbumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final AlbumRecyclerView recyclerView;
    private final GridLayoutManager layoutManager;

    AlbumSpanSizeLookup(AlbumRecyclerView recyclerView, GridLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int type = recyclerView.mAdapter.getItemViewType(position);
        // Example: with a span count of 4, a header or a footer takes all 4 columns, while each
        // media takes 1, so four media fill a row.
        return type == AlbumRecyclerView.ITEM_HEADER || type == AlbumRecyclerView.ITEM_FOOTER ? layoutManager.getSpanCount() : 1;
    }
}
