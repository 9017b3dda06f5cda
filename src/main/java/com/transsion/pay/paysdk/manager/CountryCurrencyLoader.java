package com.transsion.pay.paysdk.manager;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.BaseResponse;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import okhttp3.Call;

/**
 * Loads the country, its currency, amount range and rate from the pay server for the SIMs'
 * operators (the locale's country when there is no SIM), keeps them in the session and hands them
 * to the callback on the main thread (null when they cannot be loaded).
 */
public class CountryCurrencyLoader {

    public interface Callback {
        void onLoaded(CountryCurrencyData data);
    }

    /** The server's reply. */
    public static class Response extends BaseResponse {
        public CountryCurrencyData data;
    }

    public void load(Context context, final Callback callback) {
        JSONObject object = new JSONObject();
        try {
            JSONArray mccmncs = new JSONArray();
            int simCount = SdkUtils.getSimCount(context);
            for (int i = 0; i < simCount; i++) {
                mccmncs.put(SdkUtils.getMccMnc(context, i));
            }
            object.put("mccmncList", mccmncs);
            object.put("country", Locale.getDefault().getCountry());
            object.put("apiKey", PaynicornSdkSession.Holder.INSTANCE.apiKey);
        } catch (Exception e) {
            SdkUtils.log("country currency request:" + e.getMessage());
        }
        boolean sent = HttpClient.request(ApiUrls.countryCurrencyUrl, object.toString(), new ObjectCallBack<Response>() {
            @Override
            public void onFailed(Call call, int code, String msg) {
                SdkUtils.log("country currency failed:" + code);
                callback.onLoaded(null);
            }

            @Override
            public void onSuccess(Call call, Response response) {
                CountryCurrencyData data = "0000".equals(response.code) ? response.data : null;
                if (data != null) {
                    PaynicornSdkSession.Holder.INSTANCE.countryCurrencyData = data;
                }
                callback.onLoaded(data);
            }
        });
        if (!sent) {
            SdkUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(null);
                }
            });
        }
    }
}
