/*
 * Turns the pay server's answer to an order or subscription request into an OrderEntity. The two
 * request callbacks pass a reply to onReply and a transport failure to onFail. The fields capture
 * the request's context when the request is sent. On a "0000" code, the entity is filled from
 * data, a statistics upload is queued on the manager, and the result callback gets onSuccess.
 * Every other outcome goes through onFail, which closes the loading dialog and reports the error
 * code.
 */
package lib.pay.sdk.core.impl;

import android.app.Activity;
import android.app.Dialog;

import com.transsion.pay.paysdk.manager.StatisticsSendTask;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import org.json.JSONObject;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.impl.method.OrderResultCallback;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PaynicornSdkSession;

/**
 * Reply of an order or subscription request: {"code":"0000","data":{"orderNum","completeCmd",
 * "webUrl"}}. A created order's statistics go to the pay server and the order to the callback;
 * any other code, or no reply, ends the payment with that code and closes the caller's loading
 * dialog.
 */
public class OrderCreateHandler {
    public final PayFlowHelper helper;
    public final ChannelPayEntity channelPayEntity;
    public final OrderResultCallback callback;
    public final Activity activity;
    public final int seq;
    public final String version;
    public final boolean createOrder;
    public final long startTime;
    public final Dialog dialog;

    public OrderCreateHandler(PayFlowHelper helper, ChannelPayEntity channelPayEntity, OrderResultCallback callback, Activity activity,
                              int seq, String version, boolean createOrder, long startTime, Dialog dialog) {
        this.helper = helper;
        this.channelPayEntity = channelPayEntity;
        this.callback = callback;
        this.activity = activity;
        this.seq = seq;
        this.version = version;
        this.createOrder = createOrder;
        this.startTime = startTime;
        this.dialog = dialog;
    }

    public void onReply(String response) {
        // Logs the elapsed time since the request started, and only when debug logging is on.
        SdkUtils.log("create order past:" + (System.currentTimeMillis() - startTime) + " reply:" + response);
        // The entity is built before parsing, so the orderNum it starts with is kept when the
        // reply's data has none.
        OrderEntity orderEntity = PaynicornSdkSession.createOrderEntity(channelPayEntity.startPayEntity,
                channelPayEntity.statisticsEntity, 0, channelPayEntity.payMethod);
        int code;
        String msg;
        try {
            JSONObject object = new JSONObject(response);
            msg = object.optString("message", "");
            if ("0000".equals(object.optString("code"))) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    orderEntity.orderNum = data.optString("orderNum", orderEntity.orderNum);
                    // A missing completeCmd becomes 0, and a missing webUrl becomes null.
                    orderEntity.completeCmd = data.optInt("completeCmd");
                    orderEntity.webUrl = data.optString("webUrl", null);
                }
                PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
                // The statistics upload is queued before the success callback runs; the return
                // skips onFail, so the dialog is left open on success.
                manager.execute(new StatisticsSendTask(manager, orderEntity.orderNum, channelPayEntity.statisticsEntity));
                callback.onSuccess(orderEntity);
                return;
            }
            // The server's own code is reported, so "1003" gives 1003; a code that is not numeric,
            // or no code at all, gives 112.
            code = object.optInt("code", 112);
        } catch (Exception e) {
            // Invalid JSON or a null response reports 112 with "parse error"; an exception thrown
            // by the statistics submission or by callback.onSuccess also lands here and then
            // reaches onFail.
            code = 112;
            msg = "parse error";
        }
        onFail(code, msg);
    }

    public void onFail(int code, String msg) {
        // A null dialog is allowed, and one that is already closed is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // No order entity is passed on failure.
        callback.onError(code, msg, null);
    }
}
