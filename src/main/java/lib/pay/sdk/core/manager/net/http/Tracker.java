package lib.pay.sdk.core.manager.net.http;

import lib.pay.common.SdkUtils;

/**
 * Usage tracking of the SDK: records when the SDK was first initialised in this process.
 */
public class Tracker {
    public static long initTime;

    public static void init() {
        if (initTime == 0) {
            initTime = System.currentTimeMillis();
            SdkUtils.log("tracker init:" + initTime);
        }
    }
}
