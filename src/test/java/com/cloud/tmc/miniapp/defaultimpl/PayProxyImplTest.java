/*
 * Tests PayProxyImpl, the PayProxy that ServiceRegistry returns, on Robolectric against a local
 * PayServerStandIn. setUp resets the SDK's static state and routes "/pay/test" to ChoiceMethod
 * with a single channel. It also registers a PerformanceAnalyseProxy that records events, so each
 * test can check both the PayCallback results and the analytics events. Payment and conversion
 * need initialize, which blocks until isInitiated; one test pays before it on purpose. tearDown
 * removes the route, clears the mockMccMnc flag and unregisters the services.
 */
package com.cloud.tmc.miniapp.defaultimpl;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cloud.tmc.integration.proxy.PayProxy;
import com.cloud.tmc.integration.structure.App;
import com.cloud.tmc.integration.structure.Page;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PayAnalyseType;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PerformanceAnalyseProxy;
import com.cloud.tmc.kernel.service.ConfigService;
import com.google.gson.JsonParser;
import com.transsion.pay.mrouter.MRouter;
import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.PayTestSupport;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.host.core.service.locator.ServiceRegistry;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.method.PayCallback;
import platform.base.runtime.kernel.analyse.model.AnalyseType;

/** The mini-app pay proxy over the pay SDK, against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayProxyImplTest {
    /** An online method that takes a payment only once a channel is chosen, as on the choice screen. */
    public static class ChoiceMethod extends PayTestSupport.FixedPayMethod {
        @Override
        public PaynicornSpInfo getSpInfo(StartPayEntity entity) {
            // Returns null until entity.netPaySp is set, so a plain startPay has no provider info.
            // Once a channel is chosen, it defers to FixedPayMethod.
            return entity.netPaySp == null ? null : super.getSpInfo(entity);
        }
    }

    /**
     * Holds one "appId type" string per analytics record, from either record overload.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds one entry per PayCallback call, in call order; failures carry their numeric code.
     */
    private final List<String> results = new ArrayList<>();
    private final Page page = new Page(new App("app1", null));
    private final PayCallback callback = new PayCallback() {
        @Override public void onCreateOrder(OrderEntity order) { results.add("order"); }
        @Override public void onPayFail(int code, OrderEntity order) { results.add("fail " + code); }
        @Override public void onPaySuccess(OrderEntity order) { results.add("paid"); }
        @Override public void onStartPay(OrderEntity order) { results.add("start"); }
    };
    private PayProxy proxy;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        PayTestSupport.reset();
        // Zeroes the static SDK timestamps so that an init or payment from an earlier test cannot
        // make this test's calls count as too soon.
        PaySdkManager.lastInitTime = 0;
        PaySdkManager.lastPayTime = 0;
        PayServerStandIn.start();
        MRouter.getInstance().getRoutes().put("/pay/test", ChoiceMethod.class.getName());
        // Offers exactly one channel to every FixedPayMethod, ChoiceMethod included.
        PayTestSupport.FixedPayMethod.channels = Collections.singletonList(PayTestSupport.channel("CARD", "Card", 1, 100000));
        ServiceRegistry.register(PerformanceAnalyseProxy.class, new PerformanceAnalyseProxy() {
            @Override public void record(String appId, AnalyseType type, String msg) { events.add(appId + " " + type); }
            @Override public void record(String appId, AnalyseType type, String msg, Bundle params) { events.add(appId + " " + type); }
        });
        // Null clears any earlier PayProxy binding. The lookup two lines down then yields the
        // default, which the first test asserts is a PayProxyImpl.
        ServiceRegistry.register(PayProxy.class, null);
        ServiceRegistry.register(ConfigService.class, null);
        proxy = ServiceRegistry.get(PayProxy.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removes the route added in setUp; the router's route map outlives a single test.
        MRouter.getInstance().getRoutes().remove("/pay/test");
        CommonUtils.mockMccMnc = false;
        ServiceRegistry.register(PerformanceAnalyseProxy.class, null);
        ServiceRegistry.register(ConfigService.class, null);
    }

    private void initialize() throws Exception {
        // Sets the system property before initialize so that the SDK reads it when it starts.
        ShadowSystemProperties.override("log.tag.PAYSDK_mccmnc", "62120");
        proxy.initialize(RuntimeEnvironment.getApplication());
        // Polls until isInitiated is true, because initialisation finishes on another thread.
        waitFor(proxy::isInitiated);
    }

    @Test
    public void initReportsTheStandInsCountryAndPayingOpensTheChoiceScreen() throws Exception {
        assertTrue(proxy instanceof PayProxyImpl);
        initialize();
        assertTrue(proxy.isSupportOnlinePay());
        assertEquals("NGN", proxy.getCountryCurrencyData().currency);
        // The freshly initialised proxy reports no pay info entries.
        assertEquals(0, proxy.getPayInfoList().size());

        // Pays 1500.004 in online mode. Below, the entity reaches the screen as exactly 1500.0, so
        // the fraction below a hundredth is dropped.
        proxy.startPay(page, activity, "key", "cp", "order-1", 1500.004, "online", callback);
        // No channel is chosen, so ChoiceMethod gives no provider info and startPay starts
        // LocalStoreActivity instead of paying.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalStoreActivity.class.getName(), intent.getComponent().getClassName());
        StartPayEntity entity = intent.getParcelableExtra("startPayEntity");
        assertEquals(1500.0, entity.amount, 0);
        assertEquals("NGN", entity.currency);
        // "online" is pay mode 0, the same mapping the last test checks.
        assertEquals(0, entity.payMode);
        // Only START_PAY is recorded; the init and the choice screen add no other event.
        assertEquals(Collections.singletonList("app1 " + PayAnalyseType.START_PAY), events);
    }

    @Test
    public void usdPricesAreConvertedToTheLocalCurrencyAndRecorded() throws Exception {
        initialize();
        List<List<CurrencyConvertResultEntity>> converted = new ArrayList<>();
        proxy.convertUsdToLocal(page, "key", "cp", "order-1",
                "[{\"productId\":\"gem\",\"virtualPrice\":2,\"virtualCurrency\":\"USD\"}]", converted::add);
        waitFor(() -> !converted.isEmpty());
        CurrencyConvertResultEntity gem = converted.get(0).get(0);
        assertEquals("gem", gem.productId);
        assertEquals("NGN", gem.toCurrency);
        // Prices are multiplied by the country rate; a price of 2 at a rate of r comes back as 2r
        // in NGN.
        assertEquals(2 * proxy.getCountryCurrencyData().rate, gem.toPrice, 0.001);
        assertTrue(events.contains("app1 " + PayAnalyseType.CONVERT_CURRENCY));

        try {
            // Empty data cannot be parsed. The call throws at once instead of reporting through
            // the consumer.
            proxy.convertUsdToLocal(page, "key", "cp", "order-1", "", converted::add);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Failed to parse data", expected.getMessage());
        }
    }

    @Test
    public void refusalsReachTheCallbackWithTheirCodesAndAreRecorded() throws Exception {
        // Runs before initialize so the refusal for an uninitialised SDK is delivered. Idling
        // below delivers it before initialize can change the state.
        proxy.startPay(page, activity, "key", "cp", "order-1", 10, "online", callback);
        shadowOf(Looper.getMainLooper()).idle();
        initialize();
        proxy.startPay(page, activity, "key", "cp", "order-2", 0, "online", callback);
        // order-3 is accepted and only opens the choice screen, so it adds nothing to results.
        proxy.startPay(page, activity, "key", "cp", "order-3", 10, "online", callback);
        PaySdkManager.lastPayTime--; // order-4 comes at least 1 ms after order-3, even within the same clock tick
        proxy.startPay(page, activity, "key", "cp", "order-4", 10, "online", callback);
        shadowOf(Looper.getMainLooper()).idle();
        // not initialised 118, no amount 107, then one payment and a second too soon after it 117
        assertEquals(Arrays.asList("fail 118", "fail 107", "fail 117"), results);
        // Every refusal is also recorded once as PAY_FAIL, so three refusals give three events.
        assertEquals(3, Collections.frequency(events, "app1 " + PayAnalyseType.PAY_FAIL));
    }

    @Test
    public void payIsRefusedWhenTheConfigTurnsItOff() {
        // The config returns this JSON for any key; api_enable false disables pay.
        ServiceRegistry.register(ConfigService.class, key -> JsonParser.parseString(
                "{\"ap_id\":\"a\",\"cp_id\":\"c\",\"api_key\":\"k\",\"api_enable\":false}").getAsJsonObject());
        assertFalse(proxy.isEnabled());
        // With pay disabled, initialize does nothing that sets isInitiated, even after the looper
        // is idled.
        proxy.initialize(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proxy.isInitiated());
        try {
            proxy.startPay(page, activity, "key", "cp", "order-1", 10, "online", callback);
            fail();
        } catch (IllegalArgumentException expected) {
            // A disabled proxy throws instead of calling onPayFail; only the end of the message is
            // fixed.
            assertTrue(expected.getMessage().endsWith("P001"));
        }
        // The throw comes before any screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void errorCodesAndPayModesAreMapped() {
        int[] known = {1, 2, 3, 4, 5, 6, 7, 8, 101, 102, 103, 104, 105, 106, 107, 108, 110, 111, 112, 113, 114,
                115, 116, 117, 118, 124, 125, 128, 129, 130, 888};
        for (int code : known) {
            // Each known code has its own message; a code outside the table gets the "Unknown
            // code" text.
            assertFalse(String.valueOf(code), proxy.getErrMsg(code).startsWith("Unknown code"));
        }
        // Codes 7 and 8 share one message.
        assertEquals(proxy.getErrMsg(7), proxy.getErrMsg(8));
        assertEquals("Unknown code: 109", proxy.getErrMsg(109));
        String[] modes = {"online", "sms", "all"};
        for (int i = 0; i < modes.length; i++) {
            assertEquals(i, proxy.getPayMode(modes[i]));
            // Boxing picks the overload that maps a mode number back to its name, the reverse of
            // the line above.
            assertEquals(modes[i], proxy.getPayMode(Integer.valueOf(i)));
        }
        try {
            proxy.getPayMode("card");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown pay mode: card", expected.getMessage());
        }
    }
}
