/*
 * Decides whether to show a new-message marker and keeps per-app launcher badge counts up to date,
 * using MMKV stores for remote-config switches, cached status values and timestamps. It also
 * searches recently used mini apps by keyword and merges those local matches with a remote search
 * result. hasNewMsg is the usual entry point: it reads the cached message flag, calls
 * updateMsgStatus when that flag is older than the refresh interval, and always calls
 * updateMsgInfo. The badge path writes counts through handleMsgBadgeResponse and setBadgeNumber.
 * Two volatile flags keep a second request of each kind from starting while one is in flight.
 */
package com.cloud.tmc.launcherlib;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.trusted.e_2;
import androidx.transition.h_2;

import com.cloud.hisavana.sdk.CollectionFormatter;
import com.cloud.tmc.launcherlib.log.LauncherTmcLogger;
import com.cloud.tmc.miniapp.ByteAppManager;
import com.cloud.tmc.miniutils.util.JsonUtils;
import com.cloud.tmc.miniutils.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import config.RemoteConfigStore;
import kotlin.text.StringsKt;
import report.EventReporter;

public final class LauncherZeroHelper {

    private static final String TAG = "MiniCardHelper";

    /**
     * Shared instance that the static methods use to reach the instance methods, such as
     * updateMsgStatus, updateMsgInfo and setBadgeNumber.
     */
    public static final LauncherZeroHelper instance = new LauncherZeroHelper();

    /**
     * True from when updateMsgStatus starts a status request until a response callback or an early
     * exit clears it; while it is true, further updateMsgStatus calls return at once.
     */
    public static volatile boolean msgRequestStatus;
    /**
     * Same guard for updateMsgInfo's badge request; the early exits, both response callbacks and
     * the branch where the interval has not passed all clear it.
     */
    public static volatile boolean msgRequestBadgeStatus;

    /**
     * 检查APP是否拥有云点推送信息
     */
    public static boolean hasNewMsg(Context context) {
        try {
            boolean isNewMsg = false;
            boolean isZeroBadgeEnabled;
            try {
                // The zero-badge switch is only read when the overall message switch is on, so
                // turning msgTotalEnable off disables this method regardless of
                // msgZeroBadgeEnable.
                if (instance.isMsgTotalEnabled()) {
                    try {
                        MMKV mmkv = RemoteConfigStore.getMmkv();
                        String strEnable = mmkv != null ? mmkv.getString("msgZeroBadgeEnable", String.valueOf(false)) : null;
                        // A missing or empty config value becomes "false"; Boolean.parseBoolean
                        // gives true only for "true" in any letter case, so a value such as "yes"
                        // or "1" also counts as off.
                        isZeroBadgeEnabled = Boolean.parseBoolean(TextUtils.isEmpty(strEnable) ? String.valueOf(false) : strEnable);
                    } catch (Exception e) {
                        isZeroBadgeEnabled = false;
                    }
                } else {
                    isZeroBadgeEnabled = false;
                }
            } catch (Throwable t) {
                LauncherTmcLogger.error(TAG, t);
                isZeroBadgeEnabled = false;
            }
            if (!isZeroBadgeEnabled) return false;

            Log.d("storage", "not init MMKV");
            // The flag is read before any refresh starts, so the value returned is the one already
            // stored; a refresh started below only affects later calls.
            isNewMsg = MMKV.mmkvWithID("miniMsgKvId", MMKV.MULTI_PROCESS_MODE, null).decodeBool("miniNewMsgStatus", false);
            Log.d("storage", "not init MMKV");
            // A missing timestamp reads as 0, so on first use diff equals the current time and the
            // refresh always runs.
            long latestUpdate = MMKV.mmkvWithID("miniMsgKvId", MMKV.MULTI_PROCESS_MODE, null).decodeLong("miniLatestUpdate", 0L);
            // Default refresh interval in milliseconds: 86400000 ms is 24 hours.
            int msgRefreshInterval = 86400000;
            try {
                MMKV mmkv = RemoteConfigStore.getMmkv();
                String strInterval = mmkv != null ? mmkv.getString("msgRefreshInterval", "86400000") : null;
                // The interval is an int, so a config value that is not a number or is larger than
                // Integer.MAX_VALUE throws here; the empty catch then keeps the 24-hour default.
                msgRefreshInterval = Integer.parseInt(TextUtils.isEmpty(strInterval) ? "86400000" : strInterval);
            } catch (Exception e) {
            }
            long diff = System.currentTimeMillis() - latestUpdate;
            // Example: with latestUpdate at 1000 and the clock at 86401000, diff is exactly
            // 86400000, and because the check is >=, a status refresh is started.
            if (diff >= msgRefreshInterval) {
                instance.updateMsgStatus(context);
            }
            // Runs on every enabled call; updateMsgInfo applies its own guard flag, switches and
            // interval, so repeated calls mostly return early.
            instance.updateMsgInfo(context);
            LauncherTmcLogger.debug(TAG, "newMsgStatus:->" + isNewMsg);
            return isNewMsg;
        } catch (Throwable t1) {
            LauncherTmcLogger.error(TAG, t1);
        }
        return false;
    }

    /**
     * Reads the master "msgTotalEnable" switch from remote config; a null store, an empty value, a
     * non-"true" value or any exception all give false.
     */
    public boolean isMsgTotalEnabled() {
        try {
            MMKV mmkv = RemoteConfigStore.getMmkv();
            String strEnable = mmkv != null ? mmkv.getString("msgTotalEnable", String.valueOf(false)) : null;
            return Boolean.parseBoolean(TextUtils.isEmpty(strEnable) ? String.valueOf(false) : strEnable);
        } catch (Exception e) {
            return false;
        } catch (Throwable t2) {
            LauncherTmcLogger.error(TAG, t2);
        }
        return false;
    }

    /*
     * 实现各厂商桌面角标显示
     */
    public void setBadgeNumber(Context context, String className, int number) {
        // The bundle carries this app's package, the given class name and the count, which go to
        // the launcher's "change_badge" content-provider call.
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", className);
        extra.putInt("badgenumber", number);
        try {
            String badgeAuthority = getUnreadProviderAuthority(context);
            // When the package is not one of the mapped launchers, the authority is empty and no
            // provider call is made; provider exceptions are logged, not thrown.
            if (!TextUtils.isEmpty(badgeAuthority)) {
                Uri mUnreadUri = Uri.parse("content://" + badgeAuthority);
                context.getContentResolver().call(mUnreadUri, "change_badge", null, extra);
            }
        } catch (Exception e) {
            LauncherTmcLogger.error(TAG, e);
        }
    }

    /**
     * Maps the calling context's own package name to the matching launcher unread-provider
     * authority; upgrade and regular package variants share one authority, and every other
     * package, or a null name, gives "".
     */
    public String getUnreadProviderAuthority(Context context) {
        String authority = "";
        String packageName = context.getPackageName();
        if (packageName != null) {
            switch (packageName) {
                case "com.transsion.XOSLauncher.upgrade":
                case "com.transsion.XOSLauncher":
                    authority = "com.transsion.XOSLauncher.unreadprovider";
                    break;
                case "com.transsion.itel.launcher":
                    authority = "com.transsion.itel.launcher.unreadprovider";
                    break;
                case "com.transsion.hilauncher.upgrade":
                case "com.transsion.hilauncher":
                    authority = "com.transsion.hilauncher.unreadprovider";
                    break;
                case "com.transsion.walauncher":
                    authority = "com.transsion.walauncher.unreadprovider";
                    break;
            }
        }
        return authority;
    }

    /**
     * 请求通知接口更新桌面角标数据
     */
    public void updateMsgInfo(Context context) {
        try {
            // If a badge request is already in flight, return without starting another.
            if (msgRequestBadgeStatus) {
                LauncherTmcLogger.debug(TAG, "updateDateMsgInfo msgRequestBadgeStatus = true");
                return;
            }
            // Set before any checks, so every exit below that does not start a request must clear
            // it again.
            msgRequestBadgeStatus = true;
            boolean isBadgeEnabled;
            try {
                if (!isMsgTotalEnabled()) {
                    isBadgeEnabled = false;
                } else {
                    try {
                        MMKV mmkv = RemoteConfigStore.getMmkv();
                        String strEnable = mmkv != null ? mmkv.getString("msgLauncherBadgeEnable", String.valueOf(true)) : null;
                        // Unlike the other switches, this one defaults to true when the value is
                        // missing or empty, or when reading it throws an Exception, but falls to
                        // false if a Throwable escapes to the outer catch.
                        isBadgeEnabled = Boolean.parseBoolean(TextUtils.isEmpty(strEnable) ? String.valueOf(true) : strEnable);
                    } catch (Exception e) {
                        isBadgeEnabled = true;
                    }
                }
            } catch (Throwable t) {
                LauncherTmcLogger.error(TAG, t);
                isBadgeEnabled = false;
            }
            if (!isBadgeEnabled) {
                LauncherTmcLogger.debug(TAG, "launcher msg badge enable status -> false");
                msgRequestBadgeStatus = false;
                return;
            }
            // 是否是新用户，新用户不调接口，老用户调接口
            Log.d("storage", "not init MMKV");
            // The "isNewUser" key defaults to true, so until it is stored as false no badge
            // request is made.
            if (MMKV.mmkvWithID("100000", MMKV.MULTI_PROCESS_MODE, null).decodeBool("isNewUser", true)) {
                LauncherTmcLogger.debug(TAG, "msgRequestBadgeStatus isFirst = true");
                msgRequestBadgeStatus = false;
                return;
            }
            Log.d("storage", "not init MMKV");
            // Separate timestamp from the one hasNewMsg uses, so badge and status refreshes run on
            // independent schedules with the same interval.
            long latestBadgeMsgUpdate = MMKV.mmkvWithID("miniMsgKvId", MMKV.MULTI_PROCESS_MODE, null).decodeLong("miniLauncherLatestMsgBadgeUpdate", 0L);
            int msgRefreshInterval = 86400000;
            try {
                MMKV mmkv = RemoteConfigStore.getMmkv();
                String strInterval = mmkv != null ? mmkv.getString("msgRefreshInterval", "86400000") : null;
                msgRefreshInterval = Integer.parseInt(TextUtils.isEmpty(strInterval) ? "86400000" : strInterval);
            } catch (Exception e) {
            }
            long diff = System.currentTimeMillis() - latestBadgeMsgUpdate;
            // Strictly greater here, so a diff exactly equal to the interval does not yet refresh,
            // unlike hasNewMsg's >= check.
            if (diff > msgRefreshInterval) {
                try {
                    e_2.j(context, new h_2<MsgBadgeListLauncher>() {
                        @Override
                        public final Type e() {
                            return new TypeToken<LauncherBaseResponse<? extends MsgBadgeListLauncher>>() {
                            }.getType();
                        }

                        @Override
                        public final void f(LauncherBaseResponse<?> launcherBaseResponse) {
                            // Clears the guard without writing the timestamp, so the next call
                            // after this response may request again at once.
                            msgRequestBadgeStatus = false;
                            LauncherTmcLogger.info(TAG, "requestMsgInfo ErrCode:" + launcherBaseResponse.getCode() + ",errMsg:" + launcherBaseResponse.getMessage(), null);
                        }

                        @Override
                        public final void g(LauncherBaseResponse<MsgBadgeListLauncher> launcherBaseResponse) {
                            try {
                                msgRequestBadgeStatus = false;
                                // The timestamp is saved before the response is processed, so a
                                // later failure while handling it still counts toward the
                                // interval.
                                long latestBadgeMsgUpdate = System.currentTimeMillis();
                                Log.d("storage", "not init MMKV");
                                MMKV.mmkvWithID("miniMsgKvId", MMKV.MULTI_PROCESS_MODE, null).encode("miniLauncherLatestMsgBadgeUpdate", latestBadgeMsgUpdate);
                                // The response is handled on the IO executor, so the MMKV writes
                                // and launcher provider calls run off the thread that delivered
                                // it.
                                LauncherExecutor.execute(LauncherExecutorType.IO, () -> handleMsgBadgeResponse(launcherBaseResponse, context));
                            } catch (Throwable tThrowable) {
                                LauncherTmcLogger.error(TAG, tThrowable);
                            }
                        }

                    });
                } catch (Throwable throwable) {
                    LauncherTmcLogger.info(TAG, "requestMsgInfo error:" + throwable, null);
                }

            } else {
                LauncherTmcLogger.debug(TAG, "msgRequestBadgeStatus false diff <" + msgRefreshInterval);
                msgRequestBadgeStatus = false;
            }

        } catch (Throwable throwable) {
            LauncherTmcLogger.info(TAG, "updateDateMsgInfo", throwable);
        }
    }

    /**
     * Walks the returned message-box entries and, for each entry with both a count and an app id,
     * sets a launcher badge only if that app is marked as added to the home screen.
     */
    public static void handleMsgBadgeResponse(LauncherBaseResponse<MsgBadgeListLauncher> launcherBaseResponse, Context context) {
        LauncherTmcLogger.debug(TAG, "onSuccess ->" + JsonUtils.toJson(launcherBaseResponse));
        MsgBadgeListLauncher msgBadgeListBean = launcherBaseResponse.getData();
        if (msgBadgeListBean != null) {
            List<MsgBadgeBeanLauncher> list = msgBadgeListBean.getMiniAppMessageBoxInfos();
            if (list != null) {
                for (MsgBadgeBeanLauncher msgBadgeBean : list) {
                    String count = msgBadgeBean.getUnReadCount();
                    if (count != null) {
                        // A count that is not an integer throws NumberFormatException out of this
                        // method, which stops the loop, so later entries get no badge.
                        int counts = Integer.parseInt(count);
                        String appId = msgBadgeBean.getMiniappId();
                        if (appId != null) {
                            LauncherTmcLogger.debug(TAG, "requestMsgInfo->appId:" + appId + ",unReadCount:" + counts);
                            Log.d("storage", "not init MMKV");
                            // Add-home status is kept per app under "addHomeStatus_" plus the app
                            // id; apps not added are only logged.
                            boolean isAddHome = MMKV.mmkvWithID("miniKeyStorageAddHome", MMKV.MULTI_PROCESS_MODE, null).decodeBool("addHomeStatus_" + appId, false);
                            if (isAddHome) {
                                Log.d("storage", "not init MMKV");
                                // Marks the app as having messages in its own MMKV store, then
                                // passes the app id as the class name for the badge.
                                MMKV.mmkvWithID(appId, MMKV.MULTI_PROCESS_MODE, null).encode("msgStatus_" + appId, true);
                                instance.setBadgeNumber(context, appId, counts);
                            } else {
                                LauncherTmcLogger.debug(TAG, appId + " is not add home");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a request for the message read status; unlike updateMsgInfo it has no interval check,
     * so the caller decides when to refresh.
     */
    public void updateMsgStatus(Context context) {
        try {
            if (msgRequestStatus) {
                LauncherTmcLogger.debug(TAG, "updateDateMsgStatus msgRequestStatus = true");
                return;
            }
            LauncherTmcLogger.debug(TAG, "updateDateMsgStatus");
            msgRequestStatus = true;
            // 是否是新用户，新用户不调接口，老用户调接口
            Log.d("storage", "not init MMKV");
            // New users, and any install where "isNewUser" was never stored, get no status
            // request.
            if (MMKV.mmkvWithID("100000", MMKV.MULTI_PROCESS_MODE, null).decodeBool("isNewUser", true)) {
                LauncherTmcLogger.debug(TAG, "updateDateMsgStatus isFirst = true");
                msgRequestStatus = false;
                return;
            }
            e_2.k(context, new h_2<MsgStatusBeanLauncher>() {
                @Override
                public final Type e() {
                    return new TypeToken<LauncherBaseResponse<? extends MsgStatusBeanLauncher>>() {
                    }.getType();
                }

                @Override
                public final void f(LauncherBaseResponse<?> launcherBaseResponse) {
                    msgRequestStatus = false;
                    LauncherTmcLogger.info(TAG, "updateDateMsgStatus ErrCode:" + launcherBaseResponse.getCode() + ",errMsg:" + launcherBaseResponse.getMessage(), null);
                }

                @Override
                public final void g(LauncherBaseResponse<MsgStatusBeanLauncher> msgStatusBeanLauncherBaseResponse) {
                    try {
                        msgRequestStatus = false;
                        // A missing body or read status is treated as "0"; "0" stores the
                        // new-message flag as true and any other value stores it as false.
                        MsgStatusBeanLauncher msgStatusBean = msgStatusBeanLauncherBaseResponse.getData();
                        String readStatus = msgStatusBean != null ? msgStatusBean.getReadStatus() : null;
                        if (readStatus == null) {
                            readStatus = "0";
                        }
                        Log.d("storage", "not init MMKV");
                        MMKV.mmkvWithID("miniMsgKvId", MMKV.MULTI_PROCESS_MODE, null).encode("miniNewMsgStatus", readStatus.equals("0"));
                        long latestDate = System.currentTimeMillis();
                        Log.d("storage", "not init MMKV");
                        // The status timestamp is written only on this path, so after a response
                        // that does not reach here hasNewMsg will request again on its next call.
                        MMKV.mmkvWithID("miniMsgKvId", MMKV.MULTI_PROCESS_MODE, null).encode("miniLatestUpdate", latestDate);
                    } catch (Throwable throwable) {
                        LauncherTmcLogger.error(TAG, throwable);
                    }
                }
            });

        } catch (Throwable throwable) {
            // Clears the guard when starting the request throws, so later calls can try again.
            msgRequestStatus = false;
            LauncherTmcLogger.info(TAG, "updateDateMsgStatus error:" + throwable, null);
        }
    }

    /**
     * Answers a keyword search with recently used apps whose name (and, if enabled, description)
     * contains the keyword, ignoring case. With no network those local matches are returned.
     * Otherwise a remote search runs and its result is merged with them. The callback gets exactly
     * one result or error, or none when it is null.
     */
    public static void queryApplet(Context context, String keyWord, QueryCallback callback) {
        try {
            if (context instanceof Application) {
                LauncherTmcLogger.info(TAG, "queryApplet: context is application", null);
            } else if (context instanceof Activity) {
                LauncherTmcLogger.info(TAG, "queryApplet: context is activity", null);
            } else if (context instanceof Service) {
                LauncherTmcLogger.info(TAG, "queryApplet: context is service", null);
            } else {
                LauncherTmcLogger.info(TAG, "queryApplet: other such context", null);
            }
            // An empty or null keyword returns an empty result at once and makes no remote
            // request.
            if (TextUtils.isEmpty(keyWord)) {
                LauncherTmcLogger.info(TAG, "keyWord is null or empty, result is empty.", null);
                LauncherQueryAppletListModel resultMiniResource = new LauncherQueryAppletListModel(keyWord, new ArrayList<LauncherQueryAppletModel>());
                if (callback != null) {
                    ((ByteAppManager.AppletQueryCallback) callback).onResult(resultMiniResource);
                }
                return;
            }
            LauncherTmcLogger.info(TAG, "keyWord is " + keyWord, null);
            List<LauncherAppStoreInfo> latestUses = LauncherLatestUseUtils.getLatestUseApps();
            List<LauncherQueryAppletModel> resultList = new ArrayList<>();
            Iterable data = latestUses;
            if (data != null) {
                for (Object element : data) {

                    LauncherAppStoreInfo it = (LauncherAppStoreInfo) element;
                    boolean isMeetConditions = false;
                    // 是否开启小程序描述匹配
                    boolean searchDescEnable = false;

                    // The description switch is read again for every element, so a config change
                    // during the loop can change matching for later elements.
                    try {
                        MMKV mmkv = RemoteConfigStore.getMmkv();
                        String strEnable = mmkv != null ? mmkv.getString("miniSearchDescEnable", String.valueOf(false)) : null;
                        searchDescEnable = Boolean.parseBoolean(TextUtils.isEmpty(strEnable) ? String.valueOf(false) : strEnable);
                    } catch (Exception e) {
                    } catch (Throwable t2) {
                        LauncherTmcLogger.error("LauncherUtils", t2);
                    }
                    if (searchDescEnable) {
                        LauncherTmcLogger.info(TAG, "搜索条件为：" + "小程序名称+描述", null);

                        if (it.getName() != null) {
                            // Example: keyword "map" matches a name "Maps Lite" because the third
                            // argument makes the comparison ignore case.
                            if (StringsKt.contains(it.getName(), keyWord, true)) {
                                isMeetConditions = true;
                            }
                        }
                        if (it.getDesc() != null) {
                            if (StringsKt.contains(it.getDesc(), keyWord, true)) {
                                isMeetConditions = true;
                            }
                        }
                    } else {
                        LauncherTmcLogger.info(TAG, "搜索条件为：" + "小程序名称", null);
                        if (it.getName() != null) {
                            if (StringsKt.contains(it.getName(), keyWord, true)) {
                                isMeetConditions = true;
                            }
                        }
                    }


                    if (isMeetConditions) {
                        Bitmap icon = LauncherLatestUseUtils.getAppIcon(it.getAppId());
                        // The placeholder image is used only when there is neither a cached icon
                        // nor a logo string; an app with a logo but no cached icon keeps a null
                        // icon.
                        if (icon == null && TextUtils.isEmpty(it.getExclusiveLogo())) {
                            try {
                                icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_ic_search_default_place_holder);
                            } catch (Throwable e) {
                                LauncherTmcLogger.error("LauncherUtils", e);
                                icon = null;
                            }
                        }
                        resultList.add(new LauncherQueryAppletModel(it.getAppId(), it.getExclusiveLogo(), it.getName(), it.getDesc(), icon));
                    }
                }
            }
            androidx.browser.trusted.b_2.N(resultList);
            // Offline, the local matches are delivered as the final result, which may be an empty
            // list.
            if (!NetworkUtils.isConnected()) {
                LauncherTmcLogger.info(TAG, "The network is not connected", null);
                LauncherQueryAppletListModel resultMiniResource = new LauncherQueryAppletListModel(keyWord, resultList);
                if (callback != null) {
                    ((ByteAppManager.AppletQueryCallback) callback).onResult(resultMiniResource);
                }
                return;
            }
            LauncherTmcLogger.info(TAG, "cacheList: " + JsonUtils.toJson(resultList), null);

            e_2.i(context, keyWord, new h_2<List<LauncherQueryAppletModel>>() {
                @Override
                public final Type e() {
                    return new TypeToken<LauncherBaseResponse<? extends List<LauncherQueryAppletModel>>>() {
                    }.getType();
                }

                @Override
                public final void f(LauncherBaseResponse<?> launcherBaseResponse) {
                    try {
                        LauncherTmcLogger.info(TAG, "onFail: " + JsonUtils.toJson(launcherBaseResponse), null);
                        // When the remote call does not succeed, local matches are still delivered
                        // if there are any; only with none is onError called and a
                        // "zs_search_fail" event tracked.
                        if (!resultList.isEmpty()) {
                            LauncherTmcLogger.info(TAG, "onFail: " + CollectionFormatter.format((List) resultList), null);
                            if (callback != null) {
                                LauncherQueryAppletListModel resultMiniResource = new LauncherQueryAppletListModel(keyWord, resultList);
                                ((ByteAppManager.AppletQueryCallback) callback).onResult(resultMiniResource);
                            }
                        } else {
                            if (callback != null) {
                                ((ByteAppManager.AppletQueryCallback) callback).onError(launcherBaseResponse.getCode(), launcherBaseResponse.getMessage());
                            }
                            EventReporter.tracker.trackEvent("zs_search_fail", null);
                        }
                    } catch (Throwable e) {
                        if (callback != null) {
                            ((ByteAppManager.AppletQueryCallback) callback).onError(-1, e.getMessage());
                        }
                        LauncherTmcLogger.error(TAG, e);
                    }
                }

                @Override
                public final void g(LauncherBaseResponse<List<LauncherQueryAppletModel>> launcherBaseResponse) {
                    try {
                        LauncherTmcLogger.info(TAG, "onSuccess: " + JsonUtils.toJson(launcherBaseResponse), null);
                        List<LauncherQueryAppletModel> list = launcherBaseResponse.getData();
                        // A null body is treated as an empty list, so the result is then the local
                        // matches alone.
                        if (list == null) list = new ArrayList<>();
                        if (callback != null) {
                            // The merged list keeps local matches first, followed by remote-only
                            // apps.
                            LauncherQueryAppletListModel resultMiniResource = new LauncherQueryAppletListModel(keyWord, LauncherZeroHelper.mergeData(context, resultList, list));
                            ((ByteAppManager.AppletQueryCallback) callback).onResult(resultMiniResource);
                        }
                    } catch (Throwable e) {
                        if (callback != null) {
                            ((ByteAppManager.AppletQueryCallback) callback).onError(-1, e.getMessage());
                        }
                        LauncherTmcLogger.error(TAG, e);
                    }
                }
            });
        } catch (Throwable e) {
            if (callback != null) {
                ((ByteAppManager.AppletQueryCallback) callback).onError(-1, e.getMessage());
            }
            LauncherTmcLogger.error(TAG, e);
        }
    }


    /**
     * Merges local and remote search results keyed by app id, keeping the order items are first
     * seen and dropping items with a null id. Example: local [A with no logo, B], remote [B, C
     * with no logo, A with a logo] gives A (local name, description and icon plus the remote
     * logo), B (local entry), C (with the placeholder icon). Any exception gives an empty list.
     */
    public static List<LauncherQueryAppletModel> mergeData(Context context, List<LauncherQueryAppletModel> cacheList, List<LauncherQueryAppletModel> list) {
        try {
            LinkedHashMap<String, LauncherQueryAppletModel> map = new LinkedHashMap();
            for (LauncherQueryAppletModel it : cacheList) {
                if (it.getAppId() != null) {
                    map.put(it.getAppId(), it);
                }
            }

            // The remote list passes through b_2.N before it is walked, so remote-only items are
            // added in the order the list has after that call.
            androidx.browser.trusted.b_2.N(list);

            for (LauncherQueryAppletModel it : list) {
                if (it.getAppId() != null) {
                    if (!map.containsKey(it.getAppId())) {
                        LauncherQueryAppletModel model = it;
                        // A remote-only item without a logo is rebuilt with the placeholder icon,
                        // or a null icon if context is null or decoding fails.
                        if (TextUtils.isEmpty(it.getLogo())) {
                            Bitmap icon = null;
                            if (context != null) {
                                try {
                                    icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_ic_search_default_place_holder);
                                } catch (Throwable e) {
                                    LauncherTmcLogger.error("LauncherUtils", e);
                                    icon = null;
                                }
                            }
                            model = new LauncherQueryAppletModel(it.getAppId(), it.getLogo(), it.getName(), it.getDesc(), icon);
                        }
                        map.put(it.getAppId(), model);
                    } else {
                        LauncherQueryAppletModel queryAppletModel = map.get(it.getAppId());
                        // For an id already in the map, the local entry is kept and only gains the
                        // remote logo when its own logo is empty.
                        if (queryAppletModel != null && TextUtils.isEmpty(queryAppletModel.getLogo()) && !TextUtils.isEmpty(it.getLogo())) {
                            map.put(it.getAppId(), new LauncherQueryAppletModel(it.getAppId(), it.getLogo(), queryAppletModel.getName(), queryAppletModel.getDesc(), queryAppletModel.getIcon()));
                        }
                    }
                }
            }

            Set<Map.Entry<String, LauncherQueryAppletModel>> set = map.entrySet();
            // LinkedHashMap iteration follows insertion order, so copying the values keeps local
            // items first.
            List<LauncherQueryAppletModel> result = new ArrayList<>();
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, LauncherQueryAppletModel> entry = (Map.Entry) iterator.next();
                result.add(entry.getValue());
            }
            LauncherTmcLogger.info(TAG, "mergeData: " + JsonUtils.toJson(result), null);
            return result;
        } catch (Throwable throwable) {
            LauncherTmcLogger.error(TAG, throwable);
            LauncherTmcLogger.info(TAG, "mergeData: result is empty", null);
            return new ArrayList<LauncherQueryAppletModel>();
        }
    }

}
