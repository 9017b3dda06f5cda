// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): a native ad's material.
package com.applovin.mediation.nativeAds;

import android.net.Uri;

public class MaxNativeAd {
    private final String title;
    private final String body;
    private final String callToAction;
    private final MaxNativeAdImage icon;
    private final Double starRating;
    private boolean expired;

    public MaxNativeAd(String title, String body, String callToAction, MaxNativeAdImage icon, Double starRating) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.starRating = starRating;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public MaxNativeAdImage getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    /**
     * Here only MaxNativeAdLoader.destroy(ad) sets this flag; the real SDK also expires loaded ads
     * over time.
     */
    public boolean isExpired() {
        return expired;
    }

    void expire() {
        expired = true;
    }

    public static class MaxNativeAdImage {
        private final Uri uri;

        public MaxNativeAdImage(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
