/*
 * Handles the download-app config reply. A "0000" reply is stored raw with today's yyyyMMdd stamp
 * in file "aries_date". Its data is then set on PaynicornIntegratorConfig and applied. A failure
 * or any other code is only logged, and the earlier cached config stays.
 */
package lib.pay.sdk.core.manager;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import lib.pay.common.SdkUtils;
import okhttp3.Call;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;

/**
 * Reply of the download-app config request: cached with today's date and applied.
 */
public class DownAppConfigCallback extends ObjectCallBack<String> {
    public final Context context;

    public DownAppConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailed(Call call, int code, String msg) {
        SdkUtils.log("app config failed:" + code);
    }

    @Override
    public void onSuccess(Call call, String response) {
        // Gson gives null for an empty body, which the next check handles like a failed code.
        DownAppConfigRsp rsp = SdkUtils.converter.fromJson(response, DownAppConfigRsp.class);
        if (rsp == null || !"0000".equals(rsp.code)) {
            SdkUtils.log("app config code:" + (rsp != null ? rsp.code : null));
            return;
        }
        // The whole reply text is cached, not just data, with the day of the update beside it.
        SdkUtils.putSharedString(context, "aries_date", "SP_DOWNLOAD_APP_CONFIG_CONTENT", response);
        SdkUtils.putSharedString(context, "aries_date", "SP_KEY_DOWNLOAD_APP_CONFIG_UPDATE_TIME", SdkUtils.today());
        // appConfig must be set before apply, which reads it.
        PaynicornIntegratorConfig.appConfig = rsp.data;
        PaynicornIntegratorConfig.apply(context);
    }
}
