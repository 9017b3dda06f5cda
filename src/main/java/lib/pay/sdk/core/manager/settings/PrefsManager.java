package lib.pay.sdk.core.manager.settings;

import android.content.Context;
import android.content.SharedPreferences;

import lib.pay.sdk.core.manager.PaynicornSdkSession;

/** The preferences of the orders the pay SDK polls: order number to the times it was queried. */
public final class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();

    /** Null until the pay session has a context. */
    public SharedPreferences prefs;

    public static PrefsManager getInstance() {
        Context context = PaynicornSdkSession.Holder.INSTANCE.context;
        if (INSTANCE.prefs == null && context != null) {
            INSTANCE.prefs = context.getSharedPreferences("paysdk_polling_orders", Context.MODE_PRIVATE);
        }
        return INSTANCE;
    }
}
