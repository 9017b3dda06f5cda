/*
 * Tests OSSwipeMenuLayout rows whose two menu icons are painted, not built from views, and shown
 * by a horizontal swipe. Rows share static state. EXECUTEANIMATION marks a running delete, and
 * getViewCache holds the open row. reset clears these before every test so one test cannot affect
 * the next. frames advances the looper and calls computeScroll, which moves the row's scroller.
 * Covered: opening, item taps, delete and reuse, slow snapping in both layout directions, closing
 * from another row, blocking while a delete runs, and freeing the shared icon cache on activity
 * destroy.
 */
package com.transsion.widgetslib.view.swipmenu;

import static com.transsion.widgetslib.WidgetTestKit.drag;
import static com.transsion.widgetslib.WidgetTestKit.host;
import static com.transsion.widgetslib.WidgetTestKit.idle;
import static com.transsion.widgetslib.WidgetTestKit.tap;
import static com.transsion.widgetslib.WidgetTestKit.touchNow;
import static com.transsion.widgetslib.WidgetTestKit.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdk.ui.widgets.view.swipe.SwipeMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwipeMenuTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final float density = context.getResources().getDisplayMetrics().density;
    /** Two items of 64dp each. */
    private final int menuWidth = Math.round(2 * 64 * density);

    @Before
    public void reset() {
        // Clears the static delete flag and calls release, so each test starts with no open row.
        OSSwipeMenuLayout.EXECUTEANIMATION = false;
        OSSwipeMenuLayout.release();
    }

    /**
     * Each row holds a 60 px content child. Its creator puts two placeholder icons into the first
     * collection it is given, and the row is added to the given parent at 60 px tall.
     */
    private OSSwipeMenuLayout row(Context ctx, LinearLayout parent) {
        OSSwipeMenuLayout layout = new OSSwipeMenuLayout(ctx);
        TextView content = new TextView(ctx);
        content.setText("row");
        layout.addView(content, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        layout.setMenuCreator((left, right) -> {
            left.items.add(new SwipeMenuItem(ctx, R.drawable.os_ic_widgets_placeholder));
            left.items.add(new SwipeMenuItem(ctx, R.drawable.os_ic_widgets_placeholder));
        });
        parent.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        return layout;
    }

    /** One row alone in a hosted vertical list. */
    private OSSwipeMenuLayout hostedRow() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        OSSwipeMenuLayout layout = row(context, list);
        host(list);
        return layout;
    }

    /** Lets the row's scroller run for the given number of frames. */
    private static void frames(OSSwipeMenuLayout layout, int count) {
        for (int i = 0; i < count; i++) {
            idle(16);
            // After each 16 ms step, computeScroll is called by hand so the scroller's new offset
            // is applied to scrollX.
            layout.computeScroll();
        }
    }

    @Test
    public void swipeOpensMenuTapReportsItemAndDeleteCollapsesRow() {
        OSSwipeMenuLayout layout = hostedRow();
        int width = layout.getWidth();
        List<Integer> clicks = new ArrayList<>();
        layout.setOnMenuItemClickListener((view, item, menuPosition) -> clicks.add(menuPosition));

        // A 200 px leftward drag from near the right edge opens the menu. After 80 frames, scrollX
        // rests at menuWidth and this row is the cached open row.
        drag(layout, width - 20, 30, width - 220, 30, true);
        frames(layout, 80);
        assertEquals(menuWidth, layout.getScrollX());
        assertTrue(layout.isMenuOpen());
        assertSame(layout, OSSwipeMenuLayout.getViewCache());

        // The menu is painted, not made of views: each icon sits in the middle of its cell.
        Bitmap shot = Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // Shifting the canvas by −menuWidth undoes the scroll, so the revealed menu sits at the
        // bitmap's right edge. Each cell is menuWidth / 2 wide, so the icon centres fall at width
        // − 3/4 and width − 1/4 of menuWidth.
        canvas.translate(-menuWidth, 0);
        layout.draw(canvas);
        assertEquals(0xFF424242, shot.getPixel(width - menuWidth * 3 / 4, 30));
        assertEquals(0xFF424242, shot.getPixel(width - menuWidth / 4, 30));

        // The right cell reports position 1 and the left cell reports 0. Tapping an item leaves
        // the menu open.
        tap(layout, width - menuWidth / 4f, 30);
        tap(layout, width - menuWidth * 3 / 4f, 30);
        assertEquals(List.of(1, 0), clicks);
        assertEquals(menuWidth, layout.getScrollX());

        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(layout) {
        };
        List<Float> progress = new ArrayList<>();
        int[] finished = {-1};
        // Starting the delete sets the static flag and pins the holder as not recyclable. After
        // 1.5 s, the finish count is 2, the row's height is 0 and the flag is cleared.
        layout.doDeleteAnimation(holder, new OSSwipeMenuLayout.OnDeleteProgressListener() {
            @Override
            public void onProgress(float p) {
                progress.add(p);
            }

            @Override
            public void onFinish(int count) {
                finished[0] = count;
            }
        });
        assertTrue(OSSwipeMenuLayout.EXECUTEANIMATION);
        assertFalse(holder.isRecyclable());
        idle(1500);
        assertEquals(2, finished[0]);
        assertFalse(progress.isEmpty());
        assertEquals(0, layout.getLayoutParams().height);
        assertFalse(OSSwipeMenuLayout.EXECUTEANIMATION);

        // reuseItem undoes the delete state: the holder is recyclable again, the scroll is reset
        // and swiping is re-enabled.
        layout.reuseItem(holder);
        assertTrue(holder.isRecyclable());
        assertEquals(0, layout.getScrollX());
        assertTrue(layout.isSwipeEnable());
    }

    @Test
    public void cancelledDeleteFinishesOnceAndTheIconFadesOverTheFirstHalf() {
        OSSwipeMenuLayout layout = hostedRow();
        layout.mIsHios = true;
        int[] finishes = {0};
        // The end listener is built straight from its constructor. Only its finish callback is
        // observed, counting calls.
        DeleteSpringEndListener slideEnd = new DeleteSpringEndListener(layout, null, 0, 0, null, count -> finishes[0]++);
        // A quarter of the way down the collapse, the delete icon is already half faded.
        ValueAnimator quarter = ValueAnimator.ofFloat(60, 0);
        // With no interpolator the animator is linear. At fraction 0.25 the height value is 60 −
        // 15 = 45. Over a fade that spans the first half, this gives alpha 255 × 0.5 = 127.5, held
        // as 127.
        quarter.setInterpolator(null);
        quarter.setCurrentFraction(0.25f);
        new DeleteHeightUpdateListener(slideEnd).onAnimationUpdate(quarter);
        assertEquals(127, layout.mMenuImageDelPaint.getAlpha());

        // Ending the slide and then cancelling the height animation must report finish only once,
        // not once per path.
        slideEnd.onAnimationEnd(null, false, 0, 0);
        layout.deleteChangeHeightAnimation.cancel();
        assertEquals(1, finishes[0]);
    }

    /** Hosts a row, drags it by dx from x0 in 30 ms steps of 10 px, below the fling speed, and lets go. */
    private OSSwipeMenuLayout slowSwipe(int x0, int dx) {
        OSSwipeMenuLayout layout = hostedRow();
        touch(layout, MotionEvent.ACTION_DOWN, x0, 30);
        // Nine moves of dx / 9, 30 ms apart. For ±90 that is 10 px every 30 ms, about 333 px/s.
        for (int step = 1; step <= 9; step++) {
            idle(30);
            touch(layout, MotionEvent.ACTION_MOVE, x0 + dx * step / 9f, 30);
        }
        touch(layout, MotionEvent.ACTION_UP, x0 + dx, 30);
        return layout;
    }

    @Test
    public void slowReleaseSnapsOpenAlikeEitherWayAndOnlyTheFullyOpenMenuIsComplete() {
        OSSwipeMenuLayout left = slowSwipe(300, -90);
        frames(left, 2);
        // Two frames into the snap the menu counts as open but not complete. leftStep keeps that
        // partial offset to compare with the mirrored swipe.
        int leftStep = left.getScrollX();
        assertTrue(left.isMenuOpen());
        assertFalse(left.isCompleteOpen());
        frames(left, 40);
        assertEquals(menuWidth, left.getScrollX());
        assertTrue(left.isCompleteOpen());

        Locale locale = Locale.getDefault();
        // With the default locale set to Arabic, a rightward drag opens the menu with a negative
        // scroll. The finally block restores the locale for later tests.
        Locale.setDefault(new Locale("ar"));
        try {
            OSSwipeMenuLayout right = slowSwipe(20, 90);
            frames(right, 2);
            // The same speed the other way snaps over the same time.
            assertEquals(-leftStep, right.getScrollX());
            assertFalse(right.isCompleteOpen());
            frames(right, 40);
            assertEquals(-menuWidth, right.getScrollX());
            assertTrue(right.isCompleteOpen());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void touchOnAnotherRowClosesTheOpenMenu() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        OSSwipeMenuLayout first = row(context, list);
        OSSwipeMenuLayout second = row(context, list);
        host(list);

        first.smoothOpenMenu();
        frames(first, 40);
        assertEquals(menuWidth, first.getScrollX());
        assertTrue(first.isCompleteOpen());

        // A tap on another row closes the first row's open menu back to 0 and clears the cached
        // open row.
        tap(second, 30, 30);
        frames(first, 40);
        assertEquals(0, first.getScrollX());
        assertFalse(first.isCompleteOpen());
        assertNull(OSSwipeMenuLayout.getViewCache());
    }

    @Test
    public void swipeTheOtherWaySpringsBackAndDeleteBlocksOtherRows() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        OSSwipeMenuLayout first = row(context, list);
        OSSwipeMenuLayout second = row(context, list);
        host(list);
        int width = first.getWidth();

        // A swipe the other way over-scrolls with damping and springs back closed.
        drag(first, 30, 30, 130, 30, true);
        frames(first, 80);
        assertEquals(0, first.getScrollX());

        // The first row is opened after the spring-back, so the delete starts from a fully open
        // menu.
        first.smoothOpenMenu();
        frames(first, 40);
        first.doDeleteAnimation(new RecyclerView.ViewHolder(first) {
        }, count -> { });
        // While the delete runs, another row does not move.
        touchNow(second, MotionEvent.ACTION_DOWN, width - 20, 30);
        // The second row gets seven 30 px leftward moves via touchNow, with no idle, so the delete
        // is still running throughout.
        for (int x = width - 40; x >= width - 220; x -= 30) {
            touchNow(second, MotionEvent.ACTION_MOVE, x, 30);
        }
        assertEquals(0, second.getScrollX());
        assertTrue(OSSwipeMenuLayout.EXECUTEANIMATION);
        touchNow(second, MotionEvent.ACTION_UP, width - 220, 30);
    }

    @Test
    public void destroyOfTheHostFreesTheSharedIcons() {
        // A real activity is needed so the destroy lifecycle can be driven and observed.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        LinearLayout list = new LinearLayout(activity);
        row(activity, list);
        activity.setContentView(list);
        idle(0);
        // Both menu items use the same drawable, so the shared cache holds a single entry.
        assertEquals(1, SwipeMenuItem.bitmapCache.size());

        // Destroying the hosting activity sets the static bitmap cache to null.
        controller.pause().stop().destroy();
        assertNull(SwipeMenuItem.bitmapCache);
    }
}
