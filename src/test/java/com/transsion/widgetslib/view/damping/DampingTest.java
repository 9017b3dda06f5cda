/*
 * Tests pull-to-refresh in OSDampingLayout and OSRefreshRecyclerView under Robolectric. Touches go
 * in through the WidgetTestKit helpers, and idle advances the main looper so animations and
 * delayed work run. Each test builds and hosts a fresh view. For the layout, the tests check
 * header height, title text and the refreshing flag through pull, release, abort and the
 * listener-less timeout. For the list, they check that DampingAdapter adds one header row, that
 * the header fills a whole grid or staggered row, and that a caller's own span lookup survives a
 * second adapter.
 */
package com.transsion.widgetslib.view.damping;

import static com.transsion.widgetslib.WidgetTestKit.drag;
import static com.transsion.widgetslib.WidgetTestKit.host;
import static com.transsion.widgetslib.WidgetTestKit.idle;
import static com.transsion.widgetslib.WidgetTestKit.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.transsion.widgetslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ui.view.widget.damping.adapter.DampingAdapter;

@RunWith(RobolectricTestRunner.class)
public class DampingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The header height the refreshing state settles at, also used as the pull trigger. Since the
     * pull counts half the finger travel, travel of 3 × threshold pulls 1.5 × threshold, which is
     * past the trigger. Travel of exactly threshold pulls only 0.5 × threshold, which falls short.
     */
    private final int threshold = context.getResources().getDimensionPixelSize(R.dimen.os_damping_layout_loading_title);

    /**
     * onFinishInflate is called by hand because the layout is built in code, not inflated. host
     * then attaches and lays it out, so the header gets real sizes before any touch.
     */
    private OSDampingLayout dampingLayout() {
        OSDampingLayout layout = new OSDampingLayout(context);
        TextView content = new TextView(context);
        content.setText("content");
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.onFinishInflate();
        host(layout);
        return layout;
    }

    /**
     * Reads the header's titleView field directly, so the tests can follow its state text.
     */
    private static String title(HeaderHelper helper) {
        return helper.titleView.getText().toString();
    }

    @Test
    public void pullPastThresholdRefreshesAndAbortCollapses() {
        OSDampingLayout layout = dampingLayout();
        int[] refreshes = {0};
        layout.setOnRefreshListener(() -> refreshes[0]++);
        HeaderHelper helper = layout.getHeaderHelper();

        // The pull counts half the finger travel.
        drag(layout, 50, 10, 50, 10 + threshold * 3, true);
        // A 1.5 × threshold pull fires the listener exactly once, and while refreshing the header
        // sits at threshold, not at the full pulled distance.
        assertEquals(1, refreshes[0]);
        assertTrue(layout.isRefreshing());
        assertEquals(threshold, helper.headerView.getLayoutParams().height);
        assertEquals(context.getString(R.string.os_dampingl_refreshing), title(helper));

        // Aborting starts a collapse, and 400 ms is enough for it to end at height 0, with the
        // header hidden and the finished text shown.
        layout.abortRefreshing();
        idle(400);
        assertFalse(layout.isRefreshing());
        assertEquals(0, helper.headerView.getLayoutParams().height);
        assertEquals(View.INVISIBLE, helper.headerView.getVisibility());
        assertEquals(context.getString(R.string.os_dampingl_refresh_finish), title(helper));
    }

    @Test
    public void shortPullCollapsesAndRefreshWithoutListenerEndsAfterTwoSeconds() {
        OSDampingLayout layout = dampingLayout();
        HeaderHelper helper = layout.getHeaderHelper();
        int[] refreshes = {0};
        layout.setOnRefreshListener(() -> refreshes[0]++);

        // The drag stops without lifting, so the title can be read mid-pull. Half a threshold of
        // pull still shows the pull prompt.
        drag(layout, 50, 10, 50, 10 + threshold, false);
        assertEquals(context.getString(R.string.os_dampingl_down_pull_refresh), title(helper));
        // Releasing short of the trigger collapses the header without calling the listener or
        // entering the refreshing state.
        touch(layout, MotionEvent.ACTION_UP, 50, 10 + threshold);
        assertFalse(layout.isRefreshing());
        idle(400);
        assertEquals(0, refreshes[0]);
        assertEquals(0, helper.headerView.getLayoutParams().height);

        // With no listener the refresh ends by itself. It is still on after 1.5 s and off by 2.5
        // s, which brackets the two-second timeout.
        layout.setOnRefreshListener(null);
        drag(layout, 50, 10, 50, 10 + threshold * 3, true);
        assertTrue(layout.isRefreshing());
        idle(1500);
        assertTrue(layout.isRefreshing());
        idle(1000);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void finishWhilePullingWaitsForThePullToEnd() {
        OSDampingLayout layout = dampingLayout();
        layout.setOnRefreshListener(() -> { });
        HeaderHelper helper = layout.getHeaderHelper();
        drag(layout, 50, 10, 50, 10 + threshold * 3, true);

        // A second drag during the refresh keeps the finger down. An abort in this state only
        // switches the title to finished, and the refresh stays on until the finger lifts and the
        // collapse runs.
        drag(layout, 50, 10, 50, 100, false);
        layout.abortRefreshing();
        idle(400);
        assertTrue(layout.isRefreshing());
        assertEquals(context.getString(R.string.os_dampingl_refresh_finish), title(helper));
        touch(layout, MotionEvent.ACTION_UP, 50, 100);
        idle(400);
        assertFalse(layout.isRefreshing());
        assertEquals(0, helper.headerView.getLayoutParams().height);
    }

    /**
     * Three fixed 40 px text rows, used as the content that DampingAdapter wraps.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void recyclerViewHeaderRefreshesFromTheListTop() {
        OSRefreshRecyclerView list = new OSRefreshRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        DampingAdapter adapter = new DampingAdapter(new Rows());
        list.setAdapter(adapter);
        host(list);
        // DampingAdapter adds one header in front of the wrapped rows, 3 + 1 = 4, and position 0
        // gets its own view type.
        assertEquals(4, adapter.getItemCount());
        assertEquals(145, adapter.getItemViewType(0));
        HeaderHelper helper = list.getHeaderHelper();
        // In the list the resting header is 1 px tall rather than 0, and it returns to 1 after an
        // abort.
        assertEquals(1, helper.headerView.getLayoutParams().height);

        int[] refreshes = {0};
        list.setOnRefreshListener(() -> refreshes[0]++);
        drag(list, 50, 10, 50, 10 + threshold * 3, true);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());

        list.abortRefreshing();
        idle(400);
        assertFalse(list.isRefreshing());
        assertEquals(1, helper.headerView.getLayoutParams().height);
    }

    @Test
    public void headerSpansTheWholeGridRow() {
        OSRefreshRecyclerView list = new OSRefreshRecyclerView(context);
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        list.setLayoutManager(grid);
        list.setAdapter(new DampingAdapter(new Rows()));
        host(list);
        // With 3 spans, the header at position 0 takes all 3 and each wrapped row takes 1.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
    }

    @Test
    public void secondAdapterKeepsTheCallersSpans() {
        OSRefreshRecyclerView list = new OSRefreshRecyclerView(context);
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        list.setLayoutManager(grid);
        list.setAdapter(new DampingAdapter(new Rows()));
        host(list);
        list.setAdapter(new DampingAdapter(new Rows()));
        // Flushes posted work so the second adapter's span setup has run before the checks.
        idle(0);
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
    }

    @Test
    public void staggeredGridBeforeTheHeaderExistsIsLeftAlone() {
        OSRefreshRecyclerView list = new OSRefreshRecyclerView(context);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new DampingAdapter(new Rows()));
        // run is called directly before the list is hosted. No header view exists yet, so the call
        // must leave the null alone. After host, the same call makes the header full-span.
        list.run();
        assertNull(list.getHeaderHelper().headerView);

        host(list);
        list.run();
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) list.getHeaderHelper().headerView.getLayoutParams()).isFullSpan());
    }
}
