/*
 * Forwards an Audience Network banner's callbacks to its FanBanner: load, error, click and
 * impression each become one executor call.
 */
package com.tornetra.fblibrary.excuter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.tornetra.common.bean.TAdErrorCode;

/**
 * Takes an Audience Network banner's events to its executor.
 */
public class FanBannerListener implements AdListener {
    private final FanBanner banner;

    public FanBannerListener(FanBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The SDK's own code and message are copied as they are, not mapped to a TAdErrorCode
        // constant.
        banner.adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        banner.adLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // No extra data is sent with the click, so null is passed.
        banner.adClicked(null);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        banner.adImpression(null);
    }
}
