package com.transsion.pay.paysdk.manager.sms;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import sdk.core.pay.client.manager.support.SupportPayInfoStore;

/**
 * Fallback when the response code is not "0000": posts the locally stored support info for this
 * SIM.
 */
public class TranssionPay$7$5 implements Runnable {
    public final TranssionPay$7 parent;

    public TranssionPay$7$5(TranssionPay$7 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SupportPayInfoEntity supportPayInfoEntity = SupportPayInfoStore.getLocalSupportInfo(this.parent.context, this.parent.simKey);
        TranssionPay.sendSupportInfo(this.parent.owner, this.parent.arg1, this.parent.mHandler, supportPayInfoEntity);
    }
}
