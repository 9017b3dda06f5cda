/*
 * Copies one named asset into the app's private files directory under a given file name, then
 * reports the outcome through an optional callback. As a Runnable it can run on any worker thread.
 * When the target file already exists, nothing is read or written and the result counts as
 * success, whatever the file holds.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import lib.pay.sdk.core.manager.helper.CopyCallback;

public final class AssetCopyTask implements Runnable {
    public final String assetName;
    public final CopyCallback callback;
    public final Context context;
    public final String fileName;

    public AssetCopyTask(Context context, String assetName, String fileName, CopyCallback callback) {
        this.context = context;
        this.assetName = assetName;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            File file = new File(context.getFilesDir().getAbsolutePath(), fileName);
            // copy the asset into the files dir only once
            if (!file.exists()) {
                try (InputStream input = context.getAssets().open(assetName);
                     FileOutputStream output = new FileOutputStream(file)) {
                    // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                } catch (Exception e) {
                    // a partial copy is removed, so the next run copies again
                    file.delete();
                    throw e;
                }
            }
            // Reached both when the file already existed and when the copy finished.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a null callback the outcome is visible only through the printed stack trace.
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                // Any exception during open, read or write ends here, with no file left behind.
                callback.onFail("file error");
            }
        }
    }
}
