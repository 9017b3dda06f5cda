/*
 * getInstance lazily creates one shared loader, and init must give it a configuration before
 * displayImage is used. For an empty URI, displayImage shows the empty placeholder. A memory-cache
 * hit is shown at once. Anything else shows the loading placeholder and is handed to the engine,
 * which records the key each view now waits for.
 */
package com.cylerex.imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.cylerex.imageloader.core.BitmapDisplayer;

/** Shows images from files or http URIs in ImageViews, loading them off the main thread. */
public class ImageLoader {

    private static volatile ImageLoader instance;

    private ImageLoaderConfiguration configuration;
    ImageLoaderEngine engine;

    public static ImageLoader getInstance() {
        // Double-checked locking; because the field is volatile, other threads see the fully built
        // instance.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Sets the loader up; later calls keep the first configuration. */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (this.configuration == null) {
            this.configuration = configuration;
            engine = new ImageLoaderEngine(configuration);
        }
    }

    public void displayImage(String uri, ImageView imageView, DisplayOptions options, BitmapDisplayer displayer) {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        // TextUtils.isEmpty is true for both null and "", and the view's waiting key is removed
        // before the placeholder is set.
        if (TextUtils.isEmpty(uri)) {
            engine.cancelDisplayTaskFor(imageView);
            if (options.imageResForEmptyUri != 0) {
                imageView.setImageResource(options.imageResForEmptyUri);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        String memoryCacheKey = options.sizeLimiter == null ? uri : uri + "_" + options.sizeLimiter.getMaxSide();
        // The key is recorded before the cache lookup, so on a hit the view is first marked and
        // then unmarked.
        engine.prepareDisplayTaskFor(imageView, memoryCacheKey);
        // A recycled bitmap counts as a miss, and the image is loaded again.
        android.graphics.Bitmap bitmap = options.cacheInMemory ? configuration.memoryCache.get(memoryCacheKey) : null;
        if (bitmap != null && !bitmap.isRecycled()) {
            engine.cancelDisplayTaskFor(imageView);
            displayer.display(bitmap, imageView);
            return;
        }
        if (options.imageResOnLoading != 0) {
            imageView.setImageResource(options.imageResOnLoading);
        } else if (options.resetViewBeforeLoading) {
            imageView.setImageDrawable(null);
        }
        engine.submit(new LoadAndDisplayImageTask(engine, uri, memoryCacheKey, imageView, options, displayer));
    }
}
