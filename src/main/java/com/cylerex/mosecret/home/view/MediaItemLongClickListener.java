package com.cylerex.mosecret.home.view;

import android.view.View;

/** A long press on a media cell of the picker goes to the picker's listener. */
class MediaItemLongClickListener implements View.OnLongClickListener {

    private final int position;

    MediaItemLongClickListener(SelectMediaRecyclerView.MediaAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        SelectMediaRecyclerView recyclerView = MediaItemClickListener.findPicker(v);
        if (recyclerView != null && recyclerView.mOnItemClickListener != null) {
            recyclerView.mOnItemClickListener.onItemLongClick(position);
        }
        return true;
    }
}
