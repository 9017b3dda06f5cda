package com.cylerex.mosecret.home.view;

import android.view.View;

/** A tap on a video album goes to the grid's operation listener. */
class VideoAlbumClickListener implements View.OnClickListener {

    private final VideoFolderRecyclerView.VideoFolderAdapter adapter;
    private final int position;

    VideoAlbumClickListener(VideoFolderRecyclerView.VideoFolderAdapter adapter, int position) {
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
