// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): the view a native ad is rendered into: it inflates the binder's layout and
// fills the title, body and call-to-action views it names.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    private final View mainView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        mainView = binder.layoutId != 0 ? LayoutInflater.from(context).inflate(binder.layoutId, this, true) : null;
    }

    void render(MaxNativeAd nativeAd) {
        setText(binder.titleTextViewId, nativeAd.getTitle());
        setText(binder.bodyTextViewId, nativeAd.getBody());
        setText(binder.callToActionButtonId, nativeAd.getCallToAction());
    }

    private void setText(int id, String text) {
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
