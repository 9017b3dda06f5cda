/*
 * Connects one pay method to the SDK: it loads the country's service-provider list, turns it into
 * per-SIM subscription price lists, matches a requested amount to a provider, and starts a payment
 * by posting an order to the server. State is shared through the PaynicornSdkSession singleton,
 * which holds the context, countrySpInfo and countryCurrencyData, and through supportInfoLoader,
 * whose supportPayInfos list is rebuilt on each load. initCountrySpInfo has to deliver its
 * callback before supports, getSpInfo and getSpInfos can find anything, since all three read what
 * that callback stores. startPay posts to the subscription endpoint when the pay type is 1 and to
 * the order endpoint otherwise, then sends the result to the listener or opens a web page.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.transsion.pay.mrouter.Route;
import com.transsion.pay.paysdk.manager.NoNetworkClickListener;
import com.transsion.pay.paysdk.manager.PaynicornWebviewH5;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.impl.OrderCreateHandler;
import lib.pay.sdk.core.impl.PayFlowHelper;
import lib.pay.sdk.core.impl.SdkPayCallback;
import lib.pay.sdk.core.impl.SdkSubscribeCallback;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;
import sdk.pay.core.api.impl.appinfo.AppInfoUtils;
import lib.pay.sdk.core.impl.config.SdkConfig;
import lib.pay.sdk.core.manager.method.BasePayMethod;
import lib.pay.sdk.core.impl.method.OrderResultCallback;
import lib.pay.sdk.core.manager.method.PayResultListener;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import lib.pay.sdk.core.impl.support.CountrySpInfoResponseHandler;
import lib.pay.sdk.core.impl.support.LocalSpInfoListener;
import lib.pay.sdk.core.impl.support.PaynicornSupportInfoLoader;
import lib.pay.sdk.core.impl.support.RemoteSpInfoListener;
import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The router registers this method under "/pay/paynicorn". Both fields start as null and are
 * created on first use, in initCountrySpInfo and startPay, and then reused.
 */
@Route(path = "/pay/paynicorn")
public class PayncornPayMethod extends BasePayMethod {

    /**
     * Null until the first initCountrySpInfo call. After that, its supportPayInfos list is cleared
     * and refilled under the loader's own monitor each time country info arrives.
     */
    public PaynicornSupportInfoLoader supportInfoLoader = null;

    /**
     * Created on the first startPay call and shared by every later payment made through this
     * instance.
     */
    public PayFlowHelper payFlowHelper = null;
    /**
     * Hands back the loader's own list, not a copy, so callers see it change when a later load
     * clears and refills it. Returns null if initCountrySpInfo has never run.
     */
    @Override
    public List<SupportPayInfoEntity> getSupportPayInfos() {
        if (supportInfoLoader != null) {
            return supportInfoLoader.supportPayInfos;
        }
        return null;
    }

    /**
     * Picks the source by connectivity. With no connected network it reads local data through
     * loadLocal, and otherwise it posts a request to COUNTRY_SP_INFO. Both paths end in
     * spInfoCallback, which saves the result in the session and reports a code to the caller.
     */
    @Override
    public void initCountrySpInfo(CountryCurrencyData countryCurrencyData, String apId, String cpId, String apiKey, boolean cacheOnly, PayMethodCallback callback) {
        if(supportInfoLoader == null) {
            supportInfoLoader = new PaynicornSupportInfoLoader();
        }
        if (countryCurrencyData == null) {
            // The loader already exists at this point, so getSupportPayInfos returns an empty or
            // old list instead of null, even though nothing is loaded for this call.
            callback.onResult(888);
            return;
        }

        // The listeners and the request handler below receive this local reference to the loader.
        PaynicornSupportInfoLoader loader = supportInfoLoader;
        PaynicornSupportInfoLoader.CountrySpInfoCallback spInfoCallback = new PaynicornSupportInfoLoader.CountrySpInfoCallback() {
            @Override
            public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
                // Stays 0 unless no country info came back. onResult is called exactly once, at
                // the end, even if the SIM scan below throws.
                int code = 0;
                //获取到的商品信息列表为null
                if (countrySpInfo == null) {
                    code = 106;
                } else {
                    PaynicornSdkSession sessionInstance = PaynicornSdkSession.Holder.INSTANCE;
                    // The session singleton keeps this value for supports, getSpInfo and
                    // getSpInfos to read later.
                    sessionInstance.countrySpInfo = countrySpInfo;
                    //获取数据, 并存入 countryCurrencyData 的最小金额和最大金额
                    if (sessionInstance.countryCurrencyData != null && countrySpInfo != null && countrySpInfo.spInfos != null && countrySpInfo.spInfos.size() > 0) {
                        // -1 marks min and max as unset, so the first provider's range seeds both.
                        // Providers covering [10, 500] and [50, 2000] give 10 and 2000. The result
                        // spans all providers, so an amount that falls between two separate ranges
                        // still lies inside it.
                        double min = -1;
                        double max = -1;
                        for (PaynicornSpInfo sp : sessionInstance.countrySpInfo.spInfos) {
                            if (min == -1) {
                                min = sp.minAmount;
                            }
                            if (max == -1) {
                                max = sp.maxAmount;
                            }
                            if (min > sp.minAmount) {
                                min = sp.minAmount;
                            }
                            if (max < sp.maxAmount) {
                                max = sp.maxAmount;
                            }
                        }
                        sessionInstance.countryCurrencyData.minAmount = min;
                        sessionInstance.countryCurrencyData.maxAmount = max;
                    } else if (sessionInstance.countryCurrencyData != null) {
                        sessionInstance.countryCurrencyData.minAmount = 0.0D;
                        sessionInstance.countryCurrencyData.maxAmount = 0.0D;
                    }
                    //验证通过预存SIM卡信息给缓存
                    PaynicornSdkSession sessionInstance1 = PaynicornSdkSession.Holder.INSTANCE;
                    // The clear and refill below hold the loader's monitor, so code that locks the
                    // same loader never sees a half-built list.
                    PaynicornSupportInfoLoader supportInfoLoader = PayncornPayMethod.this.supportInfoLoader;
                    synchronized (supportInfoLoader) {
                        // Cleared before rebuilding, so the list only reflects the SIMs now
                        // present and the country info just received. If an exception stops the
                        // loop partway, the list stays partly filled.
                        supportInfoLoader.supportPayInfos.clear();
                        try{
                            // Each SIM slot index j yields at most one entry, which records the
                            // slot in simIndex.
                            int simcount = SdkUtils.getSimCount(sessionInstance1.context);
                            for (int j = 0; j < simcount; j++) {
                                sessionInstance1 = PaynicornSdkSession.Holder.INSTANCE;
                                String mcc_mnc = SdkUtils.getSimOperator(sessionInstance1.context, j);
                                // The first three characters are the mcc and the rest is the mnc,
                                // so "62130" splits into "621" and "30". A SIM with a shorter
                                // string has no mcc and is left out.
                                if (mcc_mnc.length() < 3) {
                                    continue;
                                }
                                String mcc = mcc_mnc.substring(0, 3);
                                String mnc = mcc_mnc.substring(3);
                                SupportPayInfoEntity entity = new SupportPayInfoEntity();
                                entity.mcc = mcc;
                                entity.mnc = mnc;
                                // 0 matches the value getPayType returns for this method.
                                entity.payType = 0;
                                entity.simIndex = j;
                                entity.priceEntities = new ArrayList<>();
                                CountrySpInfo countrySpInfo1 = sessionInstance1.countrySpInfo;
                                if (countrySpInfo1 != null && countrySpInfo1.spInfos != null && countrySpInfo1.spInfos.size() > 0) {
                                    List<PaynicornSpInfo> spInfos = countrySpInfo1.spInfos;
                                    for (int i = 0; i < spInfos.size(); i++) {
                                        PaynicornSpInfo entry = spInfos.get(i);
                                        HashMap<String, List<PaynicornSpInfo.SubscribeAmountDTO>> mccmncSubscribeAmount = entry.mccmncSubscribeAmount;
                                        // Only providers with bit 0x20 set in supportBizType and a
                                        // non-empty price map add prices. The map is keyed by the
                                        // full operator string, for example "62130", not by the
                                        // mcc alone.
                                        if ((entry.supportBizType & 0x20) > 0 && mccmncSubscribeAmount != null && mccmncSubscribeAmount.size() > 0) {
                                            List<PaynicornSpInfo.SubscribeAmountDTO> mccmnc = mccmncSubscribeAmount.get(mcc_mnc);
                                            List<PriceEntity> priceEntities = entity.priceEntities;
                                            if (priceEntities != null) {
                                                //插入所有价格
                                                if (mccmnc != null && mccmnc.size() > 0) {
                                                    // Merges prices across providers, so each distinct
                                                    // amount gets one PriceEntity that lists every
                                                    // spCode offering it. If provider A and provider B
                                                    // both offer 100, the result is one entry with price
                                                    // 100 and codes [A, B]. Its cycle comes from
                                                    // whichever provider added that amount first.
                                                    for (int m = 0; m < mccmnc.size(); m++) {
                                                        PaynicornSpInfo.SubscribeAmountDTO element = mccmnc.get(m);
                                                        double amount = element.amount;
                                                        String spCode = entry.spCode;
                                                        Double price = amount;
                                                        //是否列表里已经存在
                                                        PriceEntity priceEntity = null;
                                                        if (priceEntities.size() > 0) {
                                                            for (int k = 0; k < priceEntities.size(); k++) {
                                                                PriceEntity priceEntity1 = priceEntities.get(k);
                                                                if (priceEntity1 != null) {
                                                                    // Prices are compared with exact double equality, so
                                                                    // 99.99 and 99.990001 count as two separate prices.
                                                                    if (priceEntity1.price == price.doubleValue()) {
                                                                        priceEntity = priceEntity1;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (priceEntity == null) {
                                                            priceEntity = new PriceEntity();
                                                            priceEntity.price = amount;
                                                            priceEntity.cycle = element.cycle;
                                                            priceEntity.mode = 1;
                                                            priceEntity.code = new ArrayList<>();
                                                            priceEntity.code.add(spCode);
                                                            priceEntities.add(priceEntity);
                                                        } else {
                                                            if (priceEntity.code != null) {
                                                                if (!priceEntity.code.contains(spCode)) {
                                                                    priceEntity.code.add(spCode);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // SIMs with no matching price are left out, so the list can be
                                // empty even when SIMs are present.
                                if (entity.priceEntities.size() > 0) {
                                    supportInfoLoader.supportPayInfos.add(entity);
                                }

                            }

                        }catch (Exception e){
                            // The exception is only printed. The code still ends as 0, because it
                            // was set before this block.
                            e.printStackTrace();
                        }

                    }
                }
                callback.onResult(code);
            }
        };

        //检查是否有已连接的网络
        Context context = PaynicornSdkSession.Holder.INSTANCE.context;
        // Counts the device as online if any network reports CONNECTED. A null context or a null
        // ConnectivityManager counts as offline and leads to the local path.
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                if (allNetworkInfo != null && allNetworkInfo.length > 0) {
                    for (int i = 0; i < allNetworkInfo.length; i++) {
                        if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!connected) {
            SdkUtils.logDebug("initCurrentCountryAndSubMountByNet 无网络-请检查网络");
            loader.loadLocal(countryCurrencyData, new LocalSpInfoListener(spInfoCallback));
        } else {
            // The request identifies the app through the session's apiKey, apId and app name. It
            // also sends the country, the currency and one operator string per SIM slot, so the
            // server can return matching mccmnc prices.
            RemoteSpInfoListener remoteListener = new RemoteSpInfoListener(loader, countryCurrencyData, spInfoCallback);
            String url = ApiUrls.COUNTRY_SP_INFO;
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                PaynicornSdkSession sessionInstance = PaynicornSdkSession.Holder.INSTANCE;
                object.put("apiKey", sessionInstance.apiKey);
                object.put("countryCode", countryCurrencyData.countryCode);
                object.put("currency", countryCurrencyData.currency);
                object.put("apId", sessionInstance.getApId());
                object.put("appName", AppInfoUtils.getAppName(sessionInstance.context));
                int simCount = SdkUtils.getSimCount(sessionInstance.context);
                if (simCount > 0) {
                    for (int i = 0; i < simCount; i++) {
                        array.put(SdkUtils.getSimOperator(PaynicornSdkSession.Holder.INSTANCE.context, i));
                    }
                }
                object.put("mccmncs", array);
            } catch (Exception e) {
            }
            // Sent even if building the JSON failed partway, because the empty catch lets the body
            // go out with whatever fields were added before the failure.
            HttpClient.request(url, object.toString(), new CountrySpInfoResponseHandler(loader, remoteListener, countryCurrencyData));
        }
    }

    /**
     * Returns spInfo, with actualAmount possibly set, when a payable price is found, and null when
     * the price stays 0. A real price of 0 is therefore treated as no match. For example, amount
     * 100 with matchDown and offered prices 80 and 90 picks 90. If minDiscountRatio is 0.95, then
     * 90/100 = 0.9 is below it, and the method returns null.
     */
    @Override
    public PaynicornSpInfo findRightAmount(StartPayEntity payEntity, PaynicornSpInfo spInfo) {
        double price = 0;
        if (payEntity.type == 1) {
            HashMap<String, List<PaynicornSpInfo.SubscribeAmountDTO>> mccmncSubscribeAmount = spInfo.mccmncSubscribeAmount;
            if ((spInfo.supportBizType & 0x20) > 0
                    && mccmncSubscribeAmount!= null && mccmncSubscribeAmount.size() > 0) {

                // Tracks the smallest gap below the requested amount found so far, across every
                // mccmnc key.
                double diff = Double.MAX_VALUE;
                for (String key : mccmncSubscribeAmount.keySet()) {
                    List<PaynicornSpInfo.SubscribeAmountDTO> mccmnc = mccmncSubscribeAmount.get(key);
                    if (mccmnc != null && mccmnc.size() > 0) {
                        for (int j = 0; j < mccmnc.size(); j++) {
                            PaynicornSpInfo.SubscribeAmountDTO e = mccmnc.get(j);
                            // An exact match stops the scan of the current mccmnc list only. The
                            // loop over the other keys continues, but no lower price replaces it.
                            if (payEntity.amount == e.amount) {
                                price = e.amount;
                                diff = 0;
                                break;
                            } else if (payEntity.matchDown && payEntity.amount >= e.amount) {
                                double tDiff = payEntity.amount - e.amount;
                                if (tDiff < diff) {
                                    price = e.amount;
                                    diff = tDiff;
                                }
                            }
                        }
                    }
                }

                // The ratio check runs after the scan, so a close price can still be rejected when
                // it is too far below the requested amount.
                if (price != 0) {
                    if (payEntity.minDiscountRatio > price / payEntity.amount) {
                        PayUtils.logWarning("超过设置的最小打折比例 minDiscountRatio:" + payEntity.minDiscountRatio + " amount:" + payEntity.amount + " price:" + price);
                        price = 0;
                    }
                }

            } else {
                // Reached when a subscription has no usable per-operator prices. The price becomes
                // the amount times discountRatio if that ratio is valid, and otherwise the amount
                // itself.
                if (spInfo.isDiscountRatioValid()) {
                    // The BigDecimal is built from the double's exact binary value. toAmount turns
                    // the product back into a double, so 100 times a ratio of 0.8 gives 80.
                    BigDecimal bigDecimal = new BigDecimal(payEntity.amount);
                    BigDecimal mul = bigDecimal.multiply(spInfo.discountRatio);
                    int decimals = Math.max(PaynicornAmountUtils.getCurrencyDecimals(payEntity.currency), 0);
                    if (payEntity.adjustMode < 0) {
                        price = PaynicornAmountUtils.toAmount(mul);
                    } else {
                        price = PaynicornAmountUtils.toAmount(mul);
                    }
                } else {
                    price = payEntity.amount;
                }
            }
        } else {
            // For non-subscriptions the amount must lie inside the provider's inclusive range
            // [minAmount, maxAmount]. Outside it, price stays 0 and the method returns null.
            if (spInfo.minAmount <= payEntity.amount && spInfo.maxAmount >= payEntity.amount) {
                // When fixed amounts exist, an exact match wins. Otherwise, with matchDown, the
                // nearest amount below is taken. For supportAmounts {50, 100, 200} and amount 150,
                // the result is 100, a ratio of about 0.67 that minDiscountRatio then checks.
                if (spInfo.supportAmounts != null && spInfo.supportAmounts.length > 0) {
                    double diff = Double.MAX_VALUE;
                    for (double e : spInfo.supportAmounts) {
                        if (payEntity.amount == e) {
                            price = e;
                            break;
                        } else if (payEntity.matchDown && payEntity.amount >= e) {
                            double tDiff = payEntity.amount - e;
                            if (tDiff < diff) {
                                price = e;
                                diff = tDiff;
                            }
                        }
                    }
                    if (price != 0) {
                        if (payEntity.minDiscountRatio > price / payEntity.amount) {
                            PayUtils.logWarning("超过设置的最小打折比例 minDiscountRatio:" + payEntity.minDiscountRatio + " amount:" + payEntity.amount + " price:" + price);
                            price = 0;
                        }
                    }
                } else {
                    if (spInfo.isDiscountRatioValid()) {
                        BigDecimal amount = new BigDecimal(payEntity.amount);
                        BigDecimal discountRatio = spInfo.discountRatio;
                        BigDecimal mul = amount.multiply(discountRatio);
                        int decimals = Math.max(PaynicornAmountUtils.getCurrencyDecimals(payEntity.currency), 0);
                        if (payEntity.adjustMode < 0) {
                            price = PaynicornAmountUtils.toAmount(mul);
                        } else {
                            price = PaynicornAmountUtils.toAmount(mul);
                        }
                    } else {
                        price = payEntity.amount;
                    }
                }
            }
        }
        SdkUtils.logDebug("findRightAmount paynicorn name:" + spInfo.name + " result:" + price + " min:" + spInfo.minAmount + " max:" + spInfo.maxAmount + " supportAmounts:" + PaynicornAmountUtils.joinAmounts(spInfo.supportAmounts));
        if (price == 0) {
            return  null;
        } else {
            // Only a discounted price is recorded. getSpInfo and getSpInfos reset actualAmount to
            // 0 before matching, so an undiscounted match reads back as 0.
            if (price < payEntity.amount) {
                spInfo.actualAmount = price;
            }
            return  spInfo;
        }
    }

    /**
     * An empty netPaySp, or the literal text "null", selects no provider. Otherwise the first
     * provider whose spCode equals netPaySp has actualAmount reset to 0 and goes to matchSpInfo,
     * and that result is returned. A later provider with the same code is never considered.
     */
    @Override
    public  PaynicornSpInfo getSpInfo(StartPayEntity payEntity) {

        if (TextUtils.isEmpty(payEntity.netPaySp) || TextUtils.equals("null", payEntity.netPaySp)) {
            return  null;
        }
        PaynicornSdkSession sessionInstance = PaynicornSdkSession.Holder.INSTANCE;
        if (sessionInstance.countrySpInfo == null || sessionInstance.countrySpInfo.spInfos == null) {
            return  null;
        }

        for (PaynicornSpInfo sp : sessionInstance.countrySpInfo.spInfos) {
            if (TextUtils.equals(sp.spCode, payEntity.netPaySp)) {
                sp.actualAmount = 0;
                PaynicornSpInfo spInfo = matchSpInfo(payEntity, sp);
                return  spInfo;
            }
        }
        return null;
    }

    /**
     * Returns the session's own provider objects for which matchSpInfo gives a non-null result.
     * Each provider's actualAmount is reset first and may be changed during matching. The list is
     * empty when nothing matches, and the result is null when no country info is loaded.
     */
    @Override
    public List<PaynicornSpInfo> getSpInfos(StartPayEntity payEntity) {
        PaynicornSdkSession sessionInstance = PaynicornSdkSession.Holder.INSTANCE;
        List<PaynicornSpInfo> spInfos = sessionInstance.countrySpInfo != null ? sessionInstance.countrySpInfo.spInfos : null;
        if (spInfos == null) {
            return null;
        }
        List<PaynicornSpInfo> supportSp = new ArrayList<PaynicornSpInfo>();
        for (PaynicornSpInfo sp : spInfos) {
            sp.actualAmount = 0;
            if (matchSpInfo(payEntity, sp) != null) {
                supportSp.add(sp);
            }
        }
        return supportSp;
    }

    /**
     * Returns false unless country data and a non-empty provider list are loaded and the payment's
     * currency equals the loaded currency. Subscriptions are checked against the per-SIM prices
     * built in initCountrySpInfo. Other payments are checked against the stored min and max range.
     */
    @Override
    public boolean supports(StartPayEntity payEntity) {
        PaynicornSdkSession sessionInstance = PaynicornSdkSession.Holder.INSTANCE;
        CountryCurrencyData countryCurrencyData = sessionInstance.countryCurrencyData;
        if (countryCurrencyData == null || sessionInstance.countrySpInfo == null) {
            return false;
        }
        List<PaynicornSpInfo> spInfos = sessionInstance.countrySpInfo.spInfos;
        if (spInfos == null || spInfos.size() <= 0 || !TextUtils.equals(payEntity.currency, countryCurrencyData.currency)) {
            return false;
        }
        if (payEntity.type == 1) {
            //订阅: 任一SIM卡的价格匹配即支持
            if (supportInfoLoader != null && supportInfoLoader.supportPayInfos != null && supportInfoLoader.supportPayInfos.size() > 0) {
                for (SupportPayInfoEntity payInfo : supportInfoLoader.supportPayInfos) {
                    if (payInfo == null || payInfo.priceEntities == null || payInfo.priceEntities.size() <= 0) {
                        continue;
                    }
                    for (PriceEntity priceEntity : payInfo.priceEntities) {
                        double amount = payEntity.amount;
                        double price = priceEntity.price;
                        // Accepts an exact price, or with matchDown a lower price whose ratio
                        // meets minDiscountRatio. For amount 100, price 90 and ratio 0.85, 0.9 is
                        // at least 0.85, so this returns true.
                        if (amount == price || (payEntity.matchDown && amount >= price && price / amount >= payEntity.minDiscountRatio)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        double amount = payEntity.amount;
        // Both bounds are inclusive, and they come from the range computed when the country info
        // loaded.
        return !(amount < countryCurrencyData.minAmount) && !(amount > countryCurrencyData.maxAmount);
    }

    /**
     * Builds a ChannelPayEntity from the payment and statistics data, then sends an order request
     * whose handler reports back through orderResultCallback. With no network, a retry dialog
     * appears instead of a request. The session context must already be set, because building
     * cpFrontPage reads its package name.
     */
    @Override
    public void startPay(Activity activity, Dialog dialog, int requestCode, boolean createOrder, double amount, String version, StartPayEntity payEntity, StatisticsEntity entity, PayResultListener listener) {
        if(payFlowHelper == null) {
            payFlowHelper = new PayFlowHelper();
        }
        PayFlowHelper flowHelper = payFlowHelper;
        // send_money takes payEntity.amount, while the request bodies below use the amount
        // argument. userId, email and phone are sent empty here.
        ChannelPayEntity channelPayEntity = new ChannelPayEntity();
        channelPayEntity.ap_id = entity.appid;
        channelPayEntity.cp_id = entity.cpid;
        channelPayEntity.api_key = entity.apikey;
        channelPayEntity.send_money = payEntity.amount;
        channelPayEntity.bill_point = "";
        channelPayEntity.statisticsEntity = entity;
        channelPayEntity.countryCode = payEntity.countryCode;
        channelPayEntity.orderId = payEntity.orderNum;
        channelPayEntity.orderDescription = payEntity.description;
        channelPayEntity.currency = payEntity.currency;
        channelPayEntity.payMethod = payEntity.netPaySp;
        PaynicornSdkSession sessionInstance = PaynicornSdkSession.Holder.INSTANCE;
        channelPayEntity.cpFrontPage = "tpay://" + sessionInstance.context.getPackageName() + "/payresult";
        channelPayEntity.userId= "";
        channelPayEntity.email = "";
        channelPayEntity.phone = "";
        channelPayEntity.memo = payEntity.description;
        channelPayEntity.startPayEntity = payEntity;
        // Clears PaynicornWebviewH5.pendingCallback on both success and error. On error the
        // listener is not called for code 127, a code of 0 is reported as 112, and any other code
        // is passed through. On success, bit 2 of completeCmd sends the order to openWebPay along
        // with the listener, and otherwise the listener gets a success result at once.
        OrderResultCallback orderResultCallback = new OrderResultCallback() {
            @Override
            public void onError(int code, String netErrorMsg, OrderEntity orderEntity) {
                PaynicornWebviewH5.pendingCallback = null;
                if (127 == code) {
                    return;
                }
                OrderEntity resultEntity = PaynicornSdkSession.createOrderEntity(payEntity, entity, 0, payEntity.netPaySp);
                resultEntity.netErrorMsg = netErrorMsg;
                // Reporting 0 as 112 means the listener never gets 0 as a failure code.
                listener.onPayFailed(code == 0 ? 112 : code, resultEntity);
            }

            @Override
            public void onSuccess(OrderEntity orderEntity) {
                if (orderEntity != null) {
                    // Only bit 2 of completeCmd is tested, so other bits set alongside it do not
                    // change the path taken.
                    if ((orderEntity.completeCmd & 2) != 0) {
                        // webview
                        PayncornPayMethod.this.hideLoading();
                        PayncornPayMethod.this.openWebPay(activity,createOrder,payEntity,orderEntity,listener);
                    } else {
                        listener.onPaySuccess(PaynicornSdkSession.createOrderEntity(payEntity, entity,0, payEntity.netPaySp));
                    }
                }else {
                    listener.onPaySuccess(PaynicornSdkSession.createOrderEntity(payEntity, entity,0, payEntity.netPaySp));
                }
                // Runs after either success branch, once the result has gone to the listener or to
                // openWebPay.
                PaynicornWebviewH5.pendingCallback = null;
            }
        };
        //发起支付
        long startTime = System.currentTimeMillis();
        // This check uses the activity and SdkUtils, not the ConnectivityManager loop used in
        // initCountrySpInfo.
        if (!SdkUtils.isNetworkAvailable(activity)) {
            // The failure entity is built in advance, so the retry listener can report it if the
            // user does not retry.
            OrderEntity orderEntity = PaynicornSdkSession.createOrderEntity(channelPayEntity.startPayEntity, channelPayEntity.statisticsEntity, 0, channelPayEntity.payMethod);
            if (dialog != null) {
                dialog.dismiss();
            }
            flowHelper.showNetworkDialog(activity.getResources().getString(R.string.paysdk_pay_check_network), activity,
                    new NoNetworkClickListener(flowHelper, createOrder, orderResultCallback, orderEntity));
        } else {
            // Both request types share one handler, which carries startTime, the dialog and the
            // createOrder flag into the response processing.
            OrderCreateHandler orderCreateHandler = new OrderCreateHandler(flowHelper, channelPayEntity, orderResultCallback, activity, requestCode, version, createOrder, startTime, dialog);
            if (channelPayEntity.startPayEntity.type == 1) {
                // The subscription body carries the cycle, contact fields and one operator string
                // per SIM, so the server can pick the operator price. memo is set to the payment's
                // orderNum.
                JSONObject object = new JSONObject();
                try {
                    // This is the amount argument, formatted by PayUtils, not payEntity.amount.
                    object.put("amount", PayUtils.formatAmount(amount));
                    object.put("countryCode", channelPayEntity.startPayEntity.countryCode);
                    object.put("currency", channelPayEntity.startPayEntity.currency);
                    object.put("orderNum", channelPayEntity.statisticsEntity.orderNum);
                    object.put("apId", sessionInstance.getApId());
                    object.put("appName", AppInfoUtils.getAppName(sessionInstance.context));
                    object.put("apiKey", sessionInstance.apiKey);
                    object.put("cycle", channelPayEntity.startPayEntity.cycle);
                    object.put("email", channelPayEntity.startPayEntity.email);
                    object.put("phone", channelPayEntity.startPayEntity.phone);
                    object.put("payMethod", channelPayEntity.startPayEntity.payMethod);
                    object.put("memo", channelPayEntity.startPayEntity.orderNum);
                    object.put("orderDescription", channelPayEntity.startPayEntity.orderDescription);
                    object.put("cpFrontPage", channelPayEntity.cpFrontPage);
                    int simCount = SdkUtils.getSimCount(sessionInstance.context);
                    JSONArray array = new JSONArray();
                    if (simCount > 0) {
                        for (int i = 0; i < simCount; i++) {
                            array.put(SdkUtils.getSimOperator(PaynicornSdkSession.Holder.INSTANCE.context, i));
                        }
                    }
                    object.put("mccmncs", array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpClient.request(ApiUrls.SUBSCRIBE_ORDER, object.toString(), new SdkSubscribeCallback(orderCreateHandler));
            } else {
                // The one-time order body uses requestCode as seq. apId falls back to ap_id when
                // custid is empty, and memo falls back to the order number when memo is empty.
                // orderDescription is added only when it is not empty.
                JSONObject object = new JSONObject();
                try {
                    object.put("orderNum", channelPayEntity.statisticsEntity.orderNum);
                    object.put("seq", requestCode);
                    object.put("cpId", channelPayEntity.statisticsEntity.cpid);
                    object.put("apiKey", channelPayEntity.statisticsEntity.apikey);
                    object.put("apId",
                            TextUtils.isEmpty(channelPayEntity.statisticsEntity.custid) ? channelPayEntity.ap_id
                            : channelPayEntity.statisticsEntity.custid);
                    object.put("amount", PayUtils.formatAmount(amount));
                    object.put("countryCode", channelPayEntity.countryCode);
                    object.put("currency", channelPayEntity.currency);
                    String orderDescription = channelPayEntity.orderDescription;
                    if (!TextUtils.isEmpty(orderDescription)) {
                        object.put("orderDescription", orderDescription);
                    }
                    object.put("payMethod", channelPayEntity.payMethod);
                    if (channelPayEntity.startPayEntity.netPaySp.equals("PAYNICORNPAY")) {
                        object.put("cpFrontPage", "ariessdk://" + sessionInstance.context.getPackageName() + "/LocalStoreActivity");
                    } else {
                        object.put("cpFrontPage", channelPayEntity.cpFrontPage);
                    }
                    object.put("cpOrderNum", channelPayEntity.startPayEntity.orderNum);
                    object.put("memo",
                            TextUtils.isEmpty(channelPayEntity.startPayEntity.memo) ? channelPayEntity.startPayEntity.orderNum
                            : channelPayEntity.startPayEntity.memo);
                    object.put("appName", AppInfoUtils.getAppName(sessionInstance.context));
                    object.put("integrator", SdkConfig.integrator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The SdkPayCallback response goes to the same OrderCreateHandler, which finally
                // calls orderResultCallback.
                HttpClient.request(ApiUrls.CREATE_ORDER, object.toString(), new SdkPayCallback(orderCreateHandler));
            }
        }
    }

    /**
     * 0 matches the payType given to every SupportPayInfoEntity built in initCountrySpInfo.
     */
    @Override
    public int getPayType() {
        return 0;
    }

    @Override
    public int getPayMode() {
        return 0;
    }

}
