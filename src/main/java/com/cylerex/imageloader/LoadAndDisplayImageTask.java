package com.cylerex.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.cylerex.imageloader.core.BitmapDisplayer;
import com.cylerex.imageloader.core.ImageScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image on a pool thread (downloading http URIs into the disk cache, decoding files, or a frame of a
 * video), then shows it on the main thread if its view still waits for it.
 */
public class LoadAndDisplayImageTask implements Runnable {

    private static final String TAG = "ImageLoader";

    /**
     * Supplies the memory and disk caches (through configuration), the handler that display runs
     * on, and the view-to-key mapping used by isViewReused.
     */
    private final ImageLoaderEngine engine;
    private final String uri;
    /**
     * Compared with the engine's current entry for the view to tell whether this task's result is
     * still wanted.
     */
    private final String memoryCacheKey;
    private final ImageView imageView;
    private final DisplayOptions options;
    private final BitmapDisplayer displayer;

    LoadAndDisplayImageTask(ImageLoaderEngine engine, String uri, String memoryCacheKey, ImageView imageView,
                            DisplayOptions options, BitmapDisplayer displayer) {
        this.engine = engine;
        this.uri = uri;
        this.memoryCacheKey = memoryCacheKey;
        this.imageView = imageView;
        this.options = options;
        this.displayer = displayer;
    }

    public String getLoadingUri() {
        return uri;
    }

    @Override
    public void run() {
        // Returning here skips the download and decode for a view that has already been given
        // another key.
        if (isViewReused()) {
            return;
        }
        Bitmap bitmap = null;
        try {
            File file = uri.startsWith("http") ? download() : new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            bitmap = decode(file);
            // With disk caching off, a downloaded file is deleted after decoding, so the next load
            // downloads it again. Local files are never deleted.
            if (!options.cacheOnDisk && uri.startsWith("http")) {
                file.delete();
            }
        } catch (IOException e) {
            // An IOException leaves bitmap null, so the posted runnable shows the fail resource
            // instead.
            Log.w(TAG, "cannot load " + uri, e);
        }
        // Only a successful decode enters the memory cache, and it does so before display is
        // posted.
        if (bitmap != null && options.cacheInMemory) {
            engine.configuration.memoryCache.put(memoryCacheKey, bitmap);
        }
        final Bitmap result = bitmap;
        engine.handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because another request can claim the view while this task was
                // decoding.
                if (isViewReused()) {
                    return;
                }
                engine.cancelDisplayTaskFor(imageView);
                // A null result shows imageResOnFail unless it is 0; in that case the view keeps
                // whatever it showed.
                if (result != null) {
                    displayer.display(result, imageView);
                } else if (options.imageResOnFail != 0) {
                    imageView.setImageResource(options.imageResOnFail);
                }
            }
        });
    }

    /** True when the view has since been given another image. */
    private boolean isViewReused() {
        // If the engine has no entry for the view (null), equals returns false, so the view counts
        // as reused.
        return !memoryCacheKey.equals(engine.getLoadingUriForView(imageView));
    }

    private File download() throws IOException {
        // An existing file at the disk-cache path counts as a hit, and no network request is made.
        File file = engine.configuration.diskCache.get(uri);
        if (file.exists()) {
            return file;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            // Any response code other than 200 throws before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The download goes to a ".part" sibling first, so a half-written download does not
            // pass the exists() check at the top of this method.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            part.renameTo(file);
            return file;
        } finally {
            // The finally block disconnects on success and on every exception.
            connection.disconnect();
        }
    }

    /**
     * Opens a fresh stream on each call, because the bounds pass and the pixel pass each read the
     * file from the start.
     */
    private static Bitmap decodeFile(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private Bitmap decode(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("no file " + file);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        decodeFile(file, bounds);
        Bitmap bitmap;
        // BitmapFactory leaves non-positive sizes when it cannot parse the file. The file is then
        // tried as a video, and the result is null if that fails too.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            // Not an image: a video shows one of its frames.
            bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options decoding = new BitmapFactory.Options();
            decoding.inPreferredConfig = options.bitmapConfig;
            if (options.sizeLimiter != null) {
                // With maxSide 500, a 4000x3000 image gives 2000, then 1000, then 500 (all ≥ 500),
                // and 250 stops the loop. The sample is 8, decoding to 500x375.
                decoding.inSampleSize = options.sizeLimiter.sampleSize(bounds.outWidth, bounds.outHeight);
            }
            bitmap = decodeFile(file, decoding);
        }
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // ExifInterface can throw IOException, which reaches run(). Orientations other than the
        // three rotations leave the matrix as it is.
        if (options.considerExifParams) {
            int orientation = new ExifInterface(file.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        }
        if (options.imageScaleType == ImageScaleType.EXACTLY_STRETCHED && options.sizeLimiter != null) {
            // Scaling runs after rotation; the longer side is the same either way. A 320x240 video
            // frame with maxSide 500 gives 1.5625, which scales it up.
            float scale = options.sizeLimiter.getMaxSide() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            matrix.postScale(scale, scale);
        }
        // With no rotation and no scale, the decoded bitmap is returned without a copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its source unchanged, so the source is recycled only when a new
        // bitmap was made.
        if (transformed != bitmap) {
            bitmap.recycle();
        }
        return transformed;
    }
}
