/*
 * Parses the country channel reply and passes the channels, together with the raw data JSON, to
 * the RemoteSpInfoListener, which stores them for offline use. A transport failure, a code other
 * than "0000", a missing data object or a parse error all end in listener.onFailed(). That call
 * falls back to the channels stored from an earlier answer.
 */
package lib.pay.sdk.core.impl.support;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import org.json.JSONObject;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import okhttp3.Call;

/**
 * Reply of the country channel request: {"code":"0000","data":{"currency","spInfos":[..]}}.
 */
public class CountrySpInfoResponseHandler extends ObjectCallBack<String> {
    public final PaynicornSupportInfoLoader loader;
    public final RemoteSpInfoListener listener;
    public final CountryCurrencyData countryCurrencyData;

    public CountrySpInfoResponseHandler(PaynicornSupportInfoLoader loader, RemoteSpInfoListener listener,
                                        CountryCurrencyData countryCurrencyData) {
        this.loader = loader;
        this.listener = listener;
        this.countryCurrencyData = countryCurrencyData;
    }

    @Override
    public void onFailed(Call call, int code, String msg) {
        SdkUtils.log("country sp info fail code:" + code + " msg:" + msg);
        listener.onFailed();
    }

    @Override
    public void onSuccess(Call call, String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            // The data object is serialised back to text, so the same string can be parsed here
            // and stored by the listener; parse gives null only when parsing throws.
            CountrySpInfo info = data == null ? null : PaynicornSupportInfoLoader.parse(data.toString());
            if ("0000".equals(object.optString("code")) && info != null) {
                listener.onCountrySpInfo(info, data.toString());
                return;
            }
        } catch (Exception e) {
            PayUtils.logWarning("country sp info parse error:" + e.getMessage());
        }
        // Reached for a non-"0000" code, a missing or unparsable data object, or any exception in
        // the try block.
        listener.onFailed();
    }
}
