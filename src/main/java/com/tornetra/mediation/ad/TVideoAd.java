/*
 * Shows a video ad for one placement. It checks that the object is alive, falls back to the
 * placement's cached ad and validates it, then asks the cache handler for the loaded BaseVideo and
 * starts playback. Every failure is recorded as a show error and reported to the listener.
 */
package com.tornetra.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.mediation.handler.AdSourceHandler;
import com.tornetra.mediation.handler.CacheHandler;

import sdk.common.base.core.impl.storage.helper.CacheFactory;
import sdk.mediation.core.base.BaseAd;
import sdk.mediation.core.cache.handler.AdCacheHandler;

/**
 * video ad
 */
public class TVideoAd extends BaseAd<BaseVideo> {

    public TVideoAd(Context context, String adPlaceId) {
        super(context, adPlaceId);
    }

    public void show(Activity activity) {
        show(activity, "");
    }

    public void show(Activity activity, String scene) {

        if (isDestroyed) {
            TAdErrorCode currentAdNotValid = TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED;
            trackingTriggerShowError(currentAdNotValid);
            notifyShowError(currentAdNotValid);
            return;
        }

        // When no ad is held yet, the cache keyed by this placement is consulted, so an ad cached
        // earlier can still be shown.
        if (currentAd == null) {
            currentAd = CacheFactory.getCachedAd(mADCachePlacementId);
        }

        // Check whether the current ad can be shown
        TAdErrorCode currentAdNotValid = validateAd(currentAd);
        // A validation failure goes straight to the listener's onShowError and returns before the
        // cache handler is touched.
        if (currentAdNotValid != null) {
            trackingTriggerShowError(currentAdNotValid);
            if (this.adListener != null) {
                this.adListener.onShowError(currentAdNotValid);
            }
            return;
        }

        try {
            CacheHandler videoHandler = getCacheHandler();
            if (videoHandler != null) {
                BaseVideo videoAdApi = (BaseVideo) videoHandler.getAd();
                if (videoAdApi != null) {
                    // The fill source is written into the ad's bundle before playback starts.
                    videoAdApi.mBundle.putInt("filling_source", mFillSource);
                    videoAdApi.showVideo(activity, scene, getShowParams(scene));
                } else { //cache is null
                    AdLogUtil.Log().w("video", "no ad or ad is expired ");
                    onNoAdAvailable();
                }

            } else {
                AdLogUtil.Log().w("video", "show error,video handler is null");
                TAdErrorCode noVideoHandler = TAdErrorCode.ERROR_AD_HANDLER_IS_NULL;
                trackingTriggerShowError(noVideoHandler);
                notifyError(noVideoHandler);
            }

        } catch (Exception e) {
            // Any exception while fetching or showing is reported as ERROR_SHOW_EXCEPTION instead
            // of reaching the caller.
            AdLogUtil.Log().e("video", "show exception ");
            trackingTriggerShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            notifyShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
        }
    }

    @Override
    public CacheHandler createCacheHandler() {
        // The handler is tied to this placement's cache id and the current listener.
        return new AdCacheHandler(this.mADCachePlacementId, this.adListener);
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public boolean isValidAdType(int adType) {
        // Only the video ad type is accepted.
        return adType == AdSourceHandler.AD_TYPE_VIDEO;
    }
}
