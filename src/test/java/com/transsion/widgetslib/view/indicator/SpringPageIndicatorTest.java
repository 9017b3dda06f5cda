/*
 * Checks SpringPageIndicator's selected drawing, tap hit-testing and wrap-content measuring. It
 * renders the view into a bitmap and samples pixels at the dot centres. Dot i is centred at x =
 * padding + radius + i × distance, halfway down the view. Both colorOfDot and the tap position use
 * that formula.
 */
package com.transsion.widgetslib.view.indicator;

import static com.transsion.widgetslib.WidgetTestKit.host;
import static com.transsion.widgetslib.WidgetTestKit.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpringPageIndicatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();
    private final int radius = res.getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius);
    private final int distance = res.getDimensionPixelOffset(R.dimen.os_spring_page_marker_distance);
    /**
     * Side inset of 2 dp, rounded to pixels, placed before the first dot and after the last.
     */
    private final int padding = Math.round(2 * res.getDisplayMetrics().density);

    /**
     * Markers are added before attaching. The wrap-content FrameLayout lets the indicator size
     * itself to its dots.
     */
    private SpringPageIndicator indicator(int markers) {
        SpringPageIndicator indicator = new SpringPageIndicator(context);
        for (int i = 0; i < markers; i++) {
            indicator.addMarker();
        }
        FrameLayout root = new FrameLayout(context);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        host(root);
        return indicator;
    }

    /**
     * The view is redrawn into a new bitmap on each call, so the sample shows the current marker
     * at the time of the call.
     */
    private int colorOfDot(SpringPageIndicator indicator, int index) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        return bitmap.getPixel(padding + radius + index * distance, indicator.getHeight() / 2);
    }

    @Test
    public void currentMarkerIsDrawnSelectedAndTapReportsTheDot() {
        SpringPageIndicator indicator = indicator(5);
        int selected = ContextCompat.getColor(context, R.color.os_indicator_selected_color);
        int normal = ContextCompat.getColor(context, R.color.os_indicator_normal_color);
        // Before any setCurrentMarker call, marker 0 is drawn as selected.
        assertEquals(selected, colorOfDot(indicator, 0));

        indicator.setCurrentMarker(2);
        assertEquals(selected, colorOfDot(indicator, 2));
        assertEquals(normal, colorOfDot(indicator, 0));

        int[] clicked = {-1};
        indicator.setMarkerClickListener(index -> clicked[0] = index);
        // An ACTION_DOWN on dot 3's centre is enough to report index 3. No release is sent.
        touch(indicator, MotionEvent.ACTION_DOWN, padding + radius + 3 * distance, indicator.getHeight() / 2f);
        assertEquals(3, clicked[0]);
    }

    @Test
    public void wrapWidthShowsOnlyTheDotsThatFit() {
        SpringPageIndicator indicator = new SpringPageIndicator(context);
        for (int i = 0; i < 10; i++) {
            indicator.addMarker();
        }
        // Room for exactly six dots: two radii, five spacings and the side padding.
        int width = 2 * radius + 5 * distance + 2 * padding;
        // The AT_MOST limit is width + distance − 1, one pixel short of room for a seventh dot.
        // The measured width must therefore shrink to exactly six dots, not take the limit. The
        // unspecified height only has to hold a dot's diameter.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(width + distance - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(width, indicator.getMeasuredWidth());
        assertTrue(indicator.getMeasuredHeight() >= 2 * radius);
    }
}
