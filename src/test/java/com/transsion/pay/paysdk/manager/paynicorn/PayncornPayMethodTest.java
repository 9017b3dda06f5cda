/*
 * Exercises the Paynicorn pay method under Robolectric against a local pay server started for each
 * test. setUp resets shared test state and fills the singleton session with app id, key, a mocked
 * operator code and an NGN currency. Each test then loads the country's channels through
 * initCountrySpInfo and waits for its one result code. The tests cover channel matching by amount
 * and code, an order opening the web pay page, offline loads reusing channels kept from an earlier
 * load, offline payments failing, per-operator subscription prices, and subscriptions posting to
 * the subscribe endpoint. The session, the CommonUtils flags and the web page's pendingCallback
 * are statics, so setUp and tearDown reset them.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.PayTestSupport;
import com.transsion.pay.paysdk.manager.PaynicornWebviewH5;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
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

import java.util.ArrayList;
import java.util.List;

import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;

@RunWith(RobolectricTestRunner.class)
public class PayncornPayMethodTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The session is a process-wide singleton, so whatever a test writes here stays until the next
     * setUp overwrites it.
     */
    private final PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
    private final PayTestSupport.Results results = new PayTestSupport.Results();
    private final PayncornPayMethod method = new PayncornPayMethod();
    /**
     * Result codes handed to the init callback, in arrival order; loadChannels waits until exactly
     * one has arrived.
     */
    private final List<Integer> codes = new ArrayList<>();
    private CountryCurrencyData country;
    private PayServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        PayTestSupport.reset();
        server = PayServerStandIn.start();
        session.context = context;
        session.apId = "ap";
        session.apiKey = "key";
        // Makes CommonUtils report the fixed operator code set on the next line; tearDown switches
        // this back off.
        CommonUtils.mockMccMnc = true;
        CommonUtils.mccMnc = "62101";
        country = PayTestSupport.currency("NGN", 1500);
        session.countryCurrencyData = country;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        CommonUtils.mockMccMnc = false;
        // pendingCallback is static on the web page class, so clearing it stops one test's order
        // from satisfying the assertNotNull of a later test.
        PaynicornWebviewH5.pendingCallback = null;
    }

    private StartPayEntity entity(double amount, String channel) {
        StartPayEntity entity = PayTestSupport.entity(amount, "NGN", 0);
        entity.netPaySp = channel;
        return entity;
    }

    private StatisticsEntity statistics() {
        StatisticsEntity statistics = new StatisticsEntity();
        statistics.appid = "ap";
        statistics.cpid = "cp";
        statistics.apikey = "key";
        statistics.orderNum = "42";
        return statistics;
    }

    private void loadChannels() throws Exception {
        // initCountrySpInfo returns before its result code arrives, which is why the wait follows.
        method.initCountrySpInfo(country, "ap", "cp", "key", false, codes::add);
        waitFor(() -> codes.size() == 1);
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing every network and the active network info makes the connectivity manager report
        // no connection, which forces the offline paths.
        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void channelsLoadAndAnOrderOpensTheWebPayPage() throws Exception {
        loadChannels();
        assertEquals(Integer.valueOf(0), codes.get(0));
        // The server's default answer has three channels, and loading writes the 100 to 500000
        // amount range into the shared country object.
        assertEquals(3, session.countrySpInfo.spInfos.size());
        assertEquals(100, country.minAmount, 0);
        assertEquals(500000, country.maxAmount, 0);
        StartPayEntity entity = entity(500, "MOBILEWALLET");
        assertTrue(method.supports(entity));
        // Two of the three channels match a MOBILEWALLET entity of 500, while a CARD entity gets
        // no channel and 50 falls below the 100 minimum.
        assertEquals(2, method.getSpInfos(entity).size());
        assertEquals("MOBILEWALLET", method.getSpInfo(entity).spCode);
        assertNull(method.getSpInfo(entity(500, "CARD")));
        assertFalse(method.supports(entity(50, "MOBILEWALLET")));

        // The order is created asynchronously, so only the started activity shows it is done; no
        // result event exists yet because the result comes later through the pending callback.
        method.startPay(activity, null, 1, true, 500, "1", entity, statistics(), results);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaynicornWebviewH5.class.getName(), page.getComponent().getClassName());
        // The order number the server hands back begins with SI, and it is placed in the page url.
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/pay/page?orderNum=SI"));
        assertNotNull(PaynicornWebviewH5.pendingCallback);
        assertTrue(results.events.isEmpty());
    }

    @Test
    public void offlineTheKeptChannelsAreUsed() throws Exception {
        loadChannels();
        // With the session's channels cleared and no network, the second load falls back on the
        // channels kept from the first and still reports 0 with three channels.
        session.countrySpInfo = null;
        codes.clear();
        offline();
        loadChannels();
        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals(3, session.countrySpInfo.spInfos.size());

        codes.clear();
        session.countryCurrencyData = null;
        CountryCurrencyData other = PayTestSupport.currency("KES", 130);
        other.countryCode = "KE";
        // A KE country with no kept channels, loaded offline, reports 106 through the callback.
        method.initCountrySpInfo(other, "ap", "cp", "key", false, codes::add);
        waitFor(() -> codes.size() == 1);
        assertEquals(Integer.valueOf(106), codes.get(0));
        // A null country reports 888 before the call returns, so no wait is needed before reading
        // codes.get(1).
        method.initCountrySpInfo(null, "ap", "cp", "key", false, codes::add);
        assertEquals(Integer.valueOf(888), codes.get(1));
    }

    @Test
    public void offlineAPaymentEndsWith129() throws Exception {
        loadChannels();
        offline();
        method.startPay(activity, null, 1, true, 500, "1", entity(500, "MOBILEWALLET"), statistics(), results);
        // Running the main looper shows the dialog; the 129 result is only reported after its
        // positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed 129", results.events.get(0));
    }

    @Test
    public void aSubscriptionKeepsItsExactPriceOverALowerOneOfAnotherOperator() {
        PaynicornSpInfo sp = PayTestSupport.channel("MOBILEWALLET", "Mobile wallet", 100, 1000);
        // 0x20 is 32, the same supportBizType the server answer in the next test gives its
        // subscription channel.
        sp.supportBizType = 0x20;
        sp.mccmncSubscribeAmount = new PaynicornSpInfo.MCCMNCSubscribeAmount();
        // the map visits 62101 (the exact price) before 62102 (a lower one)
        for (String mccmnc : new String[]{"62101", "62102"}) {
            PaynicornSpInfo.SubscribeAmountDTO price = new PaynicornSpInfo.SubscribeAmountDTO();
            price.amount = mccmnc.equals("62101") ? 500 : 400;
            // Each operator gets one price: 500 for the mocked operator 62101 and 400 for 62102.
            sp.mccmncSubscribeAmount.put(mccmnc, List.of(price));
        }
        StartPayEntity entity = entity(500, "MOBILEWALLET");
        // Type 1 with matchDown asks for a subscription amount that may match downward, and the
        // lower 400 of the other operator must not be chosen.
        entity.type = 1;
        entity.matchDown = true;
        assertEquals(0, method.findRightAmount(entity, sp).actualAmount, 0);
    }

    @Test
    public void aSimWithoutAFullOperatorLeavesTheOtherSimsPrices() throws Exception {
        // The first SIM's two-digit code is not a full operator, and the second SIM's 62101 is the
        // only operator priced in the routed answer, so the single support info must carry
        // simIndex 1.
        CommonUtils.mccMnc = "62";
        CommonUtils.mccMnc2 = "62101";
        // route returns the handler it replaces, and the finally block puts that handler back so
        // later tests see the default channel answer.
        PayServerStandIn.Handler channels = server.route("/pay/countrySpInfo", (path, query, body) ->
                "{\"code\":\"0000\",\"data\":{\"currency\":\"NGN\",\"spInfos\":[{\"code\":\"MOBILEWALLET\",\"minAmount\":100,"
                        + "\"maxAmount\":1000,\"supportBizType\":32,\"mccmncSubscribeAmount\":{\"62101\":[{\"amount\":500}]}}]}}");
        try {
            loadChannels();
            assertEquals(1, method.getSupportPayInfos().size());
            assertEquals(1, method.getSupportPayInfos().get(0).simIndex);
        } finally {
            server.route("/pay/countrySpInfo", channels);
            // Only mccMnc is set in setUp, so the second SIM's code is emptied here.
            CommonUtils.mccMnc2 = "";
        }
    }

    @Test
    public void aSubscriptionGoesToTheSubscribeEndpointAndItsErrorIsReported() throws Exception {
        loadChannels();
        List<String> asked = new ArrayList<>();
        // Records every subscribe request body and answers code 116, which must reach the results
        // as "failed 116".
        PayServerStandIn.Handler subscribe = server.route("/pay/subscribe", (path, query, body) -> {
            asked.add(body);
            return "{\"code\":\"116\",\"message\":\"config\"}";
        });
        try {
            StartPayEntity entity = entity(500, "MOBILEWALLET");
            entity.type = 1;
            method.startPay(activity, null, 1, true, 500, "1", entity, statistics(), results);
            waitFor(() -> !results.events.isEmpty());
            assertEquals("failed 116", results.events.get(0));
            // The subscribe request lists the mocked operator code in its mccmncs array.
            assertTrue(asked.get(0).contains("\"mccmncs\":[\"62101\"]"));
        } finally {
            server.route("/pay/subscribe", subscribe);
        }
    }
}
