/*
 * Wraps a Max interstitial behind the BaseInterstitial contract. onInterstitialStartLoad starts
 * SDK initialization through InterstitialInitCallback, initInterstitial creates the
 * MaxInterstitialAd and its listener, and the listener turns Max load, display, hide, click and
 * failure events into the base class callbacks. onInterstitialShow shows the ad only once Max
 * reports it ready, and destroyAd detaches and destroys it.
 */
package com.tornetra.max.executer;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

import java.util.Objects;

import shared.max.ads.init.InterstitialInitCallback;
import shared.runtime.context.CurrentActivity;

public class MaxInterstitial extends BaseInterstitial {
    public MaxInterstitialAd interstitialAd;
    public MaxAdListener adListener;

    public MaxInterstitial(Context mContext, Network mNetwork) {
        super(mContext, mNetwork);
    }

    @Override
    public void onInterstitialStartLoad() {
        long startLoadTime = System.currentTimeMillis();
        // The callback gets this executor and the load start time; initAdSource does nothing while
        // the shared SDK is not built.
        ExistsCheck.initAdSource(new InterstitialInitCallback(this, startLoadTime));

    }

    @Override
    public void initInterstitial() {
        Context context = null;
        if (mContext != null && mContext.get() != null) {
            context = mContext.get();
        }
        // Both a live context and a current activity are required, because the ad is created
        // against the activity returned by CurrentActivity.
        if (context != null && CurrentActivity.getCurrent() != null) {
            if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId())
                    && !TextUtils.isEmpty(mNetwork.getApplicationId())) {

                if (ExistsCheck.getAppLovinSdk(context, mNetwork.getApplicationId()) != null) {
                    // The SDK lookup here returns the instance cached by the check just above.
                    interstitialAd = new MaxInterstitialAd(mNetwork.getCodeSeatId(), Objects.requireNonNull(ExistsCheck.getAppLovinSdk(context, mNetwork.getApplicationId())), CurrentActivity.getCurrent());
                    adListener = new MaxAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd maxAd) {
                            if (maxAd != null) {
                                try {
                                    double revenue = maxAd.getRevenue();
                                    if (revenue > 0) {
                                        // The price is revenue scaled by 100000, e.g. 0.004
                                        // becomes 400; non-positive revenue leaves it unset, and
                                        // an exception while reading it is only logged before
                                        // adLoaded runs.
                                        setEcpmPrice(revenue * 100d * 1000d);
                                    }
                                    AdLogUtil.Log().d(MAX_TAG, "onAdLoad，max price:"+revenue);
                                } catch (Exception e) {
                                    AdLogUtil.Log().d(MAX_TAG, Log.getStackTraceString(e));
                                }
                                adLoaded();
                            } else {
                                // A null ad counts as a load failure with the generic code 30003.
                                adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                            }

                        }

                        @Override
                        public void onAdDisplayed(MaxAd maxAd) {
                            adImpression(null);
                            AdLogUtil.Log().d(MAX_TAG, "Max Ads onAdShowed");
                        }

                        @Override
                        public void onAdHidden(MaxAd maxAd) {
                            adClosed();
                            AdLogUtil.Log().d(MAX_TAG, "Max Ads onAdDismissed");
                        }

                        @Override
                        public void onAdClicked(MaxAd maxAd) {
                            adClicked(null);
                            AdLogUtil.Log().d(MAX_TAG, "Max Ads onAdClick");
                        }

                        @Override
                        public void onAdLoadFailed(String s, MaxError maxError) {
                            //Interstitial ad failed to load
                            if (maxError != null) {
                                adFailedToLoad(new TAdErrorCode(maxError.getCode(), "Max Ads failed to load ad with error message: " + maxError.getMessage()));
                                AdLogUtil.Log().d(MAX_TAG, "Max onError max code："+maxError.getCode()+"，message："+maxError.getMessage());
                            } else {
                                adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                            }
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            AdLogUtil.Log().d(MAX_TAG, "MaxAd --> onAdDisplayFailed");
                            if (null != error) {
                                // Unlike the load path, the show error keeps Max's own message.
                                onAdShowError(new TAdErrorCode(error.getCode(), error.getMessage()));
                            } else {
                                onAdShowError(new TAdErrorCode(30003, "MaxAd --> onAdDisplayFailed"));
                            }
                        }


                    };
                    interstitialAd.setListener(adListener);
                    // Returning here skips the failure report below, which covers every missing
                    // precondition: no context, no activity, no network, an empty seat or
                    // application id, or no SDK.
                    return;
                }
            }

        }
        adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with params == null"));
    }

    @Override
    public boolean isLoaded() {
        // True as soon as the ad object exists, before Max has loaded anything; readiness is
        // checked in onInterstitialShow.
        return interstitialAd != null;
    }

    @Override
    public void onInterstitialShow(Activity activity) {
        // The activity argument is not used; showAd runs on the activity bound at creation, and a
        // missing or not-ready ad is reported as show error 50001.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            onAdShowError(new TAdErrorCode(50001, "Max Ads failed to show"));
            AdLogUtil.Log().d(MAX_TAG, "Max Ads failed to show");
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The listener is dropped and detached before destroy so the destroyed ad keeps no
        // reference to it.
        adListener = null;
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        AdLogUtil.Log().d(MAX_TAG, "destroy" + getLogString());
    }
}
