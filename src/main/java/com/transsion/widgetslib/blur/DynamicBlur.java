package com.transsion.widgetslib.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Paints a blurred, tinted copy of what blurredView shows behind blurView as blurView's
 * background. The copy is taken at a reduced scale and drawn back up with filtering, which blurs
 * it; blurColor is laid over it.
 */
public class DynamicBlur {
    public static String TAG = "DynamicBlur";
    private static final int SCALE = 8;

    private final Context context;
    public View blurredView;
    public boolean isScrollView;
    public boolean clipToPadding;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    public int blurColor = 0xCCFFFFFF;
    public View blurView;
    public final Rect blurBounds = new Rect();
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            draw();
        }
    };

    public DynamicBlur(Context context) {
        this.context = context;
    }

    /**
     * Schedules one redraw; several calls in the same frame give one.
     */
    public void refresh() {
        if (blurredView != null) {
            blurredView.removeCallbacks(refreshRunnable);
            blurredView.post(refreshRunnable);
        }
    }

    private void draw() {
        if (blurredView == null || blurView == null || blurView.getWidth() == 0 || blurView.getHeight() == 0) {
            return;
        }
        int[] blurredPos = new int[2];
        int[] blurPos = new int[2];
        blurredView.getLocationInWindow(blurredPos);
        blurView.getLocationInWindow(blurPos);
        blurBounds.set(blurPos[0], blurPos[1], blurPos[0] + blurView.getWidth(), blurPos[1] + blurView.getHeight());
        int w = Math.max(1, blurView.getWidth() / SCALE);
        int h = Math.max(1, blurView.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        // The blurred view is drawn so that the part under blurView lands at the bitmap's origin.
        canvas.translate(blurredPos[0] - blurPos[0], blurredPos[1] - blurPos[1]);
        if (isScrollView) {
            canvas.translate(-blurredView.getScrollX(), -blurredView.getScrollY());
        }
        if (clipToPadding) {
            canvas.clipRect(blurredView.getPaddingLeft(), blurredView.getPaddingTop(),
                    blurredView.getWidth() - blurredView.getPaddingRight(),
                    blurredView.getHeight() - blurredView.getPaddingBottom());
        }
        blurredView.draw(canvas);
        Canvas tint = new Canvas(bitmap);
        tint.drawColor(blurColor);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setFilterBitmap(true);
        blurView.setBackground(drawable);
    }

    /**
     * Unhooks both listeners and the pending redraw; the next blurred view hooks them again.
     */
    public void release() {
        if (blurredView != null) {
            ViewTreeObserver observer = blurredView.getViewTreeObserver();
            if (globalLayoutListener != null) {
                observer.removeOnGlobalLayoutListener(globalLayoutListener);
            }
            if (scrollChangedListener != null) {
                observer.removeOnScrollChangedListener(scrollChangedListener);
            }
            blurredView.removeCallbacks(refreshRunnable);
        }
        globalLayoutListener = null;
        scrollChangedListener = null;
    }
}
