/*
 * Both outcomes only write a debug line with the code and message or the reply, so nothing here
 * retries the upload or reports it further.
 */
package sdk.core.pay.client.manager.support;

import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import lib.pay.common.SdkUtils;
import okhttp3.Call;

/**
 * Answer to an SMS status upload; it is only logged.
 */
public class SmsStatusCallback extends ObjectCallBack<String> {
    @Override
    public void onFailed(Call call, int code, String msg) {
        SdkUtils.logDebug("sms status upload fail code:" + code + " msg:" + msg);
    }

    @Override
    public void onSuccess(Call call, String response) {
        SdkUtils.logDebug("sms status upload:" + response);
    }
}
