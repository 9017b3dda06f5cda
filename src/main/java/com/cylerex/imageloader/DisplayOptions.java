/*
 * ImageLoader reads these per-request settings when it shows an image: which drawable resource to
 * show while loading, for an empty URI or on failure, whether to use the memory cache, and how to
 * decode. Each builder setter stores one value and returns the builder, so calls chain. build()
 * copies every value into final fields, so a built object keeps its values even if the builder is
 * changed afterwards.
 */
package com.cylerex.imageloader;

import android.graphics.Bitmap;

import com.cylerex.imageloader.core.ImageScaleType;
import com.cylerex.imageloader.core.ImageSizeLimiter;

/** How one image is shown: placeholders, caching, decoding. Made by its builder. */
public class DisplayOptions {

    /**
     * 0 is the default and means no resource, and ImageLoader checks for 0 before calling
     * setImageResource.
     */
    final int imageResOnLoading;
    final int imageResForEmptyUri;
    final int imageResOnFail;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExifParams;
    final boolean resetViewBeforeLoading;
    /**
     * When set, its getMaxSide() is appended to the memory cache key, so one URI at different
     * limits is cached apart; for example, "a.jpg" with 512 gives "a.jpg_512".
     */
    final ImageSizeLimiter sizeLimiter;
    final Bitmap.Config bitmapConfig;
    final ImageScaleType imageScaleType;

    private DisplayOptions(DisplayOptionsBuilder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExifParams = builder.considerExifParams;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        sizeLimiter = builder.sizeLimiter;
        bitmapConfig = builder.bitmapConfig;
        imageScaleType = builder.imageScaleType;
    }

    public static class DisplayOptionsBuilder {
        private int imageResOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;
        private boolean resetViewBeforeLoading;
        private ImageSizeLimiter sizeLimiter;
        /**
         * Only this field starts with a non-default value; the booleans start false, the resource
         * ids 0, and the limiter and scale type null.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageScaleType imageScaleType;

        public DisplayOptionsBuilder showImageOnLoading(int resId) {
            imageResOnLoading = resId;
            return this;
        }

        public DisplayOptionsBuilder showImageForEmptyUri(int resId) {
            imageResForEmptyUri = resId;
            return this;
        }

        public DisplayOptionsBuilder showImageOnFail(int resId) {
            imageResOnFail = resId;
            return this;
        }

        public DisplayOptionsBuilder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public DisplayOptionsBuilder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public DisplayOptionsBuilder considerExifParams(boolean consider) {
            considerExifParams = consider;
            return this;
        }

        public DisplayOptionsBuilder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public DisplayOptionsBuilder imageSizeLimiter(ImageSizeLimiter limiter) {
            sizeLimiter = limiter;
            return this;
        }

        public DisplayOptionsBuilder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public DisplayOptionsBuilder imageScaleType(ImageScaleType scaleType) {
            imageScaleType = scaleType;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new object from the builder's current
         * values.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
