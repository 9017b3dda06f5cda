/*
 * Runs one order status query each time message 0 reaches it on its looper. It posts the order
 * number, pay mode and fromApp flag to the order query URL, then reports the reply to the
 * QueryCallback. OrderQueryUtils.querying is shared state that is checked before sending and again
 * in both reply paths, so a query cancelled in the meantime gets no callback.
 */
package lib.pay.sdk.core.manager.helper;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;

import org.json.JSONObject;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.callback.QueryCallback;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import okhttp3.Call;

/**
 * On message 0 asks the pay server for the order's status and maps it to the QueryCallback:
 * SUCCESS, FAIL, UNPAID or PROCESSING (not paid yet), anything else unknown; a failed request is
 * an exception. A reply that comes after the query was cancelled is dropped.
 */
public class QueryHandler extends Handler {
    public final OrderQueryUtils utils;
    public final OrderEntity orderEntity;
    public final Dialog dialog;
    public final QueryCallback callback;
    public final boolean isFromApp;

    public QueryHandler(OrderQueryUtils utils, Looper looper, OrderEntity orderEntity, Dialog dialog, QueryCallback callback, boolean isFromApp) {
        super(looper);
        this.utils = utils;
        this.orderEntity = orderEntity;
        this.dialog = dialog;
        this.callback = callback;
        this.isFromApp = isFromApp;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message, or any message after the query has ended, does nothing.
        if (msg.what != 0 || !utils.querying) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("orderNum", orderEntity.orderNum);
            object.put("payMode", orderEntity.payMode);
            object.put("fromApp", isFromApp);
        } catch (Exception e) {
            SdkUtils.log("queryOrder:" + e.getMessage());
        }
        // request returns whether the call went out; when it did not, the query fails at once
        // through onException.
        boolean sent = HttpClient.request(ApiUrls.orderQueryUrl, object.toString(), new ObjectCallBack<String>() {
            @Override
            public void onFailed(Call call, int code, String msg) {
                // A failed request after a cancel is dropped, so the caller hears nothing more.
                if (utils.querying) {
                    callback.onException();
                }
            }

            @Override
            public void onSuccess(Call call, String response) {
                if (!utils.querying) {
                    return;
                }
                String status;
                try {
                    JSONObject reply = new JSONObject(response);
                    JSONObject data = reply.optJSONObject("data");
                    // The status is read only when the code is "0000" and data is present. For
                    // example, {"code":"0000","data":{"status":"UNPAID"}} gives UNPAID and then
                    // onProcessing, while any other code gives "" and then onUnknown.
                    status = "0000".equals(reply.optString("code")) && data != null ? data.optString("status") : "";
                } catch (Exception e) {
                    // A reply that is not valid JSON also ends as unknown rather than as an
                    // exception.
                    status = "";
                }
                SdkUtils.log("queryOrder " + orderEntity.orderNum + " status:" + status);
                if ("SUCCESS".equals(status)) {
                    callback.onSuccess(orderEntity);
                } else if ("FAIL".equals(status)) {
                    callback.onFailure(orderEntity);
                } else if ("UNPAID".equals(status) || "PROCESSING".equals(status)) {
                    callback.onProcessing(orderEntity);
                } else {
                    callback.onUnknown(orderEntity);
                }
            }
        });
        if (!sent) {
            callback.onException();
        }
    }
}
