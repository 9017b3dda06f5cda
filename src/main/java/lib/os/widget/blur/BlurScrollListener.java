/*
 * Each scroll change the view tree reports triggers one blur refresh, unthrottled; the blur object
 * is fixed at construction.
 */
package lib.os.widget.blur;

import android.view.ViewTreeObserver;

import com.transsion.widgetslib.blur.DynamicBlur;

/**
 * Refreshes the blur when the blurred view scrolls.
 */
public class BlurScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    private final DynamicBlur blur;

    public BlurScrollListener(DynamicBlur blur) {
        this.blur = blur;
    }

    @Override
    public void onScrollChanged() {
        blur.refresh();
    }
}
