package lib.pay.sdk.core.manager;

import android.content.Context;

import lib.pay.common.PayUtils;
import sdk.core.pay.client.manager.support.SupportPayInfoStore;

/**
 * Start of the SMS part, once per process: the default price config is copied into the files dir
 * and read, so the stored prices are there before the first payment.
 */
public class SdkBootstrap {
    private boolean started;

    public static final class Holder {
        public static final SdkBootstrap INSTANCE = new SdkBootstrap();
    }

    public synchronized void init() {
        Context context = PaynicornSdkSession.Holder.INSTANCE.context;
        if (started || context == null) {
            return;
        }
        started = true;
        PayUtils.prepareConfig(context, "default2mnc", "confignew", () -> SupportPayInfoStore.loadConfig(context));
    }
}
