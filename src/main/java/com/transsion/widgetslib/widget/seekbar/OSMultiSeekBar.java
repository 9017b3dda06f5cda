/*
 * Draws a horizontal seek bar as a filled track up to a round thumb and a plain track after it,
 * and lets the user drag the thumb to pick a float value between a minimum and a maximum. Setup
 * flows from a ConfigBuilder of default sizes and theme colors through config; XML attributes then
 * override the range and progress, and initConfigByPriority normalizes range, progress and thumb
 * size. onMeasure fixes the horizontal span of the thumb center, which onDraw and the touch
 * handling use to convert between progress and pixel position. Progress changes and touch start
 * and stop are reported to one ProgressListener.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Objects;

import lib.os.widget.util.LayoutUtils;

public class OSMultiSeekBar extends View {
    private final Context mContext;
    private float mMax;
    private float mMin;
    private float mProgress;
    @ColorInt
    private int mSecondTrackColor;
    private float mSecondTTrackWidth;
    /**
     * Thumb center in px; set by touch while dragging, otherwise recomputed from progress in
     * onDraw.
     */
    private float mThumbCenterX;
    private int mThumbColor;
    private float mTrackWidth;
    /**
     * Width of the range, positive once initConfigByPriority has run.
     */
    private float mDelta;
    private float mTrackLength;
    /**
     * Left and right limits of the thumb center in px, set in onMeasure.
     */
    private float mLeft;
    private float mRight;
    /**
     * Space above and below the thumb, inside the padding.
     */
    private int mProcessMarginTopBottow;

    private final Paint mPaint;
    private final Paint mCirclePaint;
    @ColorInt
    private int mTrackColor;
    private ConfigBuilder mOSMultiSeekBarBuilde;
    /**
     * True from an accepted press until release or cancel; while set, onDraw keeps the touch
     * position.
     */
    private boolean isThumbOnDragging;
    private ProgressListener mProgressListener;
    private int mThumbWidth;
    private float mTouchXDown;
    /**
     * Last accepted drag position, used to skip moves that leave the thumb where it is.
     */
    private float mPreThumbCenterX;
    private float mTouchXMove;

    /**
     * Wall-clock ms of the last press, and of the last move or release.
     */
    private long mStartTounchTime = 0;
    private long mStopTounchTime = 0;

    /**
     * Uses the system display metrics, not this view's context, and truncates: 3 dp at density
     * 2.75 gives 8.25, so 8 px.
     */
    public static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, Resources.getSystem().getDisplayMetrics());
    }

    public OSMultiSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public OSMultiSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext must be set before getConfigBuilder, because the builder reads colors through it.
     * The builder's bar reference is this view, so config applies the defaults first; the XML
     * range, progress and enabled state then overwrite them.
     */
    public OSMultiSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        ConfigBuilder builder = getConfigBuilder();
        if (builder.barRef.get() != null) {
            builder.barRef.get().config(builder);
        }
        // Read after config, since config resets min to 0, max to the builder value and progress
        // to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSMultiSeekbar, defStyleAttr, 0);
        mMin = typedArray.getFloat(R.styleable.OSMultiSeekbar_osMultiSeekbarMin, 0.0F);
        mMax = typedArray.getFloat(R.styleable.OSMultiSeekbar_osMultiSeekbarMax, 100.0F);
        mProgress = typedArray.getFloat(R.styleable.OSMultiSeekbar_osMultiSeekbarProgress, mMin);
        // setEnabled also picks the filled-track and thumb colors for that state, replacing those
        // set by config.
        setEnabled(typedArray.getBoolean(R.styleable.OSMultiSeekbar_android_enabled, isEnabled()));
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);
        // Normalizes the XML range and progress just read.
        initConfigByPriority();
        // Mirror the bar for right-to-left layouts
        if (LayoutUtils.isRtl()) {
            // Only an unrotated bar is flipped, so a rotation already set is kept. Touch
            // coordinates follow the view's rotation, so the same left-to-right math serves both
            // directions.
            if (getRotation() == 0.0F) {
                setRotation(180.0F);
            }
        }
    }

    /**
     * Sizes in px and colors for config; the constructor fills 3 dp tracks, an 8 dp thumb and
     * margin, a maximum of 100 and theme colors. barRef is weak, so the builder does not keep the
     * view alive.
     */
    public static class ConfigBuilder {
        public int processMarginTopBottom;
        @ColorInt
        public int trackColor;
        @ColorInt
        public int secondTrackColor;
        public float maxValue;
        public int trackWidth;
        public int secondTrackWidth;
        public int thumbWidth;
        @ColorInt
        public int thumbColor;
        public WeakReference<OSMultiSeekBar> barRef;

        public ConfigBuilder(OSMultiSeekBar seekBar) {
            barRef = new WeakReference<>(seekBar);
            maxValue = 100.0f;
            trackWidth = OSMultiSeekBar.dp2px(3);
            secondTrackWidth = OSMultiSeekBar.dp2px(3);
            processMarginTopBottom = OSMultiSeekBar.dp2px(8);
            trackColor = ContextCompat.getColor(seekBar.mContext, R.color.os_gray_primary_color);
            secondTrackColor = seekBar.secondTrackColor();
            thumbWidth = OSMultiSeekBar.dp2px(8);
            thumbColor = seekBar.thumbColor();
        }
    }

    /**
     * Uses the theme's os_platform_basic_color attribute when the theme defines it, else the fixed
     * fallback color resource; thumbColor resolves the same way.
     */
    private int secondTrackColor() {
        TypedValue typedValue = new TypedValue();
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ContextCompat.getColor(mContext, typedValue.resourceId);
        } else {
            return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
    }

    private int thumbColor() {
        TypedValue typedValue = new TypedValue();
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ContextCompat.getColor(mContext, typedValue.resourceId);
        } else {
            return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
    }

    /**
     * Min and progress become 0 whatever they were before. The cached builder is dropped
     * afterwards, so the next getConfigBuilder returns fresh defaults, not the edited values.
     * requestLayout is needed because thumb width and margin set the measured height.
     */
    public void config(@NonNull ConfigBuilder builder) {
        Objects.requireNonNull(builder);
        mMin = 0;
        mMax = builder.maxValue;
        mProgress = 0;
        mTrackColor = builder.trackColor;
        mSecondTrackColor = builder.secondTrackColor;
        mTrackWidth = builder.trackWidth;
        mSecondTTrackWidth = builder.secondTrackWidth;
        mThumbWidth = builder.thumbWidth;
        mThumbColor = builder.thumbColor;
        // A disabled bar keeps the disabled colors that setEnabled gives it.
        if (!isEnabled()) {
            setEnabled(false);
        }
        mProcessMarginTopBottow = builder.processMarginTopBottom;
        initConfigByPriority();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        mOSMultiSeekBarBuilde = null;
        requestLayout();
    }

    @NonNull
    public ConfigBuilder getConfigBuilder() {
        // One builder is created lazily and cached until config consumes it.
        if (mOSMultiSeekBarBuilde == null) {
            mOSMultiSeekBarBuilde = new ConfigBuilder(this);
        }
        return mOSMultiSeekBarBuilde;
    }

    public float getMax() {
        return mMax;
    }

    public float getMin() {
        return mMin;
    }

    public ProgressListener getOnProgressChangedListener() {
        return mProgressListener;
    }

    /**
     * Rounds half up: 49.5 reports 50.
     */
    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    /**
     * An empty range becomes 0..100 and a reversed one is swapped, so mDelta is positive and the
     * divisions in onDraw and calculateProgress use a nonzero value. The thumb is kept wider than
     * the filled track: with a 6 px track and 6 px thumb at density 2, the thumb becomes 8 + 6 =
     * 14 px.
     */
    private void initConfigByPriority() {
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }

        if (mMin > mMax) {
            float temp = mMax;
            mMax = mMin;
            mMin = temp;
        }

        if (mProgress < mMin) {
            mProgress = mMin;
        }

        if (mProgress > mMax) {
            mProgress = mMax;
        }

        if (mThumbWidth <= mSecondTTrackWidth) {
            mThumbWidth = dp2px(4) + (int) mSecondTTrackWidth;
        }
        mDelta = mMax - mMin;
        setProgress(mProgress);
    }

    /**
     * Rounds to one decimal place with ties away from zero: 1.25 becomes 1.3.
     */
    private float formatFloat(float value) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = mLeft;
        float right = mRight;
        // The track runs through the thumb's middle, below the top padding and margin.
        float centerY = getPaddingTop() + mProcessMarginTopBottow + mThumbWidth * 0.5f;
        // Range 0..100, mLeft 8, mTrackLength 378 and progress 25 give 8 + 25 × 3.78 = 102.5.
        if (!isThumbOnDragging) {
            float mtrackStep;
            mtrackStep = mTrackLength / mDelta;
            mThumbCenterX = (mProgress - mMin) * mtrackStep + left;
        }
        // The thumb is drawn last so it covers the ends of both track segments.
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mTrackWidth);
        canvas.drawLine(mThumbCenterX, centerY, right, centerY, mPaint);
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mSecondTTrackWidth);
        canvas.drawLine(left, centerY, mThumbCenterX, centerY, mPaint);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mThumbColor);
        canvas.drawCircle(mThumbCenterX, centerY, mThumbWidth * 0.5f, mCirclePaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the thumb and margins only; the height spec is ignored.
        int completeHeight = getPaddingTop() + mThumbWidth
                + mProcessMarginTopBottow * 2 + getPaddingBottom();
        // Width defaults to 180 dp when the spec leaves it open.
        int completeWidth = View.resolveSize(dp2px(180), widthMeasureSpec);
        setMeasuredDimension(completeWidth, completeHeight);
        // Inset by half a thumb so the circle stays inside; the right end also leaves room for the
        // track width. Width 400, no padding, thumb 16 and track 6 give 8, 386 and a length of
        // 378.
        this.mLeft = getPaddingLeft() + (float) this.mThumbWidth * 0.5f;
        this.mRight = (float) getMeasuredWidth() - (float) getPaddingRight() - mTrackWidth - (float) this.mThumbWidth * 0.5f;
        this.mTrackLength = this.mRight - this.mLeft;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState carries the progress; the parent's state is
        // unpacked from it, then setProgress clamps the progress and notifies the listener.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mProgress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted to run after the current layout pass, so measuring runs again for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean drawSeekbar = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is told not to intercept, so a scrolling container does not take over
                // the drag.
                performClick();
                getParent().requestDisallowInterceptTouchEvent(true);
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // Returning false on the down event means this view gets no further events of
                    // that gesture.
                    if (event.getX() < mLeft || event.getX() > mRight) {
                        isThumbOnDragging = false;
                        return false;
                    }
                    // The press only records where it started; the thumb moves on a later move or
                    // release.
                    mTouchXDown = event.getX();
                    mStartTounchTime = System.currentTimeMillis();
                    if (mProgressListener != null) {
                        mProgressListener.onTouchStart(OSMultiSeekBar.this);
                    }
                }
                drawSeekbar = isThumbOnDragging || super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                isThumbOnDragging = isEnabled();
                mStopTounchTime = System.currentTimeMillis();
                if (isThumbOnDragging) {
                    float thumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mTouchXMove = Math.abs(thumbCenterX - mTouchXDown);
                    // The thumb follows only a new position more than 1 dp from the press: at
                    // density 2, a press at 100 and a move to 101.5 are ignored, a move to 103 is
                    // taken.
                    if (thumbCenterX != mPreThumbCenterX) {
                        if (mTouchXMove > dp2px(1)) {
                            mPreThumbCenterX = thumbCenterX;
                            mThumbCenterX = thumbCenterX;
                            drawSeekbar = true;
                        }
                    }
                    if (drawSeekbar) {
                        mProgress = calculateProgress();
                        invalidate();
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(OSMultiSeekBar.this,
                                    getProgress(), getProgressFloat(), true);
                        }
                    }
                }
                drawSeekbar = isThumbOnDragging || super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStopTounchTime = System.currentTimeMillis();
                getParent().requestDisallowInterceptTouchEvent(false);
                // The thumb settles at the release x even without prior movement, so a tap sets
                // the progress there.
                if (isThumbOnDragging) {
                    mPreThumbCenterX = mThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mProgress = calculateProgress();
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(OSMultiSeekBar.this,
                                getProgress(), getProgressFloat(), true);
                    }
                }
                isThumbOnDragging = false;
                // Sent on every release or cancel, also when no drag started, for example when
                // disabled.
                if (mProgressListener != null) {
                    mProgressListener.onTouchStop(OSMultiSeekBar.this);
                }
            // Release and cancel fall through to here; with dragging cleared, the result comes
            // from the base View.
            default:
                drawSeekbar = isThumbOnDragging || super.onTouchEvent(event);
                break;
        }
        return drawSeekbar;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            mSecondTrackColor = secondTrackColor();
            mThumbColor = thumbColor();
        } else {
            mSecondTrackColor = ContextCompat.getColor(mContext, R.color.os_gray_primary_color);
            mThumbColor = ContextCompat.getColor(mContext, R.color.os_gray_solid_primary_color);
        }
        invalidate();
    }

    /**
     * Inverse of the mapping in onDraw: range 0..100, mLeft 8, mTrackLength 378 and a thumb at 197
     * give 100 × 189 / 378 = 50.
     */
    private float calculateProgress() {
            float result = (float) (mDelta * (mThumbCenterX - mLeft) / mTrackLength + mMin);
            return result;
    }

    /**
     * With limits 8 and 386, x of 2 gives 8 and 500 gives 386.
     */
    private float calThumbCxWhenSeekStepSection(float x) {
        return x <= mLeft ? mLeft : (x >= mRight ? mRight : x);
    }

    public void setOnProgressChangedListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * Clamps into [min, max]. Notifies with fromUser false. postInvalidate lets this be called
     * from any thread.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    /**
     * Invalidates only when the color changes; a later setEnabled call overwrites it.
     */
    public void setSecondTrackColor(int color) {
        if (mSecondTrackColor != color) {
            mSecondTrackColor = color;
            invalidate();
        }
    }

    public void setTrackColor(int color) {
        if (mTrackColor != color) {
            mTrackColor = color;
            invalidate();
        }
    }

    /**
     * fromUser is true for changes from touch and false for config, setProgress and state restore.
     * onTouchStart comes only for an enabled press inside the thumb span.
     */
    public interface ProgressListener {
        void onProgressChanged(@NonNull OSMultiSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void onTouchStart(@NonNull OSMultiSeekBar seekBar);

        void onTouchStop(@NonNull OSMultiSeekBar seekBar);
    }
}
