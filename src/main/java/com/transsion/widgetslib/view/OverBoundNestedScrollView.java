/*
 * Tracks a downward pull at the top of the content. onInterceptTouchEvent takes over the gesture
 * once the finger has moved down more than the touch slop while the view cannot scroll up.
 * onTouchEvent then adds each move's delta to mPull, reports the damped value to
 * onOverScrollUpdated, and reports 0 on up or cancel. Both methods share mLastY, mPull and
 * mPulling, and reset them on every ACTION_DOWN. onOverScrollUpdated is empty here, so the pull
 * has no visible effect unless it is overridden.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that lets its content be pulled down past the top with damping. The damped
 * pull is reported to onOverScrollUpdated while the finger moves, and 0 when it is released.
 */
public class OverBoundNestedScrollView extends NestedScrollView {
    /**
     * Share of the finger travel that counts as pull.
     */
    private static final float DAMPING = 0.5f;
    private final int mTouchSlop;
    private float mLastY;
    private float mPull;
    private boolean mPulling;

    public OverBoundNestedScrollView(Context context) {
        this(context, null);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Called with the damped pull in px beyond the top; 0 when the pull ends.
     */
    public void onOverScrollUpdated(float distance) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPull = 0;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is false at the top. The slop is measured from the DOWN
                // position, since mLastY is not updated on smaller moves.
                if (!canScrollVertically(-1) && ev.getY() - mLastY > mTouchSlop) {
                    mPulling = true;
                    // mLastY moves to this event so the slop distance isn't counted as pull by the
                    // next onTouchEvent.
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPull = 0;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // A pull can also start here when the view handles the touch itself and a downward
                // move finds the content already at the top.
                if (!mPulling && dy > 0 && !canScrollVertically(-1)) {
                    mPulling = true;
                }
                if (mPulling) {
                    // Upward moves shrink the pull but never below 0. For example, mPull 30
                    // followed by dy -50 gives 0, which reports 0 and ends pulling, so later moves
                    // scroll normally.
                    mPull = Math.max(0f, mPull + dy);
                    // With DAMPING 0.5, 60px of finger travel is reported as 30px.
                    onOverScrollUpdated(mPull * DAMPING);
                    if (mPull == 0) {
                        mPulling = false;
                    }
                    // Returning true keeps the event from super, so the content isn't scrolled
                    // while it is being pulled.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an active pull is reset and reported as 0; otherwise super handles up and
                // cancel as usual.
                if (mPulling) {
                    mPulling = false;
                    mPull = 0;
                    onOverScrollUpdated(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
