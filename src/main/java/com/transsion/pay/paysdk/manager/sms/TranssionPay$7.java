package com.transsion.pay.paysdk.manager.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import sdk.core.pay.client.manager.PaySdkTracker;
import sdk.core.pay.client.manager.support.ConfigWriteTask;
import sdk.core.pay.client.manager.support.SupportCache;
import sdk.core.pay.client.manager.support.SupportCallback;
import sdk.core.pay.client.manager.support.SupportPayInfoStore;
import lib.pay.common.PayUtils;

import okhttp3.Call;

/**
 * Handles the price query response for one SIM. When isNotifyFail is false, every failure path
 * ends without posting anything to mHandler.
 */
public class TranssionPay$7 extends ObjectCallBack {

    public final TranssionPay owner;

    public final boolean isNotifyFail;
    public final Context context;
    public final String simKey;
    public final int arg1;
    public final Handler mHandler;

    public TranssionPay$7(TranssionPay transsionPay,
                   boolean z,
                   Context context,
                   String str,
                   int i,
                   Handler handler) {
        owner = transsionPay;
        this.isNotifyFail = z;
        this.context = context;
        this.simKey = str;
        this.arg1 = i;
        this.mHandler = handler;
    }

    @Override
    public void onFailed(Call call, int errCode, String errMsg) {
        PayUtils.logDebug("sms getAllSimSupportPrice2 onPostGetFail code:" + errCode + ",msg:" + errMsg);
        if (this.isNotifyFail) {
            // Falls back to the stored info on the executor, after the stored config has been
            // loaded.
            this.owner.runAsync(this.context

                        , new Runnable() {
                                 @Override
                                 public void run() {
                                    SupportPayInfoEntity supportPayInfoEntity2 = SupportPayInfoStore.getLocalSupportInfo(TranssionPay$7.this.context, TranssionPay$7.this.simKey);
                                    TranssionPay.sendSupportInfo(TranssionPay$7.this.owner,TranssionPay$7.this.arg1, TranssionPay$7.this.mHandler, supportPayInfoEntity2);
                                }
                }
            );
        }
    }

    @Override
    public void onSuccess(Call call, Object obj) {
        String response = (String) obj;
        SupportPayInfoEntity supportPayInfoEntity;
        try {
            if (TextUtils.isEmpty(response)) {
                PayUtils.logDebug("sms getAllSimSupportPrice2 onPostGetFail: ");
                if (this.isNotifyFail) {
                    this.owner.runAsync(this.context, new TranssionPay$7$1(this));
                }
            } else {
                PayUtils.logDebug("sms getAllSimSupportPrice2 onPostGet: " + response);
                String code = PayUtils.getJsonString(response, "code", null);
                String spList = PayUtils.getJsonString(response, "sp_list", null);
                String mcc = "";
                String mnc = "";
                // simKey splits into a 3-character mcc and the remainder as mnc, for example
                // "12345" gives "123" and "45". Shorter or empty keys leave both empty.
                if (!TextUtils.isEmpty(this.simKey) && this.simKey.length() >= 3) {
                    mcc = this.simKey.substring(0, 3);
                    mnc = this.simKey.substring(3);
                }
                // Every non-empty response is reported and cached before its code is checked.
                PaySdkTracker.Holder.instance.report(response);
                SupportCache.save(response);
                if ("0000".equals(code)) {
                    // The last network date for this SIM is recorded only for code "0000".
                    PayUtils.putPref(this.context, "aries_date", "LAST_NET_DATE_ARIES" + this.simKey, PayUtils.currentDate());

                    boolean isPutLocal = false;
                    if (TextUtils.isEmpty(spList) || "null".equals(spList)) {
                        PayUtils.logError("URL_QUERY_BILLING error:" + response);
                        if (this.isNotifyFail) {
                            this.owner.runAsync(this.context, new TranssionPay$7$4(this));
                        }
                    } else {
                        supportPayInfoEntity = SupportPayInfoStore.parseSupportInfo(this.context, this.simKey, spList);
                        if (supportPayInfoEntity != null) {
                            Message message = Message.obtain();
                            message.arg1 = this.arg1;
                            message.obj = supportPayInfoEntity;
                            this.mHandler.sendMessage(message);
                            isPutLocal = true;
                        } else if (spList.equals("{}")) {
                            Message message2 = Message.obtain();
                            message2.arg1 = this.arg1;
                            this.mHandler.sendMessage(message2);
                            isPutLocal = true;
                        } else if (this.isNotifyFail) {
                            this.owner.runAsync(this.context, new TranssionPay$7$2(this));
                        }
                        // The config is rewritten only after a result has been posted for this
                        // SIM.
                        if (isPutLocal) {
                            Context context = this.context;
                            SupportCallback supportCallback = new SupportCallback();
                            PayUtils.prepareConfig(
                                    context, "default2mnc"
                                    , "confignew"
                                    , new ConfigWriteTask(
                                            mcc
                                            , context
                                            , spList
                                            , mnc
                                            , supportCallback)
                            );
                        }
                    }
                } else {
                    PayUtils.logError("URL_QUERY_BILLING error:" + response);
                    if (this.isNotifyFail) {
                        this.owner.runAsync(this.context, new TranssionPay$7$5(this));
                    }
                }
            }
        } catch (Exception e) {
            PayUtils.logError("URL_QUERY_BILLING error:" + Log.getStackTraceString(e));
            if (this.isNotifyFail) {
                this.owner.runAsync(this.context, new TranssionPay$7$6(this));
            }
        }
    }
}
