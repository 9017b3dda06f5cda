/*
 * Prepares the SDK and starts an init run. It fixes the session context, reads the SDK version
 * from manifest metadata, sets the debug and mock MCC/MNC flags, loads pay methods from the router
 * and checks the three credentials in order. With valid credentials it stores them in the session,
 * reuses or refreshes the cached cancel reasons and the daily app config, may fetch card config,
 * and hands an InitCallback to a PayInitTask on the task runner. A blank credential instead ends
 * the run through InitCallback.onFinish(false).
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.transsion.pay.mrouter.MRouter;
import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;
import com.transsion.pay.paysdk.manager.entity.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.CancelReasonCallback;
import lib.pay.sdk.core.manager.DownAppConfigCallback;
import lib.pay.sdk.core.manager.PayInitTask;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PromptCardCallback;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.BasePayMethod;
import lib.pay.sdk.core.manager.api.PayInfoCallback;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import lib.pay.sdk.core.manager.net.http.Tracker;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

import org.json.JSONObject;

/**
 * InitCallback and InitDataCallbackTask read startTime to log elapsed time, and listener receives
 * the final pay info result.
 */
public class InitTask implements Runnable {
    public final long startTime;
    public final PayInfoCallback listener;
    public final Context context;
    public final String appId;
    public final String apId;
    public final String cpId;
    public final String apiKey;
    public final boolean debugMode;
    public final int payMode;
    public final PaySdkManager manager;

    public InitTask(PaySdkManager manager, long startTime, Context context, String appId, String apId, String cpId, String apiKey, boolean debugMode, int payMode, PayInfoCallback listener) {
        this.manager = manager;
        this.startTime = startTime;
        this.context = context;
        this.appId = appId;
        this.apId = apId;
        this.cpId = cpId;
        this.apiKey = apiKey;
        this.debugMode = debugMode;
        this.payMode = payMode;
        this.listener = listener;
    }

    @Override
    public void run() {
        SdkUtils.log("initPre DONE:" + (System.currentTimeMillis() - startTime));
        // Only the first run fills the shared session context; later runs reuse it even when given
        // a different context.
        if (PaynicornSdkSession.Holder.INSTANCE.context == null) {
            PaynicornSdkSession.Holder.INSTANCE.context = PaynicornSdkSession.obtainContext(context);
        }
        Context sessionContext = PaynicornSdkSession.Holder.INSTANCE.context;
        manager.appContext = sessionContext;
        String version;
        try {
            // Without GET_META_DATA metaData is not filled in.
            ApplicationInfo applicationInfo = sessionContext.getPackageManager().getApplicationInfo(sessionContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    // A missing key yields null here, which TextUtils.isEmpty below treats like an
                    // empty string.
                    version = (String) metaData.get("tran_pay_sdk_version");
                } else {
                    version = "";
                }
            } else {
                version = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        // versions starting with "1" are reported with a leading "4"
        SdkUtils.sdkVersion = !TextUtils.isEmpty(version) && version.startsWith("1") ? "4" + version.substring(1) : version;
        if (!SdkUtils.debugLog) {
            // Once debugLog is true it is never turned back off here.
            SdkUtils.debugLog = Log.isLoggable("PAYSDK", Log.DEBUG);
        }
        // The system properties are read only until mocking has been switched on once. A value
        // counts only when it is non-empty and all digits: "62120" qualifies, "621a0" does not. If
        // either value qualifies, both are stored, so one of them may be empty.
        if (!CommonUtils.mockMccMnc) {
            String mccMnc = CommonUtils.getSystemProperty("log.tag.PAYSDK_mccmnc");
            String mccMnc2 = CommonUtils.getSystemProperty("log.tag.PAYSDK_mccmnc2");
            if (!TextUtils.isEmpty(mccMnc) && Pattern.compile("[0-9]*").matcher(mccMnc).matches()
                    || !TextUtils.isEmpty(mccMnc2) && Pattern.compile("[0-9]*").matcher(mccMnc2).matches()) {
                CommonUtils.mockMccMnc = true;
                CommonUtils.mccMnc = mccMnc;
                CommonUtils.mccMnc2 = mccMnc2;
            }
        }
        // A default runner is created only if none was set, so a runner supplied earlier is kept.
        if (manager.taskRunner == null) {
            manager.taskRunner = new DefaultTaskRunner();
        }
        MRouter.getInstance().init(sessionContext);
        ArrayMap<Integer, BasePayMethod> payMethods = manager.payMethods;
        // Routes are scanned only when no pay method is registered yet.
        if (payMethods == null || payMethods.size() <= 0) {
            Map<String, String> routes = MRouter.getInstance().getRoutes();
            if (routes != null && routes.size() > 0) {
                for (Map.Entry<String, String> entry : routes.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // group segment of a "/group/name" route
                    String group = key.substring(key.indexOf("/") + 1, key.lastIndexOf("/"));
                    try {
                        if (group.equals("pay")) {
                            BasePayMethod payMethod = (BasePayMethod) Class.forName(value).newInstance();
                            manager.payMethods.put(payMethod.getPayType(), payMethod);
                        }
                    } catch (Exception e) {
                        SdkUtils.log("login--" + e.getMessage());
                    }
                }
            }
        }
        // An empty appId is replaced by a fixed default before it is passed to PayInitTask.
        String resolvedAppId = TextUtils.isEmpty(appId) ? "com.transsion.pay.ariessdk.demo" : appId;
        // In pay mode 2 the callback's total is the number of pending infos; otherwise it is 1.
        InitCallback callback = new InitCallback(this, payMode == 2 ? manager.pendingInfos.size() : 1);
        boolean valid = true;
        // Credentials are checked apId, then cpId, then apiKey. Only the first blank one sets a
        // result code and finishes with failure, and no session fields or network requests follow.
        if (CommonUtils.isBlank(apId)) {
            callback.result = 103;
            callback.onFinish(false);
            valid = false;
        } else if (CommonUtils.isBlank(cpId)) {
            callback.result = 104;
            callback.onFinish(false);
            valid = false;
        } else if (CommonUtils.isBlank(apiKey)) {
            callback.result = 105;
            callback.onFinish(false);
            valid = false;
        }
        if (valid) {
            // The credentials must be in the session before the requests below, which read them
            // from there.
            PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
            session.apId = apId;
            session.cpId = cpId;
            session.apiKey = apiKey;
            // Taken before the network requests and passed to PayInitTask as its start time.
            long currentTimeMillis = System.currentTimeMillis();
            Tracker.init();
            if (SdkUtils.isNetworkAvailable(context)) {
                // When nothing is stored, the default updateTime of 0 lies far outside the one-day
                // window and forces a request. Because of Math.abs, a stored time up to a day in
                // the future also counts as fresh.
                long updateTime = SdkUtils.getPreference(context, "REASON_UPDATE_TIME", 0L).longValue();
                String reasonContent = SdkUtils.getSharedString(context, "paysdk_reason_content", "REASON_CONTENT", "");
                // cached reasons are reused for one day
                if (Math.abs(System.currentTimeMillis() - updateTime) <= 86400000L) {
                    try {
                        // The stored "empty" marker turns reasons off. Other non-empty content is
                        // parsed as a list of StatsItem, installed only when non-empty, and turns
                        // reasons on. Empty content leaves both fields as they are.
                        if (TextUtils.equals(reasonContent, "empty")) {
                            LocalStoreActivity.showReason = false;
                        } else if (!TextUtils.isEmpty(reasonContent)) {
                            Type type = new ResultListTypeToken().getType();
                            ArrayList list = (ArrayList) CommonUtils.jsonParser.fromJson(reasonContent, type);
                            if (list != null && !list.isEmpty()) {
                                if (!list.isEmpty()) {
                                    LocalStoreActivity.reasonList = list;
                                }
                            }
                            LocalStoreActivity.showReason = true;
                        }
                    } catch (Throwable e) {}
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("cpId", session.cpId);
                        object.put("apiKey", session.apiKey);
                        object.put("apId", TextUtils.isEmpty("") ? session.apId : "");
                        object.put("lan", Locale.getDefault().getLanguage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cached content is passed to CancelReasonCallback along with the request.
                    HttpClient.request(ApiUrls.reasonUrl, object.toString(), new CancelReasonCallback(context, reasonContent));
                }
            }
            // Config is cached per day. When the stored date equals SdkUtils.today(), the cached
            // JSON is parsed and applied; otherwise a fresh config is requested. Empty or
            // unparsable cached content leaves the current config untouched.
            if (TextUtils.equals(SdkUtils.getSharedString(context, "aries_date", "SP_KEY_DOWNLOAD_APP_CONFIG_UPDATE_TIME", ""),
                    SdkUtils.today())) {
                String configString = SdkUtils.getSharedString(session.context, "aries_date", "SP_DOWNLOAD_APP_CONFIG_CONTENT", "");
                SdkUtils.logInfo("configString:" + configString);
                if (!TextUtils.isEmpty(configString)) {
                    DownAppConfigRsp rsp;
                    try {
                        rsp = CommonUtils.parseJson(configString, DownAppConfigRsp.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rsp = null;
                    }
                    if (rsp != null) {
                        PaynicornIntegratorConfig.appConfig = rsp.data;
                        PaynicornIntegratorConfig.apply(context);
                    }
                }
            } else {
                Request.DownAppConfigRequest request = new Request.DownAppConfigRequest();
                request.language = context.getResources().getConfiguration().locale.getLanguage();
                request.apiKey = session.apiKey;
                ArrayList list = new ArrayList<>();
                // One MCC/MNC is collected per SIM slot index: with two SIMs the list holds the
                // values for slots 0 and 1, and with none it stays empty.
                int simCount = SdkUtils.getSimCount(session.context);
                if (simCount > 0) {
                    for (int i = 0; i < simCount; i++) {
                        list.add(SdkUtils.getMccMnc(session.context, i));
                    }
                }
                request.mccmncList = list;
                request.packageName = context.getPackageName();
                HttpClient.request(ApiUrls.appConfigUrl, request, new DownAppConfigCallback(context));
            }
            // The card config request is sent on every run while the stored flag stays false.
            if (!SdkUtils.getPreference(context, "ALREADY_PROMPTED_CARD_CONFIG", Boolean.FALSE).booleanValue()) {
                String cardConfigUrl = ApiUrls.cardConfigUrl;
                HttpClient.request(cardConfigUrl + "?apiKey=" + session.apiKey + "&apId=" + session.apId, null, new PromptCardCallback());
            }
            // PayInitTask receives the same InitCallback, whose onFinish posts
            // InitDataCallbackTask, and the runner is given the session context stored in
            // manager.appContext.
            manager.taskRunner.execute(manager.appContext, new PayInitTask(manager, currentTimeMillis, apiKey, apId, cpId, resolvedAppId, payMode, callback, debugMode));
        }
    }
}
