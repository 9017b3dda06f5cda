/*
 * A Handler on the given looper that, on its message, logs how long the stored-price load took and
 * passes the list to ConfigCallback.onConfig, which adds only unanswered SIM slots and reports
 * once.
 */
package lib.pay.sdk.core.manager.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import lib.pay.common.SdkUtils;

/**
 * Gets the one message that says the stored prices of all SIMs are in simInfos.
 */
public class ConfigHandler extends Handler {
    public final ConfigCallback callback;
    public final ArrayList simInfos;
    public final long startTime;

    public ConfigHandler(Looper looper, ConfigCallback callback, ArrayList simInfos, long startTime) {
        super(looper);
        this.callback = callback;
        this.simInfos = simInfos;
        this.startTime = startTime;
    }

    @Override
    public void handleMessage(Message message) {
        // Milliseconds from the caller's startTime to now.
        SdkUtils.log("sms config loaded past:" + (System.currentTimeMillis() - startTime));
        callback.onConfig(simInfos);
    }
}
