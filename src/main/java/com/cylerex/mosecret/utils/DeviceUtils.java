/*
 * Picks an upper-case country code, trying the SIM, then the mobile network, then the default
 * locale.
 */
package com.cylerex.mosecret.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cylerex.mosecret.SafeApp;

import java.util.Locale;

public class DeviceUtils {

    /**
     * The device's country code: the SIM's, else the mobile network's, else the locale's.
     */
    public static String getCountry() {
        SafeApp app = SafeApp.getInstance();
        // Without the application instance, both telephony lookups are skipped.
        if (app != null) {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                    // Locale.ROOT keeps the upper-casing independent of the device language: "us"
                    // becomes "US".
                    return tm.getSimCountryIso().toUpperCase(Locale.ROOT);
                }
                if (!TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                    return tm.getNetworkCountryIso().toUpperCase(Locale.ROOT);
                }
            }
        }
        // The locale's country is used as it is, without upper-casing.
        return Locale.getDefault().getCountry();
    }
}
