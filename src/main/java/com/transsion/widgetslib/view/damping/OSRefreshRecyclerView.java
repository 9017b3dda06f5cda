/*
 * A RecyclerView with a pull-to-refresh header supplied by a DampingAdapter. The header view is
 * bound to a HeaderHelper through onFinishHeaderInflate, touch events reach the helper before
 * normal dispatch, and overscroll distances arrive through onOverScrollUpdated. Setting a
 * DampingAdapter attaches it to this view and posts run(), which makes the header occupy a full
 * row in grid and staggered layouts. Refresh completion comes through abortRefreshing, and
 * detaching cancels the helper's animation and scheduled collapse.
 */
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.transsion.widgetslib.view.OSLoadingView;

import common.ui.view.widget.damping.DampingRefreshView;
import common.ui.view.widget.damping.adapter.DampingAdapter;

public class OSRefreshRecyclerView extends RecyclerView implements Runnable, DampingRefreshView {

    private DampingAdapter mDampingAdapter;

    private HeaderHelper mHeaderHelper;

    /**
     * The span lookup that run() installed, and the one it wraps.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private GridLayoutManager.SpanSizeLookup mWrappedSpanSizeLookup;

    public OSRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeaderHelper();
    }

    public OSRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderHelper();
    }

    public OSRefreshRecyclerView(Context context) {
        super(context);
        initHeaderHelper();
    }

    public void initHeaderHelper() {
        mHeaderHelper = new HeaderHelper(getContext());
        // Set before any header is bound, since bindHeaderView applies collapsedHeight; the header
        // rests at 1px and setHeaderHeight hides it there.
        mHeaderHelper.collapsedHeight = 1;
    }

    public HeaderHelper getHeaderHelper() {
        return mHeaderHelper;
    }

    /**
     * 结束刷新
     */
    public void abortRefreshing() {
        mHeaderHelper.finishRefreshing();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DampingAdapter) {
            mDampingAdapter = (DampingAdapter) adapter;
            mDampingAdapter.attachRecyclerView(this);
            // Posted so run() executes after setAdapter returns, using whatever layout manager is
            // set by then.
            post(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mHeaderHelper.handleTouchEvent(event);
        // The helper sees each event first without consuming it, using the distance last reported
        // through onOverScrollUpdated.
        return super.dispatchTouchEvent(event);
    }

    public void onOverScrollUpdated(float distance) {
        mHeaderHelper.onOverScroll(distance);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running collapse, releases the loading view and removes any scheduled collapse.
        mHeaderHelper.cleanup();
    }

    /**
     * Lets the damping header span the whole row in grid layouts
     */
    @Override
    public void run() {
        Adapter adapter = getAdapter();
        // Does nothing unless a DampingAdapter was set through setAdapter.
        if (mDampingAdapter == null || adapter == null) {
            return;
        }
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glManager = (GridLayoutManager) layoutManager;
            final int spanCount = glManager.getSpanCount();
            // A lookup installed here before is not wrapped again: the one it wraps is used.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = glManager.getSpanSizeLookup() == mSpanSizeLookup
                    ? mWrappedSpanSizeLookup : glManager.getSpanSizeLookup();
            // Remembering the wrapped lookup lets a later run() recover it from the installed
            // wrapper instead of nesting wrappers.
            mWrappedSpanSizeLookup = spanSizeLookup;
            mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows take every span; other positions are shifted by the header count
                    // before asking the wrapped lookup, e.g. with 3 spans and 1 header, position 0
                    // gets 3 and position 4 gets the wrapped lookup's size for position 3.
                    return adapter.getItemViewType(position) == DampingAdapter.TYPE_HEADER ? spanCount
                            : spanSizeLookup
                                    .getSpanSize(position - mDampingAdapter.getHeaderCount());
                }
            };
            glManager.setSpanSizeLookup(mSpanSizeLookup);
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            final int itemCount = adapter.getItemCount();
            // Only currently attached children are checked, since getChildAt returns null past the
            // child count, and only the bound header view is marked full-span.
            for (int i = 0; i < itemCount; i++) {
                View view = getChildAt(i);
                if (mHeaderHelper != null && view != null && view == mHeaderHelper.headerView) {
                    StaggeredGridLayoutManager.LayoutParams lParam = (StaggeredGridLayoutManager.LayoutParams) view
                            .getLayoutParams();
                    lParam.setFullSpan(true);
                }
            }
        }
    }

    public void onFinishHeaderInflate(View headerView) {
        mHeaderHelper.bindHeaderView(headerView);
    }

    /**
     * True from a release past the threshold until the collapse animation ends.
     */
    public boolean isRefreshing() {
        return mHeaderHelper.refreshing;
    }

    /**
     * 设置刷新事件监听器
     *
     * @param refreshListener 刷新事件监听器
     */
    public void setOnRefreshListener(OSDampingLayout.OnRefreshListener refreshListener) {
        mHeaderHelper.refreshListener = refreshListener;
    }

    /**
     * 下拉刷新的loadingView
     *
     * @return loading View
     */
    public OSLoadingView getLoadingView() {
        return mHeaderHelper.loadingView;
    }

    /**
     * 设置文字颜色
     *@param color 文字颜色
     */
    public void setTextColor(int color) {
        if (mHeaderHelper.titleView != null) {
            mHeaderHelper.titleView.setTextColor(color);
        }
    }
}
