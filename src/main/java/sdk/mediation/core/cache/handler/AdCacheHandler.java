package sdk.mediation.core.cache.handler;

import com.tornetra.common.base.BaseAdImpl;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.handler.CacheHandler;

import sdk.common.base.core.impl.storage.helper.CacheFactory;

/**
 * The cache handler of one placement: it hands out the placement's cached executor while it has
 * not expired, and drops an expired one.
 */
public class AdCacheHandler extends CacheHandler {
    private final String placementId;

    public AdCacheHandler(String placementId, TAdListener adListener) {
        this.placementId = placementId;
    }

    @Override
    public Object getAd() {
        BaseAdImpl ad = CacheFactory.getCachedAd(placementId);
        if (ad != null && ad.isExpired()) {
            CacheFactory.removeCachedAd(placementId, ad);
            ad.destroyAd();
            return null;
        }
        return ad;
    }
}
