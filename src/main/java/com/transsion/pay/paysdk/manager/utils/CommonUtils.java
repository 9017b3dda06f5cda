/*
 * Static helpers shared across the pay SDK: reading system properties through reflection, JSON
 * parsing with one shared Gson, logging under a single tag, counting decimals, and tearing down
 * web views. Images load off the main thread: loadImage queues an ImageLoadTask on the session
 * executor, which downloads and decodes the bitmap there and posts it back to the view's thread.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.PaynicornSdkSession;

/**
 * General helpers of the pay SDK: system properties, JSON, text, numbers, images and web views.
 */
public class CommonUtils {
    /** MCC/MNC mocking, switched on by the system properties log.tag.PAYSDK_mccmnc(2). */
    public static boolean mockMccMnc;
    public static String mccMnc;
    public static String mccMnc2;
    public static final Gson jsonParser = new Gson();

    /** A system property, "" when unset or unreadable. */
    public static String getSystemProperty(String key) {
        try {
            // Reached by reflection because SystemProperties is not part of the public SDK; the ""
            // default makes an unset key read as "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text also counts as blank.
        return text == null || TextUtils.isEmpty(text.trim());
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return jsonParser.fromJson(json, clazz);
    }

    public static void logError(String msg) {
        Log.e("PAYSDK", msg);
    }

    public static void logInfo(String msg) {
        Log.i("PAYSDK", msg);
    }

    /** The number of decimals of a value as written (1.25 has 2, 3.0 has 0). */
    public static int decimalPlaces(double value) {
        // Going through String.valueOf keeps binary noise out: 1.25 gives scale 2, while new
        // BigDecimal(1.25d) could carry many more digits. 100.0 strips to 1E+2 with scale -2,
        // which the max below turns into 0.
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
        return Math.max(decimal.scale(), 0);
    }

    /** Loads an image URL into the view in the background. */
    public static void loadImage(ImageView imageView, String url) {
        PaynicornSdkSession.executor.submit(new ImageLoadTask(url, imageView));
    }

    /** Detaches and destroys a web view. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // The view is detached from its parent before it is destroyed.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    public static final class ImageLoadTask implements Runnable {
        public final ImageView imageView;
        public final String url;

        public ImageLoadTask(String u, ImageView iv) {
            url = u;
            imageView = iv;
        }

        @Override
        public void run() {
            try {

                URL aURL = new URL(url);
                final Bitmap bitmap;
                // The stream is closed even when decoding throws; a stream that cannot be decoded
                // yields a null bitmap, which clears the view.
                try (InputStream stream = aURL.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
                // Views may only be touched on their own thread, so the bitmap is handed over by
                // post.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                        SdkUtils.logInfo("loadImage success");
                    }
                });
            } catch (Throwable ex) {
                // Any failure, including a malformed URL, is only logged and the view is left as
                // it was.
                SdkUtils.logInfo("loadImage error:" + ex.getMessage());
            }
        }
    }
}
