/*
 * waitFor is the common way to block until a server reply has come through the main looper. reset
 * restores every static and singleton field the tests touch and belongs in each test's setup.
 * currency, channel and entity build NG data with fixed limits and ids. FixedPayMethod's init
 * copies its static channels list into the session's countrySpInfo, and its lookups then read that
 * session copy. Results turns listener calls into strings a test can compare.
 */
package com.transsion.pay.paysdk.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.sms.TranssionPay;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lib.pay.common.PayUtils;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.BasePayMethod;
import lib.pay.sdk.core.manager.method.PayResultListener;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;

/**
 * Shared test pieces: waiting for the stand-in's replies, resetting the SDK's singletons, a pay
 * method with fixed channels and a recording result listener.
 */
public final class PayTestSupport {

    /** Runs the main looper until the condition holds (replies come from server threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30 seconds, and the condition is checked before each idle, so one
        // already true costs no waiting.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Results produced on other threads are posted to the main looper, which only runs
            // when idled; the 5 ms sleep gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle after the condition holds, so work posted together with the result has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every field cleared here is static or held by a process-wide singleton, so without this a
     * test would start with the previous test's init flag, session ids, cached reasons and config.
     * Call it before anything reads them.
     */
    public static void reset() {
        PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
        manager.payMethods.clear();
        manager.initialized = false;
        manager.taskRunner = null;
        manager.currencyLoader = null;
        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        session.apId = null;
        session.cpId = null;
        session.apiKey = null;
        session.countryCurrencyData = null;
        session.countrySpInfo = null;
        session.resultCallback = null;
        // showReason goes back to true, its starting value, while the lists become null.
        LocalStoreActivity.showReason = true;
        LocalStoreActivity.reasonList = null;
        LocalStoreActivity.cachedCancelReasons = null;
        PaynicornIntegratorConfig.discountDetails = null;
        PaynicornIntegratorConfig.alternativeList = null;
        PaynicornIntegratorConfig.giftCoupon = null;
        PaynicornIntegratorConfig.appConfig = null;
        // The version is reset to an empty string, not null.
        PayUtils.paynicornVersion = "";
        // the SMS prices live in a process-wide singleton: no test may see another's
        TranssionPay.Holder.INSTANCE.supportPayInfos.clear();
    }

    /**
     * Only currency and rate vary; the country is always NG and the limits are always 1 to 100000.
     */
    public static CountryCurrencyData currency(String currency, double rate) {
        CountryCurrencyData data = new CountryCurrencyData();
        data.countryCode = "NG";
        data.currency = currency;
        data.minAmount = 1;
        data.maxAmount = 100000;
        data.rate = rate;
        return data;
    }

    /**
     * Every channel built here has type WALLET; min and max set its amount range.
     */
    public static PaynicornSpInfo channel(String code, String name, double min, double max) {
        PaynicornSpInfo sp = new PaynicornSpInfo();
        sp.spCode = code;
        sp.name = name;
        sp.type = "WALLET";
        sp.minAmount = min;
        sp.maxAmount = max;
        return sp;
    }

    /**
     * orderNum is always cp-1, and the refusal test expects it back as the cpOrderNum of failed
     * orders.
     */
    public static StartPayEntity entity(double amount, String currency, int payMode) {
        StartPayEntity entity = new StartPayEntity();
        entity.amount = amount;
        entity.currency = currency;
        entity.countryCode = "NG";
        entity.orderNum = "cp-1";
        entity.payMode = payMode;
        return entity;
    }

    /** An online pay method whose channels are the session's country channels; records its payments. */
    public static class FixedPayMethod extends BasePayMethod {
        /**
         * Static and shared by all instances. reset does not change it, so each test sets the
         * channels it needs before init runs.
         */
        public static List<PaynicornSpInfo> channels = new ArrayList<>();
        public final List<PaynicornSpInfo> paid = new ArrayList<>();
        /**
         * The code reported after an init that found country data; it stays 0 unless a test sets
         * it.
         */
        public int initCode;

        @Override
        public void initCountrySpInfo(CountryCurrencyData data, String apId, String cpId, String apiKey, boolean cacheOnly, PayMethodCallback callback) {
            // With no country data, no channels are installed and the callback gets 888 instead of
            // initCode.
            if (data == null) {
                callback.onResult(888);
                return;
            }
            CountrySpInfo info = new CountrySpInfo();
            info.currency = data.currency;
            // Copied, so changing channels later does not alter the installed info.
            info.spInfos = new ArrayList<>(channels);
            PaynicornSdkSession.Holder.INSTANCE.countrySpInfo = info;
            callback.onResult(initCode);
        }

        @Override
        public List<SupportPayInfoEntity> getSupportPayInfos() {
            return new ArrayList<>();
        }

        @Override
        public boolean supports(StartPayEntity entity) {
            // Each getSpInfos call builds a fresh copy. The result is true only when the session
            // holds at least one channel.
            return getSpInfos(entity) != null && !getSpInfos(entity).isEmpty();
        }

        @Override
        public PaynicornSpInfo getSpInfo(StartPayEntity entity) {
            List<PaynicornSpInfo> list = getSpInfos(entity);
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        @Override
        public List<PaynicornSpInfo> getSpInfos(StartPayEntity entity) {
            CountrySpInfo info = PaynicornSdkSession.Holder.INSTANCE.countrySpInfo;
            // Null before init has installed anything; otherwise a copy, so callers cannot change
            // the session's list.
            return info == null ? null : new ArrayList<>(info.spInfos);
        }

        @Override
        public PaynicornSpInfo findRightAmount(StartPayEntity entity, PaynicornSpInfo spInfo) {
            // No amount fitting happens: the given channel is returned unchanged.
            return spInfo;
        }

        @Override
        public void startPay(Activity activity, Dialog dialog, int requestCode, boolean createOrder, double amount, String version, StartPayEntity entity, StatisticsEntity statisticsEntity, PayResultListener listener) {
            // Records the chosen channel instead of paying. netPaySp is matched against the static
            // channels list, not the session's copy, and an unknown code records null.
            hideLoading();
            paid.add(findSpInfo(entity.netPaySp));
        }

        private PaynicornSpInfo findSpInfo(String code) {
            for (PaynicornSpInfo sp : channels) {
                // A channel with a null spCode makes this equals call throw.
                if (sp.spCode.equals(code)) {
                    return sp;
                }
            }
            return null;
        }
    }

    /** Records the results it gets. */
    public static class Results implements PayResultListener {
        /**
         * Holds events in call order: start, sent, paid, or "failed <code>".
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onPayStart(OrderEntity orderEntity) {
            events.add("start");
        }

        @Override
        public void onSendSuccess(OrderEntity orderEntity) {
            events.add("sent");
        }

        @Override
        public void onPaySuccess(OrderEntity orderEntity) {
            events.add("paid");
        }

        @Override
        public void onPayFailed(int code, OrderEntity orderEntity) {
            events.add("failed " + code);
        }
    }
}
