package com.tornetra.mediation.ad;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a native ad is shown in.
 */
public class TAdNativeView extends FrameLayout {

    public TAdNativeView(Context context) {
        super(context);
    }

    /** Takes the shown ad's views out. */
    public void release() {
        removeAllViews();
    }
}
