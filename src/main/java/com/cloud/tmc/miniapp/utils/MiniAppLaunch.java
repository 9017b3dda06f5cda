package com.cloud.tmc.miniapp.utils;

import android.net.Uri;

/** Links that open a mini app. */
public final class MiniAppLaunch {
    /** Where shared links point; a setting of the host. */
    public static String launchPrefix = "https://web.example/miniapp/launch";

    private MiniAppLaunch() {
    }

    /** The link that opens the app; extra is appended as is, e.g. "&fis_type=1". */
    public static String getLaunchUrl(String appId, String extra) {
        return launchPrefix + "?appId=" + Uri.encode(appId == null ? "" : appId) + (extra == null ? "" : extra);
    }
}
