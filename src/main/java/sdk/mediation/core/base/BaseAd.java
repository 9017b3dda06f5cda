package sdk.mediation.core.base;

import android.content.Context;
import android.os.Bundle;

import com.tornetra.common.base.BaseAdImpl;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.mediation.ad.TBaseAd;
import com.tornetra.mediation.handler.AdSourceHandler;
import com.tornetra.mediation.handler.CacheHandler;

import sdk.common.base.core.impl.storage.helper.CacheFactory;
import sdk.mediation.core.cache.handler.AdCacheHandler;

/**
 * The public ad object of one placement. loadAd finds the placement's network, builds that
 * network's executor and loads it on the main looper; a load that gives no answer within
 * LOAD_TIMEOUT_MS fails. The loaded executor is cached under the placement until it is shown
 * (interstitial, video, splash: one show each) or destroyed. Events reach the listener of the
 * request body.
 */
public abstract class BaseAd<T extends BaseAdImpl> extends TBaseAd {
    public static final long LOAD_TIMEOUT_MS = 30_000L;
    /** mFillSource of an ad that came from a network request. */
    public static final int FILL_SOURCE_REQUEST = 1;

    public boolean isDestroyed;
    public T currentAd;
    public String mADCachePlacementId;
    public TAdListener adListener;
    public int mFillSource;

    protected final Context mContext;
    private CacheHandler cacheHandler;
    private T loadingAd;

    public BaseAd(Context context, String placeId) {
        mContext = context;
        mADCachePlacementId = placeId;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        adListener = requestBody != null ? requestBody.getAdListener() : null;
        cacheHandler = null;
    }

    /**
     * Starts a load unless one is already running.
     */
    @SuppressWarnings("unchecked")
    public void loadAd() {
        if (isDestroyed) {
            notifyError(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED);
            return;
        }
        if (loadingAd != null) {
            AdLogUtil.Log().d("mediation", "already loading " + mADCachePlacementId);
            return;
        }
        Network network = AdSourceHandler.getNetwork(mContext, mADCachePlacementId);
        if (network == null) {
            notifyError(TAdErrorCode.ERROR_NO_NETWORK);
            return;
        }
        if (!isValidAdType(network.getAdType())) {
            notifyError(TAdErrorCode.ERROR_AD_TYPE_MISMATCH);
            return;
        }
        T ad = (T) AdSourceHandler.createAd(mContext, network, getAdCount());
        if (ad == null) {
            notifyError(TAdErrorCode.ERROR_NO_NETWORK);
            return;
        }
        ad.setAdListener(new ImplListener(ad));
        loadingAd = ad;
        postPendingTask();
        postFollowUpTask(LOAD_TIMEOUT_MS);
    }

    @Override
    protected void runPendingTask() {
        if (loadingAd != null) {
            loadingAd.loadAd();
        }
    }

    @Override
    protected void runFollowUpTask() {
        T ad = loadingAd;
        if (ad != null) {
            loadingAd = null;
            ad.destroyAd();
            notifyError(TAdErrorCode.ERROR_LOAD_TIMEOUT);
        }
    }

    /** True when a loaded ad is held that has not expired. */
    public boolean hasAd() {
        return !isDestroyed && validateAd(currentAd) == null;
    }

    public void destroy() {
        isDestroyed = true;
        cancelTasks();
        if (loadingAd != null) {
            loadingAd.destroyAd();
            loadingAd = null;
        }
        releaseCurrentAd();
        cacheHandler = null;
    }

    /**
     * null when the ad can be shown, else why not.
     */
    public TAdErrorCode validateAd(T ad) {
        if (ad == null || !ad.isLoaded() || ad.isExpired()) {
            return TAdErrorCode.ERROR_NO_AD;
        }
        return null;
    }

    public CacheHandler getCacheHandler() {
        if (cacheHandler == null) {
            cacheHandler = createCacheHandler();
        }
        return cacheHandler;
    }

    public void trackingTriggerShowError(TAdErrorCode errorCode) {
        AdLogUtil.Log().w("mediation", "show error " + errorCode + " placement " + mADCachePlacementId);
    }

    public void notifyShowError(TAdErrorCode errorCode) {
        if (adListener != null) {
            adListener.onShowError(errorCode);
        }
    }

    public void notifyError(TAdErrorCode errorCode) {
        if (adListener != null) {
            adListener.onError(errorCode);
        }
    }

    public void onNoAdAvailable() {
        trackingTriggerShowError(TAdErrorCode.ERROR_NO_AD);
        notifyShowError(TAdErrorCode.ERROR_NO_AD);
    }

    public Bundle getShowParams(String scene) {
        Bundle params = new Bundle();
        params.putString("scene", scene);
        return params;
    }

    /** How many native ads one load asks for. */
    protected int getAdCount() {
        return 1;
    }

    /** True for ads that are used up by one show (interstitial, video, splash). */
    protected boolean isShownOnce() {
        return true;
    }

    /** Called when a load has succeeded and before the listener hears of it. */
    protected void onAdLoaded(T ad) {
    }

    private void releaseCurrentAd() {
        T ad = currentAd;
        currentAd = null;
        if (ad != null) {
            CacheFactory.removeCachedAd(mADCachePlacementId, ad);
            ad.destroyAd();
        }
    }

    /** Each ad object keeps its loaded ads in the cache of its placement. */
    public CacheHandler createCacheHandler() {
        return new AdCacheHandler(mADCachePlacementId, adListener);
    }

    /** Whether a shown-once ad loads its next one at once; off unless an ad type turns it on. */
    public boolean isPreloadEnabled() {
        return false;
    }

    public abstract boolean isValidAdType(int adType);

    /**
     * Takes one executor's events to the request body's listener.
     */
    private class ImplListener extends TAdListener {
        private final T ad;

        ImplListener(T ad) {
            this.ad = ad;
        }

        @Override
        public void onLoad() {
            if (ad != loadingAd) {
                return;
            }
            loadingAd = null;
            cancelFollowUpTask();
            if (currentAd != ad) {
                releaseCurrentAd();
            }
            currentAd = ad;
            mFillSource = FILL_SOURCE_REQUEST;
            CacheFactory.putCachedAd(mADCachePlacementId, ad);
            onAdLoaded(ad);
            if (adListener != null) {
                adListener.onLoad();
            }
        }

        @Override
        public void onError(TAdErrorCode errorCode) {
            if (ad != loadingAd) {
                return;
            }
            loadingAd = null;
            cancelFollowUpTask();
            ad.destroyAd();
            notifyError(errorCode);
        }

        @Override
        public void onShow(int source) {
            if (isShownOnce()) {
                CacheFactory.removeCachedAd(mADCachePlacementId, ad);
            }
            if (adListener != null) {
                adListener.onShow(source);
            }
        }

        @Override
        public void onClicked(int source) {
            if (adListener != null) {
                adListener.onClicked(source);
            }
        }

        @Override
        public void onClosed(int source) {
            if (adListener != null) {
                adListener.onClosed(source);
            }
            if (isShownOnce() && currentAd == ad) {
                releaseCurrentAd();
                if (isPreloadEnabled() && !isDestroyed) {
                    loadAd();
                }
            }
        }

        @Override
        public void onRewarded() {
            if (adListener != null) {
                adListener.onRewarded();
            }
        }

        @Override
        public void onShowError(TAdErrorCode errorCode) {
            trackingTriggerShowError(errorCode);
            notifyShowError(errorCode);
        }
    }
}
