package com.cloud.tmc.miniapp.utils;

import android.view.View;

/** View visibility helpers. */
public final class ViewVisibility {
    private ViewVisibility() {
    }

    /** True when the view is VISIBLE. */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Makes the view VISIBLE. */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** VISIBLE when visible is true, else GONE. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
