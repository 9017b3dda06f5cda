/*
 * Tests OrderQueryUtils.showResultDialog against the local server's /pay/queryOrder route,
 * recording each listener callback as a string in got. setUp captures the route's current handler
 * and clears the singleton's handler, loadingDialog and querying flag so no earlier query carries
 * over. tearDown puts that handler back. The tests cover a FAIL status showing the failure text
 * and reporting 112 one second later, an unknown status reporting 404, an empty base URL reporting
 * 114, and a cancel click while processing reporting cancel.
 */
package com.transsion.pay.paysdk.manager.utils;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.PayTestSupport;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.callback.PayResultListener;

/** The order query's error paths: failed, unknown, no server, and the user leaving. */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryUtilsTest {
    private final OrderQueryUtils utils = OrderQueryUtils.SingletonHolder.INSTANCE;
    private final List<String> got = new ArrayList<>();
    private final PayResultListener listener = new PayResultListener() {
        @Override
        public void onSuccess(OrderEntity orderEntity) {
            got.add("paid");
        }

        @Override
        public void onFail(int code, OrderEntity orderEntity) {
            got.add("failed " + code);
        }

        @Override
        public void onCancel(OrderEntity orderEntity) {
            got.add("cancel");
        }
    };
    private PayServerStandIn server;
    private PayServerStandIn.Handler query;
    private Activity activity;
    private final OrderEntity order = new OrderEntity();

    @Before
    public void setUp() throws Exception {
        server = PayServerStandIn.start();
        // route returns the handler it replaces, so routing null and then routing the returned
        // handler back keeps the original handler in query without changing the server's
        // behaviour.
        query = server.route("/pay/queryOrder", null);
        server.route("/pay/queryOrder", query);
        utils.handler = null;
        utils.loadingDialog = null;
        utils.querying = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        order.orderNum = "SI1";
    }

    @After
    public void tearDown() throws Exception {
        server.route("/pay/queryOrder", query);
        PayServerStandIn.start();
    }

    private void answer(String status) {
        // Answers every query with success code 0000 and the given order status.
        server.route("/pay/queryOrder", (path, q, body) -> "{\"code\":\"0000\",\"data\":{\"status\":\"" + status + "\"}}");
    }

    private String text() {
        // Reads the message text of the loading dialog, which holds the current processing or
        // result text.
        return ((TextView) utils.loadingDialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void aFailedOrderReports112AfterASecond() throws Exception {
        answer("FAIL");
        utils.showResultDialog(activity, false, order, listener);
        waitFor(() -> activity.getString(R.string.payapp_pay_result_failure).equals(text()));
        // The failure text is shown before any callback; 112 arrives only after the looper clock
        // advances one second.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[failed 112]", got.toString());
    }

    @Test
    public void anUnknownStateReports404() throws Exception {
        answer("EXPIRED");
        utils.showResultDialog(activity, false, order, listener);
        waitFor(() -> !got.isEmpty());
        assertEquals("[failed 404]", got.toString());
    }

    @Test
    public void noServerReports114() {
        // With an empty base URL the query cannot be sent, and 114 is reported once the main
        // looper runs.
        ApiUrls.setBaseUrl("");
        utils.showResultDialog(activity, false, order, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed 114]", got.toString());
    }

    @Test
    public void cancelWhileUnpaidReportsCancel() throws Exception {
        // No status answer is set, so the order stays in processing, which the wait confirms
        // through the dialog text before cancel is clicked.
        utils.showResultDialog(activity, false, order, listener);
        waitFor(() -> activity.getString(R.string.payapp_pay_result_processing).equals(text()));
        utils.loadingDialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", got.toString());
    }
}
