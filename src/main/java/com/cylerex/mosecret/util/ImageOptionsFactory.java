/*
 * Supplies shared image-loader presets: two displayers, each created once as a static instance and
 * handed out by its getter, and DisplayOptions builders. Every option set from createOptions
 * differs only in its three placeholder images and caches in memory and on disk.
 */
package com.cylerex.mosecret.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cylerex.imageloader.DisplayOptions;
import com.cylerex.imageloader.core.BitmapDisplayer;
import com.cylerex.imageloader.core.ImageScaleType;
import com.cylerex.imageloader.core.ImageSizeLimiter;
import com.cylerex.mosecret.R;

/** The app's preset image display options and displayers. */
public class ImageOptionsFactory {

    /**
     * Sets only the bitmap and leaves the view's scale type as it was.
     */
    private static final BitmapDisplayer DEFAULT_DISPLAYER = new BitmapDisplayer() {
        @Override
        public void display(Bitmap bitmap, ImageView imageView) {
            imageView.setImageBitmap(bitmap);
        }
    };

    /** Video frames fill their cell, cut to its shape. */
    private static final BitmapDisplayer VIDEO_DISPLAYER = new BitmapDisplayer() {
        @Override
        public void display(Bitmap bitmap, ImageView imageView) {
            // The scale type is set before the bitmap and stays on the view after this call.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
        }
    };

    public static BitmapDisplayer getDefaultDisplayer() {
        return DEFAULT_DISPLAYER;
    }

    public static BitmapDisplayer getVideoDisplayer() {
        return VIDEO_DISPLAYER;
    }

    public static DisplayOptions getDefaultOptions() {
        // Placeholders for loading, an empty uri and a failed load, in that order.
        return createOptions(R.mipmap.img_vid_loading, R.mipmap.main_img_empty, R.mipmap.img_load_fail);
    }

    public static DisplayOptions createOptions(int loadingRes, int emptyRes, int failRes) {
        return new DisplayOptions.DisplayOptionsBuilder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageSizeLimiter(new ImageSizeLimiter(500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }
}
