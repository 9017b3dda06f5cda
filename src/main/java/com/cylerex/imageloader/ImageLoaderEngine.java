/*
 * Schedules image load tasks and tracks which URI each view is waiting for. submit hands a task to
 * a distributor thread, where DistributeTask checks the disk cache and passes the task to one of
 * three fixed pools: cached files, network addresses or local sources. The pools are created on
 * first use and again after a shutdown. The weak, synchronized map from view to key binds a reused
 * view to its newest request and forgets the view once it is collected.
 */
package com.cylerex.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the load tasks: a distributor hands each to the pool of disk-cached, network or local images
 * (DistributeTask), and remembers which URI each view waits for, so a reused view shows only its last.
 */
public class ImageLoaderEngine {

    final ImageLoaderConfiguration configuration;
    Executor cachedImageExecutor;
    Executor networkImageExecutor;
    Executor localImageExecutor;
    /**
     * This pool is unbounded, so distributing, which touches the disk, does not wait behind
     * running loads.
     */
    private final Executor taskDistributor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> cacheKeysForImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    ImageLoaderEngine(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    void submit(LoadAndDisplayImageTask task) {
        taskDistributor.execute(new DistributeTask(this, task));
    }

    /**
     * Synchronized so two distributing threads cannot both create a pool; each pool gets
     * threadPoolSize threads, which the configuration sets to 3.
     */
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

    /**
     * A later call for the same view replaces the earlier key, so getLoadingUriForView returns
     * only the newest request.
     */
    void prepareDisplayTaskFor(ImageView imageView, String memoryCacheKey) {
        cacheKeysForImageViews.put(imageView, memoryCacheKey);
    }

    void cancelDisplayTaskFor(ImageView imageView) {
        cacheKeysForImageViews.remove(imageView);
    }

    static class DistributeTask
        implements Runnable
    {
        final ImageLoaderEngine engine;
        final LoadAndDisplayImageTask task;

        DistributeTask(ImageLoaderEngine engine, LoadAndDisplayImageTask task)
        {
            this.engine = engine;
            this.task = task;
        }

        @Override
        public void run()
        {
            String loadingUri = task.getLoadingUri();
            // A task without a URI is dropped and never displayed.
            if (loadingUri == null) {
                return;
            }
            File file = engine.configuration.diskCache.get(task.getLoadingUri());
            boolean remote = false;
            boolean cached = false;
            if ((file != null) && (file.exists())) {
                cached = true;
            }
            engine.initExecutorsIfNeeded();
            // Disk-cached, remote and local images each go to their own executor
            if (cached)
            {
                // A URI whose cache file exists goes to the cached pool, whatever its scheme.
                engine.cachedImageExecutor.execute(task);
                return;
            }
            // A URI beginning with https also begins with http, so it goes to the network pool. A
            // file path or any other scheme falls through to the local pool.
            if ((loadingUri.startsWith("http")) || (loadingUri.startsWith("https"))) {
                remote = true;
            }
            if (remote)
            {
                engine.networkImageExecutor.execute(task);
                return;
            }
            engine.localImageExecutor.execute(task);
        }
    }
}
