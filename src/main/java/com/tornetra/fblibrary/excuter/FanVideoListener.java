/*
 * Forwards an Audience Network rewarded video's callbacks to its FanVideo. Completion grants the
 * reward, and load, error, click, impression and close each become one executor call.
 */
package com.tornetra.fblibrary.excuter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.tornetra.common.bean.TAdErrorCode;

/**
 * Takes an Audience Network rewarded video's events to its executor.
 */
public class FanVideoListener implements RewardedVideoAdListener {
    private final FanVideo video;

    public FanVideoListener(FanVideo video) {
        this.video = video;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion goes through BaseVideo.onReward, which calls notifyRewarded, so the reward
        // comes before the later close.
        video.onReward();
    }

    @Override
    public void onRewardedVideoClosed() {
        video.adClosed();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The network's code and message are passed through as they are, not the TAdErrorCode
        // constants.
        video.adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        video.adLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // No extra data is sent with the click, so null is passed.
        video.adClicked(null);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        video.adImpression(null);
    }
}
