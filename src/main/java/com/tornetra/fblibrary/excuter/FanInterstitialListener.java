/*
 * Forwards an Audience Network interstitial's callbacks to its FanInterstitial. Load, error,
 * click, impression and dismiss each become one executor call.
 */
package com.tornetra.fblibrary.excuter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.tornetra.common.bean.TAdErrorCode;

/**
 * Takes an Audience Network interstitial's events to its executor.
 */
public class FanInterstitialListener implements InterstitialAdListener {
    private final FanInterstitial interstitial;

    public FanInterstitialListener(FanInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    /**
     * Display is not forwarded; the executor hears of the show only through onLoggingImpression.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissing the interstitial is reported as the ad's close.
        interstitial.adClosed();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The network's code and message are passed through unchanged, so these codes are not the
        // TAdErrorCode constants.
        interstitial.adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        interstitial.adLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        interstitial.adClicked(null);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        interstitial.adImpression(null);
    }
}
