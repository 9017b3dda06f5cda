/*
 * Queues the SDK's init task on the manager and then keeps idling the main looper until the
 * manager reports itself initialised. After 30 seconds it stops waiting without failing and goes
 * on with whatever the session then holds. Currency and country code come from the session, so
 * both stay null when init produced no country data. A result listener that only prints is
 * installed last, so payment events from the screen started with this intent end up on standard
 * output.
 */
package com.transsion.pay.paysdk.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.PayResultListener;

/**
 * For the start command (-Dprepare): starts the pay server stand-in on this machine, runs the pay
 * SDK's init against it (a SIM of mcc 621 mocked through the SDK's debug property, so the country
 * is Nigeria) and puts the payment to choose for into the intent: amount from the extra "amount"
 * (default 100) in the country's currency, pay mode from "payMode" (default 0, online).
 */
public final class PayStartPreparer {

    public static void prepare(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PayServerStandIn server = PayServerStandIn.start();
        System.out.println("Pay server stand-in: " + server.baseUrl());
        // Set before the init task is queued, so init sees the overridden value.
        ShadowSystemProperties.override("log.tag.PAYSDK_mccmnc", "62120");
        PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
        // The listener only prints what init delivered; a null data prints as null instead of
        // throwing.
        manager.execute(new RunnableWrapper(manager, new InitTask(manager, System.currentTimeMillis(), context,
                context.getPackageName(), "demo-ap", "demo-cp", "demo-key", true, 2,
                (infos, online, data) -> System.out.println("Pay init: " + infos.size() + " SMS/online price lists, online " + online
                        + ", " + (data != null ? data.countryCode + " " + data.currency : null)))));
        // Init replies are delivered through the main looper, which Robolectric runs only when
        // idled, so the loop idles it every 10 ms and sleeps in between to let other threads work.
        long end = System.currentTimeMillis() + 30000;
        while (!manager.initialized && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If init timed out, this count and the session's country data reflect the partial state.
        System.out.println("Pay methods registered: " + manager.payMethods.size());
        CountryCurrencyData country = PaynicornSdkSession.Holder.INSTANCE.countryCurrencyData;
        StartPayEntity entity = new StartPayEntity();
        // A non-numeric extra makes parseDouble or parseInt throw NumberFormatException out of
        // prepare. With no extras, the entity asks for 100 in mode 0.
        entity.amount = Double.parseDouble(extra(intent, "amount", "100"));
        entity.payMode = Integer.parseInt(extra(intent, "payMode", "0"));
        entity.currency = country != null ? country.currency : null;
        entity.countryCode = country != null ? country.countryCode : null;
        entity.orderNum = "demo-order";
        intent.putExtra("startPayEntity", entity);
        // Statistics use the same ap, cp and key values as init and this entity's amount.
        intent.putExtra("statisticsEntity", StatisticsEntity.createEntity("demo-ap", "demo-cp", "demo-key", entity.amount, "", null));
        // Every callback only prints, so the started pay screen's outcome is visible on the
        // console.
        PaynicornSdkSession.Holder.INSTANCE.resultCallback = new PayResultListener() {
            @Override
            public void onPayStart(OrderEntity orderEntity) {
                System.out.println("Pay start");
            }

            @Override
            public void onSendSuccess(OrderEntity orderEntity) {
                System.out.println("Pay SMS sent");
            }

            @Override
            public void onPaySuccess(OrderEntity orderEntity) {
                System.out.println("Paid");
            }

            @Override
            public void onPayFailed(int code, OrderEntity orderEntity) {
                System.out.println("Pay failed " + code);
            }
        };
    }

    /**
     * Returns the string extra under key, or def when the intent has none.
     */
    private static String extra(Intent intent, String key, String def) {
        String value = intent.getStringExtra(key);
        return value != null ? value : def;
    }
}
