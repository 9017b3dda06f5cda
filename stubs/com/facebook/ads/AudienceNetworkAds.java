// Stand-in for the Meta Audience Network SDK (com.facebook.android:audience-network-sdk, not served here): the SDK entry. A test can make every ad load fail by setting
// failLoadsWithCode to a non-zero error code (0, the default, lets loads succeed).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** When not 0, every ad load of this stand-in fails with this code. */
    public static volatile int failLoadsWithCode;

    public static void initialize(Context context) {
    }
}
