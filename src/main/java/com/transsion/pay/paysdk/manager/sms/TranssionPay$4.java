package com.transsion.pay.paysdk.manager.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.List;

import sdk.core.pay.client.manager.support.SupportPayInfoStore;
import lib.pay.common.PayUtils;

/**
 * Collects locally stored support info for SIM slots 0 to count-1 into the shared list, then
 * signals the handler once.
 */
public class TranssionPay$4 implements Runnable {

    public final TranssionPay owner;

    public final long startTime;
    public final int count;
    public final Context context;
    public final List supportPayInfos;
    public final Handler mHandler;

    public TranssionPay$4(TranssionPay transsionPay,
                   long startTime,
                   int count,
                   Context context,
                   List supportPayInfoList,
                   Handler handler) {
        owner = transsionPay;
        this.startTime = startTime;
        this.count = count;
        this.context = context;
        this.supportPayInfos = supportPayInfoList;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        PayUtils.logDebug("loadLocal DONE past:" + (System.currentTimeMillis() - this.startTime));
        for (int i = 0; i < this.count; i++) {
            String simKey = PayUtils.getSimKey(this.context, i);
            SupportPayInfoEntity supportPayInfoEntity = SupportPayInfoStore.getLocalSupportInfo(this.context, simKey);
            TranssionPay.addSupportInfo(this.owner, this.supportPayInfos, supportPayInfoEntity, i);
        }
        // An empty message marks completion. It is sent even when no slot had stored info.
        this.mHandler.sendMessage(new Message());
        PayUtils.logDebug("supportPayInfoEntity DONE past:" + (System.currentTimeMillis() - this.startTime));
    }
}
