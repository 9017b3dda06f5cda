package com.cloud.sdk.commonutil.util;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The device's advertising id; empty, as this build has no advertising id service to ask.
     */
    public static String getAdvertisingId() {
        return "";
    }

    /** A new unique id for one loaded ad. */
    public static String generateAdId() {
        return UUID.randomUUID().toString();
    }
}
