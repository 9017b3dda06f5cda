package com.transsion.widgetslib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

/**
 * A loading ring. While pulled it draws an arc in proportion to the pull; while loading the arc
 * spins without end.
 */
public class OSLoadingView extends View {
    private static final float LOADING_SWEEP = 270f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPullPercent;
    private float mStartAngle = -90f;
    private ValueAnimator mLoadingAnimator;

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
        mPullPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void startLoadingAnimation() {
        if (mLoadingAnimator == null) {
            mLoadingAnimator = ValueAnimator.ofFloat(0f, 360f);
            mLoadingAnimator.setDuration(1000);
            mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
            mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mStartAngle = (float) animation.getAnimatedValue() - 90f;
                    invalidate();
                }
            });
        }
        if (!mLoadingAnimator.isRunning()) {
            mLoadingAnimator.start();
        }
    }

    /**
     * Stops the spin and goes back to the resting arc; safe to call any number of times.
     */
    public void release() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
        mStartAngle = -90f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(1f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mRect, mStartAngle, LOADING_SWEEP * mPullPercent, false, mPaint);
    }
}
