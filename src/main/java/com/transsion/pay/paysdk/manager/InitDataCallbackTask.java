/*
 * Main-thread half of initialization, posted by InitCallback.onFinish. On success it logs every
 * price, hands the SMS-mode pay infos to the manager, finishes init and reports all supported
 * infos to the listener. On failure it only logs a reason chosen from the numeric result.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.ArrayList;
import java.util.List;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.api.PayInfoCallback;

public class InitDataCallbackTask implements Runnable {

    public final boolean success;
    public final InitCallback callback;

    public InitDataCallbackTask(InitCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        // This is set before the branch, so the manager counts as initialized after a failed run
        // too.
        callback.task.manager.initialized = true;
        if (success) {
            List<SupportPayInfoEntity> supportInfoEntities = callback.task.manager.getSupportPayInfos();
            // An exception from logging, the SMS steps or finishInit is swallowed, so the listener
            // below is still called with the infos read above.
            try {
                SdkUtils.log("initAriesData main DONE:" + (System.currentTimeMillis() - callback.task.startTime));
                for (SupportPayInfoEntity entity : supportInfoEntities) {
                    for (PriceEntity priceEntity : entity.priceEntities) {
                        SdkUtils.log("initSuccess-currentSMSInfo-SMSInfo:" + priceEntity.price + " " + priceEntity.currency + "mode:" + priceEntity.mode);
                    }
                }
                // Only entries whose isSmsMode() is true are collected. The three apply calls run
                // in the order items, prices, groups, and are skipped when the list is empty;
                // finishInit runs either way.
                List<SupportPayInfoEntity> sms = new ArrayList<>();
                for (SupportPayInfoEntity supportInfoEntity : supportInfoEntities) {
                    if (supportInfoEntity.isSmsMode()) {
                        sms.add(supportInfoEntity);
                    }
                }
                if (sms.size() > 0) {
                    PaySdkManager.applySmsItems(callback.task.manager, sms);
                    PaySdkManager.applySmsPrices(callback.task.manager, sms);
                    PaySdkManager.applySmsGroups(callback.task.manager, sms);

                }
                PaySdkManager.finishInit(callback.task.manager);
            } catch (Exception e) {
                //do nothing
            }
            PayInfoCallback listener = callback.task.listener;
            PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
            // The second argument is true only when the session holds a country SP info with at
            // least one spInfos entry.
            listener.onPayInfoResult(supportInfoEntities, session.countrySpInfo != null && session.countrySpInfo.spInfos.size() > 0, session.countryCurrencyData);
        } else {
            int value = callback.result.intValue();
            SdkUtils.log("initFail:" + value);
            PayInfoCallback listener = callback.task.listener;
            listener.getClass();
            String reason;
            // Codes 103, 104 and 105 are the ones InitTask sets for a blank apId, cpId and apiKey;
            // for example, a blank cpId gives 104. A code without a case falls to the default
            // text, and the listener gets no call on this path.
            switch (value) {
                case 102:
                    reason = "无效的IMSI（SIM卡无效/未插入SIM卡/M平台没有READ_PHONE_STATE权限）";
                    break;
                case 103:
                    reason = "无效的ap_id";
                    break;
                case 104:
                    reason = "无效的cp_id";
                    break;
                case 105:
                    reason = "无效的api_key";
                    break;
                default:
                    reason = "其他";
                    break;
            }
            SdkUtils.log("pay init failed! " + reason);

        }
    }
}
