/*
 * Splash ad entry point: loads through BaseAd and, on show, asks the loaded executor to present
 * the splash.
 */
package com.tornetra.mediation.ad;

import android.content.Context;

import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.mediation.handler.AdSourceHandler;

import sdk.mediation.core.base.BaseAd;

/**
 * splash (app-open) ad
 */
public class TSplashAd extends BaseAd<BaseSplash> {

    public TSplashAd(Context context, String adPlaceId) {
        super(context, adPlaceId);
    }

    public void show() {
        // A destroyed object both records the show error for tracking and notifies the listener,
        // then returns.
        if (isDestroyed) {
            trackingTriggerShowError(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED);
            notifyShowError(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED);
            return;
        }
        // A non-null validation code means no showable ad, so the listener hears no ad available.
        if (validateAd(currentAd) != null) {
            onNoAdAvailable();
            return;
        }
        currentAd.showSplash();
    }


    @Override
    public boolean isValidAdType(int adType) {
        return adType == AdSourceHandler.AD_TYPE_SPLASH;
    }
}
