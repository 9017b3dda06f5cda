package com.transsion.pay.paysdk.manager.sms;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import sdk.core.pay.client.manager.support.SupportPayInfoStore;

/**
 * Fallback when handling the response threw: posts the locally stored support info for this SIM
 * instead.
 */
public class TranssionPay$7$6 implements Runnable {
    public final TranssionPay$7 parent;

    public TranssionPay$7$6(TranssionPay$7 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SupportPayInfoEntity supportPayInfoEntity = SupportPayInfoStore.getLocalSupportInfo(this.parent.context, this.parent.simKey);
        TranssionPay.sendSupportInfo(this.parent.owner, this.parent.arg1, this.parent.mHandler, supportPayInfoEntity);
    }
}
