/*
 * Tests each mini-app dialog on Robolectric with native graphics. A Builder is created over a
 * plain Activity, shown, and then driven by clicks, back presses and main-looper idling, while
 * listeners append to the shared calls list that each test checks in order. Showing, dismissing
 * and some callbacks run as posted main-looper tasks, so tests idle after acting and use idleFor
 * where a callback is delayed. Several tests show the same builder twice to check that a dismissed
 * dialog can be shown and answered again. tearDown clears any PerformanceAnalyseProxy a test
 * registered.
 */
package com.cloud.tmc.miniapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.tmc.integration.model.AppModel;
import com.cloud.tmc.integration.structure.App;
import com.cloud.tmc.integration.structure.Page;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PerformanceAnalyseProxy;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PointAnalyseType;
import com.cloud.tmc.miniapp.R;
import com.cloud.tmc.miniapp.dialog.ImageAlbumDialog.AlbumAdapter;
import com.cloud.tmc.miniapp.ui.WebViewActivity;
import com.cloud.tmc.miniapp.utils.MiniAppLaunch;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowValueAnimator;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import common.AlbumItem;
import kotlin.Unit;
import lib.host.core.service.locator.ServiceRegistry;
import platform.base.runtime.kernel.analyse.model.AnalyseType;
import scope.LocalAuthPermissionManager;
import scope.ScopeAuthRequest;

/** Each dialog shown over an activity the way a host shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniDialogsTest {
    private Activity activity;
    /**
     * Collects listener calls across one test; their order is part of what each test asserts.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServiceRegistry.register(PerformanceAnalyseProxy.class, null);
    }

    private static void idle() {
        // Runs every task now due on the main looper, including those that show or dismiss a
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Infers the view type from the assignment target, so callers skip the cast.
     */
    private static <V extends View> V find(BaseDialog.Builder<?> builder, int id) {
        return builder.findViewById(id);
    }

    @Test
    public void waitDialogSpinsUntilDismissedAndIgnoresBack() throws Exception {
        WaitDialog.Builder builder = new WaitDialog.Builder(activity);
        // The spinning animator is private, so it is read by reflection to watch its state and
        // cancellation.
        java.lang.reflect.Field field = WaitDialog.Builder.class.getDeclaredField("loadingAnimator");
        field.setAccessible(true);
        AnimatorSet spin = (AnimatorSet) field.get(builder);
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                calls.add("cancelled");
            }
        });
        // Runs once the dialog is visible. It records whether the spin has started, presses back,
        // records whether the dialog stayed open, then dismisses.
        builder.addOnShowListener(dialog -> {
            calls.add(spin.isRunning() ? "spinning" : "still");
            dialog.onBackPressed();
            calls.add(dialog.isShowing() ? "kept" : "closed");
            builder.dismiss();
        });
        builder.show();
        idle();
        // The order shows that back leaves the dialog open and that dismissing cancels the spin.
        assertEquals(Arrays.asList("spinning", "kept", "cancelled"), calls);
        // The set's first child turns the view's rotation every 800 ms with an infinite repeat
        // count, so it only stops when cancelled.
        ObjectAnimator turn = (ObjectAnimator) spin.getChildAnimations().get(0);
        assertEquals("rotation", turn.getPropertyName());
        assertEquals(800, turn.getDuration());
        assertEquals(ValueAnimator.INFINITE, ((ShadowValueAnimator) Shadow.extract(turn)).getActualRepeatCount());
        assertFalse(builder.isShowing());
    }

    @Test
    public void removeConfirmDialogAnswersConfirmAndCancel() {
        MiniRemoveConfirmDialog.Builder builder = new MiniRemoveConfirmDialog.Builder(activity, true);
        builder.setConfirmCallback(new common.RemoveConfirmCallback() {
            @Override public void onCancel() { calls.add("cancel"); }
            @Override public void onConfirm() { calls.add("confirm"); }
        });
        BaseDialog dialog = builder.show();
        idle();
        // The describe text comes from the dialog's own string resource, while the buttons use the
        // platform's cancel and ok strings.
        assertEquals(activity.getString(R.string.mini_remove_confirm_content),
                ((TextView) find(builder, R.id.txt_common_dialog_describe)).getText().toString());
        TextView left = find(builder, R.id.btn_common_dialog_left);
        TextView right = find(builder, R.id.btn_common_dialog_right);
        assertEquals(activity.getString(android.R.string.cancel), left.getText().toString());
        assertEquals(activity.getString(android.R.string.ok), right.getText().toString());
        // The confirming button is drawn in the dialog's confirm colour.
        assertEquals(ContextCompat.getColor(activity, R.color.mini_color_remove_confirm_X_OK), right.getCurrentTextColor());

        // Confirm both calls the callback and closes the dialog.
        right.performClick();
        idle();
        assertEquals(Collections.singletonList("confirm"), calls);
        assertFalse(dialog.isShowing());

        // The same builder is shown again and its views are reused, so the earlier left reference
        // still works.
        builder.show();
        idle();
        // Cancel is reported at once, with no idle needed.
        left.performClick();
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void albumDialogKeepsOneCheckAndReportsThePickLater() {
        ImageAlbumDialog.Builder builder = new ImageAlbumDialog.Builder(activity);
        builder.setCallback(position -> calls.add("picked " + position));
        RecyclerView list = find(builder, R.id.rv_image_album_list);
        AlbumAdapter adapter = (AlbumAdapter) list.getAdapter();
        // Only Camera starts checked; a click must move the single check to another row.
        adapter.setData(Arrays.asList(new AlbumItem(null, "Camera", "12 photos", true),
                new AlbumItem(null, "Screenshots", "3 photos", false),
                new AlbumItem(null, "Downloads", "1 photo", false)));
        BaseDialog dialog = builder.show();
        idle();
        // The bottom sheet opens at half the screen height.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2,
                ((common.BottomDialog) dialog).getBehavior().getPeekHeight());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Downloads", ((TextView) row.findViewById(R.id.tv_image_album_name)).getText().toString());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The third row lies fully inside the dialog's window, so a tap on it can land.
        assertTrue(at[1] > 0 && at[1] + row.getHeight() <= dialog.getWindow().getDecorView().getHeight());

        row.performClick();
        // The check moves at once: the old row is cleared as the new one is set, leaving exactly
        // one checked.
        assertFalse(adapter.getItems().get(0).getChecked());
        assertTrue(adapter.getItems().get(2).getChecked());
        idle();
        // The pick is not reported when the looper is idled; it is posted with a delay.
        assertTrue(calls.isEmpty());
        // Advancing the clock by 300 ms runs the delayed report, which gives the position and
        // closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Collections.singletonList("picked 2"), calls);
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds a callback for a userInfo request from app "app1". The app's second argument supplies
     * a receiver that stores each answer as callId, data and keep in sent. Only cancel is
     * overridden, and it is recorded in calls.
     */
    private ScopeAuthRequest.Callback permissionRequest(List<Object[]> sent, LocalAuthPermissionManager manager) {
        App app = new App("app1", () -> (callId, data, keep) -> sent.add(new Object[]{callId, data, keep}));
        ScopeAuthRequest request = new ScopeAuthRequest(manager, new Page(app), "app1", "scope.userInfo",
                "getUserInfo", null, null);
        return new ScopeAuthRequest.Callback(request) {
            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
    }

    @Test
    public void permissionAllowGrantsTheScopeAndAnswersTheQueuedCalls() throws Exception {
        List<Object[]> sent = new ArrayList<>();
        LocalAuthPermissionManager manager = new LocalAuthPermissionManager(activity);
        JsonObject data = new JsonObject();
        data.addProperty("nickName", "Ann");
        // Queues one waiting call for the scope; allowing should answer it with its stored data.
        manager.pendingCalls.put("scope.userInfo", Collections.singletonList(
                new LocalAuthPermissionManager.PendingCall("call-1", data)));
        PermissionDialog.Builder builder = new PermissionDialog.Builder(activity);
        builder.setCallback(permissionRequest(sent, manager));
        BaseDialog dialog = builder.show();
        idle();

        ((View) find(builder, R.id.tv_allow)).performClick();
        idle();
        assertEquals(1, sent.size());
        assertEquals("call-1", sent.get(0)[0]);
        assertEquals(data, sent.get(0)[1]);
        assertEquals(false, sent.get(0)[2]);
        assertFalse(manager.pendingCalls.containsKey("scope.userInfo"));
        String record = activity.getSharedPreferences("mini_scope_app1", 0).getString("scope.userInfo", null);
        assertTrue(new JSONObject(record).getBoolean("granted"));
        assertFalse(dialog.isShowing());
        assertTrue(calls.isEmpty());
        assertNull(builder.getCallback());
    }

    @Test
    public void permissionDenyAndBackBothCancel() {
        List<Object[]> sent = new ArrayList<>();
        LocalAuthPermissionManager manager = new LocalAuthPermissionManager(activity);
        PermissionDialog.Builder deny = new PermissionDialog.Builder(activity);
        deny.setCallback(permissionRequest(sent, manager));
        deny.show();
        idle();
        ((View) find(deny, R.id.tv_deny)).performClick();
        idle();
        assertFalse(deny.isShowing());

        PermissionDialog.Builder back = new PermissionDialog.Builder(activity);
        back.setCallback(permissionRequest(sent, manager));
        BaseDialog dialog = back.show();
        idle();
        // Back on a second dialog cancels too. Neither path sends anything to the app.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel", "cancel"), calls);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void privacyDialogLinksOpenTheirPagesAndButtonsAnswer() {
        PrivacyAgreementDialog.Builder builder = new PrivacyAgreementDialog.Builder(activity);
        // These listeners are Kotlin function types, so a Java lambda must return Unit.INSTANCE.
        builder.setAgreeListener(v -> { calls.add("agree"); return Unit.INSTANCE; });
        builder.setCancelListener(v -> { calls.add("cancel"); return Unit.INSTANCE; });
        BaseDialog dialog = builder.show();
        idle();
        TextView text = find(builder, R.id.tv_privacy_agreement_please_read);
        assertEquals("Before you go on, please read our Privacy Policy and User Agreement. Tap Agree to accept them.",
                text.getText().toString());
        // The text carries exactly two clickable spans, in text order: first the policy, then the
        // agreement.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("Privacy Policy", text.getText().subSequence(
                ((Spanned) text.getText()).getSpanStart(links[0]), ((Spanned) text.getText()).getSpanEnd(links[0])).toString());

        // A link opens WebViewActivity with the page address in EXTRA_URL.
        links[0].onClick(text);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://web.example/outside/privacy-policy?lang=en", policy.getStringExtra(WebViewActivity.EXTRA_URL));
        // Starting that activity from the same intent loads the address into the WebView, its
        // first content child.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, policy).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://web.example/outside/privacy-policy?lang=en", shadowOf(web).getLastLoadedUrl());
        links[1].onClick(text);
        assertEquals("https://web.example/outside/user-agreement?lang=en",
                shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));

        ((View) find(builder, R.id.tv_cancel)).performClick();
        idle();
        assertFalse(dialog.isShowing());
        builder.show();
        idle();
        ((View) find(builder, R.id.tv_agree)).performClick();
        assertEquals(Arrays.asList("cancel", "agree"), calls);
    }

    @Test
    public void shareDialogShowsTheLaunchCodeAndSavesItOnce() throws Exception {
        List<String> events = new ArrayList<>();
        ServiceRegistry.register(PerformanceAnalyseProxy.class, new PerformanceAnalyseProxy() {
            @Override public void record(String appId, AnalyseType type, String msg) { events.add(appId + " " + type); }
            @Override public void record(String appId, AnalyseType type, String msg, Bundle params) { events.add(appId + " " + type); }
        });
        ShareQRCodeDialog.Builder builder = new ShareQRCodeDialog.Builder(activity);
        // The model supplies the app id, product name and company name shown in the dialog.
        builder.bindAppModel(new AppModel("app1", "Notes", "Acme Ltd", ""));
        BaseDialog dialog = builder.show();
        idle();
        assertEquals("Notes", ((TextView) find(builder, R.id.tv_product_name)).getText().toString());
        assertEquals("Acme Ltd", ((TextView) find(builder, R.id.tv_company_name)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((android.widget.ImageView) find(builder, R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Reads the QR bitmap back with ZXing; it encodes the app's launch address with the extra
        // query part shown below.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(MiniAppLaunch.getLaunchUrl("app1", "&fis_type=1"), decoded);

        // Back does not close the share dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        View save = find(builder, R.id.tv_save_btn);
        save.performClick();
        // Two saves in a row produce one analytics event and one file.
        save.performClick();
        idle();
        assertEquals(Collections.singletonList("app1 " + PointAnalyseType.POINT_SHARE_SAVE), events);
        assertEquals(activity.getString(R.string.mini_img_save_success), ShadowToast.getTextOfLatestToast());
        // The image is written as a non-empty PNG into the app's external pictures folder, and the
        // dialog then closes.
        File[] saved = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipConfirmDialogFillsItsTextsAndAnswersBothButtons() {
        CommonTipConfirmDialog.Builder builder = new CommonTipConfirmDialog.Builder(activity, true);
        builder.setListener(new listener.TipConfirmListener() {
            @Override public void onLeftClick(View view) { calls.add("left"); }
            @Override public void onRightClick(View view) { calls.add("right"); }
        });
        // The setters chain, each returning the builder.
        builder.setTitle("Clear cache").setTextContent("All cached pages are removed.")
                .setLeftButtonText("Keep").setRightButtonText("Clear");
        BaseDialog dialog = builder.show();
        idle();
        // Setting a title makes the title view visible.
        assertEquals(View.VISIBLE, builder.getTxtTitle().getVisibility());
        assertEquals("All cached pages are removed.", builder.getTxtDescribe().getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.mini_confirm_dialog_describe_color),
                builder.getTxtDescribe().getCurrentTextColor());
        assertEquals("Clear", builder.getBtnRight().getText().toString());

        // Either button closes the dialog after calling its listener method.
        builder.getBtnRight().performClick();
        idle();
        assertFalse(dialog.isShowing());
        builder.show();
        idle();
        builder.getBtnLeft().performClick();
        assertEquals(Arrays.asList("right", "left"), calls);
    }

    @Test
    public void tipConfirmNormalStyleRulesForPanelsButtonsAndColours() {
        CommonTipConfirmDialog.Builder builder = new CommonTipConfirmDialog.Builder(activity, false);
        // Only a description: it takes the title colour of its style.
        builder.setTextContent("Body");
        assertEquals(ContextCompat.getColor(activity, R.color.mini_confirm_normal_dialog_title_color),
                builder.getTxtDescribe().getCurrentTextColor());

        // Texts are cut at 12 characters while both buttons show, at 24 once the left one is hidden.
        builder.setLeftButtonText("abcdefghijklmnop").setRightButtonText("abcdefghijklmnop");
        // Sixteen characters exceed the limit of 12, so the first 12 are kept and "..." is
        // appended.
        assertEquals("abcdefghijkl...", builder.getBtnLeft().getText().toString());
        assertEquals("abcdefghijkl...", builder.getBtnRight().getText().toString());
        assertEquals(View.VISIBLE, builder.getHalvingLine().getVisibility());
        builder.setLeftButtonVisible(false).setRightButtonText("abcdefghijklmnop");
        // With the left button hidden the limit is 24, so all 16 characters fit.
        assertEquals("abcdefghijklmnop", builder.getBtnRight().getText().toString());
        assertEquals(View.GONE, builder.getHalvingLine().getVisibility());
        // A null text ellipsizes to an empty string.
        assertEquals("", builder.ellipsize(null, 12));

        // With the edit panel showing instead, the content goes into the edit field.
        builder.getFlTextPanel().setVisibility(View.GONE);
        builder.getFlEditPanel().setVisibility(View.VISIBLE);
        builder.setTextContent("new name");
        assertEquals("new name", builder.getTxtEdit().getText().toString());
        // The describe view keeps its earlier text while the edit panel is showing.
        assertEquals("Body", builder.getTxtDescribe().getText().toString());
    }

    @Test
    public void aLongDescriptionScrollsWithItsLinesShown() {
        CommonTipConfirmDialog.Builder builder = new CommonTipConfirmDialog.Builder(activity, true);
        builder.show();
        idle();
        StringBuilder text = new StringBuilder();
        // Sixty lines are far more than the describe view can show, which makes it scroll.
        for (int i = 0; i < 60; i++) {
            text.append("Line ").append(i).append('\n');
        }
        builder.setTextContent(text.toString());
        // The scroll setup runs as a posted task, so the clock is advanced slightly for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(builder.getTxtDescribe().getMovementMethod() instanceof android.text.method.ScrollingMovementMethod);
        // At the top only the bottom divider shows, marking more text below.
        assertEquals(View.VISIBLE, builder.getViewLineBottom().getVisibility());
        assertEquals(View.GONE, builder.getViewLineTop().getVisibility());
        builder.getTxtDescribe().scrollTo(0, 200);
        // Scrolling down also reveals the top divider.
        assertEquals(View.VISIBLE, builder.getViewLineTop().getVisibility());
    }
}
