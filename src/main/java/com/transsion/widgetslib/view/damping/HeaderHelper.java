/*
 * Drives a pull-to-refresh header. The host reports its overscroll distance through onOverScroll,
 * and handleTouchEvent turns that stored distance into the header's height, the loading view's and
 * title's scale, alpha and offset, and the refreshing state. Releasing at or past refreshThreshold
 * starts a refresh. It ends through finishRefreshing, or, when no listener is set, through a
 * collapse posted 2000 ms later. A shorter release animates the header back to collapsedHeight.
 * Touch, overscroll and animation callbacks all read and write pullDistance, refreshing and
 * collapsePending. collapsedHeight must be set before bindHeaderView, and touches do nothing until
 * a header is bound.
 */
package com.transsion.widgetslib.view.damping;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSLoadingView;

import lib.os.log.LogUtil;

public class HeaderHelper {
    public static final String TAG = "HeaderHelper";
    public final Context context;
    public View headerView;
    public TextView titleView;
    public OSLoadingView loadingView;
    /**
     * Distance the title moves down at full pull; the constructor sets it to 15dp plus
     * loadingViewSize.
     */
    public float titleTravel;

    public float loadingTravel;

    public int collapsedHeight;
    public int loadingViewSize;
    public int refreshThreshold;
    /**
     * Last distance passed to onOverScroll; handleTouchEvent reads this value rather than the
     * event's coordinates.
     */
    public float pullDistance;
    public boolean refreshing = false;
    public ValueAnimator collapseAnimator;
    public Runnable collapseTask;
    public OSDampingLayout.OnRefreshListener refreshListener;

    public HeaderHelper(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        titleTravel =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);

        loadingTravel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        refreshThreshold = resources.getDimensionPixelSize(R.dimen.os_damping_layout_loading_title);
        loadingViewSize = resources.getDimensionPixelSize(R.dimen.os_damping_layout_loading_view);
        // The title travels past the loading view's height as well, e.g. at density 2 with a 40px
        // loading view titleTravel becomes 30 + 40 = 70px.
        titleTravel += loadingViewSize;
    }

    public void handleTouchEvent(MotionEvent event) {
        // While refreshing, touches no longer resize the header, and without a bound header there
        // is nothing to update.
        if (refreshing || headerView == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullDistance > 0) {
                    // Up to the threshold the header follows the pull; beyond it height and
                    // progress stay clamped at refreshThreshold and the text changes to the
                    // release prompt.
                    if (pullDistance <= refreshThreshold) {
                        setHeaderHeight((int) pullDistance);
                        titleView.setText(R.string.os_dampingl_down_pull_refresh);
                        applyPullProgress(pullDistance);
                    } else {
                        titleView.setText(R.string.os_dampingl_release_for_refresh);
                        setHeaderHeight(refreshThreshold);
                        applyPullProgress(refreshThreshold);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Setting refreshing here blocks further touch handling until the collapse
                // animation ends.
                if (pullDistance >= refreshThreshold) {
                    refreshing = true;
                    titleView.setText(R.string.os_dampingl_refreshing);
                    // The spinner starts 60 ms after release, with setPullPercent(1) first putting
                    // it in its fully pulled state.
                    headerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setPullPercent(1);
                            loadingView.startLoadingAnimation();
                        }
                    }, 60);
                    setHeaderHeight(refreshThreshold);
                    applyPullProgress(refreshThreshold);
                    // With no listener nothing calls finishRefreshing, so a collapse is scheduled
                    // 2000 ms later; the one Runnable is reused so cleanup can remove it, and
                    // without a handler nothing is scheduled.
                    if (refreshListener == null) {
                        if (collapseTask == null) {
                            collapseTask = new Runnable() {
                                @Override
                                public void run() {
                                    animateCollapse(refreshThreshold);
                                }
                            };
                        }
                        if (headerView.getHandler() != null) {
                            headerView.getHandler().postDelayed(collapseTask, 2000);
                        }
                    } else {
                        refreshListener.onRefresh();
                    }
                } else {
                    // A short pull animates back from its current distance; a negative distance is
                    // rejected by animateCollapse.
                    animateCollapse(pullDistance);
                }
        }
    }

    public void cleanup() {
        // Cancelling a running ValueAnimator also fires onAnimationEnd, which clears refreshing
        // and collapsePending.
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        if (loadingView != null) {
            loadingView.release();
        }
        // Removes a scheduled no-listener collapse so it cannot run after the host is detached.
        if (headerView != null && headerView.getHandler() != null && collapseTask != null) {
            headerView.getHandler().removeCallbacks(collapseTask);
        }
    }

    public void bindHeaderView(View view) {
        if (view == null) {
            return;
        }
        headerView = view;
        titleView = view.findViewById(R.id.damping_text_loading);
        // Starts from the zero-pull look: title at scale 0 and transparent, loading view at scale
        // 0.2 and transparent, matching applyPullProgress at percent 0.
        titleView.setScaleX(0);
        titleView.setScaleY(titleView.getScaleX());
        titleView.setAlpha(0);
        // The title's width is known only after layout, so its pivot is set in a posted Runnable.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // 将pivotX设在文字中心位置 相对控件宽度的一半
                titleView.setPivotX(titleView.getWidth() / 2.0f);
                titleView.setPivotY(0);
            }
        });

        loadingView = view.findViewById(R.id.os_loading_view);
        // A top-centre pivot makes scaling grow the loading view downward from its top edge.
        loadingView.setPivotX(loadingViewSize / 2.0f);
        loadingView.setPivotY(0);
        loadingView.setScaleX(0.2f);
        loadingView.setScaleY(loadingView.getScaleX());
        loadingView.setAlpha(0);
        loadingView.setPullPercent(0);

        // At collapsedHeight the header is invisible until pulled.
        setHeaderHeight(collapsedHeight);
    }

    public void onOverScroll(float distance) {
        pullDistance = distance;
        // A refresh finished while the user was still pulling collapses only once the reported
        // distance returns to 0.
        if (refreshing && headerView != null && distance == 0 && collapsePending) {
            animateCollapse(refreshThreshold);
        }
    }

    /**
     * Set by finishRefreshing when the header is still pulled; cleared when a collapse ends or
     * when finishRefreshing runs at distance 0.
     */
    public boolean collapsePending;

    /**
     * Animates height and progress from distance down to collapsedHeight over 300 ms; the animator
     * and its listeners are built once and reused, and only the values change per call.
     */
    public final void animateCollapse(float distance) {
        if (distance < 0) {
            return;
        }
        if (collapseAnimator == null) {
            collapseAnimator = ValueAnimator.ofFloat(0, 0);
            collapseAnimator.setDuration(300);
            Interpolator interpolator = AnimationUtils.loadInterpolator(context,
                    R.anim.os_damping_collapse);
            collapseAnimator.setInterpolator(interpolator);
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();
                    if (value instanceof Float) {
                        float pull = (float) value;
                        setHeaderHeight((int) pull);
                        applyPullProgress(pull);
                    }
                }
            });
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Every finished or cancelled collapse resets the refresh state and shows the
                    // finish text.
                    refreshing = false;
                    collapsePending = false;
                    titleView.setText(R.string.os_dampingl_refresh_finish);
                    loadingView.release();
                }
            });
        }
        // Restarting the reused animator begins again from the new distance.
        collapseAnimator.setFloatValues(distance, collapsedHeight);
        collapseAnimator.start();
    }

    /**
     * Maps a pull height to header visuals through percent = pullHeight / refreshThreshold: with
     * threshold 100 and pull 50, percent 0.5 gives loading scale 0.2 + 0.4 = 0.6, alpha 0.5,
     * offsets of half loadingTravel and titleTravel, and title scale and alpha 0.5.
     */
    public final void applyPullProgress(float pullHeight) {
        try {
            // Heights above the threshold leave the visuals unchanged; callers clamp to
            // refreshThreshold first.
            if (pullHeight > refreshThreshold) {
                return;
            }
            float percent = pullHeight / refreshThreshold;
            float rate = 0.2f + 0.8f * percent;
            loadingView.setScaleX(rate);
            loadingView.setScaleY(loadingView.getScaleX());
            float alpha = percent;
            loadingView.setAlpha(alpha);
            loadingView.setTranslationY(loadingTravel * percent);
            loadingView.setPullPercent(percent);
            titleView.setPivotX(titleView.getWidth() / 2.0f);
            titleView.setScaleX(alpha);
            titleView.setScaleY(titleView.getScaleX());
            // The title stays fully transparent until the pull passes 20 percent of the threshold.
            titleView.setAlpha(!(alpha <= 0.2) ? alpha : 0);
            titleView.setTranslationY(titleTravel * percent);
        } catch (Exception e) {
            LogUtil.logWarning(TAG, "refresh title layout error", e);
        }
    }

    /**
     * At zero overscroll it collapses at once if still refreshing; otherwise it stops the spinner,
     * shows the finish text and leaves the collapse to onOverScroll.
     */
    public void finishRefreshing() {
        if (pullDistance == 0) {
            collapsePending = false;
            if (refreshing) {
                animateCollapse(refreshThreshold);
            }
        } else {
            collapsePending = true;
            loadingView.release();
            titleView.setText(R.string.os_dampingl_refresh_finish);
        }
    }

    public final void setHeaderHeight(int value) {
        // Heights below collapsedHeight are ignored; exactly collapsedHeight hides the header but
        // keeps that layout height, and larger heights show it.
        if (headerView != null && value >= collapsedHeight) {
            headerView.setVisibility(value == collapsedHeight ? View.INVISIBLE : View.VISIBLE);
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = value;
            headerView.setLayoutParams(params);
        }
    }
}
