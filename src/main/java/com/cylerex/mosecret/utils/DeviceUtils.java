package com.cylerex.mosecret.utils;

import java.util.Locale;

public class DeviceUtils {

    /** The device's country code from its locale, e.g. "US". */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
