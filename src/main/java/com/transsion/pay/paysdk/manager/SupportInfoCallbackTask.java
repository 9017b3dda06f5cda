package com.transsion.pay.paysdk.manager;

import com.cloud.tmc.miniapp.defaultimpl.PayProxyImpl$InitListener;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.List;

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.SdkSession;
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
        SdkSession session = SdkSession.Holder.INSTANCE;
        // The listener is cast to PayProxyImpl$InitListener, so any other PayInfoCallback fails
        // with ClassCastException. The flag tests spInfo only for null, not for emptiness.
        List<SupportPayInfoEntity> supportInfoEntities = manager.getSupportPayInfos();
        ((PayProxyImpl$InitListener) listener).onPayInfoResult(supportInfoEntities, session.spInfo != null, session.currencyData);
    }
}
