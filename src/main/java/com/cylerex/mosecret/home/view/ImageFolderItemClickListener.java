package com.cylerex.mosecret.home.view;

import android.view.View;

/** A tap on an image album goes to the grid's operation listener. */
class ImageFolderItemClickListener implements View.OnClickListener {

    private final ImageFolderRecyclerView.ImageFolderAdapter adapter;
    private final int position;

    ImageFolderItemClickListener(ImageFolderRecyclerView.ImageFolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.operationListener != null) {
            adapter.operationListener.onOperationClick(position);
        }
    }
}
