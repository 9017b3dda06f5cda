package com.transsion.pay.paysdk.manager.sms;

import android.content.Context;
import android.os.Handler;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import sdk.core.pay.client.manager.support.SupportPayInfoStore;

/**
 * Looks up the stored support info for one key and posts it with arg1 as the SIM index, even when
 * the lookup returns null.
 */
public class TranssionPay$6 implements Runnable {

    public final TranssionPay owner;

    public final Context context;
    public final String key;
    public final int arg1;
    public final Handler handler;

    public TranssionPay$6(TranssionPay transsionPay,
                   Context context,
                   String str,
                   int i,
                   Handler handler) {
        owner = transsionPay;
        this.context = context;
        this.key = str;
        this.arg1 = i;
        this.handler = handler;
    }

    @Override
    public void run() {
        SupportPayInfoEntity supportPayInfoEntity = SupportPayInfoStore.getLocalSupportInfo(this.context, this.key);
        TranssionPay.sendSupportInfo(this.owner, this.arg1, this.handler, supportPayInfoEntity);
    }
}
