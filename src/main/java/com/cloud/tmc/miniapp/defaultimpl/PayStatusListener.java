/*
 * Wraps the caller's PayCallback for one startPay request and keeps its apiKey, cpId, orderNum,
 * amount and payMode so each order event can be reported with them. onCreateOrder, onPayFail and
 * onPaySuccess each record an event to the performance analysis proxy, with those fields and the
 * order as JSON, and then forward to the wrapped callback when it is not null. onStartPay only
 * forwards.
 */
package com.cloud.tmc.miniapp.defaultimpl;

import android.os.Bundle;

import com.cloud.tmc.integration.structure.App;
import com.cloud.tmc.integration.structure.Page;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PayAnalyseType;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PerformanceAnalyseProxy;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import lib.host.core.service.locator.ServiceRegistry;
import lib.pay.sdk.core.manager.method.PayCallback;
import support.common.tools.CommonUtils;

public final class PayStatusListener implements PayCallback {
    public final double amount;
    public final String apiKey;
    public final PayCallback callback;
    public final String cpId;
    public final String orderNum;
    public final Page page;
    public final String payMode;

    /**
     * page and payCallback may be null. A null page records events with a null appId, and a null
     * callback means events are only recorded, not forwarded.
     */
    public PayStatusListener(Page page, PayCallback payCallback, String apiKey, String cpId, String orderNum, double amount, String payMode) {
        this.page = page;
        this.callback = payCallback;
        this.apiKey = apiKey;
        this.cpId = cpId;
        this.orderNum = orderNum;
        this.amount = amount;
        this.payMode = payMode;
    }

    /**
     * Records CREATE_ORDER before forwarding; orderInfo is null when orderEntity is null.
     */
    @Override
    public void onCreateOrder(OrderEntity orderEntity) {
        PerformanceAnalyseProxy proxy = ServiceRegistry.get(PerformanceAnalyseProxy.class);
        Page page = this.page;
        App app;
        String appId;
        if (page != null && (app = page.getApp()) != null) {
            appId = app.getAppId();
        } else {
            appId = null;
        }
        PayAnalyseType payAnalyseType = PayAnalyseType.CREATE_ORDER;
        Bundle bundle = new Bundle();
        bundle.putString("apiKey", this.apiKey);
        bundle.putString("cpId", this.cpId);
        bundle.putString("orderNum", this.orderNum);
        bundle.putDouble("amount", this.amount);
        bundle.putString("payMode", this.payMode);
        bundle.putString("orderInfo", orderEntity != null ? CommonUtils.toJson(orderEntity) : null);
        bundle.putString("ext", "");
        proxy.record(appId, payAnalyseType, "", bundle);
        PayCallback payCallback = this.callback;
        if (payCallback != null) {
            payCallback.onCreateOrder(orderEntity);
        }
    }

    /**
     * Records PAY_FAIL before forwarding. The failure code is not put in the bundle; it is only
     * passed on to the wrapped callback.
     */
    @Override
    public void onPayFail(int code, OrderEntity orderEntity) {
        PerformanceAnalyseProxy proxy = ServiceRegistry.get(PerformanceAnalyseProxy.class);
        Page page = this.page;
        App app;
        String appId;
        if (page != null && (app = page.getApp()) != null) {
            appId = app.getAppId();
        } else {
            appId = null;
        }
        PayAnalyseType payAnalyseType = PayAnalyseType.PAY_FAIL;
        Bundle bundle = new Bundle();
        bundle.putString("apiKey", this.apiKey);
        bundle.putString("cpId", this.cpId);
        bundle.putString("orderNum", this.orderNum);
        bundle.putDouble("amount", this.amount);
        bundle.putString("payMode", this.payMode);
        bundle.putString("orderInfo", orderEntity != null ? CommonUtils.toJson(orderEntity) : null);
        bundle.putString("ext", "");
        proxy.record(appId, payAnalyseType, "", bundle);
        PayCallback payCallback = this.callback;
        if (payCallback != null) {
            payCallback.onPayFail(code, orderEntity);
        }
    }

    /**
     * Records PAY_SUCCESS. The recorded amount is the one given to startPay, which can differ from
     * the entity's trimmed or rounded amount.
     */
    @Override
    public void onPaySuccess(OrderEntity orderEntity) {
        PerformanceAnalyseProxy proxy = ServiceRegistry.get(PerformanceAnalyseProxy.class);
        Page page = this.page;
        App app;
        String appId;
        if (page != null && (app = page.getApp()) != null) {
            appId = app.getAppId();
        } else {
            appId = null;
        }
        PayAnalyseType payAnalyseType = PayAnalyseType.PAY_SUCCESS;
        Bundle bundle = new Bundle();
        bundle.putString("apiKey", this.apiKey);
        bundle.putString("cpId", this.cpId);
        bundle.putString("orderNum", this.orderNum);
        bundle.putDouble("amount", this.amount);
        bundle.putString("payMode", this.payMode);
        bundle.putString("orderInfo", orderEntity != null ? CommonUtils.toJson(orderEntity) : null);
        bundle.putString("ext", "");
        proxy.record(appId, payAnalyseType, "", bundle);
        PayCallback payCallback = this.callback;
        if (payCallback != null) {
            payCallback.onPaySuccess(orderEntity);
        }
    }

    /**
     * Only forwards and records no analytics event, unlike the other three callbacks.
     */
    @Override
    public void onStartPay(OrderEntity orderEntity) {
        PayCallback payCallback = this.callback;
        if (payCallback != null) {
            payCallback.onStartPay(orderEntity);
        }
    }
}
