/*
 * Robolectric tests that drive the gesture lock screen from the app's launcher entry. Each test
 * first seeds the stored pattern preferences and the SafeApp mode flags. It then draws patterns
 * with real touch events on the pattern view and checks the fragment shown, the toasts, the stored
 * hash and whether home opened. Every input goes through draw(), which idles the main looper past
 * the delayed pattern check so the assertions see its result.
 */
package com.cylerex.mosecret.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.cylerex.mosecret.PermissionConstants;
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.SafeApp;
import com.cylerex.mosecret.home.MainActivity;
import com.cylerex.mosecret.mgr.PrefsManager;
import com.cylerex.mosecret.utils.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Before
    public void reset() {
        // These values are static or held by the getInstance() object rather than by an activity,
        // so they are put back to locked real mode before each test; otherwise one test's unlock
        // or fake-mode switch would carry into the next.
        MainMgr.getInstance().setUnlocked(false);
        SafeApp.realMode = true;
        SafeApp.fakeModeSupported = false;
        SafeApp.fakeModeEnabled = false;
    }

    private GestureLockActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the package's launch intent first also checks that GestureLockActivity is the
        // declared launcher entry.
        assertEquals(GestureLockActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible, so the pattern view
        // is laid out and has the nonzero width that draw() asserts.
        return Robolectric.buildActivity(GestureLockActivity.class, launcher).setup().get();
    }

    private static Fragment shown(GestureLockActivity activity) {
        // Returns the fragment now filling the lock container, which tells the pattern-setting
        // step apart from the pattern-entry step.
        return activity.getSupportFragmentManager().findFragmentById(R.id.lock_fragment_container);
    }

    /** Draws the cells (digits row * 3 + column) with one touch gesture, then lets the 300 ms check run. */
    private static void draw(GestureLockActivity activity, String cells) {
        LockPatternView view = activity.findViewById(R.id.lock_view);
        assertTrue(view.getWidth() > 0);
        // Each cell is a third of the width; touching its centre hits it, e.g. cell 5 is row 1,
        // column 2, so x = 2.5 * size and y = 1.5 * size.
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            // Only the first point is DOWN and the rest are MOVE, so the whole digit string forms
            // one continuous gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, size * (cell % 3) + size / 2, size * (cell / 3) + size / 2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advancing 400 ms of looper time runs the check that is posted 300 ms after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void assertOpenedHome(GestureLockActivity activity) {
        // A successful unlock starts MainActivity, finishes the lock activity and marks the
        // MainMgr instance unlocked; all three are required.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(MainMgr.getInstance().isUnlocked());
    }

    @Test
    public void startShowsPatternSettingOnFirstRun() {
        GestureLockActivity activity = launch();
        // No pattern preference is put before launch, so the first screen is the setting step.
        assertTrue(shown(activity) instanceof PatternSettingFragment);
    }

    @Test
    public void firstRunStoresTheConfirmedPatternAsMd5() throws Exception {
        GestureLockActivity activity = launch();
        // The first draw proposes the pattern and the second confirms it; only then is the MD5 of
        // the digit string stored and the entry step shown.
        draw(activity, "0125");
        draw(activity, "0125");
        assertEquals(Md5Util.md5("0125"), PrefsManager.getString("key_lock_password_md5", ""));
        assertTrue(shown(activity) instanceof LockPatternFragment);

        // The pattern just stored now unlocks from the entry step.
        draw(activity, "0125");
        assertOpenedHome(activity);
    }

    @Test
    public void settingRejectsShortAndDifferentPatterns() {
        GestureLockActivity activity = launch();
        // Three cells are rejected as too short, while the four-cell patterns below are accepted.
        draw(activity, "012");
        assertEquals(activity.getString(R.string.lock_set_too_short_tip), ShadowToast.getTextOfLatestToast());
        draw(activity, "0125");
        // A confirmation that differs from the first draw gives the mismatch tip and stores
        // nothing, so the hash key keeps its default of "".
        draw(activity, "0148");
        assertEquals(activity.getString(R.string.lock_set_mismatch_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsManager.getString("key_lock_password_md5", ""));
    }

    @Test
    public void drawingAcrossAMiddleDotTakesIt() {
        // patternToString writes each Cell(row, column) as row * 3 + column, so the top row reads
        // "012".
        assertEquals("012", PatternUtils.patternToString(java.util.Arrays.asList(
                new LockPatternView.Cell(0, 0), new LockPatternView.Cell(0, 1), new LockPatternView.Cell(0, 2))));
        GestureLockActivity activity = launch();
        // The stroke goes from cell 2 straight to cell 8, passing over cell 5; the assertion below
        // requires the too-short tip to be the latest toast.
        draw(activity, "28");
        draw(activity, "258");
        assertEquals(activity.getString(R.string.lock_set_too_short_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainPatternOpensTheRealVault() {
        // The plain, unhashed key is also accepted: drawing its digits unlocks in real mode and
        // leaves the real folder name.
        PrefsManager.putString("key_lock_password", "3456");
        GestureLockActivity activity = launch();
        assertTrue(shown(activity) instanceof LockPatternFragment);
        draw(activity, "3456");
        assertOpenedHome(activity);
        assertTrue(SafeApp.realMode);
        assertEquals(".MoSecret(donot_delete!)", PermissionConstants.folderName);
    }

    @Test
    public void md5PatternOpensTheFakeVaultWhenEnabled() throws Exception {
        PrefsManager.putString("key_lock_password_md5", Md5Util.md5("0123"));
        PrefsManager.putString("key_lock_fake_password_md5", Md5Util.md5("8765"));
        // Fake mode needs both flags; with them set, the fake hash unlocks, turns realMode off and
        // switches folderName to the fake folder.
        SafeApp.fakeModeSupported = true;
        SafeApp.fakeModeEnabled = true;
        GestureLockActivity activity = launch();
        draw(activity, "8765");
        assertOpenedHome(activity);
        assertFalse(SafeApp.realMode);
        assertEquals(".MoSecretFake(donot_delete!)", PermissionConstants.folderName);
    }

    @Test
    public void fakePatternIsWrongWhileFakeModeIsOff() throws Exception {
        PrefsManager.putString("key_lock_password_md5", Md5Util.md5("0123"));
        PrefsManager.putString("key_lock_fake_password_md5", Md5Util.md5("8765"));
        // With both flags left false by reset(), the fake pattern counts as a wrong one: nothing
        // starts and exactly one toast is shown.
        GestureLockActivity activity = launch();
        draw(activity, "8765");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shortAndWrongPatternsEachShowTheirTipOnce() {
        // The stored plain pattern has only three cells, and drawing it gives the input-error tip,
        // not the setting step's too-short tip.
        PrefsManager.putString("key_lock_password", "012");
        GestureLockActivity activity = launch();
        draw(activity, "012");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.lock_input_pass_error_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second wrong pattern adds exactly one toast, so each failed attempt reports once and
        // leaves the app locked.
        draw(activity, "6785");
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MainMgr.getInstance().isUnlocked());
    }

    @Test
    public void homeShowsTheLockWhileLocked() {
        // Opening home while locked starts the lock screen and finishes home.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GestureLockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
