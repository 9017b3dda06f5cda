/*
 * Forwards a long press on a media cell to the grid, found by walking up the view's parents. Only
 * the index is kept; the adapter and the media are not.
 */
package com.cylerex.mosecret.home.view;

import android.view.View;

import com.cylerex.mosecret.mgr.model.SecretMedia;

/** A long press on a media cell goes to the grid's listener. */
class AlbumItemLongClickListener implements View.OnLongClickListener {

    private final int index;

    AlbumItemLongClickListener(AlbumRecyclerView.AlbumPhotoAdapter adapter, SecretMedia media, int index) {
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        AlbumRecyclerView recyclerView = AlbumItemClickListener.findAlbumView(v);
        if (recyclerView != null && recyclerView.mOnItemClickListener != null) {
            recyclerView.mOnItemClickListener.onItemLongClick(index);
        }
        // Returns true even when no grid or listener is found, so the press is always consumed.
        return true;
    }
}
