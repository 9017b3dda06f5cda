/*
 * Loads ad image materials by URL, first from an in-memory LRU cache of weak references keyed by a
 * hash of the URL and otherwise through an ImageRequest download. loadImage checks the cache and
 * falls back to downloadBitmap. Cache hits, download successes and download errors all end in
 * dispatchResult, which posts a SplashPreloader task. That task stores valid materials in the
 * cache and then calls the listener's onSuccess or onFail. The instance is a lazily created
 * singleton obtained through with(), and its private constructor sizes the shared static cache.
 */
package com.tornetra.common.toolbox;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.cloud.hisavana.sdk.common.bean.AdMaterial;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.ImageRequest;
import com.cloud.hisavana.sdk.common.http.listener.ImageResponseListener;
import com.cloud.hisavana.sdk.common.util.LogUtil;
import com.cloud.hisavana.sdk.common.util.SplashPreloader;
import com.tornetra.common.toolbox.interfacez.ResponseListener;
import com.transsion.core.CoreUtil;
import com.transsion.http.util.HashUtil;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Download image ad
 */
public class AdImageLoadHelper {

    /**
     * Volatile so that the double-checked locking in with() publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AdImageLoadHelper loader;
    private static final int MB = 1024 * 1024;
    /**
     * Keys are HashUtil.hash(url). The values are weak references, so the garbage collector may
     * reclaim a material while its entry is still in the cache. Capacity is counted in material
     * data size, not in entries.
     */
    static LruCache<String, WeakReference<AdMaterial>> cache;
    /**
     * Every weak reference that dispatchResult puts into the cache is registered with this queue.
     */
    ReferenceQueue<AdMaterial> queue;
    private static final String TAG = "AdImageLoadHelper";


    /**
     * Double-checked locking: the unsynchronized null check avoids taking the lock once the
     * singleton exists.
     */
    public static AdImageLoadHelper with() {
        if (loader == null) {
            synchronized (AdImageLoadHelper.class) {
                if (loader == null) {
                    loader = new AdImageLoadHelper();
                }
            }
        }
        return loader;
    }

    private AdImageLoadHelper() {
        // The budget is one eighth of the maximum heap, at least 20 MB and at most 200 MB. For
        // example, a 512 MB heap gives 64 MB, a 128 MB heap gives 16 MB raised to 20 MB, and a 2
        // GB heap gives 256 MB capped to 200 MB.
        long maxmized = Runtime.getRuntime().maxMemory() / 8;

        int defaultSize = Math.max(20 * MB, (int) maxmized);

        final int thresholdSize = 200 * MB;
        int factSize = Math.min(defaultSize, thresholdSize);
        cache = new LruCache<String, WeakReference<AdMaterial>>(factSize) {
            @Override
            protected int sizeOf(String key, WeakReference<AdMaterial> value) {
                // An entry weighs its material's data size while the referent is alive. Once the
                // referent has been cleared, LruCache's default weight of 1 applies.
                if (value.get() != null) {
                    return value.get().getDataSize();
                }
                return super.sizeOf(key, value);
            }
        };

        queue = new ReferenceQueue<>();
    }


    /**
     * Loads an image from the cache or downloads it.
     *
     * @param url      Download link
     * @param cache    Whether the download may use the cache
     * @param listener Callback interface
     */
    public void loadImage(final String url, boolean cache, ResponseListener listener) {

        // A null or empty URL is reported as a failure (null material leads to onFail) without
        // touching the cache or the network.
        if (TextUtils.isEmpty(url)) {
            dispatchResult("", null, listener);
            return;
        }

        final String hashKey = HashUtil.hash(url);

        //1.Determine whether there is an image cache
        WeakReference<AdMaterial> weakMap = AdImageLoadHelper.cache.get(hashKey);
        // A hit needs the referent to be alive and not invalid. It is dispatched with a null key,
        // so dispatchResult does not put the same material into the cache again.
        if (weakMap != null && weakMap.get() != null && !weakMap.get().isInvalid()) {
            dispatchResult(null, weakMap.get(), listener);
        }

        //2.Perform picture download logic
        else {
            // The cache flag only goes to the request's setCache. It does not affect the in-memory
            // LRU lookup above.
            downloadBitmap(hashKey, url, cache, listener);
        }
    }

    private void downloadBitmap(final String hashKey, String url, boolean isCache, final ResponseListener listener) {

        ImageRequest imageRequest = new ImageRequest();
        imageRequest.setListener(new ImageResponseListener() {

            @Override
            public void onRequestSuccess(int statusCode, byte[] rawData, AdMaterial adImage) {
                // dispatchResult only posts a task, so this catch covers failures while posting.
                // Such a failure is retried as a failure report.
                try {
                    dispatchResult(hashKey, adImage, listener);
                } catch (Throwable e) {
                    dispatchResult(hashKey, null, listener);
                }
            }

            @Override
            protected void onRequestError(TaErrorCode taErrorCode) {
                LogUtil.getInstance().logWarning(TAG, "download fail code:" + taErrorCode.toString());
                dispatchResult(hashKey, null, listener);
            }
        }).setUrl(url).setCache(isCache).start();
    }


    /**
     * Distribution callback results
     *
     * @param hashKey    cache key of the image, may be empty
     * @param adMaterial loaded image, or null on failure
     * @param listener   callback to notify
     */
    final void dispatchResult(final String hashKey,
                              final AdMaterial adMaterial,
                              final ResponseListener listener) {
        // Cache writes and all listener callbacks run inside the posted SplashPreloader task, not
        // on the thread that called loadImage or the request callback.
        SplashPreloader.post(new SplashPreloader.Task() {
            @Override
            public void onRun() {
                if (adMaterial == null) {
                    if (listener != null) {
                        listener.onFail();
                    }
                } else {
                    // Only valid materials with a non-empty key are cached. An invalid downloaded
                    // material is neither cached nor reported as success.
                    if (!adMaterial.isInvalid() && !TextUtils.isEmpty(hashKey))
                        cache.put(hashKey, new WeakReference<AdMaterial>(adMaterial, queue));
                    if (listener != null) {
                        if (adMaterial.isInvalid()) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(adMaterial);
                        }
                    }
                }
            }
        });
    }


    /**
     * Wraps a bitmap in a BitmapDrawable using the application Resources. It returns null for a
     * null bitmap or when construction throws, and it logs the exception.
     */
    private Drawable transform(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            try {
                drawable = new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap);
            } catch (Throwable e) {
                LogUtil.getInstance().logError(TAG, "transform bitmap to drawable exception");
            }
        } catch (Throwable e) {

        }
        return drawable;
    }

}
