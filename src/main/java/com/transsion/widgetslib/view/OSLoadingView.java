/*
 * Draws an arc whose sweep is 270 degrees times the pull fraction given to setPullPercent.
 * startLoadingAnimation posts a runnable that reposts itself and turns the arc's start angle based
 * on elapsed uptime. release stops that loop and puts the start back at -90 degrees, the top. The
 * spin changes only the start angle, so the length of the arc while loading still comes from the
 * last pull percent; at 0 nothing is drawn.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

/**
 * A loading ring. While pulled it draws an arc in proportion to the pull; while loading the arc
 * spins without end.
 */
public class OSLoadingView extends View {
    private static final float LOADING_SWEEP = 270f;
    private static final long SPIN_PERIOD = 1000;
    private static final long FRAME_DELAY = 16;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPullPercent;
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -90 is the top of the ring.
     */
    private float mStartAngle = -90f;
    private boolean mLoading;
    private long mLoadingStart;
    /**
     * Turns the arc once a second, one step per frame, until release.
     */
    private final Runnable mSpin = new Runnable() {
        @Override
        public void run() {
            if (!mLoading) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - mLoadingStart;
            // The angle is computed from elapsed time, not added per frame, so late frames don't
            // slow the spin. At 250 ms it is 250*360/1000-90 = 0 degrees, and 1250 ms gives the
            // same.
            mStartAngle = (elapsed % SPIN_PERIOD) * 360f / SPIN_PERIOD - 90f;
            invalidate();
            // The runnable reposts itself about every 16 ms. The mLoading check above, together
            // with removeCallbacks in release, is what ends the loop.
            postDelayed(this, FRAME_DELAY);
        }
    };

    public OSLoadingView(Context context) {
        this(context, null);
    }

    public OSLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(ContextCompat.getColor(context, R.color.os_platform_basic_color_hios));
    }

    public void setPullPercent(float percent) {
        // The value is clamped to 0..1: 1.5 becomes 1 (the full 270-degree arc) and -0.2 becomes
        // 0.
        mPullPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void startLoadingAnimation() {
        // This guard stops a second call from posting a second runnable and restarting the clock.
        if (!mLoading) {
            mLoading = true;
            mLoadingStart = SystemClock.uptimeMillis();
            post(mSpin);
        }
    }

    /**
     * Stops the spin and goes back to the resting arc; safe to call any number of times.
     */
    public void release() {
        mLoading = false;
        removeCallbacks(mSpin);
        mStartAngle = -90f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the smaller side, at least 1px. A 40px view gets a 4px stroke,
        // and its arc rect is inset by 4px on every side.
        float stroke = Math.max(1f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mRect, mStartAngle, LOADING_SWEEP * mPullPercent, false, mPaint);
    }
}
