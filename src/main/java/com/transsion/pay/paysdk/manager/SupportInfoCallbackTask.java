/*
 * Delivers the manager's current supported pay infos and the session's country currency data to
 * the listener, on whichever thread runs this task.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.List;

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.api.PayInfoCallback;

public class SupportInfoCallbackTask implements Runnable {

    public final PayInfoCallback listener;
    public final PaySdkManager manager;

    public SupportInfoCallbackTask(PaySdkManager manager, PayInfoCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        // The flag tests spInfo only for null, not for emptiness.
        List<SupportPayInfoEntity> supportInfoEntities = manager.getSupportPayInfos();
        // InitDataCallbackTask also requires a non-empty spInfos list, but here any non-null
        // country SP info makes the flag true.
        listener.onPayInfoResult(supportInfoEntities, session.countrySpInfo != null, session.countryCurrencyData);
    }
}
