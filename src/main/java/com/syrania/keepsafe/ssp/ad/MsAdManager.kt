/*
 * Keeps one ad object per position id for interstitial and native ads, plus single fields for the
 * rewarded video, splash and native views, and forwards each SDK listener event to the AdCallback
 * registered under that id. Callers register a callback and then load; each TAdListener looks the
 * callback up by id when an event fires, so the weakly held callbacks map is the only link from
 * SDK events to the UI. Native results are cached with their load time in nativeAdLoadTimes and
 * reused for up to 45 minutes before a new request is made. Release methods drop the callback and
 * destroy the matching ad. Registration and release go through SingletonHolder.sharedManager, so
 * the shared instance is the one whose maps the listeners read.
 */
package com.syrania.keepsafe.ssp.ad

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import callback.AdCallback
import callback.ClosableAdCallback
import callback.RewardAdCallback
import com.tornetra.common.bean.TAdErrorCode
import com.tornetra.common.bean.TAdNativeInfo
import com.tornetra.common.bean.TAdRequestBody
import com.tornetra.common.interfacz.TAdListener
import com.tornetra.common.utils.AdLogUtil
import com.tornetra.mediation.ad.TAdNativeView
import com.tornetra.mediation.ad.TBannerView
import com.tornetra.mediation.ad.TInterstitialAd
import com.tornetra.mediation.ad.TNativeAd
import com.tornetra.mediation.ad.TVideoAd as TRewardedAd
import com.tornetra.mediation.ad.TSplashAd
import com.mbridge.msdk.advanced.signal.AnalyticsSender
import com.cylerex.image.encryption.R
import com.cylerex.mosecret.utils.DeviceUtils
import com.tmc.tplayer_core.util.toDefaultValue
import nativead.NativeAdHolder
import util.ListUtil
import java.lang.ref.WeakReference

/**
 * The constructor is public, but register, remove and release calls write to
 * SingletonHolder.sharedManager while listeners read this instance's callbacks. Events therefore
 * reach a callback only when these methods run on sharedManager itself.
 */
class MsAdManager {


    /**
     * Cleared and destroyed by releaseSplashAd. SplashAdListener routes splash events under the
     * fixed splash key rather than a field of this ad.
     */
    var splashAd: TSplashAd? = null
    var splashLoaded = false
    var bannerView: TBannerView? = null

    /**
     * Set to true by BannerAdListener.onClosed; nothing in this class sets it back to false.
     */
    var bannerClosed = false

    /**
     * The interstitial most recently passed through loadInterstitialAd; the per-position instances
     * themselves live in interstitialAds.
     */
    var interstitialAd: TInterstitialAd? = null

    /**
     * Replaced by each initVideoAd call and shown by showVideoAd only when it reports an ad.
     */
    var rewardedAd: TRewardedAd? = null

    /**
     * Shared by all native positions: it holds the first info from the latest load or cache hit,
     * and releaseNativeAd destroys it for any position.
     */
    var nativeAdInfo: TAdNativeInfo? = null
    var nativeAdView: TAdNativeView? = null


    /**
     * One callback per position id; registering again for an id replaces the earlier one. A
     * callback that has been garbage-collected makes ?.get() return null, so its events are
     * dropped silently.
     */
    val callbacks = HashMap<String, WeakReference<AdCallback>>()
    /**
     * Weakly held banner root views per position, read by setSpaceVisible to toggle their iv_space
     * child.
     */
    val bannerViews = HashMap<String, WeakReference<View>>()

    /**
     * Interstitial instances are kept for reuse, so every load for a position uses the same
     * TInterstitialAd.
     */
    val interstitialAds = HashMap<String, TInterstitialAd>()

    /**
     * Holders are created on demand by getNativeAdHolder; their infos list is what the cache and
     * the has/get methods inspect.
     */
    val nativeAds = HashMap<String, NativeAdHolder>()

    /**
     * Wall-clock millis of the last successful native load per position, written in onLoad and
     * removed on expiry or release.
     */
    val nativeAdLoadTimes = HashMap<String, Long>()


    /**
     * Holds the one shared manager that the register, remove and release paths write into.
     */
    object SingletonHolder {
        val sharedManager = MsAdManager()
    }


    /**
     * Does nothing when the id is blank, no banner view is stored for it, or the view has been
     * collected.
     */
    fun setSpaceVisible(posId: String?, showSpace: Boolean) {

        if (posId.isNullOrBlank())
            return
        val rootView = bannerViews[posId]?.get()
        rootView?.findViewById<View>(R.id.iv_space)?.apply {
            visibility = if (showSpace) View.VISIBLE else View.GONE
        }
    }

    /**
     * Builds the ad with the application context because the map keeps it beyond the caller's
     * lifetime. A blank id yields null and stores nothing.
     */
    fun getInterstitialAd(activity: Context, posid: String): TInterstitialAd? {
        if (posid.isBlank())
            return null
        var tInterstitialAd = interstitialAds[posid]
        AdLogUtil.Log()
            .i("ADManager", "getInterstitialAdObj ---tInterstitialAd：${tInterstitialAd == null} -----")
        if (tInterstitialAd == null) {
            tInterstitialAd = TInterstitialAd(activity.applicationContext, posid)
            interstitialAds[posid] = tInterstitialAd
        }
        return tInterstitialAd
    }

    /**
     * The callback is registered before the cache check, so a cache hit reports onAdLoaded to it
     * right away without an SDK request.
     */
    fun requestNativeAd(context: Context, adCallback: AdCallback,posId: String) {


        if (posId.isBlank())
            return
        AdLogUtil.Log().i("ADManager", "getNativeAd posid：${posId}--------")
        val nativeAdHolder = getNativeAdHolder(context, posId)
        SingletonHolder.sharedManager.registerCallback(adCallback, posId)
        val nativeInfos = nativeAdHolder?.infos
        // hasAd() is checked along with a non-empty infos list; both must hold for the cached
        // result to be reused.
        val hasAd = nativeAdHolder?.nativeAd?.hasAd().toDefaultValue()

        if (hasAd && nativeInfos?.size.toDefaultValue() > 0) {
            val currentTime = System.currentTimeMillis()
            val loadedLastAdTime = nativeAdLoadTimes[posId].toDefaultValue()
            // 45 * 60 * 1000 is 2,700,000 ms. Loaded at t and asked again at t + 30 min: 1,800,000
            // is below the limit, so the cached first info is reused. At t + 50 min: 3,000,000 is
            // not, so a new load is made.
            if (currentTime - loadedLastAdTime < 45 * 60 * 1000) {
                nativeAdInfo = nativeInfos!![0]
                // Reporting a cached ad keeps its load time, so the 45-minute window runs from
                // the load, not from the last reuse.
                onNativeAdLoaded(posId)
            } else {
                // Drops the expired time before reloading; a new one is written only when the next
                // onLoad arrives.
                nativeAdLoadTimes.remove(posId)
                loadNativeAd(context, posId)
            }
        } else {
            loadNativeAd(context, posId)
        }
    }

    /**
     * Returns the first cached info without checking its age against the 45-minute window, and may
     * create an empty holder as a side effect.
     */
    fun getNativeAdInfo(activity: Context, posId: String?): TAdNativeInfo? {
        if (posId.isNullOrBlank())
            return null
        val ad = getNativeAdHolder(activity, posId)
        val nativeAdInfos = ad?.infos
        AdLogUtil.Log().i("ADManager", "nativeAdInfos size：${nativeAdInfos?.size}--------")
        return if (nativeAdInfos?.size.toDefaultValue() > 0) {
            nativeAdInfos!![0]
        } else {
            null
        }
    }

    /**
     * True whenever the holder has any infos, however old; like getNativeAdInfo it can create a
     * holder.
     */
    fun hasNativeAd(context: Context, posId: String?): Boolean {
        if (posId.isNullOrBlank())
            return false
        val ad = getNativeAdHolder(context, posId)
        val nativeAdInfos = ad?.infos
        return nativeAdInfos?.size.toDefaultValue() > 0
    }

    fun getNativeAdHolder(activity: Context, posid: String): NativeAdHolder? {
        if (posid.isBlank())
            return null

        var nah = nativeAds[posid]
        AdLogUtil.Log().i("ADManager", "getNativeAdObj ---------${nah?.nativeAd}-------")
        // A holder whose nativeAd is null is replaced by a new one, so that new holder starts with
        // whatever infos NativeAdHolder's constructor gives.
        if (nah?.nativeAd == null) {
            val nativeAd = TNativeAd(activity.applicationContext, posid)
            nativeAds[posid] = NativeAdHolder(nativeAd)
        }
        return nativeAds[posid]
    }

    /**
     * Every call destroys the earlier TRewardedAd and builds a new one in the field.
     */
    fun initVideoAd(context: Context, adCallback: AdCallback){
        val videoPosId = "VIDEO_AD_POSID_PLACEHOLDER"
        if(videoPosId.isBlank())
            return
        // The listener below reads callbacks[videoPosId] when each event fires, so the callback
        // registered here, or any later one for the same id, receives the events.
        SingletonHolder.sharedManager.registerCallback(adCallback, videoPosId)

        rewardedAd?.destroy()
        rewardedAd = TRewardedAd(context.applicationContext, videoPosId)

        rewardedAd?.setRequestBody(
            TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(object : TAdListener() {

                    override fun onClosed(source: Int) {
                        AdLogUtil.Log().i("ADManager", "initVideoAd onClosed ---posid：${videoPosId}-----")
                        callbacks[videoPosId]?.get()?.onAdClosed()
                    }

                    override fun onError(errorCode: TAdErrorCode?) {
                        AdLogUtil.Log().i("ADManager", "initVideoAd onError ---posid：${videoPosId} -- tAdErrorCode：${errorCode}-----")
                        callbacks[videoPosId]?.get()?.onAdLoadFailed(errorCode)
                    }

                    override fun onLoad() {
                        super.onLoad()
                        AdLogUtil.Log().i("ADManager", "initVideoAd onLoad --------")
                        callbacks[videoPosId]?.get()?.onAdLoaded()
                    }

                    override fun onShow(source: Int) {
                        AdLogUtil.Log().i("ADManager", "initVideoAd onShow ---posid：${videoPosId}-----")
                        callbacks[videoPosId]?.get()?.onAdShow()
                    }

                    override fun onClicked(source: Int) {
                        AdLogUtil.Log().i("ADManager", "initVideoAd onClicked ---posid：${videoPosId}-----")
                        callbacks[videoPosId]?.get()?.onAdClicked()
                    }

                    // Only a callback that also implements RewardAdCallback learns of the reward;
                    // a plain AdCallback gets no signal.
                    override fun onRewarded() {
                        super.onRewarded()
                        AdLogUtil.Log().i("ADManager", "initVideoAd onRewarded ---posid：${videoPosId}-----")
                        (callbacks[videoPosId]?.get() as? RewardAdCallback)?.onAdRewarded()
                    }
                }).build()
        )
    }

    /**
     * posid must not be null: the !! throws before any lookup. A blank id gives no ad from
     * getInterstitialAd.
     */
    fun isInterstitialReady(activity: Activity?, posid: String?): Boolean{
        if(activity == null)
            return false
        AdLogUtil.Log().i("ADManager", "loadInterstitialAd interstitialAdCanShow ---posid：${posid}-----")
        val ia = getInterstitialAd(activity, posid!!)
        return (ia?.hasAd().toDefaultValue())

    }

    /**
     * Each call sets a new request body on the reused instance and then loads it, so the listener
     * built in the latest call is the one the SDK uses.
     */
    fun loadInterstitialAd(context: Context, adCallBack: AdCallback,posid: String){
        if(posid.isBlank())
            return
        SingletonHolder.sharedManager.registerCallback(adCallBack, posid)
        interstitialAd = getInterstitialAd(context, posid)


        interstitialAd?.setRequestBody(
            TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(object : TAdListener() {

                    // A ClosableAdCallback is told first with the position id, then the same
                    // object gets the generic onAdClosed.
                    override fun onClosed(source: Int) {
                        AdLogUtil.Log().i("ADManager", "loadInterstitialAd onClosed ---posid：${posid}-----")
                        (callbacks[posid]?.get() as? ClosableAdCallback)?.onInterstitialAdClosed(posid)
                        callbacks[posid]?.get()?.onAdClosed()
                    }

                    override fun onError(errorCode: TAdErrorCode?) {
                        AdLogUtil.Log().i("ADManager", "loadInterstitialAd onError ---posid：${posid} -- tAdErrorCode：${errorCode}-----")
                        callbacks[posid]?.get()?.onAdLoadFailed(errorCode)
                    }

                    override fun onLoad() {
                        super.onLoad()
                        AdLogUtil.Log().i("ADManager", "loadInterstitialAd onLoad --------")
                        callbacks[posid]?.get()?.onAdLoaded()
                    }

                    override fun onShow(source: Int) {
                        AdLogUtil.Log().i("ADManager", "loadInterstitialAd onShow ---posid：${posid}-----")
                        callbacks[posid]?.get()?.onAdShow()
                    }

                    override fun onClicked(source: Int) {
                        AdLogUtil.Log().i("ADManager", "loadInterstitialAd onClicked ---posid：${posid}-----")
                        callbacks[posid]?.get()?.onAdClicked()
                    }
                }).build()
        )
        // Loading happens after setRequestBody so the listener is already attached when the SDK
        // reports.
        interstitialAd?.loadAd()
    }




    /**
     * A position that still has infos loaded less than 45 minutes ago returns early without a
     * request and without any callback, so callers waiting for onAdLoaded should come through
     * requestNativeAd.
     */
    fun loadNativeAd(context: Context, posid: String) {
        if (posid.isBlank())
            return
        val adNativeData = getNativeAdHolder(context, posid)
        val tNativeAd = adNativeData?.nativeAd

        // The age check runs only when some position has a recorded load time; with the map empty,
        // a request is always made.
        if(nativeAdLoadTimes.isNotEmpty()) {
            val currentTime = System.currentTimeMillis()
            val loadedLastAdTime = nativeAdLoadTimes[posid].toDefaultValue()
            val nativeAdInfos = adNativeData?.infos
            val hasAd = (nativeAdInfos?.size.toDefaultValue() > 0 && currentTime - loadedLastAdTime < 45 * 60 * 1000)
            if(hasAd)
                return
        }

        tNativeAd?.setRequestBody(
            TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(object : TAdListener() {
                    override fun onClosed(source: Int) {
                        AdLogUtil.Log().i("ADManager", "loadNativeAd onClosed posid：${posid}--------")
                        if (posid.isNullOrBlank()) {
                        } else {
                            AdLogUtil.Log().i("ADManager", "loadNativeAd nativeAdClosed posid：${posid}--------")
                            callbacks[posid]?.get()?.onAdClosed()
                        }
                    }

                    override fun onError(errorCode: TAdErrorCode?) {
                        AdLogUtil.Log().i("ADManager", "loadNativeAd onError tAdErrorCode：${errorCode} --- posid：${posid}--------")
                        if (posid.isNullOrBlank()) {
                        } else {
                            AdLogUtil.Log().i("ADManager", "loadNativeAd nativeAdLoadFail posid：${posid}--------")
                            callbacks[posid]?.get()?.onAdLoadFailed(errorCode)
                        }
                    }

                    override fun onLoad() {
                        super.onLoad()
                        AdLogUtil.Log().i("ADManager", "loadNativeAd onLoad posid：${posid}--------")
                        // The SDK's result list replaces the holder's infos and the load time is
                        // stamped, which starts the 45-minute reuse window for this position.
                        val nativeAdInfos = tNativeAd.nativeAdInfo
                        adNativeData?.infos = nativeAdInfos
                        nativeAdLoadTimes[posid] = System.currentTimeMillis()
                        AdLogUtil.Log().i("ADManager", "loadNativeAd nativeAdInfos size：${nativeAdInfos.size}---${adNativeData?.infos}-----")
                        // If the list is empty, nativeAdInfo keeps whatever it held before, and
                        // the analytics block below reads that value.
                        if (nativeAdInfos?.size.toDefaultValue() > 0) {
                            nativeAdInfo = nativeAdInfos!![0]
                        }
                        // Sends one analytics event per load, built from the first image URL,
                        // title, description, fill source and device country; missing values go
                        // through toDefaultValue("").
                        nativeAdInfo?.apply {
                            var materialUrl: String? = null
                            if (!ListUtil.isEmpty(imageList)) {
                                materialUrl = imageList[0].url
                            }
                            val adType = "native"
                            val adTitle = title
                            val adContent = description
                            val adSourceType = fillSource.toString()
                            val location = DeviceUtils.getCountry()?:""
                            val params = Bundle()
                            params.putString("ad_type", adType.toDefaultValue(""))
                            params.putString("material_url", materialUrl.toDefaultValue(""))
                            params.putString("title", adTitle.toDefaultValue(""))
                            params.putString("description", adContent.toDefaultValue(""))
                            params.putString("source_type", adSourceType.toDefaultValue(""))
                            params.putString("equipment_country", location.toDefaultValue(""))
                            AnalyticsSender.sendEvent("Msecret_ad_information", 7345, params)
                        }
                        onNativeAdLoaded(posid)
                    }

                    override fun onShow(source: Int) {
                        AdLogUtil.Log().i("ADManager", "loadNativeAd onShow posid：${posid}--------")
                        if (posid.isNullOrBlank()) {
                        } else {
                            AdLogUtil.Log().i("ADManager", "loadNativeAd nativeAdShow posid：${posid}--------")
                            callbacks[posid]?.get()?.onAdShow()
                        }
                    }

                    override fun onClicked(source: Int) {
                        AdLogUtil.Log().i("ADManager", "loadNativeAd onClicked posid：${posid}--------")
                        if (posid.isNullOrBlank()) {
                        } else {
                            AdLogUtil.Log().i("ADManager", "loadNativeAd nativeAdClicked posid：${posid}--------")
                            callbacks[posid]?.get()?.onAdClicked()
                        }
                    }
                })
                .build()
        )

        // A load that throws IllegalStateException is logged and reported as a failed load.
        try{
            AdLogUtil.Log().i("ADManager", "loadNativeAd loadAd posid：${posid}--------")
            tNativeAd?.loadAd()
        }catch (e: IllegalStateException){
            AdLogUtil.Log().i("ADManager", "loadNativeAd loadAd exception：${e.message} --- posid：${posid}--------")
            callbacks[posid]?.get()?.onAdLoadFailed(null)
        }
    }

    /**
     * Reached both from a cache hit in requestNativeAd and from a fresh onLoad, so the callback
     * cannot tell the two apart.
     */
    fun onNativeAdLoaded(posId: String?) {
        if (posId.isNullOrBlank())
            return

        AdLogUtil.Log().i("ADManager", "loadNativeAd nativeAdLoaded posid：${posId}--------")
        // The load time is recorded by the load itself, so a cache hit does not restart the reuse
        // window.
        callbacks[posId]?.get()?.onAdLoaded()

    }


    /**
     * posId is used only to drop its callback, its load time and its holder's infos, so the next load
     * requests a new ad. The shared nativeAdInfo and nativeAdView are destroyed and cleared whatever
     * position is passed.
     */
    fun releaseNativeAd(posId: String){
        SingletonHolder.sharedManager.removeCallback(posId)
        nativeAdLoadTimes.remove(posId)
        nativeAds[posId]?.infos = null
        SingletonHolder.sharedManager.nativeAdInfo?.destroyAd()
        SingletonHolder.sharedManager.nativeAdInfo = null
        SingletonHolder.sharedManager.nativeAdView?.release()
        SingletonHolder.sharedManager.nativeAdView = null
    }

    /**
     * Removes the video callback and destroys the ad, but leaves rewardedAd pointing at the
     * destroyed object until the next initVideoAd replaces it.
     */
    fun releaseVideoAd() {
        AdLogUtil.Log().i("ADManager", "initVideoAd releaseVideoAd ----------------")
        SingletonHolder.sharedManager.removeCallback("VIDEO_AD_POSID_PLACEHOLDER")
        rewardedAd?.destroy()
    }

    /**
     * Removes the splash callback first, so no splash event reaches the UI during or after
     * destroy.
     */
    fun releaseSplashAd() {
        SingletonHolder.sharedManager.removeCallback("SPLASH_AD_POSID_PLACEHOLDER")
        splashAd?.apply {
            destroy()
            splashAd = null
        }
        AdLogUtil.Log().i("ADManager", "loadSplashAd releaseSplashAd--------")
    }

    /**
     * Blank ids are ignored. Only a weak reference is kept, so the caller must hold its own strong
     * reference for events to arrive.
     */
    fun registerCallback(adCallback: AdCallback, posId: String?) {
        if (posId.isNullOrBlank())
            return
        callbacks[posId] = WeakReference(adCallback)

    }

    /**
     * Shows only when the current rewarded ad reports hasAd(); otherwise the call does nothing and
     * no callback fires.
     */
    fun showVideoAd(activity: Activity) {
        AdLogUtil.Log().i("ADManager", "initVideoAd showVideoAd ----------------")
        rewardedAd?.apply {
            if (hasAd()) {
                show(activity)
            }
        }
    }

    /**
     * Later events for this id find no callback and are dropped.
     */
    fun removeCallback(posId: String){

        callbacks.remove(posId)
    }



    /**
     * Inner class, so it reads the enclosing manager's callbacks and bannerViews and writes its
     * bannerClosed flag.
     */
    inner class BannerAdListener(private val bannerPosId: String) : TAdListener() {

        override fun onClosed(source: Int) {
            AdLogUtil.Log().i("ADManager", "loadBannerAd onClosed ---bannerPosId${bannerPosId}-----")
            bannerClosed = true
            callbacks[bannerPosId]?.get()?.onAdClosed()
        }

        override fun onError(errorCode: TAdErrorCode?) {
            AdLogUtil.Log().i("ADManager", "loadBannerAd onError ---bannerPosId：${bannerPosId} -- tAdErrorCode：${errorCode}-----")
            // On a failed load the placeholder space is made visible in the stored banner view;
            // onShow hides it again.
            setSpaceVisible(bannerPosId, true)
            callbacks[bannerPosId]?.get()?.onAdLoadFailed(errorCode)
        }

        override fun onLoad() {
            super.onLoad()
            AdLogUtil.Log().i("ADManager", "loadBannerAd onLoad --------")
            callbacks[bannerPosId]?.get()?.onAdLoaded()
        }

        override fun onShow(source: Int) {
            AdLogUtil.Log().i("ADManager", "loadBannerAd onShow ---bannerPosId${bannerPosId}-----")
            setSpaceVisible(bannerPosId, false)
            callbacks[bannerPosId]?.get()?.onAdShow()
        }

        override fun onClicked(source: Int) {
            AdLogUtil.Log().i("ADManager", "loadBannerAd onClicked ---bannerPosId${bannerPosId}-----")
            callbacks[bannerPosId]?.get()?.onAdClicked()
        }

    }

    /**
     * Every event goes to the callback stored under the fixed splash key, whichever splash ad
     * raised it.
     */
    inner class SplashAdListener : TAdListener() {

        override fun onClosed(source: Int) {
            AdLogUtil.Log().i("ADManager", "loadSplashAd onClosed --------")
            callbacks["SPLASH_AD_POSID_PLACEHOLDER"]?.get()?.onAdClosed()
        }

        override fun onError(errorCode: TAdErrorCode?) {
            AdLogUtil.Log().i("ADManager", "loadSplashAd onError ---tAdErrorCode：${errorCode}-----")
            callbacks["SPLASH_AD_POSID_PLACEHOLDER"]?.get()?.onAdLoadFailed(errorCode)
        }

        override fun onLoad() {
            super.onLoad()
            AdLogUtil.Log().i("ADManager", "loadSplashAd onLoad --------")
            callbacks["SPLASH_AD_POSID_PLACEHOLDER"]?.get()?.onAdLoaded()
        }

        override fun onShow(source: Int) {
            AdLogUtil.Log().i("ADManager", "loadSplashAd onShow --------")
            callbacks["SPLASH_AD_POSID_PLACEHOLDER"]?.get()?.onAdShow()
        }

        override fun onClicked(source: Int) {
            AdLogUtil.Log().i("ADManager", "loadSplashAd onClicked --------")
            callbacks["SPLASH_AD_POSID_PLACEHOLDER"]?.get()?.onAdClicked()
        }

    }
}
