/*
 * Interstitial entry point: it loads through BaseAd and, on show, hands the caller's Activity to
 * the loaded executor.
 */
package com.tornetra.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.mediation.handler.AdSourceHandler;

import sdk.mediation.core.base.BaseAd;

/**
 * interstitial ad
 */
public class TInterstitialAd extends BaseAd<BaseInterstitial> {

    public TInterstitialAd(Context context, String adPlaceId) {
        super(context, adPlaceId);
    }

    public void show(Activity activity) {
        // A destroyed object both records the show error for tracking and tells the listener, then
        // stops.
        if (isDestroyed) {
            trackingTriggerShowError(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED);
            notifyShowError(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED);
            return;
        }
        TAdErrorCode notValid = validateAd(currentAd);
        // Any validation error code is reported as no ad available, not as the code itself.
        if (notValid != null) {
            onNoAdAvailable();
            return;
        }
        currentAd.showInterstitial(activity);
    }


    @Override
    public boolean isValidAdType(int adType) {
        return adType == AdSourceHandler.AD_TYPE_INTERSTITIAL;
    }
}
