/*
 * Implements the SMS pay method routed at /pay/sms. It loads per-SIM price configs into the shared
 * TranssionPay object, matches a requested amount against those prices, and starts a payment by
 * opening the SMS composer with a code chosen for the SIM in slot 0. initCountrySpInfo must run
 * first, because it sets transsionPay, which findRightAmount, supports and startRequestPay read
 * without a null check. startPay either posts a server request or calls requestPay, which wraps
 * the listener in an SmsResultCallback and calls startRequestPay. startRequestPay registers an
 * SmsSentObserver and posts a 45-second timeout message, both tied to one request id; handleResult
 * turns a final code into a dialog, toast or direct listener call.
 */
package com.transsion.pay.paysdk.manager.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.mrouter.Route;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.sms.bean.PaySmsInfo;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.SdkBootstrap;
import lib.pay.sdk.core.manager.method.BasePayMethod;
import lib.pay.sdk.core.manager.method.PayResultListener;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import lib.pay.sdk.core.manager.sms.ConfigCallback;
import lib.pay.sdk.core.manager.sms.ConfigHandler;
import lib.pay.sdk.core.manager.sms.PayRequestCallback;
import lib.pay.sdk.core.manager.sms.SimRequestHandler;
import lib.pay.sdk.core.manager.sms.SmsResultCallback;
import lib.pay.sdk.core.manager.sms.SmsSentObserver;
import lib.pay.sdk.core.manager.sms.model.CodeInfo;
import lib.pay.sdk.core.manager.sms.model.SmsRequestParams;
import com.transsion.pay.paysdk.manager.entity.PaynicornKeyCode;
import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;

@Route(path = "/pay/sms")
public class SmsPayMehod extends BasePayMethod {

    /**
     * Shared pay state, taken from TranssionPay.Holder.INSTANCE on the first initCountrySpInfo
     * call. Price lists, the chosen code, request ids and the pay callback all live here.
     */
    public TranssionPay transsionPay;

    /**
     * Calls finishPay first, then maps the code. 0 becomes 1000 (message sent), 1001 stays a
     * completed payment, and anything else is a failure whose text comes from
     * PayUtils.getErrorMessage. With showDialog set, the result goes through showResultDialog, so
     * the listener fires only when OK is pressed; otherwise the listener is called at once.
     */
    public static void handleResult(SmsPayMehod payMethod, final Activity activity, int code, OrderEntity entity, PayResultListener listener) {
        payMethod.finishPay();

        // Code 0 is passed on as 1000 because showResultDialog and ResultClickListener treat 1000,
        // not 0, as a sent message.
        if (code == 0) {
            if (PaynicornSdkSession.Holder.INSTANCE.showDialog) {
                payMethod.showResultDialog(activity, "send message success", 1000, entity, listener);
            } else {
                SdkUtils.log("result-paySuccess:");
                listener.onSendSuccess(entity);
            }
        } else if (code == 1001) {
            if (PaynicornSdkSession.Holder.INSTANCE.showDialog) {
                payMethod.showResultDialog(activity, PayUtils.getErrorMessage(code, activity), 1001, entity, listener);
            } else {
                SdkUtils.log("result-paySuccess:");
                listener.onPaySuccess(entity);
            }
        } else {
            String resultMsg = PayUtils.getErrorMessage(code, activity);
            PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
            if (session.showDialog) {
                payMethod.showResultDialog(activity, resultMsg, code, entity, listener);
            } else {
                // Without a dialog, the failure toast is shown here after the listener call; with
                // a dialog, ResultClickListener shows it instead.
                listener.onPayFailed(code, entity);
                if (session.showToast) {
                    Toast.makeText(activity, resultMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public PaynicornSpInfo findRightAmount(StartPayEntity entity, PaynicornSpInfo shaped) {
        PaynicornSpInfo spInfo = null;
        PriceEntity priceEntity = null;
        // This is the smallest gap seen so far. Starting at Double.MAX_VALUE lets the first lower
        // candidate always win.
        double price = Double.MAX_VALUE;

        // An exact price match wins at once; otherwise keep the closest price below the amount
        exactSearch:
        for (SupportPayInfoEntity payInfo : transsionPay.supportPayInfos) {
            for (PriceEntity candidate : payInfo.priceEntities) {
                if (candidate.currency.equals(entity.currency) && candidate.keyCodes != null) {
                    // This is an exact double comparison, so a price of 9.99 does not match an
                    // amount of 9.990001.
                    if (candidate.price == entity.amount) {
                        priceEntity = candidate;
                        break exactSearch;
                    } else if (entity.matchDown && entity.amount >= candidate.price && entity.amount - candidate.price < price) {
                        priceEntity = candidate;
                        price = entity.amount - candidate.price;
                    }
                }
            }
        }

        // Fall back to the first price above the amount
        if (priceEntity == null) {
            for (SupportPayInfoEntity payInfo : transsionPay.supportPayInfos) {
                Iterator<PriceEntity> iterator = payInfo.priceEntities.iterator();
                while (iterator.hasNext()) {
                    PriceEntity candidate = iterator.next();
                    // Takes the first higher price in list order, not the lowest overall. Each
                    // list is ascending only after getSupportPayInfos has sorted it, and entries
                    // are still searched in order, so a higher price in an earlier entry beats a
                    // lower one in a later entry.
                    if (candidate.currency.equals(entity.currency) && candidate.keyCodes != null && entity.amount < candidate.price) {
                        priceEntity = candidate;
                        break;
                    }
                }
                if (priceEntity != null) {
                    break;
                }
            }
        }

        // The ratio check also covers upward matches, where price/amount is above 1. Example: a
        // pick of 8 for an amount of 10 gives 0.8, which passes a ratio of 0.7 but fails 0.9.
        if (priceEntity != null && priceEntity.price / entity.amount < entity.minDiscountRatio) {
            PayUtils.logWarning("超过设置的最小打折比例 minDiscountRatio:" + entity.minDiscountRatio + " amount:" + entity.amount + " price:" + priceEntity.price);
            priceEntity = null;
        }

        if (priceEntity != null) {
            spInfo = new PaynicornSpInfo();
            spInfo.name = "SMS";
            spInfo.isSMS = true;
            spInfo.spCode = "SMS";
            spInfo.type = "VAS";
            spInfo.actualAmount = priceEntity.price;
            // Marks that the charged price is above the requested amount, e.g. 12 charged for 10.
            if (entity.amount < spInfo.actualAmount) {
                spInfo.smsAmountUp = true;
            }
        }

        return spInfo;
    }

    @Override
    public List<PaynicornSpInfo> getSpInfos(StartPayEntity entity) {
        ArrayList<PaynicornSpInfo> list = null;
        PaynicornSpInfo spInfo = matchSpInfo(entity, null);
        if (spInfo != null) {
            list = new ArrayList<>();
            list.add(spInfo);
        }

        return list;
    }

    @Override
    public List<SupportPayInfoEntity> getSupportPayInfos() {
        TranssionPay pay = transsionPay;
        if (pay != null) {
            List<SupportPayInfoEntity> payInfos = pay.supportPayInfos;
            if (payInfos != null) {
                for (int i = 0; i < payInfos.size(); i++) {
                    List<PriceEntity> priceEntities = payInfos.get(i).priceEntities;
                    if (priceEntities != null && priceEntities.size() > 1) {
                        // Ascending by whole price
                        Collections.sort(priceEntities, new Comparator<PriceEntity>() {
                            @Override
                            public int compare(PriceEntity first, PriceEntity second) {
                                // Prices are truncated to int before subtracting, so 5.2 and 5.9
                                // compare equal. Collections.sort is stable, so such prices keep
                                // their earlier relative order.
                                return (int) first.price - (int) second.price;
                            }
                        });
                    }
                }
            }
        }
        TranssionPay current = transsionPay;
        return current != null ? current.supportPayInfos : null;
    }

    @Override
    public void initCountrySpInfo(CountryCurrencyData countryCurrencyData, String apId, String cp_id, String api_key, boolean cacheOnly, BasePayMethod.PayMethodCallback callback) {
        if (transsionPay == null) {
            transsionPay = TranssionPay.Holder.INSTANCE;
        }

        SdkBootstrap.Holder.INSTANCE.init();

        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        // The defaults are 15 for the interval and 3 for the retry count when no pref is stored.
        session.smsRetryInterval = PayUtils.getIntPref(session.context, "smsRetryInterval", 15);
        session.smsRetryTime = PayUtils.getIntPref(session.context, "smsRetryTime", 3);

        if (TextUtils.isEmpty(PaynicornAmountUtils.getSimInfo(session.context))) {
            callback.onResult(102);
        } else {
            final TranssionPay transsionPay = this.transsionPay;
            Context applicationContext = session.context;
            Objects.requireNonNull(transsionPay);
            final ConfigCallback handleConfig = new ConfigCallback(transsionPay, callback);
            long now = System.currentTimeMillis();
            int simCount = SdkUtils.getSimCount(applicationContext);
            ArrayList simInfos = new ArrayList();

            // The same now timestamp and simInfos list go to both this handler and the
            // StoredInfoCollector below.
            Handler configHandler = new ConfigHandler(Looper.getMainLooper(), handleConfig, simInfos, now);

            if (!cacheOnly) {
                transsionPay.runAsync(applicationContext, new TranssionPay.StoredInfoCollector(transsionPay, now, simCount, applicationContext, simInfos, configHandler));
            }

            // With no SIM the loop below makes no request, so an empty message is sent to the
            // config handler straight away.
            if (simCount == 0) {
                configHandler.sendMessage(new Message());
                SdkUtils.log("simCount:" + simCount);
            }
            SimRequestHandler simHandler = new SimRequestHandler(transsionPay,
                    Looper.getMainLooper(), cacheOnly, simCount, handleConfig);

            for (int i = 0; i < simCount; i++) {
                String mccMnc = SdkUtils.getSimOperator(applicationContext, i);
                boolean fetchedToday = PayUtils.getPref(applicationContext, "aries_date", "LAST_NET_DATE_ARIES" + mccMnc, "").equals(SdkUtils.today());
                // Config of this SIM already fetched today, no phone state for a cached run, or no mcc
                // in the operator: no request
                if (cacheOnly && !PaynicornAmountUtils.checkPhoneState(applicationContext) || fetchedToday || mccMnc.length() < 3) {
                    if (cacheOnly) {
                        transsionPay.runAsync(applicationContext, new TranssionPay.StoredInfoPoster(transsionPay, applicationContext, mccMnc, i, simHandler));
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    try {
                        // The operator splits into its first three characters and the rest, e.g.
                        // "12345" gives mcc "123" and mnc "45".
                        hashMap.put("mcc", mccMnc.substring(0, 3));
                        hashMap.put("mnc", mccMnc.substring(3));
                        hashMap.put("ap_id", PaynicornSdkSession.Holder.INSTANCE.getApId());
                        hashMap.put("cp_id", cp_id);
                        hashMap.put("api_key", api_key);
                    } catch (Throwable th) {
                    }
                    SdkUtils.log("sms getConfigStart:--simIndex: " + i + ",mccmnc:" + mccMnc);
                    HttpClient.request(ApiUrls.smsConfigUrl, hashMap, new TranssionPay.SimPriceCallback(transsionPay, cacheOnly, applicationContext, mccMnc, i, simHandler));
                }
            }
        }
    }

    @Override
    public boolean supports(StartPayEntity entity) {
        List<SupportPayInfoEntity> list = this.transsionPay.supportPayInfos;
        if (list != null && list.size() > 0) {
            for (SupportPayInfoEntity payInfo : list) {
                for (PriceEntity priceEntity : payInfo.priceEntities) {
                    if (TextUtils.equals(entity.currency, priceEntity.currency)) {
                        if (priceEntity.price == entity.amount || (entity.matchDown && entity.amount >= priceEntity.price && priceEntity.price / entity.amount >= entity.minDiscountRatio)) {
                            return true;
                        }

                    }
                }
            }
        }

        return false;
    }

    @Override
    public void startPay(Activity activity, Dialog dialog, int requestCode, boolean createOrder, double amount, String version, StartPayEntity entity, StatisticsEntity statisticsEntity, PayResultListener listener) {
        if (SdkUtils.isNetworkAvailable(activity) && entity.type != 1) {
            SmsRequestParams smsRequestParams = new SmsRequestParams();
            smsRequestParams.amount = amount;
            // An empty custid falls back to appid.
            smsRequestParams.custId = TextUtils.isEmpty(statisticsEntity.custid) ? statisticsEntity.appid : statisticsEntity.custid;
            smsRequestParams.apiKey = statisticsEntity.apikey;
            smsRequestParams.clientInfo = PaynicornAmountUtils.getClientInfo(PaynicornSdkSession.Holder.INSTANCE.context);
            smsRequestParams.currency = entity.currency;
            smsRequestParams.payCode = requestCode;
            smsRequestParams.statisticsOrderNum = statisticsEntity.orderNum;
            smsRequestParams.orderNum = entity.orderNum;
            int simCount = SdkUtils.getSimCount(activity);
            // The array has one place per SIM slot. Slots whose operator is empty or shorter than
            // five characters stay null.
            smsRequestParams.mccMncs = new SmsRequestParams.MccMnc[simCount];
            for (int simIndex = 0; simIndex < simCount; simIndex++) {
                String mccMnc = SdkUtils.getSimOperator(activity, simIndex);
                if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() >= 5) {
                    smsRequestParams.mccMncs[simIndex] = new SmsRequestParams.MccMnc(mccMnc.substring(0, 3), mccMnc.substring(3));
                }
            }
            smsRequestParams.cpId = statisticsEntity.cpid;
            HttpClient.request(ApiUrls.smsPayUrl, smsRequestParams,
                    new PayRequestCallback(this, activity, statisticsEntity, createOrder, amount, requestCode, entity, listener, true));
        } else {
            requestPay(activity, statisticsEntity.appid, statisticsEntity.cpid, statisticsEntity.apikey, createOrder, amount, entity, statisticsEntity, null, listener, true);
        }
    }

    @Override
    public PaynicornSpInfo getSpInfo(StartPayEntity entity) {
        // Offers an SP only when the order names "SMS" as its net pay SP or uses pay mode 1;
        // otherwise it returns null.
        if (TextUtils.equals("SMS", entity.netPaySp) || 1 == entity.payMode) {
            return matchSpInfo(entity, null);
        }
        return null;
    }

    @Override
    public int getPayType() {
        return 1;
    }

    @Override
    public int getPayMode() {
        return 1;
    }

    /**
     * Shows a non-cancelable alert whose OK button reports the code through ResultClickListener.
     * If the activity is null, finishing or destroyed, it reports at once instead. If building or
     * showing the dialog throws, it reports from the catch. Each path reports at most once, and
     * listener exceptions are dropped.
     */
    public final void showResultDialog(Activity activity, final String message, final int code, final OrderEntity entity, final PayResultListener callback) {
        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                // Making the dialog non-cancelable leaves the OK button as the only way out, and
                // that button is what delivers the result.
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new ResultClickListener(activity, message, code, callback, entity)).create().show();
                return;
            }
        } catch (Exception e) {
            if (code == 1000) {
                try {
                    callback.onSendSuccess(entity);
                } catch (Exception e2) {
                }
            } else if (code == 1001) {
                try {
                    callback.onPaySuccess(entity);
                } catch (Exception e3) {
                }
            } else {
                try {
                    callback.onPayFailed(code, entity);
                } catch (Exception e4) {
                }
            }
            // Returning here stops the direct report below from calling the listener a second
            // time.
            return;
        }

        // This is reached only when the activity check failed, so no dialog was shown.
        try {
            if (code == 1000) {
                callback.onSendSuccess(entity);
            } else if (code == 1001) {
                callback.onPaySuccess(entity);
            } else {
                callback.onPayFailed(code, entity);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Must run on the main thread; from any other thread it posts NotMainThreadFailure, which
     * reports 100. It picks a CodeInfo either from the given key code list or from supportPayInfos
     * by the slot-0 mcc/mnc and exact price. It then checks the daily and monthly limits and phone
     * state, builds the SMS body, opens the composer and arms the observer and timeout. Failures
     * are reported as 102 (bad operator), 107 (no code), 101 (limit reached) and 129 (phone state
     * check failed).
     */
    public final void startRequestPay(final Activity activity, String appid, String cpId, String signKey, double payAmount, StartPayEntity entity, PayResultListener callback, StatisticsEntity statisticsEntity, ArrayList request) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            SdkUtils.log("startRequestPay: is not main thread");
            activity.runOnUiThread(new NotMainThreadFailure(this, callback, entity, statisticsEntity));
            return;
        }
        // The local is the same shared object, so every write below changes TranssionPay state
        // seen by the observer, the handler and the callbacks.
        TranssionPay transsionPay = this.transsionPay;
        transsionPay.sendMoney = payAmount;
        SdkUtils.log("startRequestPay: ap_id--" + appid + " cp_id--" + cpId + " api_key--***" + " send_money--" + payAmount);
        transsionPay.context = PaynicornSdkSession.Holder.INSTANCE.context;
        // Only the operator of SIM slot 0 is used to choose a code; without one, or with one shorter
        // than its three-digit mcc, the pay fails with 102.
        transsionPay.simOperator = SdkUtils.getSimOperator(transsionPay.context, 0);
        if (TextUtils.isEmpty(transsionPay.simOperator) || transsionPay.simOperator.length() < 3) {
            callback.onPayFailed(102, transsionPay.buildOrderEntity(entity, statisticsEntity));
            return;
        }
        transsionPay.mcc = transsionPay.simOperator.substring(0, 3);
        // A three-character operator leaves mnc empty.
        transsionPay.mnc = transsionPay.simOperator.substring(3);
        CodeInfo codeInfo = null;
        if (request != null) {
            String mcc = transsionPay.mcc;
            String mnc = transsionPay.mnc;
            if (request.size() > 0) {
                // Picks are drawn from a copy, and each picked code is removed from it so it is
                // not picked again. There are at most request.size() tries, and createCodeInfo's
                // last flag is true only on the final try.
                ArrayList remaining = new ArrayList(request);
                for (int i = 0; i < request.size(); i++) {
                    PaynicornKeyCode keyCode = PaynicornAmountUtils.pickKeyCode(remaining);
                    if (remaining.contains(keyCode)) {
                        remaining.remove(keyCode);
                    }
                    // The code must belong to the SIM's own mcc and mnc. A "sub" code is accepted
                    // only when entity.type is 1.
                    if (keyCode != null && TextUtils.equals(keyCode.mcc, mcc) && TextUtils.equals(keyCode.mnc, mnc) && (entity.type == 1 || !TextUtils.equals(keyCode.type, "sub"))) {
                        codeInfo = PayUtils.createCodeInfo(transsionPay.context, keyCode, i == request.size() - 1);
                        if (codeInfo != null) {
                            codeInfo.price = String.valueOf(transsionPay.sendMoney);
                            break;
                        }
                    }
                }
            }

            transsionPay.codeInfo = codeInfo;
        } else {
            String mcc = transsionPay.mcc;
            String mnc = transsionPay.mnc;
            List<SupportPayInfoEntity> list = transsionPay.supportPayInfos;
            if (list != null && list.size() != 0) {
                // Uses only the entry matching the SIM's mcc/mnc and a price exactly equal to
                // sendMoney. The labelled break leaves every loop at the first code for which
                // createCodeInfo returns non-null.
                codeSearch:
                for (SupportPayInfoEntity payInfo : transsionPay.supportPayInfos) {
                    if (TextUtils.equals(mcc, payInfo.mcc) && TextUtils.equals(mnc, payInfo.mnc)) {
                        List<PriceEntity> priceEntities = payInfo.priceEntities;
                        if (priceEntities == null) {
                            continue;
                        }
                        for (PriceEntity priceEntity : priceEntities) {
                            if (transsionPay.sendMoney == priceEntity.price) {
                                List<PaynicornKeyCode> keyCodes = priceEntity.keyCodes;
                                if (keyCodes != null && keyCodes.size() != 0) {
                                    ArrayList remaining = new ArrayList(priceEntity.keyCodes);
                                    for (int i = 0; i < priceEntity.keyCodes.size(); i++) {
                                        PaynicornKeyCode keyCode = PaynicornAmountUtils.pickKeyCode(remaining);
                                        if (remaining.contains(keyCode)) {
                                            remaining.remove(keyCode);
                                        }
                                        if (keyCode != null && (entity.type == 1 || !TextUtils.equals(keyCode.type, "sub"))) {
                                            codeInfo = PayUtils.createCodeInfo(transsionPay.context, keyCode, i == priceEntity.keyCodes.size() - 1);
                                            if (codeInfo != null) {
                                                codeInfo.price = String.valueOf(transsionPay.sendMoney);
                                                break codeSearch;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            transsionPay.codeInfo = codeInfo;
        }
        // Both branches end here with 107 when no usable code was found.
        if (transsionPay.codeInfo == null) {
            callback.onPayFailed(107, transsionPay.buildOrderEntity(entity, statisticsEntity));
            return;
        }
        SdkUtils.log("startRequestPay codeInformation:" + PaynicornAmountUtils.describe(transsionPay.codeInfo));

        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        Context context1 = session.context;
        CodeInfo limitInfo = transsionPay.codeInfo;

        boolean limitReached = false;
        if (limitInfo != null) {
            String shortcode = limitInfo.shortcode;
            String keyword = limitInfo.keyword;

            boolean exceedDailyLimit = false;
            if (limitInfo.dailyLimited) {
                String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // For shortcode 123 and keyword AB the key is d_<today>_123_AB0; the trailing 0 is
                // a literal part of the key.
                String dayKey = "d_" + format + "_" + shortcode + "_" + keyword + 0;
                // The stored default "1" means no day key has been recorded for this shortcode and
                // keyword yet.
                String lastDayKey = PayUtils.getPref(context1, "aries_date", shortcode + "_" + keyword, "1");
                // On a new day with an older key stored, the old day's counter is removed and the
                // new key is recorded. When nothing is stored yet, nothing is written here.
                if (!dayKey.equals(lastDayKey) && !"1".equals(lastDayKey)) {
                    PayUtils.removePref(context1, lastDayKey);
                    PayUtils.putPref(context1, "aries_date", shortcode + "_" + keyword, dayKey);
                }
                int todayTime = PayUtils.getIntPref(context1, dayKey, 0).intValue();
                // A total of -1 (no pref) means no daily cap. Otherwise the limit is reached once
                // the count reaches the total, e.g. 3 sends against a total of 3.
                int todayTotal = PayUtils.getIntPref(context1, dayKey + "-total", -1).intValue();
                SdkUtils.log("todayTime:" + todayTime + ",todayTotal:" + todayTotal + ",key_day:" + dayKey);
                if (-1 != todayTotal && todayTime >= todayTotal) {
                    exceedDailyLimit = true;
                }
            }
            CodeInfo monthInfo = transsionPay.codeInfo;
            String monthShortcode = monthInfo.shortcode;
            String monthKeyword = monthInfo.keyword;
            boolean exceedMonthlyLimit = false;
            if (monthInfo.monthlyLimited) {
                String format2 = new SimpleDateFormat("yyyy-MM").format(new Date());
                String monthKey = "m_" + format2 + "_" + monthShortcode + "_" + monthKeyword + 0;
                String lastMonthKey = PayUtils.getPref(context1, "aries_date", monthShortcode + "_" + monthKeyword + "_month", "1");
                // A month change removes both the old month's counter and its -total cap before
                // recording the new month key.
                if (!monthKey.equals(lastMonthKey) && !"1".equals(lastMonthKey)) {
                    PayUtils.removePref(context1, lastMonthKey);
                    PayUtils.removePref(context1, lastMonthKey + "-total");
                    PayUtils.putPref(context1, "aries_date", monthShortcode + "_" + monthKeyword + "_month", monthKey);
                }
                int monthTime = PayUtils.getIntPref(context1, monthKey, 0).intValue();
                // As with the daily cap, -1 means unlimited, e.g. 5 of 5 sends this month blocks
                // the pay.
                int monthTotal = PayUtils.getIntPref(context1, monthKey + "-total", -1).intValue();
                SdkUtils.log("monthTime:" + monthTime + ",monthTotal:" + monthTotal);
                if (-1 != monthTotal && monthTime >= monthTotal) {
                    exceedMonthlyLimit = true;
                }
            }
            if (exceedDailyLimit || exceedMonthlyLimit) {
                limitReached = true;
            }
        }
        if (limitReached) {
            callback.onPayFailed(101, transsionPay.buildOrderEntity(entity, statisticsEntity));
        } else if (!transsionPay.codeInfo.needPhoneState || PaynicornAmountUtils.checkPhoneState(transsionPay.context)) {
            transsionPay.payCallback = callback;
            if (transsionPay.payCallback != null) {
                // The listener gets an order entity built with pay type 1 and "SMS" before
                // anything is sent.
                transsionPay.payCallback.onPayStart(PaynicornSdkSession.createOrderEntity(entity, statisticsEntity, 1, "SMS"));
            }
            // A new send starts with no request ids and no result yet.
            transsionPay.sentRequestIds.clear();
            // -1 marks that this send has no result yet.
            transsionPay.sendResult = -1;
            SdkUtils.log("SMS send times:1");
            final CodeInfo sendInfo = transsionPay.codeInfo;
            // A zero or negative retry interval is replaced by 8.
            if (session.smsRetryInterval <= 0) {
                session.smsRetryInterval = 8;
            }
            String content = sendInfo.contentTemplate;

            // An empty template uses "124536": key, customer id, mcc, mnc, order number, then the
            // literal 50. A template of "0" sends the keyword alone.
            if (TextUtils.isEmpty(content)) {
                content = "124536";
            } else if (TextUtils.equals("0", content)) {
                content = "";
            }

            // Each digit of the template picks one value for the SMS body; a missing value empties the body
            if (!TextUtils.isEmpty(content)) {
                StringBuffer stringBuffer = new StringBuffer(40);
                String part = null;
                boolean missingPart = false;
                // Example: template "13" with signKey "K1" and order number "99" gives "K199".
                // Template "18" empties the whole body, because 8 maps to no value.
                for (int index = 0; index < content.length(); index++) {
                    switch (content.charAt(index)) {
                        case '1':
                            part = signKey;
                            break;
                        case '2':
                            // The custid is used only when it is exactly seven digits; otherwise
                            // appid is used.
                            part = (statisticsEntity.custid == null || statisticsEntity.custid.length() != 7 || !TextUtils.isDigitsOnly(statisticsEntity.custid)) ? appid : statisticsEntity.custid;
                            break;
                        case '3':
                            part = statisticsEntity.orderNum;
                            break;
                        case '4':
                            part = statisticsEntity.getMcc();
                            break;
                        case '5':
                            part = statisticsEntity.getMncWithx();
                            break;
                        case '6':
                            part = String.valueOf(50);
                            break;
                        case '7':
                            part = transsionPay.codeInfo.extraValue;
                            break;
                        default:
                            part = null;
                            break;
                    }

                    if (TextUtils.isEmpty(part)) {
                        missingPart = true;
                        break;
                    }

                    stringBuffer.append(part);
                }
                if (!missingPart) {
                    content = stringBuffer.toString();
                } else {
                    content = "";
                }
            }
            sendInfo.smsContent = content;


            PaySmsInfo paySmsInfo = new PaySmsInfo();
            paySmsInfo.setKeyword(sendInfo.keyword);
            paySmsInfo.setShortcode(sendInfo.shortcode);
            paySmsInfo.setPrice(sendInfo.price);
            paySmsInfo.setUplink_time(String.valueOf(System.currentTimeMillis()));
            paySmsInfo.setSms_content(sendInfo.smsContent);
            paySmsInfo.setVersion(SdkUtils.sdkVersion);
            paySmsInfo.setMcc(transsionPay.mcc);
            paySmsInfo.setMnc(transsionPay.mnc);
            transsionPay.smsInfo = paySmsInfo;
            // The keyword and content are joined with a space, so an empty content leaves a
            // trailing space.
            String smsBody = sendInfo.keyword + " " + content;
            // The id wraps to 1 before reaching 2^30. That keeps it positive and keeps timeoutWhat
            // (id + 2^30) at or below Integer.MAX_VALUE, e.g. 1073741823 maps to 2147483647.
            // Timeout whats therefore never equal a request id.
            if (++transsionPay.requestId >= 1073741824) {
                transsionPay.requestId = 1;
            }
            final int requestId = transsionPay.requestId;
            final int timeoutWhat = requestId + 1073741824;
            if (!transsionPay.sentRequestIds.contains(requestId)) {
                transsionPay.sentRequestIds.add(requestId);
            }
            // The observer watches the SMS provider and its descendant URIs, so it can see the
            // message once the user sends it.
            Uri smsUri = Uri.parse("content://sms/");
            SmsSentObserver observer = new SmsSentObserver(transsionPay, new Handler(), requestId, sendInfo, entity, statisticsEntity, activity);
            activity.getContentResolver().registerContentObserver(smsUri, true, observer);

            // ACTION_SENDTO opens the SMS app addressed to the shortcode with the body prefilled;
            // the user sends it from there.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sendInfo.shortcode));
            intent.putExtra("sms_body", smsBody);

            activity.startActivity(intent);

            Message timeoutMessage = transsionPay.mHandler.obtainMessage(timeoutWhat);
            timeoutMessage.obj = new TranssionPay.SendResult(true, sendInfo);
            Bundle bundle = new Bundle();
            bundle.putParcelable("startPayEntity", entity);
            bundle.putParcelable("statisticsEntity", statisticsEntity);
            timeoutMessage.setData(bundle);
            // The timeout message carries SendResult(true, sendInfo) and both entities, and is
            // handled by transsionPay.mHandler after 45 seconds under timeoutWhat.
            transsionPay.mHandler.sendMessageDelayed(timeoutMessage, 45000L);
        } else {
            callback.onPayFailed(129, transsionPay.buildOrderEntity(entity, statisticsEntity));
        }
    }

    /**
     * Wraps the listener in an SmsResultCallback so startRequestPay's outcomes go through it. A
     * null keyCodes makes startRequestPay search supportPayInfos instead.
     */
    public void requestPay(Activity activity, String appid, String cpId, String signKey, boolean createOrder, double amount, StartPayEntity entity, StatisticsEntity statisticsEntity, ArrayList keyCodes, PayResultListener listener, boolean last) {

        startRequestPay(activity, appid, cpId, signKey, amount, entity, new SmsResultCallback(this, activity, listener, statisticsEntity, entity), statisticsEntity, keyCodes);
    }

    /**
     * Reports failure 100 with an SMS order entity. It is posted through runOnUiThread, so the
     * listener runs on the main thread.
     */
    public static class NotMainThreadFailure implements Runnable {
        public final PayResultListener callback;
        public final StartPayEntity entity;
        public final StatisticsEntity statisticsEntity;

        public NotMainThreadFailure(SmsPayMehod payMethod, PayResultListener callback, StartPayEntity entity, StatisticsEntity statisticsEntity) {
            this.callback = callback;
            this.entity = entity;
            this.statisticsEntity = statisticsEntity;
        }

        @Override
        public void run() {
            this.callback.onPayFailed(100, PaynicornSdkSession.createOrderEntity(this.entity, this.statisticsEntity, 1, "SMS"));
        }
    }
}
