/*
 * Popup content view that inflates its layout into itself and shifts itself vertically by a shared
 * offset when created.
 */
package com.cloud.tmc.miniapp.widget.popupview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cloud.tmc.miniapp.R;

import platform.base.runtime.widget.util.UiUtils;

public final class AddHomePopUpWindowView extends LinearLayout {
    /**
     * Each shorter constructor chains to the four-argument one, so inflation and the offset happen
     * on every construction path.
     */
    public AddHomePopUpWindowView(Context context) {
        this(context, null, 0, 0);
    }

    public AddHomePopUpWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public AddHomePopUpWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AddHomePopUpWindowView(
        Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.mini_layout_addhomepopwindow_view, this);
        // Adds the offset to the current translation instead of replacing it, so any translation
        // already present is kept.
        setTranslationY(getTranslationY() + UiUtils.INSTANCE.getTranslationOffset());
    }
}
