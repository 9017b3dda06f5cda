package nativead

import com.tornetra.common.bean.TAdNativeInfo
import com.tornetra.mediation.ad.TNativeAd

/** One position's native ad and the infos of its last load. */
class NativeAdHolder(val nativeAd: TNativeAd?) {
    var infos: List<TAdNativeInfo>? = null
}
