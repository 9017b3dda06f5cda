package lib.os.widget.blur;

import android.view.ViewTreeObserver;

import com.transsion.widgetslib.blur.DynamicBlur;

/**
 * Refreshes the blur when the blurred view's tree is laid out again.
 */
public class BlurLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DynamicBlur blur;

    public BlurLayoutListener(DynamicBlur blur) {
        this.blur = blur;
    }

    @Override
    public void onGlobalLayout() {
        blur.refresh();
    }
}
