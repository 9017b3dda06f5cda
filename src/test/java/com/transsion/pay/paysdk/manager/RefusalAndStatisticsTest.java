/*
 * Covers the pay SDK's refusals and its statistics path. One test runs three pay tasks directly
 * against an uninitialised manager and checks the code, order number and toast each one reports.
 * Another follows statistics through several steps: a Parcel round trip, then a failing upload
 * that keeps an order in the polling prefs. A later payment then resends that order to the test
 * server, and the test ends with PollingQueryTask's choice of which counted orders to send. A last
 * test loads a PNG file URL into an ImageView.
 */
package com.transsion.pay.paysdk.manager;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.cloud.tmc.integration.proxy.PayProxy;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.paynicorn.PayncornPayMethod;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;

import lib.host.core.service.locator.ServiceRegistry;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.PayCallback;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import lib.pay.sdk.core.manager.settings.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class RefusalAndStatisticsTest {
    private final PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as a string; failures carry both the code and cpOrderNum.
     */
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onCreateOrder(OrderEntity orderEntity) {
            calls.add("order");
        }

        @Override
        public void onPayFail(int code, OrderEntity orderEntity) {
            calls.add(code + " " + orderEntity.cpOrderNum);
        }

        @Override
        public void onPaySuccess(OrderEntity orderEntity) {
            calls.add("paid");
        }

        @Override
        public void onStartPay(OrderEntity orderEntity) {
            calls.add("start");
        }
    };

    @Before
    public void setUp() {
        // Each task reads the SDK singletons, so they are reset and the context is set before
        // every test.
        PayTestSupport.reset();
        PaynicornSdkSession.Holder.INSTANCE.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachRefusalReportsItsCodeAndShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartPayEntity entity = PayTestSupport.entity(100, "NGN", 0);
        StatisticsEntity statistics = new StatisticsEntity();

        // run() is called directly, so each task works on the test thread, and its callback and
        // toast exist as soon as it returns.
        new PayOrderTask(manager, callback, entity, activity).run();
        assertEquals("the pay SDK is not initialised", ShadowToast.getTextOfLatestToast());
        new PayStatsTask(manager, callback, entity, statistics, activity).run();
        assertEquals("invalid amount", ShadowToast.getTextOfLatestToast());
        new StatsReportTask(manager, callback, entity, statistics).run();

        // The report task calls back with 117 but shows no toast, which is why only two toasts are
        // counted.
        assertEquals(Arrays.asList("118 cp-1", "107 cp-1", "117 cp-1"), calls);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void statisticsTravelAsParcelAndReachThePayServer() throws Exception {
        PayServerStandIn server = PayServerStandIn.start();
        StatisticsEntity entity = StatisticsEntity.createEntity("ap", "cp", "key", 12.5, "", null);
        // createEntity generates orderNum itself; only its length being over 8 is checked.
        assertTrue(entity.orderNum.length() > 8);
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Rewinds before reading, or createFromParcel would start at the end of the written data.
        parcel.setDataPosition(0);
        StatisticsEntity copy = StatisticsEntity.CREATOR.createFromParcel(parcel);
        assertEquals(entity.orderNum, copy.orderNum);
        assertEquals(entity.statisticsAmount, copy.statisticsAmount);

        // an online order is created; its statistics fail (an empty reply), so it is kept for polling, counted once
        List<String> failed = new ArrayList<>();
        // ArrayList.add returns true, so each statistics body is recorded and the reply is always
        // empty, which makes the upload fail.
        PayServerStandIn.Handler statistics = server.route("/pay/statistics", (path, query, body) -> failed.add(body) ? "" : null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartPayEntity online = PayTestSupport.entity(500, "NGN", 0);
        online.netPaySp = "CARD";
        try {
            // createOrder is true and netPaySp is CARD, so an order is created on the test server,
            // and its statistics use the parcelled copy.
            new PayncornPayMethod().startPay(activity, null, 1, true, 500, "1", online, copy, new PayTestSupport.Results());
            waitFor(() -> !failed.isEmpty());
        } finally {
            server.route("/pay/statistics", statistics);
        }
        // The created order's id is read from the first failed upload's JSON body; it is also the
        // order's key in the polling prefs.
        String created = new JSONObject(failed.get(0)).getString("orderId");
        SharedPreferences polling = PrefsManager.getInstance().prefs;
        // A single failed upload counts the order once.
        waitFor(() -> polling.getInt(created, 0) == 1);
        // the next payment sends them again; once they reach the stand-in the order leaves the polling prefs
        manager.initialized = true;
        ServiceRegistry.get(PayProxy.class).startPay(null, activity, "key", "cp", "cp-2", 100, "sms", callback);
        // The empty message makes the looper run its idle handlers, which do the polling.
        new Handler(Looper.getMainLooper()).post(() -> { }); // Robolectric runs idle handlers (the polling) after a message
        // The key leaves the prefs only after the upload succeeds, and the server's reports must
        // then contain the order id.
        waitFor(() -> !polling.contains(created));
        assertTrue(server.reports.stream().anyMatch(r -> r.startsWith("/pay/statistics") && r.contains("\"" + created + "\"")));
        // polling sends only the orders counted fewer than five times
        Map<String, Object> counts = new HashMap<>();
        counts.put("order-B", 4);
        counts.put("order-C", 5);
        // "x" is not a count, so order-D is expected to be skipped just like order-C at five.
        counts.put("order-D", "x");
        new PollingQueryTask(manager, counts, copy).run();
        // both sends are queued by now; once OkHttp has no call left, every report has been received
        waitFor(() -> HttpClient.client.dispatcher().runningCallsCount() + HttpClient.client.dispatcher().queuedCallsCount() == 0);
        List<String> sent = new ArrayList<>();
        for (String report : server.reports) {
            for (String order : new String[]{"order-B", "order-C", "order-D"}) {
                if (report.startsWith("/pay/statistics") && report.contains("\"" + order + "\"")) {
                    sent.add(order);
                }
            }
        }
        assertTrue(sent.contains("order-B"));
        assertTrue(!sent.contains("order-C") && !sent.contains("order-D"));
    }

    @Test
    public void anImageUrlIsLoadedIntoItsViewInTheBackground() throws Exception {
        // A 4x4 PNG written to a temp file gives loadImage a file URL to read.
        java.io.File png = java.io.File.createTempFile("icon", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ImageView view = new android.widget.ImageView(activity);
        activity.setContentView(view);
        com.transsion.pay.paysdk.manager.utils.CommonUtils.loadImage(view, png.toURI().toString());
        // The image is loaded in the background and set on the view later; waitFor idles the
        // looper until the drawable appears.
        waitFor(() -> view.getDrawable() != null);
    }
}
