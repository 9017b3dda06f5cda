package com.transsion.pay.paysdk.manager.sms;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import sdk.core.pay.client.manager.support.SupportPayInfoStore;

/**
 * Fallback when the response has code "0000" but no usable sp_list: posts the locally stored
 * support info.
 */
public class TranssionPay$7$4 implements Runnable {
    public final TranssionPay$7 parent;

    public TranssionPay$7$4(TranssionPay$7 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SupportPayInfoEntity supportPayInfoEntity = SupportPayInfoStore.getLocalSupportInfo(this.parent.context, this.parent.simKey);
        TranssionPay.sendSupportInfo(this.parent.owner, this.parent.arg1, this.parent.mHandler, supportPayInfoEntity);
    }
}
