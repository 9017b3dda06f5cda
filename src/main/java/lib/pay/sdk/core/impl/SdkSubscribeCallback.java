package lib.pay.sdk.core.impl;

import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

/**
 * Hands the pay server's answer to an online subscription request to its handler.
 */
public class SdkSubscribeCallback extends ObjectCallBack<String> {
    public final OrderCreateHandler handler;

    public SdkSubscribeCallback(OrderCreateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailed(Call call, int code, String msg) {
        handler.onFail(code, msg);
    }

    @Override
    public void onSuccess(Call call, String response) {
        handler.onReply(response);
    }
}
