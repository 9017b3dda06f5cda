/*
 * Adapts an AppLovin MAX app-open ad to the BaseSplash lifecycle. onSplashStartLoad passes a
 * SplashInitCallback to ExistsCheck.initAdSource. getSplash checks the context, network ids and
 * SDK instance, builds the MaxAppOpenAd, and attaches a listener that turns MAX callbacks into the
 * matching base-class events; it then returns a placeholder view. onSplashShow displays the ad
 * only once the SDK reports it ready, and destroyAd detaches and releases the ad object, leaving
 * both fields null.
 */
package com.tornetra.max.executer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

import java.util.Objects;

import shared.max.ads.init.SplashInitCallback;
import shared.runtime.context.CurrentActivity;

/**
 * The type Max splash.
 * <p>
 * Max 开屏广告代理
 */
public class MaxSplash extends BaseSplash {
    /**
     * 回调监听
     */
    public MaxAdListener adListener;

    /**
     * The App open ad.
     * 开屏广告对象
     */
    public MaxAppOpenAd appOpenAd;

    /**
     * Instantiates a new Max splash.
     *
     * @param context the context
     * @param network the network
     */
    public MaxSplash(Context context, Network network) {
        super(context, network);
    }


    /**
     * 销毁广告
     */
    @Override
    public void destroyAd() {
        // Parent cleanup runs first. The listener is then cleared before destroy so that later SDK
        // callbacks are not forwarded into this proxy. Nulling the field sends onSplashShow into
        // its error branch instead of touching a destroyed ad.
        super.destroyAd();
        adListener = null;
        if (appOpenAd != null) {
            appOpenAd.setListener(null);
            appOpenAd.destroy();
            appOpenAd = null;
        }
        AdLogUtil.Log().d("max_log", "destroy" + getLogString());
    }


    /**
     * 实例化广告对象
     */
    @Override
    public View getSplash() {
        AdLogUtil.Log().d("max_log", "onSplashLoad");
        // mContext is read through get(), so the context may already be gone; a null here is
        // handled the same way as missing configuration.
        Context adContext = mContext != null ? mContext.get() : null;
        // Any missing piece fails the load with code 30003 and returns no view, so no ad object is
        // created. The pieces are the context, the network, the ad unit id, the application id,
        // and an SDK instance for that application id.
        if (adContext == null || mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId()) || TextUtils.isEmpty(mNetwork.getApplicationId())
                || ExistsCheck.getAppLovinSdk(adContext, mNetwork.getApplicationId()) == null) {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with mNetwork == null"));
            return null;
        }
        // The SDK is looked up a second time here; requireNonNull throws NullPointerException if
        // this lookup returns null even though the check above passed.
        appOpenAd = new MaxAppOpenAd(mNetwork.getCodeSeatId(),
                Objects.requireNonNull(ExistsCheck.getAppLovinSdk(adContext, mNetwork.getApplicationId())));
        adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // A null ad is reported as a load failure rather than a success.
                if (ad != null) {
                    try {
                        // Revenue is multiplied by 100 * 1000, so 0.0025 becomes an eCPM price of
                        // 250. Zero or negative revenue leaves the price unchanged, and an
                        // exception while reading it is only logged, so adLoaded still fires.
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
                // Without a MaxError, the generic code 30003 is reported in place of the SDK's
                // code.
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
        };
        // Callbacks from this ad reach the base class only through this listener.
        appOpenAd.setListener(adListener);

        // 返回占位视图，实际展示由 MaxAppOpenAd 完成
        if (CurrentActivity.getCurrent() != null) {
            return new View(CurrentActivity.getCurrent().getApplicationContext());
        }
        return null;
    }

    @Override
    public void onSplashShow() {
        // isReady guards the call, so showing before a successful load, or after destroyAd,
        // reports show error 50001 instead of calling the SDK.
        if (appOpenAd != null && appOpenAd.isReady()) {
            appOpenAd.showAd();
        } else {
            onAdShowError(new TAdErrorCode(50001, "Max Ads failed to show"));
            AdLogUtil.Log().d("max_log", "Max Ads failed to show");
        }
    }

    @Override
    public void onSplashStartLoad() {
        // Loading starts by asking ExistsCheck to initialise the ad source, with a
        // SplashInitCallback built around this proxy.
        ExistsCheck.initAdSource(new SplashInitCallback(this));
    }
}
