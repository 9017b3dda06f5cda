package com.transsion.pay.paysdk.manager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import lib.pay.common.SdkUtils;

/**
 * Downloads an image and shows it in the view. openStream blocks, so this must run off the main
 * thread.
 */
public final class CommonUtils$1 implements Runnable {
    public final ImageView imageView;
    public final String url;

    public CommonUtils$1(String u, ImageView iv) {
        url = u;
        imageView = iv;
    }

    @Override
    public void run() {
        try {

            URL aURL = new URL(url);
            final Bitmap bitmap;
            try (InputStream stream = aURL.openStream()) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            // setImageBitmap must run on the view's UI thread, so the result is posted back to it.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                    SdkUtils.logInfo("loadImage success");
                }
            });
        } catch (Throwable ex) {
            // Any failure, including out-of-memory during decoding, is only logged and the view is
            // left as it was.
            SdkUtils.logInfo("loadImage error:" + ex.getMessage());
        }
    }
}
