package com.cylerex.mosecret.home.view;

import android.view.View;
import android.view.ViewParent;

import com.cylerex.mosecret.mgr.model.SecretMedia;

/** A tap on a media cell: in selection mode it selects or deselects the media; then the listener hears of it. */
class AlbumItemClickListener implements View.OnClickListener {

    private final SecretMedia media;
    private final AlbumRecyclerView.PhotoViewHolder holder;
    private final int index;

    AlbumItemClickListener(AlbumRecyclerView.AlbumPhotoAdapter adapter, SecretMedia media,
                           AlbumRecyclerView.PhotoViewHolder holder, int index) {
        this.media = media;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AlbumRecyclerView recyclerView = findAlbumView(v);
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.mInSelectionMode) {
            if (recyclerView.mSelectedList.contains(media)) {
                recyclerView.mSelectedList.remove(media);
            } else {
                recyclerView.mSelectedList.add(media);
            }
            holder.selectButton.setSelected(recyclerView.mSelectedList.contains(media));
        }
        if (recyclerView.mOnItemClickListener != null) {
            recyclerView.mOnItemClickListener.onItemClick(index);
        }
    }

    /** The grid that shows the cell (its adapter does not keep it). */
    static AlbumRecyclerView findAlbumView(View v) {
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof AlbumRecyclerView)) {
            parent = parent.getParent();
        }
        return (AlbumRecyclerView) parent;
    }
}
