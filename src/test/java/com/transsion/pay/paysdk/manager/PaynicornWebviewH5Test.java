/*
 * Drives the in-app H5 payment page under Robolectric. The page is opened two ways: the way
 * PayncornPayMethod opens it for a created order, and through the tpay deep link that returns a
 * pay result. The tests cover the confirm dialog on back and on return from another app, and the
 * order query dialog that follows a confirmed payment against the test server's queryOrder route.
 * They also cover links to other apps and popup windows. setUp resets the SDK singletons and
 * starts the server, and tearDown clears the page's static pendingCallback so it cannot reach the
 * next test.
 */
package com.transsion.pay.paysdk.manager;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.paynicorn.PayncornPayMethod;
import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;
import com.transsion.pay.paysdk.manager.view.LoginUrlBlockClient;
import com.transsion.pay.paysdk.manager.view.PayWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.pay.sdk.core.impl.method.OrderResultCallback;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;

@RunWith(RobolectricTestRunner.class)
public class PaynicornWebviewH5Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PayTestSupport.Results results = new PayTestSupport.Results();
    private PayServerStandIn server;
    private Activity host;
    /**
     * Order SI1's web URL points at the test server, so the page load stays local.
     */
    private OrderEntity order;

    @Before
    public void setUp() throws Exception {
        PayTestSupport.reset();
        server = PayServerStandIn.start();
        PaynicornSdkSession.Holder.INSTANCE.context = context;
        // The query utility is a singleton; clearing its handler and loading dialog keeps an
        // earlier test's messages or dialog out of this one.
        OrderQueryUtils.SingletonHolder.INSTANCE.handler = null;
        OrderQueryUtils.SingletonHolder.INSTANCE.loadingDialog = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        order = new OrderEntity();
        order.orderNum = "SI1";
        order.webUrl = server.baseUrl() + "/pay/page?orderNum=SI1";
    }

    @After
    public void tearDown() {
        PaynicornWebviewH5.pendingCallback = null;
    }

    /** Opens the page the way a created order does. */
    private PaynicornWebviewH5 openPage() {
        // Opens the page for a 500 NGN online payment; openWebPay starts the page through the
        // host, and the idle lets that start go through.
        new PayncornPayMethod().openWebPay(host, true, PayTestSupport.entity(500, "NGN", 0), order, results);
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is replayed into an activity controller, so the page gets exactly the
        // extras openWebPay put in.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PaynicornWebviewH5.class, intent).setup().get();
    }

    @Test
    public void thePayresultLinkWithStatus0ReportsACancel() {
        List<String> got = new ArrayList<>();
        // The static callback takes the place of one a created order would leave, and the
        // deep-link launch reports into it.
        PaynicornWebviewH5.pendingCallback = new OrderResultCallback() {
            @Override
            public void onError(int code, String msg, OrderEntity orderEntity) {
                got.add(code + " " + msg);
            }

            @Override
            public void onSuccess(OrderEntity orderEntity) {
                got.add("done");
            }
        };
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tpay://" + context.getPackageName() + "/payresult?status=0"));
        // Checks that the manifest routes the tpay payresult link to this activity before
        // launching it.
        assertEquals(PaynicornWebviewH5.class.getName(),
                context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        PaynicornWebviewH5 page = Robolectric.buildActivity(PaynicornWebviewH5.class, link).setup().get();
        // status=0 is reported as code 114 with the message cancel, and the page finishes right
        // away.
        assertEquals("[114 cancel]", got.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void donePageQueriesTheOrderUnpaidThenPaid() throws Exception {
        PaynicornWebviewH5 page = openPage();
        PayWebView web = page.findViewById(R.id.paysdk_web_view);
        // The page loads the order's webUrl unchanged, the web view is hosted by the page itself,
        // and mixed content is refused.
        assertEquals(order.webUrl, shadowOf(web).getLastLoadedUrl());
        assertSame(page, web.hostContext);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // No confirm dialog is showing before the user tries to leave.
        assertTrue(page.confirmDialog == null || !page.confirmDialog.isShowing());

        page.onBackPressed();
        assertTrue(page.confirmDialog.isShowing());
        // Confirming the payment finishes the page and leaves a query dialog on the host activity.
        page.confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        String processing = host.getString(R.string.payapp_pay_result_processing);
        Dialog query = ShadowDialog.getLatestDialog();
        // The query runs on other threads, so the test waits until the dialog text reads
        // processing; no result has been reported yet.
        waitFor(() -> processing.equals(text(query)));
        assertTrue(results.events.isEmpty());

        // route returns the handler it replaces; that handler is put back in finally so later
        // tests get the server's usual queryOrder reply.
        PayServerStandIn.Handler unpaid = server.route("/pay/queryOrder",
                (path, q, body) -> "{\"code\":\"0000\",\"data\":{\"orderNum\":\"SI1\",\"status\":\"SUCCESS\"}}");
        try {
            // tv_ok asks again, and with the order now reported as SUCCESS the dialog switches to
            // the success text.
            query.findViewById(R.id.tv_ok).performClick();
            waitFor(() -> host.getString(R.string.payapp_pay_result_success).equals(text(query)));
            // Advancing the clock by one second runs delayed posts, after which the listener has
            // received paid exactly once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("[paid]", results.events.toString());
        } finally {
            server.route("/pay/queryOrder", unpaid);
        }
    }

    /**
     * Reads the message view of a query dialog, which must contain tv_message.
     */
    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void otherMethodsEndsThePageWithoutAReport() {
        PaynicornWebviewH5 page = openPage();
        page.onBackPressed();
        // The negative button leaves the page without sending any result to the listener.
        page.confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(results.events.isEmpty());
    }

    @Test
    public void aLinkForAnotherAppLeavesThePageAndTheReturnAsksForTheResult() {
        PaynicornWebviewH5 page = openPage();
        PayWebView web = page.findViewById(R.id.paysdk_web_view);
        // A tel: link is taken over (true) and launched as an intent, while the order's own URL
        // stays in the web view (false).
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, order.webUrl));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("tel:123"), call.getData());
        // Returning after leaving for another app shows the confirm dialog asking for the result.
        page.onResume();
        assertTrue(page.confirmDialog.isShowing());

        // onCreateWindow gets a message carrying this transport, and the page puts the popup's web
        // view into it.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebViewClient popup = shadowOf(transport.getWebView()).getWebViewClient();
        assertTrue(popup instanceof LoginUrlBlockClient);
        // The popup's client blocks a URL carrying this marker.
        assertTrue(popup.shouldOverrideUrlLoading(transport.getWebView(), server.baseUrl() + "/?PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW"));
        // the popup closing itself takes its dialog away
        Dialog popupDialog = ShadowDialog.getLatestDialog();
        assertTrue(popupDialog.isShowing());
        shadowOf(transport.getWebView()).getWebChromeClient().onCloseWindow(transport.getWebView());
        assertFalse(popupDialog.isShowing());
    }
}
