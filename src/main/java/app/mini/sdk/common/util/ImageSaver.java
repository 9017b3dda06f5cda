/*
 * Writes a bitmap to a new file in the app's pictures folder and reports it through the callback.
 * Each step that fails calls onFail once with its own error code and returns, so onSuccess follows
 * only a fully written, closed file.
 */
package app.mini.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.mini.sdk.common.callback.ImageSaveCallback;
import app.mini.sdk.runtime.holder.AppContextHolder;

/** Saves bitmaps as image files in the host application's pictures folder. */
public final class ImageSaver {
    public static final int ERROR_NO_IMAGE = 1;
    public static final int ERROR_NO_FOLDER = 2;
    public static final int ERROR_WRITE = 3;

    private ImageSaver() {
    }

    public static void save(Bitmap bitmap, ImageSaveCallback callback, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onFail(ERROR_NO_IMAGE, "no image");
            return;
        }
        Context context = AppContextHolder.getContext();
        // getExternalFilesDir can return null when shared storage is unavailable; the internal
        // files folder is used then.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            callback.onFail(ERROR_NO_FOLDER, "cannot make " + folder);
            return;
        }
        // Any format other than PNG and JPEG, such as a WEBP variant, gets the .webp extension.
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(folder, "mini_" + System.currentTimeMillis() + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            // A false result from compress is rethrown so it shares the delete-and-report path; an
            // IOException from closing the stream lands there too.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot encode the image");
            }
        } catch (IOException e) {
            file.delete();
            callback.onFail(ERROR_WRITE, e.getMessage());
            return;
        }
        callback.onSuccess(file);
    }
}
