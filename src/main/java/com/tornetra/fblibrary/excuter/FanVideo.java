/*
 * Adapts a Facebook Audience Network RewardedVideoAd to the BaseVideo lifecycle. initVideo creates
 * the ad and a FanVideoListener. onVideoStartLoad loads it directly on the calling thread,
 * consuming any bid payload once. onVideoShow displays it when the context and ad still exist.
 * destroyAd runs the base cleanup, then destroys the SDK ad and drops the listener.
 */
package com.tornetra.fblibrary.excuter;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.tornetra.sdk.common.util.LogUtil;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;

public class FanVideo extends BaseVideo {

    RewardedVideoAd rewardedVideoAd;
    private RewardedVideoAdListener rewardedVideoListener;


    public FanVideo(Context context, Network network) {
        super(context, network);
        // The placement id is logged as empty when no network is given.
        LogUtil.getInstance().logInfo("video", "FanVideo --> placemen id:=" + (network != null ? network.codeSeatId : ""));
    }

    @Override
    public void loadAd() {
        // When the context is gone, loading is skipped with no failure callback.
        if (null == mContext || null == mContext.get()) {
            return;
        }
        loadVideoAd();
    }

    private void loadVideoAd() {
        super.loadAd();
        LogUtil.getInstance().logInfo("video", "fan Interstitial load mPlacementId:" + mNetwork.codeSeatId);
    }

    @Override
    public boolean isLoaded() {
        // False until initVideo has run and after destroyAd.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Both fields are nulled, so onVideoStartLoad does nothing until initVideo runs again.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
            LogUtil.getInstance().logInfo("video", "FanVideo --> destroy");
        }
        if (rewardedVideoListener != null) {
            rewardedVideoListener = null;
        }
    }

    @Override
    protected void initVideo() {
        // A new ad and listener are created on every call, and they receive the stored context
        // itself rather than its application context.
        if (mContext != null && mContext.get() != null) {
            rewardedVideoAd = new RewardedVideoAd(mContext.get(), mNetwork.codeSeatId);
            rewardedVideoListener = new FanVideoListener(FanVideo.this);
        }
    }

    @Override
    protected void onVideoStartLoad() {
        // Unlike the banner and interstitial adapters, the load runs on the calling thread, and no
        // exception is caught here.
        if (rewardedVideoAd != null && rewardedVideoListener != null) {
            String payload = null;
            if (mNetwork.getBidInfo() != null) {
                payload = mNetwork.getBidInfo().getPayload();
            }
            // Without a bid payload this is a plain load. Otherwise the bid is loaded and then
            // cleared so that it is used once.
            if (TextUtils.isEmpty(payload)) {
                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoListener).build());

            } else {
                rewardedVideoAd.loadAd(
                        rewardedVideoAd.buildLoadAdConfig()
                                .withBid(mNetwork.getBidInfo().getPayload())
                                .withAdListener(rewardedVideoListener)
                                .build());
                mNetwork.setBidInfo(null);
            }
        }

        if (mNetwork != null) {
            LogUtil.getInstance().logInfo("video", "FanVideo --> admob AdmobVideo load mPlacementId:" + mNetwork.codeSeatId);
        }
    }

    @Override
    protected void onVideoShow() {
        // Show is skipped with a warning when the context is gone or no ad has been created.
        if (null == mContext || null == mContext.get()) {
            LogUtil.getInstance().logWarning("video", "FanVideo --> onVideoShow null == mContext.get() || null == mContext");
        } else {
            if (rewardedVideoAd != null) {
                LogUtil.getInstance().logInfo("video", "FanVideo --> onVideoShow.");
                rewardedVideoAd.show();
            } else {
                LogUtil.getInstance().logWarning("video", "FanVideo --> The rewarded ad wasn't ready yet.");
            }
        }
    }

}
