/*
 * Checks that AddHomePopUpWindowView, built with either constructor, sits one status bar height
 * down and shows its offer text in its first child.
 */
package com.cloud.tmc.miniapp.widget.popupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddHomePopUpWindowViewTest {
    @Test
    public void popupSaysWhatItOffersBelowTheStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources system = Resources.getSystem();
        // Reads the platform's status bar height resource, which the view's offset must match.
        float statusBar = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"));
        // A zero height would let the offset checks pass trivially.
        assertTrue(statusBar > 0);

        AddHomePopUpWindowView view = new AddHomePopUpWindowView(activity);
        assertEquals(statusBar, view.getTranslationY(), 0f);
        assertEquals("Add this mini app to your home screen", ((TextView) view.getChildAt(0)).getText().toString());
        // The two-argument constructor applies the same offset.
        assertEquals(statusBar, new AddHomePopUpWindowView(activity, null).getTranslationY(), 0f);
    }
}
