/*
 * Reports a pay failure with code 118. The callback gets the code and an order built by
 * manager.createOrder from the entity with no statistics, and then manager.notifyResult receives
 * the same code, an empty message and the activity.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.method.PayCallback;

public class PayOrderTask implements Runnable {

    public final PayCallback callback;
    public final PaySdkManager manager;
    public final Activity activity;
    public final StartPayEntity entity;

    public PayOrderTask(PaySdkManager manager, PayCallback callback, StartPayEntity entity, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.entity = entity;
        this.activity = activity;
    }

    @Override
    public void run() {
        callback.onPayFail(118, manager.createOrder(entity,null));
        manager.notifyResult(118, "", activity);
    }
}
