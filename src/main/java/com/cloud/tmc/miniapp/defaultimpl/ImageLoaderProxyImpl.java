/*
 * Loads images with Glide into a view, showing one placeholder drawable while loading and again
 * when loading fails.
 */
package com.cloud.tmc.miniapp.defaultimpl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.cloud.tmc.kernel.proxy.imageloader.ImageLoaderProxy;
import com.cloud.tmc.miniapp.R;

/** Default image loader: Glide, with the placeholder image until (or unless) the image arrives. */
public final class ImageLoaderProxyImpl implements ImageLoaderProxy {
    @Override
    public void loadImg(Context context, String url, ImageView imageView) {
        // Because the placeholder and the error image are the same drawable, a failed load leaves
        // the placeholder in view.
        Glide.with(context).load(url)
                .placeholder(R.drawable.mini_ic_search_default_place_holder)
                .error(R.drawable.mini_ic_search_default_place_holder)
                .into(imageView);
    }

    @Override
    public void loadImgRoundCornersCenterCrop(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image;
        // Math.max raises a radius of 0 or below to 1, e.g. -5 becomes 1.
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius)))
                .placeholder(R.drawable.mini_ic_search_default_place_holder)
                .error(R.drawable.mini_ic_search_default_place_holder)
                .into(imageView);
    }
}
