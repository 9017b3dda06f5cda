/*
 * Tests the SMS pay method against a local pay server. loadPrices runs initCountrySpInfo with no
 * country and waits for both code 0 and a filled supportPayInfos list on the TranssionPay
 * singleton. The tests then check price matching (exact, down and up), that prices are written to
 * a file and reused by a cached load without a config request, and that a payment opens the SMS
 * app with a composed body. A matching sent row in the SMS content provider then reports "sent".
 * Other tests cover the 45 second timeout, a series of refusal codes and the OK dialog gate.
 * SmsStore plays the device's SMS provider, and setUp resets the session, CommonUtils flags and
 * pay.payCallback because they are shared statics.
 */
package com.transsion.pay.paysdk.manager.sms;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.PayTestSupport;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.pay.common.PayUtils;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import sdk.core.pay.client.manager.support.SupportPayInfoStore;

@RunWith(RobolectricTestRunner.class)
public class SmsPayMehodTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Singleton whose supportPayInfos list outlives a single test; loadPrices waits for it to
     * fill, and one test clears it by hand.
     */
    private final TranssionPay pay = TranssionPay.Holder.INSTANCE;
    private final PayTestSupport.Results results = new PayTestSupport.Results();
    private PayServerStandIn server;
    private SmsPayMehod method;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        PayTestSupport.reset();
        server = PayServerStandIn.start();
        PaynicornSdkSession.Holder.INSTANCE.context = context;
        // With dialogs off, results are reported without waiting for a button, so pay() can simply
        // wait for an event; withDialogsTheResultWaitsForOk turns them on.
        PaynicornSdkSession.Holder.INSTANCE.showDialog = false;
        CommonUtils.mockMccMnc = true;
        CommonUtils.mccMnc = "62101";
        // An empty second SIM code leaves SIM 0 as the only source of prices.
        CommonUtils.mccMnc2 = "";
        pay.payCallback = null;
        method = new SmsPayMehod();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        CommonUtils.mockMccMnc = false;
    }

    private void loadPrices() throws Exception {
        List<Integer> codes = new ArrayList<>();
        method.initCountrySpInfo(null, "ap", "cp", "key", false, codes::add);
        // The wait ends only once the single result code has arrived and supportPayInfos is
        // filled; that code must then be 0.
        waitFor(() -> codes.size() == 1 && !pay.supportPayInfos.isEmpty());
        assertEquals(Integer.valueOf(0), codes.get(0));
    }

    private StartPayEntity entity(double amount) {
        return PayTestSupport.entity(amount, "NGN", 1);
    }

    private StatisticsEntity statistics() {
        StatisticsEntity statistics = new StatisticsEntity();
        statistics.appid = "ap";
        statistics.cpid = "cp";
        statistics.apikey = "key";
        statistics.orderNum = "42";
        return statistics;
    }

    private void pay(double amount) throws Exception {
        method.startPay(activity, null, 1, false, amount, "1", entity(amount), statistics(), results);
        waitFor(() -> !results.events.isEmpty());
    }

    @Test
    public void pricesOfTheSimAreLoadedStoredAndMatched() throws Exception {
        loadPrices();
        assertEquals(0, pay.supportPayInfos.get(0).simIndex);
        assertEquals(1, pay.supportPayInfos.get(0).payType);
        // The loaded prices are 100 and 200: 100 matches exactly and 150 matches neither.
        assertTrue(method.supports(entity(100)));
        assertFalse(method.supports(entity(150)));
        PaynicornSpInfo sms = method.getSpInfo(entity(100));
        assertEquals("SMS", sms.spCode);
        assertEquals(100, sms.actualAmount, 0);

        StartPayEntity down = entity(150);
        down.matchDown = true;
        // With matchDown, 150 drops to the 100 price; without it, 150 rises to 200 and smsAmountUp
        // is set; 300 is above every price, so the result is null.
        assertEquals(100, method.findRightAmount(down, null).actualAmount, 0);
        PaynicornSpInfo up = method.findRightAmount(entity(150), null);
        assertEquals(200, up.actualAmount, 0);
        assertTrue(up.smsAmountUp);
        assertNull(method.findRightAmount(entity(300), null));

        // The prices are written to a "confignew" file in the background and can be read back per
        // operator code, here two price entries for 62101.
        File stored = new File(context.getFilesDir(), "confignew");
        waitFor(() -> stored.exists() && SupportPayInfoStore.getLocalSupportInfo(context, "62101") != null);
        assertEquals(2, SupportPayInfoStore.getLocalSupportInfo(context, "62101").priceEntities.size());
    }

    @Test
    public void aCachedLoadUsesTheStoredPricesWithoutAsking() throws Exception {
        loadPrices();
        waitFor(() -> SupportPayInfoStore.getLocalSupportInfo(context, "62101") != null);
        // With the in-memory list emptied, the cached load has to refill it from the stored
        // prices, and the helper confirms it sent no config request.
        pay.supportPayInfos.clear();
        assertTrue(configRequestsOfACachedLoad().isEmpty());
        assertEquals(2, pay.supportPayInfos.get(0).priceEntities.size());
    }

    @Test
    public void aPaymentOpensTheSmsAppAndASentSmsReportsIt() throws Exception {
        loadPrices();
        pay(100);
        assertEquals("start", results.events.get(0));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS app is asked to send to the number 20001, with the body compared verbatim.
        assertEquals(Uri.parse("smsto:20001"), sms.getData());
        String body = sms.getStringExtra("sms_body");
        assertEquals("PAY100 keyap62101x4250", body);

        Robolectric.buildContentProvider(SmsStore.class).create("sms");
        SmsStore.rows.addRow(new Object[]{"20001", body, 2});
        context.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        waitFor(() -> results.events.size() == 2);
        assertEquals("sent", results.events.get(1));

        // After a sent SMS, the per-day counter stored under this key reads 1.
        String dayKey = "d_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_20001_PAY1000";
        assertEquals(Integer.valueOf(1), PayUtils.getIntPref(context, dayKey, 0));
        // The sent status is also posted to /pay/smsStatus with the body, which reaches the server
        // asynchronously.
        waitFor(() -> server.reports.stream().anyMatch(r -> r.startsWith("/pay/smsStatus") && r.contains("PAY100")));
    }

    @Test
    public void noAnswerIn45SecondsIsATimeout() throws Exception {
        loadPrices();
        pay(100);
        // After 44 seconds only "start" has been reported; 2 more seconds pass the 45 second mark
        // and "failed 115" follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertEquals(1, results.events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("failed 115", results.events.get(1));
    }

    @Test
    public void refusals() throws Exception {
        loadPrices();
        // 300 is above every loaded price and is refused with 107.
        pay(300);
        assertEquals("failed 107", results.events.remove(0));

        pay(200);
        assertEquals("failed 129", results.events.remove(0));

        String dayKey = "d_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_20001_PAY1000";
        // A day counter of 3 under today's key, with a date entry pointing at an old day, makes a
        // 100 payment fail with 101, and the date entry is rewritten to today's key.
        PayUtils.putPref(context, "aries_date", dayKey, 3);
        PayUtils.putPref(context, "aries_date", "20001_PAY100", "d_2000-01-01_20001_PAY1000");
        pay(100);
        assertEquals("failed 101", results.events.remove(0));
        assertEquals(dayKey, PayUtils.getPref(context, "aries_date", "20001_PAY100", "1"));

        // A subscription started from a background thread ends with 100; joining the thread before
        // the wait keeps the order of events fixed.
        Thread offMain = new Thread(() -> method.startPay(activity, null, 1, false, 100, "1", subscription(), statistics(), results));
        offMain.start();
        offMain.join();
        waitFor(() -> !results.events.isEmpty());
        assertEquals("failed 100", results.events.remove(0));

        // Both a two-digit and an empty operator code end a payment with 102.
        CommonUtils.mccMnc = "62";
        pay(100);
        assertEquals("failed 102", results.events.remove(0));

        CommonUtils.mccMnc = "";
        pay(100);
        assertEquals("failed 102", results.events.remove(0));
    }

    @Test
    public void aSimWithoutAFullOperatorAsksForNoConfig() throws Exception {
        CommonUtils.mccMnc = "62";
        // Even with phone state permission granted, a two-digit operator code leads the cached
        // load to send no config request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(configRequestsOfACachedLoad().isEmpty());
    }

    /** Runs a cached price load to its result and gives the bodies of the config requests it sent. */
    private List<String> configRequestsOfACachedLoad() throws Exception {
        List<String> asked = new ArrayList<>();
        // Records each config request body and gives no answer; the finally block restores the
        // previous handler.
        PayServerStandIn.Handler config = server.route("/pay/smsConfig", (path, query, body) -> {
            asked.add(body);
            return null;
        });
        try {
            List<Integer> codes = new ArrayList<>();
            // The true flag makes this a cached load, which finishes when its single result code
            // arrives.
            method.initCountrySpInfo(null, "ap", "cp", "key", true, codes::add);
            waitFor(() -> codes.size() == 1);
        } finally {
            server.route("/pay/smsConfig", config);
        }
        return asked;
    }

    private StartPayEntity subscription() {
        StartPayEntity entity = entity(100);
        entity.type = 1;
        return entity;
    }

    @Test
    public void withDialogsTheResultWaitsForOk() throws Exception {
        // With dialogs on, the 107 refusal appears as a dialog, and the result event is reported
        // only after OK is clicked and the looper runs.
        PaynicornSdkSession.Holder.INSTANCE.showDialog = true;
        loadPrices();
        method.startPay(activity, null, 1, false, 300, "1", entity(300), statistics(), results);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(results.events.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed 107", results.events.get(results.events.size() - 1));
    }

    /** The device's SMS store: the messages the SMS app has sent. */
    public static class SmsStore extends ContentProvider {
        /**
         * Static so the test can add rows to the cursor the provider returns; it exists only after
         * onCreate, so buildContentProvider must run first.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            rows = new MatrixCursor(new String[]{"address", "body", "type"});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and order and returns every row.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
