/*
 * Declares the payment operations: initialization and state checks, lookups for supported methods,
 * currency data and error text, starting a payment, and converting a USD amount to local currency.
 */
package com.cloud.tmc.integration.proxy;

import android.app.Activity;
import android.content.Context;

import com.cloud.tmc.integration.structure.Page;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.List;

import lib.pay.sdk.core.manager.method.PayCallback;
import lib.pay.sdk.core.manager.method.PriceConvertListener;
import platform.base.runtime.kernel.annotation.DefaultImpl;

@DefaultImpl("com.cloud.tmc.miniapp.defaultimpl.PayProxyImpl")
public interface PayProxy {
    void initialize(Context context);

    boolean isInitiated();

    boolean isEnabled();

    boolean isSupportOnlinePay();

    List<SupportPayInfoEntity> getPayInfoList();

    CountryCurrencyData getCountryCurrencyData();

    String getErrMsg(int stateCode);

    /**
     * Returns nothing; the payment outcome arrives through payCallback.
     */
    void startPay(Page page, Activity activity, String apiKey, String cpId, String orderNum, double amount, String payMode, PayCallback payCallback);

    /**
     * This overload maps a scene string to an int mode; the other maps an Integer type to a
     * String.
     */
    int getPayMode(String payScene);

    String getPayMode(Integer type);

    void convertUsdToLocal(Page page, String apiKey, String cpId, String orderNum, String data, PriceConvertListener listener);
}
