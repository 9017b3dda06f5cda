/*
 * Runs InitTask end to end against a PayServerStandIn started for each test, with a routed
 * FixedPayMethod as the pay method. It checks what init leaves in PaySdkManager,
 * PaynicornSdkSession and the shared stores, and what reaches the PayInfoCallback. The init helper
 * queues the task on the manager, so those tests poll with waitFor until the listener has been
 * called; the id-check test calls run() directly instead. Each callback's three arguments are kept
 * as one Object[] in results, in the order infos, online, data.
 */
package com.transsion.pay.paysdk.manager;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.transsion.pay.mrouter.MRouter;
import com.transsion.pay.paysdk.manager.entity.CardInfoRsp;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;
import com.transsion.pay.paysdk.manager.entity.MinDecimalpointEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.api.PayInfoCallback;

@RunWith(RobolectricTestRunner.class)
public class InitTaskTest {
    private final PaySdkManager manager = PaySdkManager.Holder.INSTANCE;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new ArrayList<>();
    private final PayInfoCallback listener = (infos, online, data) -> results.add(new Object[]{infos, online, data});
    private PayServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The manager and the session are shared Holder instances that outlive a test, so
        // PayTestSupport.reset() runs before anything else.
        PayTestSupport.reset();
        server = PayServerStandIn.start();
        // The route /pay/test maps to FixedPayMethod. The first init test expects an instance of
        // it at key 0 of payMethods.
        MRouter.getInstance().getRoutes().put("/pay/test", PayTestSupport.FixedPayMethod.class.getName());
        PayTestSupport.FixedPayMethod.channels = Arrays.asList(PayTestSupport.channel("CARD", "Card", 1, 1000));
        // The id-check test reads its failure codes from the PAYSDK log.
        SdkUtils.debugLog = true;
    }

    @After
    public void tearDown() {
        MRouter.getInstance().getRoutes().remove("/pay/test");
        // The MCC/MNC test leaves mockMccMnc set to true, so it is cleared here.
        CommonUtils.mockMccMnc = false;
    }

    private void init(String apId, String cpId, String apiKey) {
        // The task is queued through the manager instead of running inline, so the listener is
        // called later and callers must wait for results.
        manager.execute(new RunnableWrapper(manager, new InitTask(manager, System.currentTimeMillis(), context,
                "app", apId, cpId, apiKey, true, 2, listener)));
    }

    @Test
    public void theConfigRepliesCanBeSerialized() throws Exception {
        // Each JSON reply fills its nested lists and objects with one element each, so writeObject
        // has to walk into those nested types. Any of them that is not Serializable makes
        // writeObject throw NotSerializableException, which fails the test.
        Object[] replies = {
                CommonUtils.parseJson("{\"data\":{\"bannerList\":[{}],\"alternativeList\":[{}],\"discountDetailList\":[{}],"
                        + "\"templateBannerList\":[{\"activityBanners\":[{}]}],\"topupSupportCountrys\":{\"NG\":\"NGN\"}}}", CommonConfigResponse.class),
                CommonUtils.parseJson("{\"data\":[{}]}", MinDecimalpointEntity.class),
                CommonUtils.parseJson("{\"data\":[{}]}", CardInfoRsp.class),
                CommonUtils.parseJson("{\"data\":[{\"downloadUrlVoList\":[{}],\"downloadAppInfo\":{}}]}", DownAppConfigRsp.class)};
        for (Object reply : replies) {
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
        }
    }

    @Test
    public void initAgainstTheStandInRegistersMethodsAndGivesTheListenerItsResult() throws Exception {
        init("ap", "cp", "key");
        waitFor(() -> !results.isEmpty());

        assertTrue(manager.payMethods.get(0) instanceof PayTestSupport.FixedPayMethod);
        assertTrue(manager.initialized);
        assertEquals("4.2.0", SdkUtils.sdkVersion);
        assertEquals("key", PaynicornSdkSession.Holder.INSTANCE.apiKey);
        // Index 1 is the online flag and index 2 is the CountryCurrencyData.
        assertEquals(true, results.get(0)[1]);
        assertEquals("USD", ((CountryCurrencyData) results.get(0)[2]).currency);
        // cancel reasons, app config and card config come from the stand-in too
        waitFor(() -> LocalStoreActivity.reasonList != null && !PayUtils.paynicornVersion.isEmpty()
                && sdk.pay.core.api.impl.support.PaynicornIntegratorConfig.giftCoupon != null);
        assertEquals(4, LocalStoreActivity.reasonList.size());
        // The app config fetch stamps today's date under its update-time key.
        assertEquals(SdkUtils.today(), SdkUtils.getSharedString(context, "aries_date", "SP_KEY_DOWNLOAD_APP_CONFIG_UPDATE_TIME", ""));
    }

    @Test
    public void eachIdCheckFailsWithItsCodeAndTheListenerIsNotCalled() {
        // These are a blank apId, an empty cpId and a null apiKey, run in that order. They are
        // expected to log initFail codes 103, 104 and 105 respectively.
        String[][] ids = {{" ", "cp", "key"}, {"ap", "", "key"}, {"ap", "cp", null}};
        for (String[] id : ids) {
            // The task runs synchronously, then the looper is idled so anything the failure posted
            // has run before the logs are read.
            new InitTask(manager, 0, context, "app", id[0], id[1], id[2], true, 2, listener).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PAYSDK")) {
            if (item.msg.startsWith("initFail:")) {
                codes.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("initFail:103", "initFail:104", "initFail:105"), codes);
        assertTrue(results.isEmpty());
        assertNull(PaynicornSdkSession.Holder.INSTANCE.apId);
    }

    @Test
    public void cancelReasonsAreFetchedOncePerDay() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Counts how often the cancel reasons are requested and answers with a single reason.
        PayServerStandIn.Handler reasons = (path, query, body) -> {
            asked.incrementAndGet();
            return "{\"code\":\"0000\",\"data\":[{\"id\":1,\"text\":\"Too dear\"}]}";
        };
        // route returns the handler it replaces, and the finally block puts it back.
        PayServerStandIn.Handler original = server.route("/pay/cancelReasons", reasons);
        try {
            init("ap", "cp", "key");
            // A REASON_UPDATE_TIME above 0 shows that the first fetch has been recorded.
            waitFor(() -> !results.isEmpty() && LocalStoreActivity.reasonList != null && SdkUtils.getPreference(context, "REASON_UPDATE_TIME", 0L) > 0);
            // The in-memory list, the results and the pay methods are cleared so the second init
            // has to rebuild them.
            LocalStoreActivity.reasonList = null;
            results.clear();
            manager.payMethods.clear();
            init("ap", "cp", "key");
            waitFor(() -> !results.isEmpty() && LocalStoreActivity.reasonList != null);
            assertEquals("Too dear", LocalStoreActivity.reasonList.get(0).text);
            // The list is back after the second same-day init, yet the server was asked only once,
            // so the reasons came from what was stored.
            assertEquals(1, asked.get());
        } finally {
            server.route("/pay/cancelReasons", original);
        }
    }

    @Test
    public void mockedMccMncChoosesTheCountry() throws Exception {
        // Overriding this system property makes init use the given MCC/MNC value, and the result's
        // currency follows from it.
        ShadowSystemProperties.override("log.tag.PAYSDK_mccmnc", "62120");
        init("ap", "cp", "key");
        waitFor(() -> !results.isEmpty());
        assertTrue(CommonUtils.mockMccMnc);
        assertEquals("NGN", ((CountryCurrencyData) results.get(0)[2]).currency);
    }

    @Test
    public void aRepeatedInitAnswersFromTheInitialisedManager() throws Exception {
        init("ap", "cp", "key");
        waitFor(() -> !results.isEmpty());
        results.clear();
        // Run against the initialised manager, this task calls the listener synchronously. It
        // gives an empty infos list and the currency that init found.
        new SupportInfoCallbackTask(manager, listener).run();
        assertEquals(0, ((List<SupportPayInfoEntity>) results.get(0)[0]).size());
        assertEquals("USD", ((CountryCurrencyData) results.get(0)[2]).currency);
    }
}
