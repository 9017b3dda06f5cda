/*
 * Sets up the Audience Network and bidding kit for this ad source and maps each ad format to its
 * adapter class. init first starts BiddingKit on the calling thread. It then hands SDK
 * initialization and the bidder-token fetch to a pool thread, which stores the token in the shared
 * static ComConstants.fbBidToken. Test-device setup and the handler hand-off to PltatformUtil run
 * right after on the calling thread, without waiting for that task. The getters return the adapter
 * classes, and splash returns null.
 */
package com.tornetra.fblibrary.excuter.check;

import android.content.Context;
import android.util.Log;

import com.cloud.tornetra.sdk.common.util.LogUtil;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.constant.ComConstants;
import com.tornetra.common.interfacz.IBaseAdSummary;
import com.tornetra.fblibrary.excuter.FanBanner;
import com.tornetra.fblibrary.excuter.FanInterstitial;
import com.tornetra.fblibrary.excuter.FanNative;
import com.tornetra.fblibrary.excuter.FanVideo;
import com.tornetra.fblibrary.excuter.bidding.FanBidding;
import com.tornetra.fblibrary.excuter.holder.NativeAdViewHolder;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;
import com.transsion.core.pool.ThreadPool;

import org.json.JSONObject;

public class ExistsCheck implements IBaseAdSummary {
    @Override
    public void init(final Context context, final AdSourceConfig config) {
        try {
            LogUtil.getInstance().log("sdk_init", "initFbBiddingSdk");
            //init biddingKit
            JSONObject mediationConfig = new JSONObject();
            JSONObject data = new JSONObject();
            // The auction config is built as {"auction":{"timeout_ms":2000}}, which gives bidding
            // auctions a 2000 ms timeout.
            data.put("timeout_ms", 2000);
            mediationConfig.put("auction", data);
            BiddingKit.init(context.getApplicationContext(),
                    mediationConfig.toString());
            // If config is null, this line throws and the catch below logs it, so BiddingKit stays
            // initialized without its debug flag.
            BiddingKit.setDebugBuild(config.isDebug);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance().logError("sdk_init", Log.getStackTraceString(e));
        }

        // This work runs off the calling thread, so ComConstants.fbBidToken keeps its previous
        // value until the task finishes. Catching Throwable keeps SDK errors from escaping on the
        // pool thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AudienceNetworkAds.initialize(context);
                    ComConstants.fbBidToken = BidderTokenProvider.getBidderToken(context);
                    LogUtil.getInstance().log("sdk_init", "ExistsCheck -fb-> get fbtoken success!!!");
                    if (null != config && config.testDevice) {
                        //fb sdk test model
                        AdSettings.setTestMode(true);
                    }
                } catch (Throwable e) {
                    LogUtil.getInstance().logError("sdk_init", Log.getStackTraceString(e));
                }
            }
        });
        // This runs right after the task above is queued, possibly before
        // AudienceNetworkAds.initialize has run.
        if (config.testDevice) {
            //add fb test device
            PltatformUtil.addTestDevice(context);
        }
        // Copies the shared handler from AdSourceConfig into PltatformUtil's static field, where
        // other adapter code can reach it.
        PltatformUtil.handler = AdSourceConfig.handler;
    }

    @Override
    public Class<? extends BaseBanner> getBannerClass() {
        return FanBanner.class;
    }

    @Override
    public Class<? extends BaseInterstitial> getInterClass() {
        return FanInterstitial.class;
    }

    @Override
    public Class<? extends BaseNative> getNativeClass() {
        return FanNative.class;
    }

    @Override
    public Class<? extends BaseNativeViewHolder> getNativeViewHolderClass() {
        return NativeAdViewHolder.class;
    }

    @Override
    public Class<? extends BaseVideo> getVideoClass() {
        return FanVideo.class;
    }

    @Override
    public Class getQueryPriceClass() {
        return FanBidding.class;
    }

    @Override
    public Class<? extends BaseSplash> getSplashClass() {
        // No splash adapter exists for this source, so callers must handle null.
        return null;
    }
}
