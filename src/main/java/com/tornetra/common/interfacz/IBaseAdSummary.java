/*
 * Declares what a network adapter exposes to the mediation layer: an init that takes the debug and
 * test flags and the shared handler, then for each ad type either an executor class or a factory
 * method. Every method except init has a default that returns null, so an adapter overrides only
 * the types its network supports. A null from both the class getter and the factory means the
 * adapter has no executor of that type.
 */
package com.tornetra.common.interfacz;

import android.content.Context;

import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.Network;

/**
 * What a network adapter's ExistsCheck offers the mediation layer: its init, and its executors,
 * either as classes or built by factory methods. The mediation layer tries the factory first.
 */
public interface IBaseAdSummary {

    /**
     * The only method without a default, so every adapter must implement its own init.
     */
    void init(Context context, AdSourceConfig adSourceConfig);

    default Class<? extends BaseBanner> getBannerClass() {
        return null;
    }

    default Class<? extends BaseInterstitial> getInterClass() {
        return null;
    }

    default Class<? extends BaseNative> getNativeClass() {
        return null;
    }

    default Class<? extends BaseNativeViewHolder> getNativeViewHolderClass() {
        return null;
    }

    default Class<? extends BaseVideo> getVideoClass() {
        return null;
    }

    /**
     * Unlike the other class getters, this one is raw and not bounded to BaseQueryPrice.
     */
    default Class getQueryPriceClass() {
        return null;
    }

    default Class<? extends BaseSplash> getSplashClass() {
        return null;
    }

    /**
     * Takes sizeType and adCount as well as context and network; the other factories pass only
     * what their executor constructors need.
     */
    default BaseBanner getBanner(Context context, Network network, int sizeType, int adCount) {
        return null;
    }

    /**
     * adCount is passed on to BaseNative's constructor, where it is kept as mAdCount.
     */
    default BaseNative getNative(Context context, Network network, int adCount) {
        return null;
    }

    default BaseInterstitial getInterstitial(Context context, Network network) {
        return null;
    }

    default BaseVideo getVideo(Context context, Network network) {
        return null;
    }

    default BaseSplash getSplash(Context context, Network network) {
        return null;
    }

    default BaseQueryPrice getQueryPrice() {
        return null;
    }

    default BaseNativeViewHolder getNativeViewHolder() {
        return null;
    }
}
