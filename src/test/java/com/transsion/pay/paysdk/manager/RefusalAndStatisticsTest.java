package com.transsion.pay.paysdk.manager;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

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

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.PayCallback;
import lib.pay.sdk.core.manager.net.http.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class RefusalAndStatisticsTest {
    private final PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
    private final List<String> calls = new ArrayList<>();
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
        PayTestSupport.reset();
        PaynicornSdkSession.Holder.INSTANCE.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachRefusalReportsItsCodeAndShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartPayEntity entity = PayTestSupport.entity(100, "NGN", 0);
        StatisticsEntity statistics = new StatisticsEntity();

        new PayOrderTask(manager, callback, entity, activity).run();
        assertEquals("the pay SDK is not initialised", ShadowToast.getTextOfLatestToast());
        new PayStatsTask(manager, callback, entity, statistics, activity).run();
        assertEquals("invalid amount", ShadowToast.getTextOfLatestToast());
        new StatsReportTask(manager, callback, entity, statistics).run();

        assertEquals(Arrays.asList("118 cp-1", "107 cp-1", "117 cp-1"), calls);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void statisticsTravelAsParcelAndReachThePayServer() throws Exception {
        PayServerStandIn server = PayServerStandIn.start();
        StatisticsEntity entity = StatisticsEntity.createEntity("ap", "cp", "key", 12.5, "", null);
        assertTrue(entity.orderNum.length() > 8);
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StatisticsEntity copy = StatisticsEntity.CREATOR.createFromParcel(parcel);
        assertEquals(entity.orderNum, copy.orderNum);
        assertEquals(entity.statisticsAmount, copy.statisticsAmount);

        new StatisticsSendTask(manager, "order-A", copy).run();
        // polling sends only the orders counted fewer than five times
        Map<String, Object> counts = new HashMap<>();
        counts.put("order-B", 4);
        counts.put("order-C", 5);
        counts.put("order-D", "x");
        new PollingQueryTask(manager, counts, copy).run();
        // both sends are queued by now; once OkHttp has no call left, every report has been received
        waitFor(() -> HttpClient.client.dispatcher().runningCallsCount() + HttpClient.client.dispatcher().queuedCallsCount() == 0);
        List<String> sent = new ArrayList<>();
        for (String report : server.reports) {
            for (String order : new String[]{"order-A", "order-B", "order-C", "order-D"}) {
                if (report.startsWith("/pay/statistics") && report.contains("\"" + order + "\"")) {
                    sent.add(order);
                }
            }
        }
        // the two reports travel on their own threads, in either order
        assertTrue(sent.contains("order-A") && sent.contains("order-B"));
        assertTrue(!sent.contains("order-C") && !sent.contains("order-D"));
    }

    @Test
    public void anImageUrlIsLoadedIntoItsViewInTheBackground() throws Exception {
        java.io.File png = java.io.File.createTempFile("icon", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ImageView view = new android.widget.ImageView(activity);
        activity.setContentView(view);
        com.transsion.pay.paysdk.manager.utils.CommonUtils.loadImage(view, png.toURI().toString());
        waitFor(() -> view.getDrawable() != null);
    }
}
