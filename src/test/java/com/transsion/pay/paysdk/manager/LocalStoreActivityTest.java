/*
 * Drives LocalStoreActivity under Robolectric: which payment rows it lists for an amount, how coin
 * prices and discounts appear, how rows start payments, and how the back, quit, reasons and
 * deep-link dialogs end the screen. setUp resets shared state and starts a PayServerStandIn. It
 * also fills PaynicornSdkSession with NGN currency data, the results recorder and three channels,
 * and puts the recording FixedPayMethod at key 0 of payMethods. start() launches the activity with
 * a StartPayEntity and runs the main looper, and rows() and names() read the ShopPayItem rows in
 * layout order.
 */
package com.transsion.pay.paysdk.manager;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.view.ShopPayItem;
import com.transsion.pay.paysdk.manager.view.ShopSmsPayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;

import internal.sdk.pay.core.manager.adapter.ItemViewHolder;

import lib.pay.common.PayUtils;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreActivityTest {
    /**
     * method.paid collects, in order, the payments this method is asked to start, so tests can see
     * which channel a row used.
     */
    private final PayTestSupport.FixedPayMethod method = new PayTestSupport.FixedPayMethod();
    private final PayTestSupport.Results results = new PayTestSupport.Results();
    private PayServerStandIn server;

    @Before
    public void setUp() throws Exception {
        PayTestSupport.reset();
        server = PayServerStandIn.start();
        // With these ranges, a 100 NGN payment fits Wallet and Paynicorn wallet but not Small
        // wallet, whose upper bound is 50.
        PayTestSupport.FixedPayMethod.channels = Arrays.asList(
                PayTestSupport.channel("WALLET", "Wallet", 1, 1000),
                PayTestSupport.channel("SMALL", "Small wallet", 1, 50),
                PayTestSupport.channel("PAYNICORNPAY", "Paynicorn wallet", 1, 5000));
        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        session.context = RuntimeEnvironment.getApplication();
        // The coin-price comments rest on this rate: 100 NGN at 1500 per dollar is 0.0667 dollars,
        // or 6.67 cents.
        session.countryCurrencyData = PayTestSupport.currency("NGN", 1500);
        session.resultCallback = results;
        CountrySpInfo info = new CountrySpInfo();
        info.currency = "NGN";
        // The country's channel list is a separate list holding the same three channels.
        info.spInfos = new ArrayList<>(PayTestSupport.FixedPayMethod.channels);
        session.countrySpInfo = info;
        // When payMethods is empty, the screen reports failure 124, as one test checks.
        PaySdkManager.Holder.INSTANCE.payMethods.put(0, method);
    }

    private ActivityController<LocalStoreActivity> start(StartPayEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalStoreActivity.class);
        // The activity takes the payment and the statistics from these two extras.
        intent.putExtra("startPayEntity", entity);
        intent.putExtra("statisticsEntity", new StatisticsEntity());
        ActivityController<LocalStoreActivity> controller = Robolectric.buildActivity(LocalStoreActivity.class, intent).setup();
        // Idling runs the work the activity posts while starting, so the rows exist by the time
        // start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<ShopPayItem> rows(LocalStoreActivity activity) {
        List<ShopPayItem> rows = new ArrayList<>();
        // Only ShopPayItem children count, so index 0 of the result is the first such row, which
        // need not be the first child.
        for (int i = 0; i < activity.shopListLayout.getChildCount(); i++) {
            View child = activity.shopListLayout.getChildAt(i);
            if (child instanceof ShopPayItem) {
                rows.add((ShopPayItem) child);
            }
        }
        return rows;
    }

    private static List<String> names(LocalStoreActivity activity) {
        List<String> names = new ArrayList<>();
        for (ShopPayItem row : rows(activity)) {
            names.add(row.nameView.getText().toString());
        }
        return names;
    }

    @Test
    public void showsTheMethodsThatFitTheAmountAndHidesTheRest() {
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        assertEquals("100 NGN", activity.priceView.getText().toString());
        // the coin item first, then the channels whose range holds 100
        assertEquals(Arrays.asList("Paynicorn Pay", "Wallet", "Paynicorn wallet"), names(activity));
        // 100 NGN is 6.67 cents of a dollar, so 7 AHA coins
        assertTrue(rows(activity).get(0).amountView.getText().toString().startsWith("Pay 7 AHA = 100 NGN"));
    }

    @Test
    public void coinPricesCarryTheConfiguredDiscount() {
        // A stored common config with discount 0.8 takes 20% off the coin price.
        lib.pay.common.SdkUtils.putSharedString(RuntimeEnvironment.getApplication(), "aries_date", "SP_COMMON_CONFIG_CONTENT",
                "{\"code\":\"0000\",\"data\":{\"discountDetailList\":[{\"discount\":0.8}]}}");
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        // 80 NGN (20% off) is 5.33 cents, so 6 AHA coins
        assertTrue(rows(activity).get(0).amountView.getText().toString().startsWith("Pay 6 AHA = 80 NGN"));
        assertEquals("20% off", rows(activity).get(0).discountView.getText().toString());
    }

    @Test
    public void onlyTheAllowedCategoriesAreListed() {
        StartPayEntity entity = PayTestSupport.entity(100, "NGN", 0);
        // Limiting the category to account leaves only the coin item in the list.
        entity.paymentMethodCategory = "account";
        LocalStoreActivity activity = start(entity).get();
        assertEquals(Arrays.asList("Paynicorn Pay"), names(activity));
    }

    @Test
    public void aRowStartsItsMethodAndPaynicornAsksFirst() {
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        // Row 1 is Wallet, whose payment starts as soon as the row is clicked.
        rows(activity).get(1).performClick();
        assertEquals("WALLET", method.paid.get(0).spCode);

        rows(activity).get(2).performClick();
        // The PAYNICORNPAY row does not pay on click. The payment starts only after the
        // authorisation dialog's positive button is clicked and the looper is idled.
        assertEquals(1, method.paid.size());
        AlertDialog auth = (AlertDialog) ShadowDialog.getLatestDialog();
        auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PAYNICORNPAY", method.paid.get(1).spCode);
    }

    @Test
    public void theCoinItemListsTheAppsToDownload() {
        // The configured download url ends in v=. The expected link appends version 2.1 without
        // its dot, giving v=21.
        DownAppConfigRsp rsp = new com.google.gson.Gson().fromJson("{\"data\":[{\"downloadAppInfo\":{\"name\":\"Paynicorn Pay\","
                + "\"graphic\":\"\",\"iconUrl\":\"\"},\"downloadUrlVoList\":[{\"name\":\"Get\",\"url\":\"market://details?v=\"}]}]}",
                DownAppConfigRsp.class);
        PaynicornIntegratorConfig.appConfig = rsp.data;
        PayUtils.paynicornVersion = "2.1";
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        // Clicking the coin row opens a dialog whose app_list holds the configured apps.
        rows(activity).get(0).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.app_list);
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Paynicorn Pay", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        row.performClick();
        assertEquals("market://details?v=21", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void smsModeListsTheChannelsBeforeTheCoinItem() {
        // Passing 1 as the last argument instead of 0 gives the SMS layout, which ends with a
        // ShopSmsPayItem. names() still lists the two channels that fit 100.
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 1)).get();
        View last = activity.shopListLayout.getChildAt(activity.shopListLayout.getChildCount() - 1);
        assertTrue(last instanceof com.transsion.pay.paysdk.manager.view.ShopSmsPayItem);
        assertEquals(Arrays.asList("Wallet", "Paynicorn wallet"), names(activity));
    }

    @Test
    public void beforeTheCountryCurrencyIsLoadedThePriceShowsThePaymentsCurrency() {
        // Without country currency data, the price shows the payment's own amount and currency.
        PaynicornSdkSession.Holder.INSTANCE.countryCurrencyData = null;
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        assertEquals("100 NGN", activity.priceView.getText().toString());
    }

    @Test
    public void aReusedSmsRowKeepsTheIconOfItsNewItem() throws Exception {
        // The gate holds back the first icon's download until the second icon is on screen.
        Semaphore gate = new Semaphore(0);
        server.route("/icon/slow", (path, query, body) -> {
            gate.acquireUninterruptibly();
            return "late";
        });
        File png = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ItemViewHolder row = new ItemViewHolder(LayoutInflater.from(host).inflate(R.layout.paysdk_pay_sms_item, null));
        host.setContentView(row.itemView);
        ImageView icon = row.itemView.findViewById(R.id.paysdkItemView);
        // first points at the blocked route, and second points at a local 4x4 PNG.
        PaynicornSpInfo first = new PaynicornSpInfo(), second = new PaynicornSpInfo();
        first.icon = server.baseUrl() + "/icon/slow";
        second.icon = png.toURI().toString();
        ShopSmsPayItem.bindViewHolder(0, row, first);
        // The second binding to the same row must win, even though the first item's download
        // finishes later.
        ShopSmsPayItem.bindViewHolder(0, row, second);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 4);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        gate.release();
        // Waiting for the pool to go idle gives the late reply its chance to replace the icon
        // before the test checks that it did not.
        waitFor(() -> ((ThreadPoolExecutor) PaynicornSdkSession.executor).getActiveCount() == 0);
        assertSame(shown, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void withoutAMethodTheScreenReports124() {
        PaySdkManager.Holder.INSTANCE.payMethods.clear();
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no method, the screen opens a dialog at once. Confirming it finishes the activity
        // and reports failure 124 to the callback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("failed 124"), results.events);
    }

    @Test
    public void backOpensTheQuitDialogAndCancelReportsTheTypedReason() throws Exception {
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        // Continue only closes the quit dialog; the activity keeps running.
        quit.findViewById(R.id.tv_continue).performClick();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.reason_list);
        // The last reason has its own edit field. Selecting it and typing there supplies the
        // reason text that the cancel reports.
        int other = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(other, null, list);
        list.performItemClick(row, other, other);
        ((EditText) row.findViewById(R.id.edit)).setText("No card here");
        reasons.findViewById(R.id.tv_submit).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("failed 114"), results.events);
        // The cancel report is sent to the server in the background, so the test waits for a
        // /pay/cancelReport entry carrying the typed reason.
        waitFor(() -> server.reports.stream().anyMatch(r -> r.startsWith("/pay/cancelReport") && r.contains("No card here")));
    }

    @Test
    public void theQuitDialogOffersTheGiftCardAndTakingItEndsTheCardConfig() {
        PaynicornIntegratorConfig.giftCoupon = new com.transsion.pay.paysdk.manager.entity.CardInfoRsp.CouponActivityDto();
        // A GIFT_CARD coupon makes the quit dialog show its card section.
        PaynicornIntegratorConfig.giftCoupon.couponType = "GIFT_CARD";
        LocalStoreActivity activity = start(PayTestSupport.entity(100, "NGN", 0)).get();
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, quit.findViewById(R.id.ll_card).getVisibility());
        quit.findViewById(R.id.tv_recive_card).performClick();
        // Taking the card records ALREADY_PROMPTED_CARD_CONFIG and opens the app's market link.
        assertTrue(lib.pay.common.SdkUtils.getPreference(activity, "ALREADY_PROMPTED_CARD_CONFIG", false));
        assertEquals("market://details?id=com.paynicorn.pay", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void comingBackByDeepLinkShowsTheOrderUnpaid() throws Exception {
        ActivityController<LocalStoreActivity> controller = start(PayTestSupport.entity(100, "NGN", 0));
        PaynicornSdkSession.Holder.INSTANCE.orderNum = "SI1";
        // With an order number set, coming back through an ACTION_VIEW intent shows a dialog whose
        // message is filled in later. The test therefore waits for the processing text, and no
        // result has been sent by then.
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_message);
        String unpaid = controller.get().getString(R.string.payapp_pay_result_processing);
        waitFor(() -> unpaid.contentEquals(message.getText()));
        assertTrue(dialog.isShowing());
        assertTrue(results.events.isEmpty());
    }

    @Test
    public void rotationAndRestoreKeepTheRows() {
        ActivityController<LocalStoreActivity> controller = start(PayTestSupport.entity(100, "NGN", 0));
        // Both a configuration change and a full recreate must rebuild the same three rows.
        controller.configurationChange();
        assertEquals(Arrays.asList("Paynicorn Pay", "Wallet", "Paynicorn wallet"), names(controller.get()));
        controller.recreate();
        assertEquals(Arrays.asList("Paynicorn Pay", "Wallet", "Paynicorn wallet"), names(controller.get()));
    }
}
