package com.cylerex.mosecret.home.view;

import android.view.View;

/** A long press on a cell's select button goes to the picker's listener. */
class MediaSelectLongClickListener implements View.OnLongClickListener {

    private final int position;

    MediaSelectLongClickListener(SelectMediaRecyclerView.MediaAdapter adapter, int position) {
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
