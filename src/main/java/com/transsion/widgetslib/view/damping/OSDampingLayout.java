/*
 * Adds a pull-to-refresh header to a scrolling container that holds one child. After inflation it
 * places an inflated header above that child in a vertical LinearLayout and binds the header to a
 * HeaderHelper. Each touch event goes to the helper before normal dispatch, and distances reported
 * through onOverScrollUpdated become the helper's pullDistance, so the header follows the pull.
 * Refresh completion comes through abortRefreshing, and detaching cancels the helper's animation
 * and scheduled collapse.
 */
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSLoadingView;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

import common.ui.view.widget.damping.DampingRefreshView;

public class OSDampingLayout extends OverBoundNestedScrollView implements DampingRefreshView {

    private HeaderHelper mHeaderHelper;

    public OSDampingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeaderHelper();
    }

    public OSDampingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderHelper();
    }

    public OSDampingLayout(Context context) {
        super(context);
        initHeaderHelper();
    }

    public interface OnRefreshListener {
        /**
         * 监听刷新事件
         */
        void onRefresh();
    }

    /**
     * Runs from each constructor; this layout keeps the helper's default collapsedHeight of 0.
     */
    public void initHeaderHelper() {
        mHeaderHelper = new HeaderHelper(getContext());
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper runs first and never consumes the event, so scrolling still works; it acts on
        // the distance last reported through onOverScrollUpdated.
        mHeaderHelper.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void onOverScrollUpdated(float distance) {
        mHeaderHelper.onOverScroll(distance);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHeaderHelper.cleanup();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int chCount = getChildCount();
        // With zero or several children no header is created, and the helper ignores touches
        // because no header view is bound.
        if (chCount != 1) {
            return;
        }
        // 只能设置一个子view
        View child = getChildAt(0);
        child.setNestedScrollingEnabled(false);
        child.setVerticalScrollBarEnabled(false);
        setFillViewport(true);
        // The child's original layout params move to the wrapper, while the child fills the
        // wrapper below the header.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        removeView(child);
        View headerView = FrameLayout.inflate(getContext(), R.layout.os_damping_layout_title2, null);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(headerView);
        linearLayout.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(linearLayout, params);

        // Binding comes after the header is inflated and added, so the helper finds its title and
        // loading views.
        onFinishHeaderInflate(headerView);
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
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        mHeaderHelper.refreshListener = refreshListener;
    }

    /**
     * 下拉刷新是loadingView
     *
     * @return 获取loading View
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
