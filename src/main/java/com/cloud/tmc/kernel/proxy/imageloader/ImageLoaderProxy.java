package com.cloud.tmc.kernel.proxy.imageloader;

import android.content.Context;
import android.widget.ImageView;

import platform.base.runtime.kernel.annotation.DefaultImpl;

/** Loads an image from its address into a view. */
@DefaultImpl("com.cloud.tmc.miniapp.defaultimpl.ImageLoaderProxyImpl")
public interface ImageLoaderProxy {
    void loadImg(Context context, String url, ImageView imageView);

    /** Crops the image to fill the view and rounds its corners by the radius in pixels. */
    void loadImgRoundCornersCenterCrop(Context context, String url, ImageView imageView, int radius);
}
