package com.cylerex.mosecret.settings;

import android.content.Context;

/** The app's switch to keep the keyguard over the charge screen (read by ChargeScreenActivity). */
public class SettingsHelper {
    private static final String PREFS_NAME = "mosecret_settings";
    private static final String KEY_KEEP_KEYGUARD = "charge_screen_keep_keyguard";

    public static boolean isEnabled(Context context, boolean defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_KEEP_KEYGUARD, defValue);
    }
}
