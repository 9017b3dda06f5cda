package com.cloud.tmc.integration.proxy;

import android.app.Activity;
import android.content.Context;

import com.cloud.tmc.integration.structure.Page;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.List;

import platform.pay.sdk.manager.callback.v0.ConvertCurrencyCallback;
import platform.pay.sdk.manager.callback.v0.PayCallback;

public interface PayProxy {
    void initialize(Context context);

    boolean isInitiated();

    boolean isEnabled();

    boolean isSupportOnlinePay();

    List<SupportPayInfoEntity> getPayInfoList();

    CountryCurrencyData getCountryCurrencyData();

    String getErrMsg(int stateCode);

    void startPay(Page page, Activity activity, String orderId, String name, String desc, double amount, String currencyUnit, PayCallback payCallback);

    /**
     * These overloads map in opposite directions: a pay scene name to an int mode, and an Integer
     * type to a String. A bare null argument will not compile, so cast it.
     */
    int getPayMode(String payScene);

    String getPayMode(Integer type);

    void convertUsdToLocal(Page page, String orderId, String amount, String currencyUnit, String pspMarkList, ConvertCurrencyCallback convertCurrencyCallback);
}
