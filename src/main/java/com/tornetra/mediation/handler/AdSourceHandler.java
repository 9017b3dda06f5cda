/*
 * Reads a placement's network from the tornetra_placements array, turns the network name into a
 * source index, loads that network adapter's ExistsCheck by reflection once per source, and asks
 * it for an executor of the placement's ad type. The source index links three things: the
 * NETWORK_NAMES position, the EXISTS_CHECKS class at that position, and the SUMMARIES cache key.
 * getSummary is synchronized, so the cache is built on one thread at a time, and the first
 * successful adapter also creates the shared AdSourceConfig handler on the main looper.
 */
package com.tornetra.mediation.handler;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.tornetra.common.base.BaseAdImpl;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.Network;
import com.tornetra.common.interfacz.IBaseAdSummary;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.mediation.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the network that serves a placement and builds its executor through that network
 * adapter's ExistsCheck.
 * <p>
 * The setting is the string array {@code tornetra_placements}, one placement an item:
 * {@code placementId|adType|network|applicationId|codeSeatId}, where adType is 1 banner,
 * 2 interstitial, 3 native, 4 splash, 5 rewarded video and network is {@code fb} or {@code max}.
 */
public class AdSourceHandler {
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_NATIVE = 3;
    public static final int AD_TYPE_SPLASH = 4;
    public static final int AD_TYPE_VIDEO = 5;

    /**
     * The position is the source id; slot 0 is a placeholder, so real sources start at 1 (fb = 1,
     * max = 2).
     */
    private static final String[] NETWORK_NAMES = {"", "fb", "max"};
    /**
     * Kept in the same order as NETWORK_NAMES: the class at index n is the adapter for source n.
     */
    private static final String[] EXISTS_CHECKS = {null,
            "com.tornetra.fblibrary.excuter.check.ExistsCheck",
            "com.tornetra.max.check.ExistsCheck"};

    /**
     * Adapters already initialised, by source; it is read and written only inside the synchronized
     * getSummary.
     */
    private static final Map<Integer, IBaseAdSummary> SUMMARIES = new HashMap<>();

    /**
     * The placement's network from the setting, or null when no item names the placement or its
     * network is unknown.
     */
    public static Network getNetwork(Context context, String placementId) {
        if (placementId == null) {
            return null;
        }
        String[] items;
        try {
            // When the app defines no placement array, the result is null.
            items = context.getResources().getStringArray(R.array.tornetra_placements);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        for (String item : items) {
            // The limit of -1 keeps empty trailing fields, so "home|1|fb||" still splits into 5
            // parts.
            String[] parts = item.split("\\|", -1);
            // Items without exactly five fields are skipped, and the first item whose trimmed id
            // matches wins. For example, "home|1|fb|app|seat" for "home" gives source 1 and adType
            // 1.
            if (parts.length != 5 || !placementId.equals(parts[0].trim())) {
                continue;
            }
            int source = indexOf(parts[2].trim());
            // An unknown network name on the matching item ends the search with null; later items
            // for the same placement are not checked.
            if (source <= 0) {
                return null;
            }
            try {
                // adType is parsed but not checked against 1 to 5; a non-numeric adType returns
                // null.
                return new Network(source, Integer.parseInt(parts[1].trim()), parts[3].trim(), parts[4].trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The network adapter's entry, initialised on first use; null when the adapter is not in the
     * build.
     */
    public static synchronized IBaseAdSummary getSummary(Context context, int source) {
        IBaseAdSummary summary = SUMMARIES.get(source);
        // A cached adapter is returned at once; an out-of-range source returns the null lookup
        // result without any reflection.
        if (summary != null || source <= 0 || source >= EXISTS_CHECKS.length) {
            return summary;
        }
        try {
            // The adapter class is loaded by name and built with its no-argument constructor. A
            // failure is logged and not cached, so a later call tries again.
            summary = (IBaseAdSummary) Class.forName(EXISTS_CHECKS[source]).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            AdLogUtil.Log().w("mediation", "no adapter for " + NETWORK_NAMES[source] + ": " + e);
            return null;
        }
        // The shared handler is created once, before the first adapter is initialised.
        if (AdSourceConfig.handler == null) {
            AdSourceConfig.handler = new Handler(Looper.getMainLooper());
        }
        // The adapter is given the application context, so it holds no Activity passed in by a
        // caller.
        summary.init(context.getApplicationContext(), new AdSourceConfig());
        SUMMARIES.put(source, summary);
        return summary;
    }

    /**
     * A new executor of the network's ad type, by the adapter's factory method or else by its
     * class; null when the adapter offers none.
     */
    public static BaseAdImpl createAd(Context context, Network network, int adCount) {
        // With no adapter for the source, no executor is built.
        IBaseAdSummary summary = getSummary(context, network.getSource());
        if (summary == null) {
            return null;
        }
        try {
            switch (network.getAdType()) {
                case AD_TYPE_BANNER:
                    // For banners, 0 goes as the third argument and adCount as the fourth, but the
                    // constructor fallback gets only 0 and no count.
                    BaseBanner banner = summary.getBanner(context, network, 0, adCount);
                    if (banner == null && summary.getBannerClass() != null) {
                        banner = summary.getBannerClass().getConstructor(Context.class, Network.class, int.class)
                                .newInstance(context, network, 0);
                    }
                    return banner;
                case AD_TYPE_INTERSTITIAL:
                    BaseInterstitial interstitial = summary.getInterstitial(context, network);
                    if (interstitial == null && summary.getInterClass() != null) {
                        interstitial = summary.getInterClass().getConstructor(Context.class, Network.class)
                                .newInstance(context, network);
                    }
                    return interstitial;
                case AD_TYPE_NATIVE:
                    BaseNative nativeAd = summary.getNative(context, network, adCount);
                    if (nativeAd == null && summary.getNativeClass() != null) {
                        // Unlike banners, the native fallback constructor receives adCount.
                        nativeAd = summary.getNativeClass().getConstructor(Context.class, Network.class, int.class)
                                .newInstance(context, network, adCount);
                    }
                    return nativeAd;
                case AD_TYPE_SPLASH:
                    BaseSplash splash = summary.getSplash(context, network);
                    if (splash == null && summary.getSplashClass() != null) {
                        splash = summary.getSplashClass().getConstructor(Context.class, Network.class)
                                .newInstance(context, network);
                    }
                    return splash;
                case AD_TYPE_VIDEO:
                    BaseVideo video = summary.getVideo(context, network);
                    if (video == null && summary.getVideoClass() != null) {
                        video = summary.getVideoClass().getConstructor(Context.class, Network.class)
                                .newInstance(context, network);
                    }
                    return video;
                // An adType outside 1 to 5 has no executor.
                default:
                    return null;
            }
        } catch (Exception e) {
            // Any failure from a factory method or a reflective constructor is logged and turned
            // into null.
            AdLogUtil.Log().e("mediation", "cannot build the executor: " + e);
            return null;
        }
    }

    private static int indexOf(String name) {
        // The search starts at 1, so the empty placeholder name never matches, and an unknown name
        // gives -1.
        for (int i = 1; i < NETWORK_NAMES.length; i++) {
            if (NETWORK_NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
