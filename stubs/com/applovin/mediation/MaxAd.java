// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): a loaded ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.nativeAd = nativeAd;
    }

    /** No revenue is known for a stand-in ad. */
    public double getRevenue() {
        return 0;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
