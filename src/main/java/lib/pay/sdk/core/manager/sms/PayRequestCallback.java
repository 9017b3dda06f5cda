/*
 * Turns the server's reply to the SMS code request into exactly one call to
 * SmsPayMehod.requestPay, carrying the parsed key codes or null. Both the failure path and the
 * success path lead to send, so the payment goes on whether or not the server answered usefully;
 * the stored fields are what requestPay needs.
 */
package lib.pay.sdk.core.manager.sms;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.sms.SmsPayMehod;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import org.json.JSONObject;

import java.util.ArrayList;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.method.PayResultListener;
import com.transsion.pay.paysdk.manager.entity.PaynicornKeyCode;
import okhttp3.Call;

/**
 * Reply of the SMS code request ({"code":"0000","keyCodes":[...]}): the codes go on to the send.
 * Without an answer the send searches the stored prices instead.
 */
public class PayRequestCallback extends ObjectCallBack<String> {
    public final SmsPayMehod payMethod;
    public final Activity activity;
    public final StatisticsEntity statisticsEntity;
    public final boolean createOrder;
    public final double amount;
    public final int payCode;
    public final StartPayEntity entity;
    public final PayResultListener listener;
    public final boolean last;

    public PayRequestCallback(SmsPayMehod payMethod, Activity activity, StatisticsEntity statisticsEntity, boolean createOrder,
                              double amount, int payCode, StartPayEntity entity, PayResultListener listener, boolean last) {
        this.payMethod = payMethod;
        this.activity = activity;
        this.statisticsEntity = statisticsEntity;
        this.createOrder = createOrder;
        this.amount = amount;
        this.payCode = payCode;
        this.entity = entity;
        this.listener = listener;
        this.last = last;
    }

    @Override
    public void onFailed(Call call, int code, String msg) {
        SdkUtils.log("sms pay request fail code:" + code + " msg:" + msg);
        // A network or HTTP failure is not reported to the listener here; the payment continues
        // with no key codes.
        send(null);
    }

    @Override
    public void onSuccess(Call call, String response) {
        ArrayList<PaynicornKeyCode> keyCodes = null;
        try {
            JSONObject object = new JSONObject(response);
            // Any other code, or none, leaves keyCodes null; with code 0000 but no keyCodes field
            // the default "[]" gives an empty list rather than null.
            if ("0000".equals(object.optString("code"))) {
                keyCodes = new Gson().fromJson(object.optString("keyCodes", "[]"), new TypeToken<ArrayList<PaynicornKeyCode>>() {
                }.getType());
            }
        } catch (Exception e) {
            // A malformed body throws before keyCodes is assigned, so it stays null and the send
            // still happens.
            PayUtils.logWarning("sms pay request parse error:" + e.getMessage());
        }
        send(keyCodes);
    }

    private void send(ArrayList<PaynicornKeyCode> keyCodes) {
        // The caller ids are read from statisticsEntity, so it must not be null.
        payMethod.requestPay(activity, statisticsEntity.appid, statisticsEntity.cpid, statisticsEntity.apikey, createOrder, amount,
                entity, statisticsEntity, keyCodes, listener, last);
    }
}
