package app.mini.sdk.common.callback;

import java.io.File;

/** The outcome of saving an image. */
public interface ImageSaveCallback {
    void onFail(int code, String msg);

    void onSuccess(File file);
}
