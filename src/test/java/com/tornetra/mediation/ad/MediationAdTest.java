/*
 * Checks the mediation ad objects' own rules: a rewarded ad's load, its single show and its
 * destroyed state; a native ad's info list; the errors for unknown or mismatched placements; and
 * how TemplateStyle restyles a call-to-action button. Load results come through the main looper,
 * which idle() runs. The errors asserted without an idle are reported during the call itself.
 */
package com.tornetra.mediation.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.mediation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationAdTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedAdLoadsOnTheMainLooperShowsOnceAndReportsWhenDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRecorder listener = new AdRecorder();
        TVideoAd ad = new TVideoAd(context, "VIDEO_AD_POSID_PLACEHOLDER");
        ad.setRequestBody(listener.body());
        ad.loadAd();
        // Nothing is reported until the main looper runs.
        assertTrue(listener.events.isEmpty());
        idle();
        assertEquals(List.of("load"), listener.events);
        assertTrue(ad.hasAd());

        ad.show(activity);
        idle();
        int max = AdSourceConfig.SOURCE_MAX;
        assertEquals(List.of("load", "show " + max, "rewarded", "closed " + max), listener.events);
        // Showing uses up the loaded ad, so a second show without a reload reports ERROR_NO_AD.
        assertFalse(ad.hasAd());

        ad.show(activity);
        assertEquals(TAdErrorCode.ERROR_NO_AD, listener.error);

        // a show that throws inside the executor is reported
        ad.loadAd();
        idle();
        // Nulling mBundle on the freshly loaded executor is what makes its show throw here.
        ad.currentAd.mBundle = null;
        ad.show(activity);
        assertEquals(TAdErrorCode.ERROR_SHOW_EXCEPTION, listener.error);

        // After destroy, both show and loadAd report ERROR_CURRENT_OBJECT_IS_DESTROYED at once,
        // without a looper run. Clearing events first shows that loadAd reports nothing besides
        // that error.
        ad.destroy();
        ad.show(activity);
        assertEquals(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED, listener.error);
        listener.events.clear();
        ad.loadAd();
        assertEquals(List.of("error"), listener.events);
        assertEquals(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED, listener.error);
    }

    @Test
    public void nativeAdHandsOutItsInfosUntilDestroyed() {
        AdRecorder listener = new AdRecorder();
        TNativeAd ad = new TNativeAd(context, "HOME_NATIVE_POSID");
        ad.setRequestBody(listener.body());
        ad.loadAd();
        idle();
        List<TAdNativeInfo> infos = ad.getNativeAdInfo();
        assertEquals(1, infos.size());
        // The single info must report fill source 1.
        assertEquals(1, infos.get(0).getFillSource());
        ad.destroy();
        assertTrue(ad.getNativeAdInfo().isEmpty());
        assertFalse(ad.hasAd());
    }

    @Test
    public void placementsWithoutAMatchingNetworkFail() {
        AdRecorder listener = new AdRecorder();
        // A placement set up for native ads cannot back an interstitial, and the error is reported
        // during loadAd itself.
        TInterstitialAd wrongType = new TInterstitialAd(context, "HOME_NATIVE_POSID");
        wrongType.setRequestBody(listener.body());
        wrongType.loadAd();
        assertEquals(TAdErrorCode.ERROR_AD_TYPE_MISMATCH, listener.error);

        // The same recorder is reused, so each assertion reads the latest failure.
        TInterstitialAd unknown = new TInterstitialAd(context, "NO_SUCH_POS");
        unknown.setRequestBody(listener.body());
        unknown.loadAd();
        assertEquals(TAdErrorCode.ERROR_NO_NETWORK, listener.error);

        // Showing with a null activity when nothing is loaded reports ERROR_NO_AD instead of
        // throwing.
        unknown.show(null);
        assertEquals(TAdErrorCode.ERROR_NO_AD, listener.error);
    }

    @Test
    public void templateStyleGivesTheButtonTheDefaultLook() {
        FrameLayout layout = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setId(R.id.native_ad_title);
        Button button = new Button(context);
        button.setId(R.id.call_to_action);
        GradientDrawable shared = new GradientDrawable();
        shared.setColor(Color.WHITE);
        // The button gets its own drawable made from the shared constant state, so the two share
        // that state until one of them is mutated.
        button.setBackground(shared.getConstantState().newDrawable());
        layout.addView(title);
        layout.addView(button);
        float titleSize = title.getTextSize();

        new TemplateStyle().applyStyle(layout);

        GradientDrawable background = (GradientDrawable) button.getBackground();
        assertEquals(0xFF0051E1, background.getColor().getDefaultColor());
        // unset sizes keep the view's own size and the 4dp corner default
        assertEquals(context.getResources().getDimension(R.dimen.tornetra_ad_dimen_4), background.getCornerRadius(), 0.01);
        assertEquals(titleSize, title.getTextSize(), 0.01);
        // other views built from the same drawable state keep their look
        assertEquals(Color.WHITE, shared.getColor().getDefaultColor());
    }
}
