package com.cylerex.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the load tasks: a distributor hands each to the pool of disk-cached, network or local images
 * (ImageLoaderEngine$1), and remembers which URI each view waits for, so a reused view shows only its last.
 */
public class ImageLoaderEngine {

    final ImageLoaderConfiguration configuration;
    Executor cachedImageExecutor;
    Executor networkImageExecutor;
    Executor localImageExecutor;
    private final Executor taskDistributor = Executors.newCachedThreadPool();
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> cacheKeysForImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    ImageLoaderEngine(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    void submit(LoadAndDisplayImageTask task) {
        taskDistributor.execute(new ImageLoaderEngine$1(this, task));
    }

    synchronized void initExecutorsIfNeeded() {
        if (cachedImageExecutor == null || ((ExecutorService) cachedImageExecutor).isShutdown()) {
            cachedImageExecutor = Executors.newFixedThreadPool(configuration.threadPoolSize);
        }
        if (networkImageExecutor == null || ((ExecutorService) networkImageExecutor).isShutdown()) {
            networkImageExecutor = Executors.newFixedThreadPool(configuration.threadPoolSize);
        }
        if (localImageExecutor == null || ((ExecutorService) localImageExecutor).isShutdown()) {
            localImageExecutor = Executors.newFixedThreadPool(configuration.threadPoolSize);
        }
    }

    String getLoadingUriForView(ImageView imageView) {
        return cacheKeysForImageViews.get(imageView);
    }

    void prepareDisplayTaskFor(ImageView imageView, String memoryCacheKey) {
        cacheKeysForImageViews.put(imageView, memoryCacheKey);
    }

    void cancelDisplayTaskFor(ImageView imageView) {
        cacheKeysForImageViews.remove(imageView);
    }
}
