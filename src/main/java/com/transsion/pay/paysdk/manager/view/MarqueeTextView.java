/*
 * Text view for marquee labels: because it reports focus unconditionally, a marquee ellipsize can
 * scroll while another view holds input focus.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
