package com.cylerex.mosecret.home.view;

import android.view.View;
import android.view.ViewParent;

/** A tap on a media cell of the picker goes to the picker's listener. */
class MediaItemClickListener implements View.OnClickListener {

    private final int position;

    MediaItemClickListener(SelectMediaRecyclerView.MediaAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SelectMediaRecyclerView recyclerView = findPicker(v);
        if (recyclerView != null && recyclerView.mOnItemClickListener != null) {
            recyclerView.mOnItemClickListener.onItemClick(position);
        }
    }

    /** The picker that shows the cell (its adapter does not keep it). */
    static SelectMediaRecyclerView findPicker(View v) {
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof SelectMediaRecyclerView)) {
            parent = parent.getParent();
        }
        return (SelectMediaRecyclerView) parent;
    }
}
