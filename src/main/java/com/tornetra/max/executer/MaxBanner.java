/*
 * Wraps a Max banner view behind the BaseBanner contract. The constructor builds one listener that
 * turns Max load, display, click, hide and failure events into the base class callbacks, and
 * getBanner lazily creates the MaxAdView, sizes it from sizeType and attaches that listener.
 * onBannerLoad starts SDK initialization through BannerInitCallback with the load start time;
 * showBanner only makes an existing view visible, and onBannerDestroy detaches the listener and
 * destroys the view.
 */
package com.tornetra.max.executer;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

import java.util.Objects;

import shared.max.ads.init.BannerInitCallback;

public class MaxBanner extends BaseBanner {
    public MaxAdView maxAdView;
    /**
     * Chosen layout: values 0 to 3 give a 320 dp adaptive banner, any other value a full-width
     * banner of standard height.
     */
    public final int sizeType;
    public MaxAdViewAdListener adListener;

    public MaxBanner(Context context, Network network, int sizeType) {
        super(context, network);
        this.sizeType = sizeType;
        adListener = new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                //ad  when a banner ad is expanded
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (maxAd != null) {
                    try {
                        // Revenue is read inside try so an exception from the SDK is only logged
                        // and the ad is still reported as loaded below.
                        double revenue = maxAd.getRevenue();
                        if (revenue > 0) {
                            AdLogUtil.Log().d(MAX_TAG, "onAdLoad，max price"+revenue);
                            // Scales revenue by 100000 for the price; for example a revenue of
                            // 0.0015 gives 150. A revenue of zero or less leaves the price unset.
                            setEcpmPrice(revenue * 100d * 1000d);
                        }
                        AdLogUtil.Log().d(MAX_TAG, "onAdLoad，max price:"+revenue);
                    } catch (Exception e) {
                        AdLogUtil.Log().d(MAX_TAG, Log.getStackTraceString(e));
                    }
                    adLoaded();
                } else {
                    // A null ad is treated as a load failure with the generic code 30003.
                    adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                }

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // A banner has no native info, so impression and click are reported with null.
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
                //Banner ad failed to load
                if (maxError != null) {
                    adFailedToLoad(new TAdErrorCode(maxError.getCode(), "Max Ads failed to load ad with error message: " + maxError.getMessage()));
                    AdLogUtil.Log().d(MAX_TAG, "Max onError max code："+maxError.getCode()+"，message："+maxError.getMessage());
                } else {
                    // Without a MaxError the generic code 30003 is used.
                    adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                AdLogUtil.Log().d(MAX_TAG, "MaxAd --> onAdDisplayFailed");
                if (null != error) {
                    // Only Max's error code is kept; the message is a fixed label.
                    onAdShowError(new TAdErrorCode(error.getCode(), "MaxAd --> onAdDisplayFailed"));
                } else {
                    onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
                }
            }
        };
    }

    @Override
    public void onBannerLoad() {
        AdLogUtil.Log().d(MAX_TAG, "onBannerLoad");
        final long startLoadTime = System.currentTimeMillis();
        // The callback receives this banner and the start time; if the SDK has not been built yet,
        // initAdSource does nothing.
        ExistsCheck.initAdSource(new BannerInitCallback(this, startLoadTime));
    }

    @Override
    public View getBanner() {
        AdLogUtil.Log().d(MAX_TAG, "getBanner " + maxAdView);
        // The view is built on the application context; when mContext or what it refers to is
        // null, no view is built.
        Context context = mContext != null && mContext.get() != null ? mContext.get() : null;
        if (context != null) {
            context = context.getApplicationContext();
        }
        // The view is built once; later calls return the same instance, or null while the context,
        // network, seat id or application id is missing.
        if (maxAdView == null && context != null) {
            if (mNetwork != null) {
                if (!TextUtils.isEmpty(mNetwork.getCodeSeatId()) && !TextUtils.isEmpty(mNetwork.getApplicationId())) {
                    if (ExistsCheck.getAppLovinSdk(context, mNetwork.getApplicationId()) != null) {
                        // The second getAppLovinSdk call returns the cached instance confirmed
                        // non-null just above.
                        maxAdView = new MaxAdView(mNetwork.getCodeSeatId(), MaxAdFormat.BANNER, Objects.requireNonNull(ExistsCheck.getAppLovinSdk(context, mNetwork.getApplicationId())), context);
                        maxAdView.setExtraParameter("adaptive_banner", "true");
                        int width;
                        int heightDp;
                        //Return different sizes according to sizeType
                        switch (sizeType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Example: sizeType 2 fixes the width at 320 dp, passes it to Max
                                // as the adaptive width, converts it to pixels for the layout, and
                                // asks the banner format for the matching adaptive height in dp.
                                int widthDp = 320;
                                //Use adaptive_banner to get the height from Max
                                maxAdView.setLocalExtraParameter("adaptive_banner_width", widthDp);
                                width = AppLovinSdkUtils.dpToPx(context, widthDp);
                                heightDp = maxAdView.getAdFormat().getAdaptiveSize(widthDp, context).getHeight();
                                break;
                            default:
                                width = ViewGroup.LayoutParams.MATCH_PARENT;
                                // Tablets get a 90 dp height and other devices 50 dp, with the
                                // width matching the parent.
                                heightDp = AppLovinSdkUtils.isTablet(context) ? 90 : 50;
                                break;
                        }
                        // The height is still in dp at this point and is converted to pixels here.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                                AppLovinSdkUtils.dpToPx(context, heightDp));
                        maxAdView.setLayoutParams(layoutParams);
                        // The listener is attached only at the moment the view is built.
                        maxAdView.setListener(adListener);
                    }
                }
            }
        }
        return maxAdView;
    }

    @Override
    public void showBanner() {
        AdLogUtil.Log().d(MAX_TAG, "showBanner");
        if (maxAdView != null) {
            maxAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerDestroy() {
        AdLogUtil.Log().d(MAX_TAG, "onBannerDestroy");
        // The listener field is cleared and also detached from the view before destroy, so the
        // destroyed view keeps no reference to it.
        adListener = null;
        if (maxAdView != null) {
            maxAdView.setListener(null);
            maxAdView.destroy();
            maxAdView = null;
        }
    }

    @Override
    public void destroyAd() {
        // Base cleanup runs first; the Max view itself is released in onBannerDestroy.
        super.destroyAd();
        AdLogUtil.Log().d(MAX_TAG, "destroy" + getLogString());
    }


}
