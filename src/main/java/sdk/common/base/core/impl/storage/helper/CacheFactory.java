package sdk.common.base.core.impl.storage.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded executors, one per placement, until they are shown or destroyed.
 */
public class CacheFactory {
    private static final Map<String, Object> CACHE = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getCachedAd(String placementId) {
        return (T) CACHE.get(placementId);
    }

    public static synchronized void putCachedAd(String placementId, Object ad) {
        CACHE.put(placementId, ad);
    }

    /** Removes the placement's entry only while it is still this ad. */
    public static synchronized void removeCachedAd(String placementId, Object ad) {
        if (CACHE.get(placementId) == ad) {
            CACHE.remove(placementId);
        }
    }
}
