package com.cylerex.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/** The loader's set-up: disk cache in the app's cache folder, a memory cache of 1/8 of the heap. */
public class ImageLoaderConfiguration {

    final DiskCache diskCache;
    final LruCache<String, Bitmap> memoryCache;
    final int threadPoolSize = 3;

    public ImageLoaderConfiguration(Context context) {
        diskCache = new DiskCache(new File(context.getCacheDir(), "images"));
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }
}
