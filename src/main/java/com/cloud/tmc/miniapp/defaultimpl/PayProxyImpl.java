/*
 * Implements the host's payment proxy on top of the pay SDK manager singleton. Configuration is
 * read from the config service. initialize starts the SDK, and a callback later stores the
 * supported pay methods, the online flag and the country currency. startPay checks and normalises
 * a request, then hands it to a matching pay method or a store activity. The public fields
 * initiated, supportOnlinePay, supportPayInfos and countryCurrency are written only by that
 * callback and read by the getters, so they stay false or null until it runs. Both startPay and
 * convertUsdToLocal need isEnabled to be true and report their steps to the performance analysis
 * proxy.
 */
package com.cloud.tmc.miniapp.defaultimpl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.cloud.tmc.integration.proxy.PayProxy;
import com.cloud.tmc.integration.structure.App;
import com.cloud.tmc.integration.structure.Page;
import com.cloud.tmc.kernel.log.TmcLogger;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PayAnalyseType;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PerformanceAnalyseProxy;
import com.cloud.tmc.kernel.service.ConfigService;
import com.cloud.tmc.kernel.utils.AppDynamicBuildConfig;
import com.cloud.tmc.kernel.utils.TmcGsonUtils;
import com.cloud.tmc.miniapp.ByteAppManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.InitTask;
import com.transsion.pay.paysdk.manager.PayOrderTask;
import com.transsion.pay.paysdk.manager.PayStatsTask;
import com.transsion.pay.paysdk.manager.PollingQueryTask;
import com.transsion.pay.paysdk.manager.RunnableWrapper;
import com.transsion.pay.paysdk.manager.StatsReportTask;
import com.transsion.pay.paysdk.manager.SupportInfoCallbackTask;
import com.transsion.pay.paysdk.manager.entity.ConfigResponse;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lib.host.core.service.locator.ServiceRegistry;
import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PaymentCallback;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.PollingIdleHandler;
import lib.pay.sdk.core.manager.PriceConvertAdapter;
import lib.pay.sdk.core.manager.VirtualPriceCallback;
import lib.pay.sdk.core.manager.api.PayInfoCallback;
import lib.pay.sdk.core.manager.method.BasePayMethod;
import lib.pay.sdk.core.manager.method.PayCallback;
import lib.pay.sdk.core.manager.method.PriceConvertListener;
import lib.pay.sdk.core.manager.network.config.NetworkHosts;
import lib.pay.sdk.core.manager.settings.PrefsManager;
import lib.pay.sdk.core.manager.settings.SdkSettings;
import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;
import lib.strings.builder.support.TextBuilder;
import support.common.tools.CommonUtils;

public final class PayProxyImpl implements PayProxy {
    /**
     * Becomes true only inside the SDK's pay-info callback; a call to initialize alone does not
     * set it.
     */
    public boolean initiated;
    public boolean supportOnlinePay;
    /**
     * Holds the list exactly as the SDK callback delivered it; getPayInfoList returns this
     * reference, and it is null before the callback.
     */
    public List<SupportPayInfoEntity> supportPayInfos;
    /**
     * Supplies countryCode and currency to startPay; while it is still null, the online and all
     * modes fail there with code 107.
     */
    public CountryCurrencyData countryCurrency;

    /**
     * Reads the pay configuration from the config service under a fixed key. If the service has
     * none, it parses a built-in JSON holding ap_id, cp_id, api_key and api_enable true. If the
     * lookup or the parse throws, it logs and returns null. Every isEnabled and initialize call
     * runs this again, and this class keeps no copy of the result between calls.
     */
    public final JsonObject loadConfig() {
        JsonObject config;
        try {
            JsonObject configElement = ServiceRegistry.get(ConfigService.class).getConfigJsonObject("ece0ff");
            config = configElement == null ? JsonParser.parseString("{\"ap_id\":\"YOUR_AP_ID\",\"cp_id\":\"YOUR_CP_ID\",\"api_key\":\"YOUR_API_KEY\",\"api_enable\":true}").getAsJsonObject() : configElement;
        } catch (Throwable th) {
            TmcLogger.e("TmcLogger", "PayProxyImpl", th);
            config = null;
        }
        return config;
    }

    /**
     * Parses data as a JSON array of ConvertPriceInfo and asks the SDK to convert the prices;
     * recordConvertResult then records and forwards the converted list. Throws
     * IllegalArgumentException when pay is disabled, when data is null or empty, or with the
     * error's message if parsing or the SDK call throws.
     */
    @Override
    public void convertUsdToLocal(final Page page, final String apiKey, final String cpId, final String orderNum, final String data, final PriceConvertListener listener) throws IllegalArgumentException {
        if (isEnabled()) {
            boolean hasData = true;
            if (data == null || data.length() == 0) {
                hasData = false;
            }
            if (hasData) {
                try {
                    Type type = new PriceInfoListType().getType();
                    List<ConvertPriceInfo> list = (List) TmcGsonUtils.fromJson(data, type);
                    PaySdkManager.Holder.INSTANCE.convertPrices(ByteAppManager.getSApplication(), list,
                            converted -> PayProxyImpl.recordConvertResult(page, listener, apiKey, cpId, orderNum, data, converted));
                    return;
                } catch (Throwable th) {
                    // Any failure, including malformed JSON, is rethrown as
                    // IllegalArgumentException that carries only the original message, not the
                    // cause.
                    throw new IllegalArgumentException(th.getMessage());
                }
            }
            throw new IllegalArgumentException("Failed to parse data");
        }
        throw new IllegalArgumentException("Unknown error, Please contact the official: P001");
    }

    /**
     * Target of the conversion callback. It records a CONVERT_CURRENCY event holding the request
     * fields, the raw input and the converted list as JSON (null when the list is null), then
     * passes the list to the listener if there is one. appId is null when the page or its app is
     * missing.
     */
    public static final void recordConvertResult(Page page, PriceConvertListener priceConvertListener, String apiKey, String cpId, String orderNum, String data, List list) {
        PerformanceAnalyseProxy proxy = ServiceRegistry.get(PerformanceAnalyseProxy.class);
        App app;
        String appId;
        if (page != null && (app = page.getApp()) != null) {
            appId = app.getAppId();
        } else {
            appId = null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("apiKey", apiKey);
        bundle.putString("cpId", cpId);
        bundle.putString("orderNum", orderNum);
        bundle.putString("data_before_conversion", data);
        bundle.putString("converted_data", list != null ? CommonUtils.toJson(list) : null);
        bundle.putString("ext", "");
        proxy.record(appId, PayAnalyseType.CONVERT_CURRENCY, "", bundle);
        if (priceConvertListener != null) {
            priceConvertListener.onPricesConverted(list);
        }
    }

    @Override
    public CountryCurrencyData getCountryCurrencyData() {
        return this.countryCurrency;
    }

    /**
     * Maps SDK error codes to fixed Chinese descriptions. Codes 7 and 8 share one text, and any
     * code not listed gives a generic text; for example 109 returns "Unknown code: 109".
     */
    @Override
    public String getErrMsg(int errCode) {
        switch (errCode) {
            case 1:
                return "发送出错(比如号码不接收等)";
            case 2:
                return "无线了广播被明确地关闭(比如开启飞行模式)";
            case 3:
                return "没有提供pdu(短信系统不正常)";
            case 4:
                return "服务当前不可用(短信服务不可用)";
            case 5:
                return "已达到发送队列限制(比如短信过长)";
            case 6:
                return "结果错误FDN检查失败";
            case 7:
            case 8:
                return "拒绝高级短代码(比如二次校验短信发送被拒绝时)";
            case 101:
                return "支付次数超过日限或者月限";
            case 102:
                return "无效的IMSI（SIM卡无效或者未插入SIM卡等）";
            case 103:
                return "无效的ap_id(为空)";
            case 104:
                return "无效的cp_id(为空)";
            case 105:
                return "无效的api_key(为空)";
            case 106:
                return "无法匹配 代码（mcc、mnc不匹配）";
            case 107:
                return "无效的金额（金额为0或者当前支付金额无法匹配代码）";
            case 108:
                return "上一次支付还未结束";
            case 110:
                return "没有读取手机信息的权限 READ_PHONE_STATE";
            case 111:
                return "没有发送短信的权限 SEND_SMS";
            case 112:
                return "支付失败";
            case 113:
                return "没有在清单文件注册AriesPayBroadcastReceiver广播(废弃)";
            case 114:
                return "用户取消了支付";
            case 115:
                return "短信发送超时";
            case 116:
                return "支付配置出错";
            case 117:
                return "支付过于频繁";
            case 118:
                return "需要初始化";
            case 124:
                return "没有匹配的支付方式";
            case 125:
                return "没有合适的计费点";
            case 128:
                return "严格模式下，把查询到的支付中作为支付失败";
            case 129:
                return "支付中没有网络";
            case 130:
                return "发送短信时，取消支付";
            case 888:
                return "没有找到本地国家信息";
            default:
                return "Unknown code: " + errCode;
        }
    }

    @Override
    public List<SupportPayInfoEntity> getPayInfoList() {
        return this.supportPayInfos;
    }

    /**
     * Turns a mode name into the SDK's numeric pay mode: online is 0, sms is 1, all is 2. Null or
     * any other string throws, including a different case such as "SMS".
     */
    @Override
    public int getPayMode(String mode) throws IllegalArgumentException {
        if (mode != null) {
            switch (mode) {
                case "online":
                    return 0;
                case "sms":
                    return 1;
                case "all":
                    return 2;
            }
        }
        throw new IllegalArgumentException("Unknown pay mode: " + mode);
    }

    /**
     * Starts the pay SDK from the loaded config. It returns without starting, and only logs, when
     * the config is null, lacks any of the four keys, or has api_enable false. The results arrive
     * later through the PayInfoCallback, which fills this object's fields.
     */
    @Override
    public void initialize(Context context) {
        JsonObject loadConfig = loadConfig();
        if (loadConfig != null) {
            if (loadConfig.has("ap_id") && loadConfig.has("cp_id") && loadConfig.has("api_key") && loadConfig.has("api_enable")) {
                boolean apiEnabled = loadConfig.get("api_enable").getAsBoolean();
                if (!apiEnabled) {
                    TmcLogger.e("PayProxyImpl", "Unknown error, Please contact the official: P001", null);
                    return;
                }
                TmcLogger.info("PayProxyImpl", new StringBuilder("pay init started. processName: ").append(CommonUtils.currentProcessName()).toString());
                // In debug builds, sets the SDK's mock flag and both mccMnc fields to a fixed
                // code.
                if (AppDynamicBuildConfig.debug) {
                    com.transsion.pay.paysdk.manager.utils.CommonUtils.mockMccMnc = true;
                    com.transsion.pay.paysdk.manager.utils.CommonUtils.mccMnc = "46000";
                    com.transsion.pay.paysdk.manager.utils.CommonUtils.mccMnc2 = "46000";
                    TmcLogger.info("PayProxyImpl", "Pay sdk enable test model");
                }
                // Runs when the SDK reports its result. initiated is set last, after the list, the
                // online flag and the currency have been stored.
                PayInfoCallback listener = new PayInfoCallback() {
                    @Override
                    public void onPayInfoResult(List<SupportPayInfoEntity> list, boolean onlinePay, CountryCurrencyData countryCurrencyData) {
                        TextBuilder.log(new StringBuilder("pay init finished! processName: ").append(CommonUtils.currentProcessName()).append(" list: ").append(CommonUtils.toJson(list)).append(" supportOnlinePay: ").append(onlinePay).append(" countryCurrencyData: "), countryCurrencyData != null ? CommonUtils.toJson(countryCurrencyData) : null, "PayProxyImpl");
                        PayProxyImpl.this.supportPayInfos = list;
                        PayProxyImpl.this.supportOnlinePay = onlinePay;
                        PayProxyImpl.this.countryCurrency = countryCurrencyData;
                        PayProxyImpl.this.initiated = true;
                    }
                };
                PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
                String apId = loadConfig.get("ap_id").getAsString();
                String cpId = loadConfig.get("cp_id").getAsString();
                String apiKey = loadConfig.get("api_key").getAsString();
                // Locking the manager makes reading and updating lastInitTime one step for every
                // caller that also locks on it. An init within 1500 ms of the last accepted one is
                // dropped silently. For example, with lastInitTime 10000, a call at 11000 has
                // elapsed 1000 and nothing runs, while a call at 11600 has elapsed 1600 and
                // proceeds. An elapsed of zero or less is accepted.
                synchronized (manager) {
                    long now = System.currentTimeMillis();
                    long now2 = System.currentTimeMillis();
                    long elapsed = now2 - PaySdkManager.lastInitTime;
                    boolean tooFrequent = true;
                    if (0 >= elapsed || elapsed >= 1500) {
                        PaySdkManager.lastInitTime = now2;
                        tooFrequent = false;
                    }
                    if (!tooFrequent) {
                        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
                        // The session context is set on the first accepted init and kept on later
                        // calls.
                        if (session.context == null) {
                            session.context = PaynicornSdkSession.obtainContext(context);
                        }
                        SdkUtils.logInfo("initAriesPay:a:" + apId + ",c:" + cpId + ",k:***");
                        String baseUrl = ApiUrls.baseUrl;
                        List<String> hosts = NetworkHosts.hosts;
                        // Adds the API host to the shared host list only when it is missing, so
                        // repeated inits do not add duplicates.
                        if (!hosts.contains("api.paynicorn.com")) {
                            hosts.add("api.paynicorn.com");
                        }
                        // A non-empty apId in the session is taken to mean the SDK already ran
                        // InitTask, so only the support info is requested again for this listener.
                        // Otherwise the full InitTask runs with the configured ids.
                        if (!TextUtils.isEmpty(session.apId)) {
                            manager.execute(new SupportInfoCallbackTask(manager, listener));
                        } else {
                            manager.execute(new RunnableWrapper(manager, new InitTask(manager, now, context, "com.transsion.pay.ariessdk.demo", apId, cpId, apiKey, true, 2, listener)));
                        }
                    }
                }
                return;
            }
            TmcLogger.info("PayProxyImpl", "Config service requires about ap_id and cp_id and api_key and api_enable in PayBridge?");
            return;
        }
        TmcLogger.info("PayProxyImpl", "未获取到支付云控配置，初始化失败");
    }

    /**
     * True only when the config loads and api_enable reads as true; a null config or a missing key
     * gives false.
     */
    @Override
    public boolean isEnabled() {
        JsonObject config = loadConfig();
        return config != null && config.has("api_enable") ? config.get("api_enable").getAsBoolean() : false;
    }

    @Override
    public boolean isInitiated() {
        return this.initiated;
    }

    @Override
    public boolean isSupportOnlinePay() {
        return this.supportOnlinePay;
    }

    /**
     * Records START_PAY, then builds a StartPayEntity from the arguments and the stored country
     * currency. The event is recorded before payMode is parsed, so an unknown mode string throws
     * but leaves the event in place. With an initialised manager, the checks below run and the
     * entity goes to a pay method. Most failures reach the caller through PayStatusListener with
     * code 107. A disabled config throws IllegalArgumentException.
     */
    @Override
    public void startPay(Page page, Activity activity, String apiKey, String cpId, String orderNum, double amount, String payMode, PayCallback listener) throws IllegalArgumentException {
        boolean valid;
        boolean currencyValid;
        boolean isEnabled = isEnabled();
        if (isEnabled) {
            PerformanceAnalyseProxy proxy = ServiceRegistry.get(PerformanceAnalyseProxy.class);
            App app;
            String appId;
            if (page != null && (app = page.getApp()) != null) {
                appId = app.getAppId();
            } else {
                appId = null;
            }
            Bundle bundle = new Bundle();
            bundle.putString("apiKey", apiKey);
            bundle.putString("cpId", cpId);
            bundle.putString("orderNum", orderNum);
            bundle.putDouble("amount", amount);
            bundle.putString("payMode", payMode);
            bundle.putString("ext", "");
            proxy.record(appId, PayAnalyseType.START_PAY, "", bundle);
            StartPayEntity startPayEntity = new StartPayEntity();
            startPayEntity.amount = amount;
            CountryCurrencyData countryCurrencyData = getCountryCurrencyData();
            startPayEntity.countryCode = countryCurrencyData != null ? countryCurrencyData.countryCode : null;
            startPayEntity.currency = countryCurrencyData != null ? countryCurrencyData.currency : null;
            startPayEntity.orderNum = orderNum;
            startPayEntity.payMode = getPayMode(payMode);
            // Type 0 sends the entity through the branches below that test type != 1; type 1 would
            // instead pick a method directly by mode.
            startPayEntity.type = 0;
            startPayEntity.apiKey = apiKey;
            startPayEntity.cpId = cpId;
            PayStatusListener payStatusListener = new PayStatusListener(page, listener, apiKey, cpId, orderNum, amount, payMode);
            PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
            if (manager.initialized) {
                if (startPayEntity.type != 1) {
                    int requestedMode = startPayEntity.payMode;
                    // SMS mode gets adjustMode -1, which skips the amount rounding further down.
                    // Online mode gets 0, which enables it. Mode all keeps the entity's default.
                    if (1 == requestedMode) {
                        startPayEntity.adjustMode = -1;
                    } else if (requestedMode == 0) {
                        startPayEntity.adjustMode = 0;
                    }
                }
                // Each id falls back to the session's value when the entity's own value is empty.
                String apId = !TextUtils.isEmpty(startPayEntity.apId) ? startPayEntity.apId : PaynicornSdkSession.Holder.INSTANCE.apId;
                String effectiveCpId = !TextUtils.isEmpty(startPayEntity.cpId) ? startPayEntity.cpId : PaynicornSdkSession.Holder.INSTANCE.cpId;
                String effectiveApiKey = !TextUtils.isEmpty(startPayEntity.apiKey) ? startPayEntity.apiKey : PaynicornSdkSession.Holder.INSTANCE.apiKey;
                String customApiKey;
                if (TextUtils.isEmpty(startPayEntity.customApiKey)) {
                    customApiKey = "";
                } else {
                    customApiKey = startPayEntity.customApiKey;
                }
                double entityAmount = startPayEntity.amount;
                PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
                // The statistics entity is built before any decimal trimming or rounding, so it
                // carries the amount as it was requested.
                StatisticsEntity entity = StatisticsEntity.createEntity(apId, effectiveCpId, effectiveApiKey, entityAmount, "", null);
                entity.custid = customApiKey;
                SdkSettings sdkSettings = SdkSettings.Holder.INSTANCE;
                // Trims extra decimals unless maxDecimals is -1. Rounding mode 0 is BigDecimal's
                // ROUND_UP, which rounds away from zero. With maxDecimals 2, both 1.239 and 1.231
                // become 1.24.
                if (sdkSettings.maxDecimals != -1 && com.transsion.pay.paysdk.manager.utils.CommonUtils.decimalPlaces(startPayEntity.amount) > sdkSettings.maxDecimals) {
                    startPayEntity.amount = new BigDecimal(startPayEntity.amount).setScale(sdkSettings.maxDecimals, 0).doubleValue();
                }
                // When the entity asks for server config priority, the cached config JSON in
                // shared preferences overrides payMode, adjustMode, matchDown and
                // paymentMethodCategory. This can undo the adjustMode chosen above. An empty
                // cache, unparseable JSON or a missing data block leaves the entity unchanged.
                if (startPayEntity.type != 1 && startPayEntity.serviceConfigPriority) {
                    String storedConfig = SdkUtils.getSharedString(session.context, "aries_date", "DATA_TAG_CONFIG", "");
                    if (!TextUtils.isEmpty(storedConfig)) {
                        ConfigResponse configResponse;
                        try {
                            configResponse = (ConfigResponse) PaynicornAmountUtils.fromJson(storedConfig, ConfigResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            configResponse = null;
                        }
                        if (configResponse != null) {
                            ConfigResponse.DataDTO gotConfig = configResponse.data;
                            if (gotConfig != null) {
                                startPayEntity.payMode = gotConfig.payMode;
                                startPayEntity.adjustMode = gotConfig.adjustMode;
                                startPayEntity.matchDown = gotConfig.matchDown;
                                startPayEntity.paymentMethodCategory = gotConfig.paymentMethodCategory;
                                SdkUtils.logInfo(("GlobalCache.configResponse:" + configResponse.toString()));
                            }
                        }
                    }
                }
                if (!startPayEntity.isVirtualCurrency) {
                    // Rounding runs only when adjustMode is 0 or more; prepareCurrency is called
                    // with the entity's currency just before round.
                    if (startPayEntity.adjustMode >= 0) {
                        BigDecimal numberOfTransation = new BigDecimal(startPayEntity.amount);
                        PaynicornAmountUtils.prepareCurrency(startPayEntity.currency);
                        startPayEntity.amount = PaynicornAmountUtils.round(numberOfTransation);
                    }
                    // With a network, a polling query over every stored preference entry is queued
                    // as an idle handler, so it runs only when the main looper has no pending
                    // messages. A null prefs object skips it.
                    if (SdkUtils.isNetworkAvailable(PaynicornSdkSession.Holder.INSTANCE.context)) {
                        SharedPreferences prefs = PrefsManager.getInstance().prefs;
                        Map<String, ?> map;
                        if (prefs == null) {
                            map = null;
                        } else {
                            map = prefs.getAll();
                        }
                        if (map != null) {
                            PollingQueryTask pollingQueryTask = new PollingQueryTask(manager, map, entity);
                            Looper.getMainLooper().getQueue().addIdleHandler(new PollingIdleHandler(pollingQueryTask));
                        }
                    }
                }
                if (!startPayEntity.isVirtualCurrency) {
                    // Checks for real-currency payments: the amount must be above zero and
                    // orderNum non-empty, online and all modes also need a currency and a
                    // countryCode, and the mode must be 0, 1 or 2. The last check matters after a
                    // server config override. Each failure reports 107 with a created order,
                    // notifies the manager and ends the call. For example, amount 0.0 fails at
                    // once, and mode 2 with no stored country currency fails the currency check.
                    if (!(startPayEntity.amount <= 0.0d) && !TextUtils.isEmpty(startPayEntity.orderNum)) {
                        int checkedMode = startPayEntity.payMode;
                        if (checkedMode == 0 || 2 == checkedMode) {
                            if (TextUtils.isEmpty(startPayEntity.currency) || TextUtils.isEmpty(startPayEntity.countryCode)) {
                                payStatusListener.onPayFail(107, manager.createOrder(startPayEntity, entity));
                                manager.notifyResult(107, "", activity);
                                currencyValid = false;
                            } else {
                                currencyValid = true;
                            }
                        } else {
                            currencyValid = true;
                        }
                        if (2 != checkedMode && checkedMode != 0 && 1 != checkedMode) {
                            payStatusListener.onPayFail(107, manager.createOrder(startPayEntity, entity));
                            manager.notifyResult(107, "", activity);
                            currencyValid = false;
                        }
                        valid = currencyValid;
                    } else {
                        payStatusListener.onPayFail(107, manager.createOrder(startPayEntity, entity));
                        manager.notifyResult(107, "", activity);
                        valid = false;
                    }
                    if (!valid) {
                        return;
                    }
                }
                // The log line is wrapped so that an exception while building it cannot stop the
                // payment.
                try {
                    int logMode = startPayEntity.payMode;
                    double logAmount = startPayEntity.amount;
                    String country = startPayEntity.countryCode;
                    String currency = startPayEntity.currency;
                    String netPaySp = startPayEntity.netPaySp;
                    SdkUtils.logInfo("startPay-payMode:" + logMode + ",amount" + logAmount + ",country" + country + ",currency" + currency + ",netPaySp" + netPaySp + ",payMethod:" + startPayEntity.payMethod);
                } catch (Exception ignored) {
                }
                // Looks for at least one registered method that matches the mode (any method
                // matches in mode 2) and supports the entity. If none does, a PayStatsTask takes
                // the request and the call ends.
                boolean anySupported = false;
                if (!startPayEntity.isVirtualCurrency) {
                    Iterator<BasePayMethod> it = manager.payMethods.values().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        BasePayMethod method = it.next();
                        boolean supported = false;
                        if (startPayEntity.payMode == 2 || method.getPayMode() == startPayEntity.payMode) {
                            if (method.supports(startPayEntity)) {
                                supported = true;
                            }
                        }
                        if (supported) {
                            anySupported = true;
                            break;
                        }
                    }
                    if (!anySupported) {
                        manager.runTask(activity, new PayStatsTask(manager, payStatusListener, startPayEntity, entity, activity));
                        return;
                    }
                }
                // Throttles pays: a pay within 1500 ms of the last accepted one goes to a
                // StatsReportTask instead, and lastPayTime moves only for accepted pays. For
                // example, a last pay at 5000 and now at 6000 is throttled, while now at 6600
                // pays. An elapsed of zero or less is not throttled.
                long lastPayTime = PaySdkManager.lastPayTime;
                long now = System.currentTimeMillis();
                long elapsed = now - lastPayTime;
                boolean tooFrequent = 0 < elapsed && elapsed < 1500;
                if (tooFrequent) {
                    manager.runTask(activity, new StatsReportTask(manager, payStatusListener, startPayEntity, entity));
                    return;
                }
                PaySdkManager.lastPayTime = now;
                // The session keeps the callback, orderNum and payMode of the current pay, and its
                // version is reset to 0, before any method is called.
                PaymentCallback paymentCallback = new PaymentCallback(manager, activity, startPayEntity, entity, payStatusListener);
                session.resultCallback = paymentCallback;
                PaynicornSdkSession.version = 0;
                session.orderNum = entity.orderNum;
                int entityPayMode = startPayEntity.payMode;
                session.payMode = entityPayMode;
                if (startPayEntity.type != 1) {
                    // A virtual-currency SMS payment first asks the SDK to convert one product
                    // priced in the virtual currency; VirtualPriceCallback receives the result.
                    if (startPayEntity.isVirtualCurrency && entityPayMode == 1) {
                        double virtualAmount = startPayEntity.amount;
                        String virtualCurrency = startPayEntity.currency;
                        VirtualPriceCallback virtualPriceCallback = new VirtualPriceCallback(startPayEntity);
                        ArrayList<ConvertPriceInfo> priceInfos = new ArrayList<>();
                        ConvertPriceInfo priceInfo = new ConvertPriceInfo();
                        priceInfo.productId = "0";
                        priceInfo.virtualPrice = virtualAmount;
                        priceInfo.virtualCurrency = virtualCurrency;
                        priceInfos.add(priceInfo);
                        PaySdkManager.Holder.INSTANCE.convertPrices(activity, priceInfos, new PriceConvertAdapter(virtualPriceCallback));
                    }
                    // Uses the first registered method that returns sp info for the entity and
                    // stops there.
                    Iterator<BasePayMethod> it = manager.payMethods.values().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // No method had sp info. Any request other than a virtual-currency SMS
                            // payment opens the store activity, and that one fails with 107.
                            if (!startPayEntity.isVirtualCurrency || startPayEntity.payMode != 1) {
                                LocalStoreActivity.launch(activity, startPayEntity.payMode, startPayEntity, entity);
                                return;
                            } else {
                                payStatusListener.onPayFail(107, manager.createOrder(startPayEntity, entity));
                                return;
                            }
                        } else {
                            BasePayMethod method = it.next();
                            PaynicornSpInfo spInfo = method.getSpInfo(startPayEntity);
                            if (spInfo != null) {
                                // In SMS mode netPaySp becomes "SMS". If a fixed app package is
                                // installed, the store activity takes over; otherwise the method
                                // pays directly.
                                if (startPayEntity.payMode == 1) {
                                    startPayEntity.netPaySp = "SMS";
                                }
                                int nextRequestCode = PaynicornSdkSession.nextRequestCode();
                                if (startPayEntity.payMode == 1) {
                                    if (PayUtils.isAppInstalled("com.paynicorn.pay", manager.appContext)) {
                                        LocalStoreActivity.launch(activity, startPayEntity.payMode, startPayEntity, entity);
                                        return;
                                    }
                                    method.pay(activity, nextRequestCode, true, spInfo, startPayEntity, entity, paymentCallback);
                                    return;
                                }
                                method.pay(activity, nextRequestCode, true, spInfo, startPayEntity, entity, paymentCallback);
                                return;
                            }
                        }
                    }
                } else if (entityPayMode == 1 || entityPayMode == 0) {
                    // This branch looks up the method directly by mode 0 or 1 and does nothing if
                    // none is registered for it; any other mode throws.
                    int nextRequestCode = PaynicornSdkSession.nextRequestCode();
                    BasePayMethod basePayMethod = manager.payMethods.get(entityPayMode);
                    if (basePayMethod != null) {
                        basePayMethod.pay(activity, nextRequestCode, true, basePayMethod.getSpInfo(startPayEntity), startPayEntity, entity, paymentCallback);
                    }
                } else {
                    throw sneakyThrow(new Exception("Subscription payment must specify payModel as online or sms"));
                }
            } else {
                // Without an initialised manager, the whole request goes to a PayOrderTask with
                // the listener and entity, and the checks above are skipped.
                manager.runTask(activity, new PayOrderTask(manager, payStatusListener, startPayEntity, activity));
            }
        } else {
            throw new IllegalArgumentException("Unknown error, Please contact the official: P001");
        }
    }

    /**
     * The reverse of getPayMode(String): 0, 1 and 2 map to online, sms and all. Null or any other
     * value throws; for example 3 gives "Unknown pay mode: 3".
     */
    @Override
    public String getPayMode(Integer payMode) throws IllegalArgumentException {
        if (payMode != null && payMode.intValue() == 0) {
            return "online";
        }
        if (payMode != null && payMode.intValue() == 1) {
            return "sms";
        }
        if (payMode != null && payMode.intValue() == 2) {
            return "all";
        }
        throw new IllegalArgumentException("Unknown pay mode: " + payMode);
    }

    // Lets a checked exception leave a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so the original Throwable is thrown
        // unchanged and the method never returns normally.
        throw (T) thrown;
    }

    /**
     * A subclass that captures List<ConvertPriceInfo> so Gson builds ConvertPriceInfo elements
     * when convertUsdToLocal parses data.
     */
    private static final class PriceInfoListType extends TypeToken<List<ConvertPriceInfo>> {
    }
}
