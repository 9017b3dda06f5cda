/*
 * Robolectric tests for four seekbar widgets: OSSeekbar, OSWideSeekbar, OSSectionSeekbar and
 * OSMultiSeekBar. Each test hosts a bar at full width, records every listener callback as a string
 * in the events list, and drives the bar with WidgetTestKit's tap or drag. It then calls
 * setProgress to check clamping, snapping to sections and the fromUser flag. Two tests run in
 * legacy graphics mode, draw the bar onto a shadow canvas and inspect the circles it recorded.
 */
package com.transsion.widgetslib.widget.seekbar;

import static com.transsion.widgetslib.WidgetTestKit.drag;
import static com.transsion.widgetslib.WidgetTestKit.host;
import static com.transsion.widgetslib.WidgetTestKit.idle;
import static com.transsion.widgetslib.WidgetTestKit.tap;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.transsion.widgetslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekbarTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The bar takes the root's full width, and the tests aim touches through getWidth() at the
     * track's middle and ends.
     */
    private <T extends View> T hosted(T seekbar) {
        FrameLayout root = new FrameLayout(context);
        root.addView(seekbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        host(root);
        return seekbar;
    }

    /**
     * The newest callback. Tests check it right after each step, so the order of callbacks
     * matters.
     */
    private String last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void stretchySeekbarJumpsToTheTapAndTakesSetProgress() {
        OSSeekbar seekbar = hosted(new OSSeekbar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.osSeekbarMax, "200").build()));
        seekbar.setOnProgressChangedListener(new OSSeekbar.OnProgressChangedListener() {
            @Override
            public void onStartTrackingTouch(OSSeekbar s) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(OSSeekbar s) {
                events.add("stop");
            }

            @Override
            public void onProgressChanged(OSSeekbar s, int progress, float progressFloat, boolean fromUser) {
                events.add(progress + " " + fromUser);
            }
        });
        // A tap one pixel inside the right edge of a bar with osSeekbarMax 200 must end at 200.
        // The first event must be start and the last must be 200 with fromUser true.
        tap(seekbar, seekbar.getWidth() - 1, seekbar.getHeight() / 2f);
        idle(600);
        assertEquals(200, seekbar.getProgress());
        assertEquals("start", events.get(0));
        assertEquals("200 true", last());

        // setProgress reports fromUser as false. A value of 250 is above the max of 200 and is
        // held at 200.
        seekbar.setProgress(50);
        assertEquals("50 false", last());
        assertEquals(50, seekbar.getProgress());
        seekbar.setProgress(250);
        assertEquals(200, seekbar.getProgress());
    }

    @Test
    public void wideSeekbarFollowsTheDragAndTakesSetProgress() {
        OSWideSeekbar seekbar = hosted(new OSWideSeekbar(context));
        seekbar.setOnProgressChangedListener(new OSWideSeekbar.ProgressListener() {
            @Override
            public void onStartTrackingTouch(OSWideSeekbar s) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(OSWideSeekbar s) {
                events.add("stop");
            }

            @Override
            public void onProgressChanged(OSWideSeekbar view, int progress, float progressF, boolean fromUser) {
                events.add(progress + " " + fromUser);
            }
        });
        // A drag from the middle to the right edge ends at 100. The event just before stop carries
        // that final value with fromUser true.
        drag(seekbar, seekbar.getWidth() / 2f, seekbar.getHeight() / 2f, seekbar.getWidth(), seekbar.getHeight() / 2f, true);
        assertEquals(100, seekbar.getProgress());
        assertEquals("start", events.get(0));
        assertEquals("stop", last());
        assertEquals("100 true", events.get(events.size() - 2));

        seekbar.setProgress(30);
        assertEquals("30 false", last());
        // Out-of-range values are held at the ends.
        seekbar.setProgress(150);
        assertEquals("100 false", last());
        seekbar.setProgress(-5);
        assertEquals("0 false", last());
    }

    @Test
    public void sectionSeekbarSnapsToSections() {
        OSSectionSeekbar seekbar = hosted(new OSSectionSeekbar(context));
        seekbar.setOnProgressChangedListener(new OSSectionSeekbar.ProgressChangedListener() {
            @Override
            public void onProgressChanged(OSSectionSeekbar s, int progress, float progressFloat, boolean fromUser) {
                events.add(progress + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(OSSectionSeekbar s) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(OSSectionSeekbar s) {
                events.add("stop");
            }
        });
        // A drag from the middle to the left edge ends at 0. It is reported as the next-to-last
        // event, with fromUser true.
        drag(seekbar, seekbar.getWidth() / 2f, seekbar.getHeight() / 2f, 0, seekbar.getHeight() / 2f, true);
        assertEquals(0, seekbar.getProgress());
        assertEquals("0 true", events.get(events.size() - 2));

        // Five sections of 20: 47 snaps to 40.
        seekbar.setProgress(47);
        assertEquals("40 false", last());
        assertEquals(40, seekbar.getProgress());
    }

    @Test
    public void multiSeekbarFollowsTheDragAndTakesSetProgress() {
        OSMultiSeekBar seekbar = hosted(new OSMultiSeekBar(context));
        seekbar.setOnProgressChangedListener(new OSMultiSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(OSMultiSeekBar s, int progress, float progressFloat, boolean fromUser) {
                events.add(progress + " " + fromUser);
            }

            @Override
            public void onTouchStart(OSMultiSeekBar s) {
                events.add("start");
            }

            @Override
            public void onTouchStop(OSMultiSeekBar s) {
                events.add("stop");
            }
        });
        // The drag ends at 100, with the progress event directly before stop, as it is for the
        // wide bar.
        drag(seekbar, seekbar.getWidth() / 2f, seekbar.getHeight() / 2f, seekbar.getWidth(), seekbar.getHeight() / 2f, true);
        assertEquals(100, seekbar.getProgress());
        assertEquals("stop", last());
        assertEquals("100 true", events.get(events.size() - 2));

        seekbar.setProgress(70);
        assertEquals("70 false", last());
        // A value of 150 lies beyond the default max and is reported as 100.
        seekbar.setProgress(150);
        assertEquals("100 false", last());
    }

    /**
     * Draws the view onto a plain Canvas and returns its shadow, which records the drawing calls.
     * The shadow is a ShadowLegacyCanvas only in LEGACY graphics mode, which both callers set.
     */
    private static ShadowLegacyCanvas drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void sectionSeekbarCountsItsSectionsFromTheMinimum() {
        // A range of 10 to 30 split into five sections gives steps of 4: 10, 14, 18, 22, 26 and
        // 30.
        OSSectionSeekbar seekbar = hosted(new OSSectionSeekbar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.osSectionSeekbarMin, "10")
                .addAttribute(R.attr.osSectionSeekbarMax, "30").build()));
        // Five sections of 4 from 10: 29 snaps to 30, and 35 is held at 30.
        seekbar.setProgress(29);
        assertEquals(30, seekbar.getProgress());
        seekbar.setProgress(35);
        assertEquals(30, seekbar.getProgress());
        // At the minimum all five dots ahead of the thumb are drawn, then the thumb's two circles.
        seekbar.setProgress(10);
        assertEquals(10, seekbar.getProgress());
        assertEquals(7, drawn(seekbar).getCirclePaintHistoryCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void disabledMultiSeekbarKeepsItsGreyThumbThroughConfig() {
        OSMultiSeekBar seekbar = hosted(new OSMultiSeekBar(context));
        // The bar is disabled before config is applied again with its own builder. The first
        // circle drawn must still use the grey solid colour, so reapplying config must not bring
        // back the enabled colour.
        seekbar.setEnabled(false);
        seekbar.config(seekbar.getConfigBuilder());
        assertEquals(context.getColor(R.color.os_gray_solid_primary_color),
                drawn(seekbar).getDrawnCircle(0).paint.getColor());
    }
}
