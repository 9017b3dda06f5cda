/*
 * Supplies the mini-app settings store as a subclass of AbsConfigStore, built around three pieces
 * of behavior: construction attaches the offline store, getConfigKeys names the setting keys the
 * store covers, and getConfigQueryKey returns a key fetched through the IConfigStrategyProxy. The
 * methods share no state except the cached query key. That key is resolved with the constructor's
 * context the first time it is requested and reused afterwards.
 */
package com.cloud.tmc.integration

import android.content.Context
import com.cloud.config.AbsConfigStore
import com.cloud.tmc.kernel.proxy.network.IConfigStrategyProxy
import offline.OfflineConfigStore
import proxy.ProxyFactory

/**
 * 小程序配置中心
 */
class MiniAppConfigStore(context: Context) : AbsConfigStore(context) {
    /**
     * Kotlin runs this block only after the AbsConfigStore constructor has finished, so any work
     * done inside that base constructor happens before offlineStore is assigned here.
     */
    init {
        // offlineStore is inherited from AbsConfigStore and is set to whatever
        // OfflineConfigStore.getInstance() returns, so this store does not create its own offline
        // store.
        offlineStore = OfflineConfigStore.getInstance()
    }

    /**
     * Returns the fixed list of setting names in the order written; listOf builds a new read-only
     * list on every call, so callers cannot modify it. Names are passed on exactly as written,
     * with no normalization of spelling or case.
     */
    override fun getConfigKeys(): List<String> {
        return listOf(
        "closeMiniAppSDK",
        "renderWarmup",
        "workerWarmup",
        "whiteScreen",
        "jsapiPermission",
        "appinfoRefreshInterval",
        "fwRefreshInterval",
        "sharePrefixUrl",
        "updateConfigByLaunch",
        "loginUserAgreementUrl",
        "loginPrivacyUrl",
        "miniAppPrivacyUrl",
        "shareTarget",
        "packageSize",
        "updateCompareVersion",
        "targetProcess",
        "layerHardware",
        "shortShareUrl",
        "offlineDownloadV4",
        "minicardTargetAppUrl",
        "minicardEnable",
        "minicardLimitNum",
        "mutipleTask",
        "autoInit",
        "shellSchemeFilter",
        "byteBridge",
        "fps",
        "miniappStorageWhiteList",
        "miniappStorageEnable",
        "miniSearchDescEnable",
        "enableAnimMemorySize",
        "logEReport",
        "scopeConfig",
        "scopeRequestDiff",
        "miniStorageWhiteMaxSize",
        "miniStorageDefaultMaxSize",
        "miniStorageAllMaxSize",
        "miniLoadProgressConfig",
        "miniLogoAnimateConfig",
        "networkImproveNumV2",
        "enableAdsense",
        "scanCode",
        "appInfoCDNConfig",
        "miniFeedbackId",
        "miniAddHomeBubbleForbidId",
        "miniPopwindowintervalTime",
        "miniShowAddHomeBubbleDelay",
        "miniCameraEnable",
        "miniPopWindowTime",
        "privacyAgreementDialogWhiteListV3",
        "miniPermissionIgnoreId",
        "requestConfig",
        "webviewCacheStrategy",
        "miniEnableForceUpdateModelList",
        "miniPriorityList",
        "miniAddHomeTime",
        "miniAddHomeNum",
        "resourceResponseEncoding",
        "athenaReportPaths",
        "miniBackInterceptorTime",
        "miniBackInterceptorShowTime",
        "miniBackInterceptorNum",
        "miniBackInterceptorEnable",
        "miniShowMsgBubbleDelay",
        "miniMsgBubbleEnable",
        "miniPopwindowMsgBubbleForbidId",
        "msgRefreshInterval",
        "msgTotalEnable",
        "msgBubbleEnable",
        "msgBottomItemEnable",
        "miniOfflineDownloadDisableAntiShake",
        "miniAddHomeCustomWhitelist",
        "msgZeroBadgeEnable",
        "miniSharpNewsInterval",
        "sharpNewsPreHost",
        "enableSharpNewsPreRequest",
        "maxSharpNewsPreRequest",
        "enableSharpNewsPreFullSearch",
        "enableSharpNewsPreZero",
        "enableSharpNewsVideo",
        "innerWarmup",
        "innerWarmupSetting",
        "innerWebviewWarmupV3",
        "miniStartRecordForbidId",
        "enablePreUnZipV3",
        "preUnZipIdList",
        "enablePreUnZipRetry",
        "miniEnableQuickModeLaunch",
        "enableBackgroundUnzipV3",
        "enableCheckDownloadZip",
        "enableWebViewMask",
        "miniShowAddHomeBubbleInterval",
        "miniShowMsgBubbleInterval",
        "miniEnableNewMiniappInit",
        "videoCpuList",
        "enableZeroNewsPreRequest",
        "maxSharpNewsZeroScreenPreRequest",
        "maxSharpNewsZeroTopicPreRequest",
        "enableSharpNewsPreZeroNews",
        "enableZeroNewsTopicPreRequest",
        "enableZeroScreenNewsSync",
        "enableZeroScreenTopicSync",
        "zeroNewsPreSize",
        "zeroTopicPreSize",
        "miniEnableClearPreStorage",
        "miniClearPreDiff",
        "miniTopicRequestNum",
        "miniFullSearchRequestNum",
        "enableShellDestory",
        "enableSystemDestory",
        "appInfoConfig",
        "enableH5DomMonitor",
        "enableShellDomMonitor",
        "enableCheckAddHomeButtom",
        "enableCheckAsyncInit",
        "warmUpEntranceConfig",
        "getGaid",
        "miniPreHtmlRequestNum",
        "maxminiPreRequest",
        "enableShellPreRequest",
        "enablePreConfig",
        "enablePreHtmlPreConfig",
        "enableOfflinePackageConfig",
        "enableAppinfoPreConfig",
        "forceUpdatePreConfig",
        "updatePreConfigInterval",
        "enablePreInit",
        "jumpStoreDeeplink",
        "preHtmlExpiredTime",
        "enablePreManagerCongig",
        "enableMoveToBack",
        "enableFixMiniHotOpen",
        "enableFixHotStartUrl",
        "corsList",
        "enableAppinfoCdn",
        "enablePreHybridPreConfig",
        "enableOpenBrowserConfig",
        "hybridUrlBlackList",
        "preManagerConfigUrl",
        "enableMiniWidget",
        "miniWidgetForbidLoadStatus",
        "corsList",
        "msgLauncherBadgeEnable",
        "athenaInitDelay",
        "athenaCacheSize",
        "nativeWebviewDownloadConfig",
        "miniAppFilePathValid",
        "maxNativeWebviewNum",
        "miniGoHomeAllowId",
        "miniShellJumpUrlWhiteList",
        "clearOfflineDownloadCache",
        "enableAsyncAddHomeReceiver",
        "hideLoadingNativeTime",
        "hideLoadingH5Time",
        "injectJSConfig",
        "enablePreHybridPreConfig",
        "hybridUrlBlackList",
        "showAddHomeCustomDialog",
        "enableAsyncAddHomeReceiver",
        "enableAddHomeUseAssets",
        "hideLoadingNativeTime",
        "hideLoadingH5Time",
        "downgradeScanFile",
        "showAddHomeCustomDialog",
        "enableCheckShareButtom",
        "addHomeTipsRequestInterval",
        "enableAddHomeTopTip",
        "enableAddHomeBottomTip",
        "enableAddHomeBackDialogTip",
        "offScreenRender",
        "keyGamePerformanceMonitorStr",
        "fixEncodeUrl",
        "keyGamePerformanceMonitorStrUseLocal",
        "enablePreStrategyTrackPoint",
        "enablePreZeroScreenUpdate",
        "enableUseOxygenBus",
        "clearStartTimeDataInterval",
        "collectUsageDataDurationCondition",
        "postInitAdsense",
        )
    }

    /**
     * Delegates to the lazy holder below. The proxy is consulted only on the first call, and every
     * later call returns that same string, even if the proxy would now give a different key.
     */
    override fun getConfigQueryKey(): String {
        return CONFIG_QUERY_KEY.value
    }

    /**
     * LazyThreadSafetyMode.NONE computes the value without any locking. The result is cached after
     * the first successful computation; if getConfigKey throws, nothing is cached and the next
     * access tries again.
     */
    private val CONFIG_QUERY_KEY = lazy(LazyThreadSafetyMode.NONE) {
        // Uses the context passed to the constructor, which this initializer captures. The proxy
        // is looked up through ProxyFactory on first access, not when the store is built.
        ProxyFactory.getProxy(IConfigStrategyProxy::class.java).getConfigKey(context)
    }
}
