/*
 * Adapts an AppLovin MAX rewarded ad to the BaseVideo lifecycle. onVideoStartLoad passes a
 * VideoInitCallback to ExistsCheck.initAdSource. initVideo checks the context, current activity,
 * network ids and SDK, obtains the MaxRewardedAd for the ad unit, and attaches a listener that
 * maps MAX callbacks, including the reward, onto base-class events. isLoaded takes readiness from
 * the SDK, onVideoShow shows the ad, and destroyAd releases it and clears both fields.
 */
package com.tornetra.max.executer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

import java.util.Objects;

import shared.max.ads.init.VideoInitCallback;
import shared.runtime.context.CurrentActivity;

/**
 * The type Max video.
 * <p>
 * Max 激励视频广告代理
 */
public class MaxVideo extends BaseVideo {
    /**
     * 回调监听
     */
    public MaxRewardedAdListener rewardedAdListener;

    /**
     * The Ad.
     * 激励视频广告对象
     */
    public MaxRewardedAd rewardedAd;

    /**
     * Instantiates a new Max video.
     *
     * @param context the context
     * @param network the network
     */
    public MaxVideo(Context context, Network network) {
        super(context,network);
    }


    /**
     * 销毁广告
     */
    @Override
    public void destroyAd() {
        // Clearing the listener before destroy keeps later SDK callbacks away from this proxy.
        // Nulling rewardedAd makes isLoaded return false and makes onVideoShow report an error
        // afterwards.
        super.destroyAd();
        rewardedAdListener = null;
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd.destroy();
            rewardedAd = null;
        }
        AdLogUtil.Log().d("max_log","destroy" + getLogString());
    }

    @Override
    public void initVideo() {
        Context adContext = mContext != null ? mContext.get() : null;
        // A current activity is also required here because MaxRewardedAd.getInstance takes one.
        // Any missing piece reports load failure 30001 and leaves rewardedAd unset.
        if (adContext == null || CurrentActivity.getCurrent() == null
                || mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId()) || TextUtils.isEmpty(mNetwork.getApplicationId())
                || ExistsCheck.getAppLovinSdk(adContext, mNetwork.getApplicationId()) == null) {
            adFailedToLoad(new TAdErrorCode(30001, "Max Ads failed to load ad error with mNetwork == null"));
            return;
        }
        // requireNonNull throws NullPointerException if the repeated SDK lookup returns null;
        // CurrentActivity.getCurrent is also read a second time here.
        rewardedAd = MaxRewardedAd.getInstance(mNetwork.getCodeSeatId(),
                Objects.requireNonNull(ExistsCheck.getAppLovinSdk(adContext, mNetwork.getApplicationId())),
                CurrentActivity.getCurrent());
        rewardedAdListener = new MaxRewardedAdListener() {

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                // The base reward event fires as soon as MAX grants the reward; the MaxReward
                // details are not passed on.
                onReward();
                AdLogUtil.Log().d("max_log", "Max Ads onUserEarnedReward");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                if (ad != null) {
                    try {
                        // Revenue uses the same scaling as the splash proxy, so 0.004 gives an
                        // eCPM price of 400. Non-positive revenue leaves the price unchanged, and
                        // a failure while reading it is only logged before adLoaded.
                        double max_revenue = ad.getRevenue();
                        if (max_revenue > 0) {
                            setEcpmPrice(100 * max_revenue * 1000);
                        }
                        AdLogUtil.Log().d("max_log", "onAdLoad，max price:" + max_revenue);
                    } catch (Exception e) {
                        AdLogUtil.Log().d("max_log", Log.getStackTraceString(e));
                    }
                    adLoaded();
                } else {
                    adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Without a MaxError, code 30003 is reported in place of the SDK's code.
                if (error != null) {
                    adFailedToLoad(new TAdErrorCode(error.getCode(), "Max Ads failed to load ad with error message: " + error.getMessage()));
                    AdLogUtil.Log().d("max_log", "Max onError max code：" + error.getCode() + "，message：" + error.getMessage());
                } else {
                    adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                adImpression(null);
                AdLogUtil.Log().d("max_log", "Max Ads onAdShowed");
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                AdLogUtil.Log().d("max_log", "MaxAd --> onAdDisplayFailed");
                if (error != null) {
                    // Only the SDK error code is carried over, with a fixed message; a missing
                    // error falls back to ERROR_SHOW_EXCEPTION.
                    onAdShowError(new TAdErrorCode(error.getCode(), "MaxAd --> onAdDisplayFailed"));
                } else {
                    onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                adClosed();
                AdLogUtil.Log().d("max_log", "Max Ads onAdDismissed");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                adClicked(null);
                AdLogUtil.Log().d("max_log", "Max Ads onAdClick");
            }

            // Video start and completion are not forwarded; the reward event comes only from
            // onUserRewarded.
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }
        };
        rewardedAd.setListener(rewardedAdListener);
    }

    @Override
    public boolean isLoaded() {
        // Follows the SDK's own ready state, not just whether the ad object exists.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void onVideoShow(Activity activity) {
        // This checks only for null, not isReady, since readiness is exposed separately through
        // isLoaded. A null ad reports show error 50001.
        if (rewardedAd != null) {
            rewardedAd.showAd();
        } else {
            onAdShowError(new TAdErrorCode(50001, "MAX Ads failed to show, rewardedAd is null"));
            AdLogUtil.Log().d("max_log", "Max Ads failed to show, pageRewardedAd is null");
        }
    }

    @Override
    public void onVideoStartLoad() {
        // Loading starts by asking ExistsCheck to initialise the ad source, with a
        // VideoInitCallback wrapping this proxy.
        ExistsCheck.initAdSource(new VideoInitCallback(this));
    }
}
