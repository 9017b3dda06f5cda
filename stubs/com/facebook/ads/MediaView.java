// Stand-in for the Meta Audience Network SDK (com.facebook.android:audience-network-sdk, not served here): the view a native ad's media or icon is drawn in.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
