/*
 * Runs the second step of SDK init. It picks the pay methods for payMode, loads the country
 * currency through a CountryCurrencyLoader that is created once and then kept on the manager, and
 * then starts each picked method's channel load. Each method reports its code to the InitCallback
 * through onPart, with success meaning code 0. When no method is picked, the task sets code 116
 * and calls onFinish(false) directly, without onPart.
 */
package lib.pay.sdk.core.manager;

import com.transsion.pay.paysdk.manager.CountryCurrencyLoader;
import com.transsion.pay.paysdk.manager.InitCallback;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;

import java.util.ArrayList;
import java.util.List;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.method.BasePayMethod;

/**
 * The second step of init: loads the country currency, then initialises each pay method of the
 * pay mode (every method in mode 2) and hands each method's result to the InitCallback. Without a
 * method to initialise, init fails with 116 (the country currency is still kept).
 */
public class PayInitTask implements Runnable {
    public final PaySdkManager manager;
    public final long startTime;
    public final String apiKey;
    public final String apId;
    public final String cpId;
    public final String appId;
    public final int payMode;
    public final InitCallback callback;
    public final boolean debug;

    public PayInitTask(PaySdkManager manager, long startTime, String apiKey, String apId, String cpId, String appId, int payMode, InitCallback callback, boolean debug) {
        this.manager = manager;
        this.startTime = startTime;
        this.apiKey = apiKey;
        this.apId = apId;
        this.cpId = cpId;
        this.appId = appId;
        this.payMode = payMode;
        this.callback = callback;
        this.debug = debug;
    }

    @Override
    public void run() {
        final List<BasePayMethod> methods = new ArrayList<>();
        // Mode 2 takes all registered methods; any other mode takes only the method keyed by that
        // mode, or none when it is not registered.
        if (payMode == 2) {
            methods.addAll(manager.payMethods.values());
        } else if (manager.payMethods.get(payMode) != null) {
            methods.add(manager.payMethods.get(payMode));
        }
        // The loader is created only once and then reused by later inits.
        if (manager.currencyLoader == null) {
            manager.currencyLoader = new CountryCurrencyLoader();
        }
        manager.currencyLoader.load(manager.appContext, new CountryCurrencyLoader.Callback() {
            @Override
            public void onLoaded(CountryCurrencyData data) {
                // Logs the time from init start to the currency load, and the loaded currency,
                // which is null when no data came back.
                SdkUtils.log("initCountryCurrency DONE:" + (System.currentTimeMillis() - startTime) + " " + (data != null ? data.currency : null));
                if (methods.isEmpty()) {
                    // The code is set before onFinish, so the callback reports 116 for this case.
                    callback.result = 116;
                    callback.onFinish(false);
                    return;
                }
                for (BasePayMethod method : methods) {
                    // The loaded currency is passed to every method, even when it is null; the
                    // false argument is passed through unchanged.
                    method.initCountrySpInfo(data, apId, cpId, apiKey, false, new BasePayMethod.PayMethodCallback() {
                        @Override
                        public void onResult(int code) {
                            SdkUtils.log("init method " + method.getPayType() + " code:" + code);
                            // A code of 0 counts as a successful part, and any other code is
                            // recorded as the failing value.
                            callback.onPart(code == 0, code);
                        }
                    });
                }
            }
        });
    }
}
