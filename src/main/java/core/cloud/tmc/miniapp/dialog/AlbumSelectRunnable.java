package core.cloud.tmc.miniapp.dialog;

import com.cloud.tmc.miniapp.dialog.ImageAlbumDialog.Builder;

import common.AlbumCallback;

/** Reports the picked album row to the builder's callback, then closes the dialog. */
public final class AlbumSelectRunnable implements Runnable {
    private final Builder builder;
    private final int position;

    public AlbumSelectRunnable(Builder builder, int position) {
        this.builder = builder;
        this.position = position;
    }

    @Override
    public void run() {
        AlbumCallback callback = builder.getCallback();
        if (callback != null) {
            callback.onAlbumSelected(position);
        }
        builder.dismiss();
    }
}
