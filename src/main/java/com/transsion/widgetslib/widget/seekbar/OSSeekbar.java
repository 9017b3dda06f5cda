/*
 * A horizontal slider view that maps a progress value in mMin..mMax onto a thumb position between
 * mLeft and mRight, draws a track with a filled part up to the thumb, and draws the thumb as a
 * pill with an outer ring. onMeasure derives the track ends and thumb sizes from the values set by
 * config, so config must run before measuring, and it ends by requesting layout. Touch input moves
 * the thumb in one of two ways. One is a 500 ms ValueAnimator that jumps the thumb to a target and
 * widens it halfway. The other is a pair of TrackAnimator objects that follow the finger and are
 * stepped from onDraw. Both paths recompute mProgress from the thumb center and report it to the
 * listener as user changes, while setProgress and config report non-user changes.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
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

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import lib.common.math.util.LinearMath;
import lib.os.widget.anim.TrackAnimator;
import lib.os.widget.util.LayoutUtils;
import lib.os.widget.anim.interpolator.bezier.CubicBezierInterpolator;

public class OSSeekbar extends View {
    private static final int ALIGNCENTER = 1;
    private static final int ALIGNLEFT = 0;
    private static final int ALIGNRIGHT = 2;
    /**
     * True from a down or move on an enabled bar until the gesture ends. While true, onDraw stops
     * deriving the thumb center from mProgress.
     */
    private boolean isThumbOnDragging;
    private float mCenterThumbHalfLen;
    private float mCurrentThumbInHalfWidth;
    /**
     * Span mMax - mMin, kept positive by initConfigByPriority. It converts track pixels into
     * progress units.
     */
    private float mDelta;
    private float mFromThumbCenterX;
    private float mFromThumbHalfLen;
    /**
     * mLeft and mRight are the thumb-center limits set in onMeasure. Each end is inset from its
     * padding edge by mThumbHalfWidth, so a thumb at either end still fits inside the view.
     */
    private float mLeft;
    private float mMax;
    /**
     * Cap on the inner half width when the thumb stretches. config keeps it at or above the
     * unstretched half width.
     */
    private float mMaxThumbInHalfWidth;
    private float mMaxThumbInScal;
    /**
     * How much the ring stroke grows at full press. config keeps it at least 1. With the default
     * sizes at density 1 it works out to 1, so the ring width stays constant while the inner part
     * grows.
     */
    private float mMaxThumbStokeScal;
    private ConfigBuilder mOSSeekBarBuilder;
    /**
     * Last thumb target used during a drag. A move must differ from it by at least 1 dp to count,
     * and a release within 6 dp of it while the jump animation runs only retargets that animation.
     */
    private float mPreThumbCenterX;
    private OnProgressChangedListener mProgressListener;
    private float mRight;
    private int mSecondTrackColor;
    private float mSourceSecondTTrackWidth;
    private float mSourceThumbInHalfHeight;
    private float mSourceThumbInHalfWidth;
    private float mSourceTrackWidth;
    private float mThumbCenterX;
    private float mThumbCenterY;
    /**
     * Unscaled inner half width plus the ring stroke: the full half width of the thumb at rest.
     */
    public float mThumbHalfWidth;
    private ValueAnimator mThumbInScalAnimator;
    private ValueAnimator mThumbIntervalAnimator;
    private int mThumbOutColor;
    private float mThumbStokeWidth;
    private ValueAnimator mThumbWidthAnimator;
    private float mToThumbCenterX;
    private float mToThumbHalfLen;
    /**
     * Finger x from the previous move event. Its distance to the current x sets how far the thumb
     * stretches, so faster moves stretch it more.
     */
    private float mTouchThumbX;
    private float mTouchXDown;
    private float mTouchXMove;
    private int mTrackColor;
    private float mTrackLength;
    private final Paint mPaint;
    private float mProgress;
    private final Context mContext;
    private final Paint mThumbPaint;
    private float mMin = 0.0f;
    /**
     * Current inner-size scale, animated between 1 and mMaxThumbInScal. mCurrentThumbOutScal
     * follows it and scales the ring stroke.
     */
    private float mCurrentThumbInScal = 1.0f;
    private float mCurrentThumbOutScal = 1.0f;
    /**
     * Selects the thumb shape in onDraw. 0 stretches the thumb toward the left, 2 toward the
     * right, and 1 or any other value stretches it evenly about the center. Only 0 (the initial
     * value) and 1 are ever assigned here.
     */
    private int mThumbScalType = 0;
    private int mThumbInsideColor = 0;
    /**
     * Set on down when the touch lands within the pressed thumb's half width of its center.
     */
    private boolean isTouchOnThumb = false;
    /**
     * True while the jump animator runs. Like isThumbOnDragging, it keeps onDraw from overwriting
     * the animated center with one derived from mProgress.
     */
    private boolean isCenterXAnimation = false;
    /**
     * False until the first move of a gesture. The first move only starts the press scale-up, and
     * later moves do the actual dragging.
     */
    private boolean isEnterActionMove = false;
    /**
     * Set once a move passes the 1 dp thresholds. After that, later moves stretch and follow the
     * finger even if the down was off the thumb.
     */
    private boolean isTouchMove = false;
    /**
     * The width and center followers are stepped once per frame by
     * updateThumbWidthAndCenterXTrack. The center follower gets its stiffness and damping in the
     * constructor.
     */
    private final TrackAnimator mThumbWidthTrackAnimator = new TrackAnimator();
    private final TrackAnimator mThumbCenterXTrackAnimator = new TrackAnimator();

    public OSSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Clamps a touch x to the track limits. Example: with mLeft 7 and mRight 173, x = 200 gives
     * 173 and x = -5 gives 7.
     */
    private float calThumbCxWhenSeekStepSection(float x) {
        if (x <= this.mLeft) {
            return this.mLeft;
        }
        return x >= this.mRight ? this.mRight : x;
    }

    /**
     * Linear map from thumb center to progress. Example: mLeft 20, mTrackLength 400, mDelta 100,
     * mMin 0, x = 220 gives (200 * 100 / 400) + 0 = 50.
     */
    private float calculateProgress(float x) {
        return (((x - this.mLeft) * this.mDelta) / this.mTrackLength) + this.mMin;
    }

    /**
     * Animates the inner scale over 250 ms. Each frame also derives the ring scale from the inner
     * scale and redraws.
     */
    private ValueAnimator createThumbInScalAnimator(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250L);
        animator.setInterpolator(new CubicBezierInterpolator(0.25f, 0.0f, 0.0f, 1.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurrentThumbInScal = (float) valueAnimator.getAnimatedValue();
                if (mMaxThumbInScal != 0.0f) {
                    // The ring scale follows the inner scale linearly. When mMaxThumbStokeScal is
                    // 1 the product is 0, so the ring scale stays 1. The check on mMaxThumbInScal
                    // avoids dividing by zero.
                    mCurrentThumbOutScal = ((mCurrentThumbInScal * (1.0f - mMaxThumbStokeScal)) / mMaxThumbInScal) + 1.0f;
                }
                invalidate();
            }
        });
        return animator;
    }

    /**
     * Drives the jump animation. Each frame sets the thumb center from mFromThumbCenterX toward
     * mToThumbCenterX, updates progress and reports it as a user change, and moves the width
     * through the from, center and to half widths. Its start and end listeners keep
     * isCenterXAnimation in step with the run.
     */
    private ValueAnimator createThumbIntervalAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 0.5f, 1.0f);
        animator.setDuration(500L);
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = (float) valueAnimator.getAnimatedValue();
                // The target fields are read on every frame. The touch code can therefore retarget
                // a running jump by writing mToThumbCenterX or mToThumbHalfLen without restarting
                // it.
                mThumbCenterX = mFromThumbCenterX + ((mToThumbCenterX - mFromThumbCenterX) * floatValue);
                mProgress = calculateProgress(mThumbCenterX);
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(OSSeekbar.this, getProgress(), getProgressFloat(), true);
                }
                // The first half of the run goes from the from width to the center width, and the
                // second half goes on to the to width. Example: from 4, center 8, to 4 gives 6 at
                // 0.25, 8 at 0.5 and 6 at 0.75.
                if (floatValue <= 0.5f) {
                    mCurrentThumbInHalfWidth = mFromThumbHalfLen + ((mCenterThumbHalfLen - mFromThumbHalfLen) * (2.0f * floatValue));
                } else {
                    mCurrentThumbInHalfWidth = mCenterThumbHalfLen + ((mToThumbHalfLen - mCenterThumbHalfLen) * ((floatValue - 0.5f) * 2.0f));
                }
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                isCenterXAnimation = true;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                isCenterXAnimation = true;
            }
        });
        return animator;
    }

    /**
     * Plain 250 ms animation of the inner half width, used to relax the width back after a
     * release.
     */
    private ValueAnimator createThumbWidthAnimator(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250L);
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurrentThumbInHalfWidth = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    public static int dp2px(int dp) {
        // Conversion uses the system display metrics rather than the view's context and truncates
        // toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private float formatFloat(float value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Normalizes the range and progress, then applies the progress through setProgress, which
     * notifies the listener and redraws. An empty range becomes 0..100, a reversed range is
     * swapped, and the progress is clamped into the range.
     */
    private void initConfigByPriority() {
        if (this.mMin == this.mMax) {
            this.mMin = 0.0f;
            this.mMax = 100.0f;
        }
        // Example: min 50 and max 10 become min 10 and max 50, so mDelta is 40.
        if (this.mMin > this.mMax) {
            float min = this.mMax;
            this.mMax = this.mMin;
            this.mMin = min;
        }
        if (this.mProgress < this.mMin) {
            this.mProgress = this.mMin;
        }
        if (this.mProgress > this.mMax) {
            this.mProgress = this.mMax;
        }
        this.mDelta = this.mMax - this.mMin;
        setProgress(this.mProgress);
    }

    /**
     * True only while a jump animation is running. The null check covers the time before the first
     * jump.
     */
    private boolean isThumbIntervalAnimationRun() {
        return this.mThumbIntervalAnimator != null && this.mThumbIntervalAnimator.isRunning();
    }

    /**
     * Resolves the platform accent color from the theme, following references, and falls back to a
     * fixed color resource when the attribute is absent.
     */
    private int secondTrackColor() {
        TypedValue typedValue = new TypedValue();
        if (this.mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ContextCompat.getColor(this.mContext, typedValue.resourceId);
        }
        return ContextCompat.getColor(this.mContext, R.color.os_platform_basic_color_hios);
    }

    public static int sp2px(int sp) {
        // Conversion uses the system display metrics and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Restarts the center follower from the current thumb x only when it is idle. A running
     * follower keeps its current value and just gets the new target, so fast moves chain smoothly.
     */
    private void startThumbCenterXTrackAnimator(float from, float to) {
        if (!this.mThumbCenterXTrackAnimator.running) {
            this.mThumbCenterXTrackAnimator.running = false;
            this.mThumbCenterXTrackAnimator.value = from;
            this.mThumbCenterXTrackAnimator.startValue = from;
        }
        this.mThumbCenterXTrackAnimator.animateTo(to);
    }

    /**
     * Starts a jump of the thumb center from fromX to toX. A running jump is cancelled and
     * replaced by a new animator instead of being restarted. The cancel clears isCenterXAnimation,
     * and the new start sets it again.
     */
    private void startThumbIntervalAnimation(float fromX, float toX, long duration) {
        this.isCenterXAnimation = true;
        if (this.mThumbIntervalAnimator == null) {
            this.mThumbIntervalAnimator = createThumbIntervalAnimator();
        } else if (this.mThumbIntervalAnimator.isRunning()) {
            this.mThumbIntervalAnimator.cancel();
            this.mThumbIntervalAnimator = createThumbIntervalAnimator();
        }
        this.mThumbIntervalAnimator.setDuration(duration);
        this.mThumbScalType = 1;
        float abs = Math.abs(toX - fromX);
        float sourceHalfWidth = this.mSourceThumbInHalfWidth;
        // Only moves longer than the resting half width widen the thumb at the midpoint. The peak
        // grows with the distance through LinearMath.scaleOffset and is capped at
        // mMaxThumbInHalfWidth. Shorter moves keep the width at rest, apart from settling from the
        // current width.
        if (abs > sourceHalfWidth) {
            float centerHalfWidth = LinearMath.scaleOffset(abs, sourceHalfWidth, 0.18f, sourceHalfWidth);
            if (centerHalfWidth > this.mMaxThumbInHalfWidth) {
                centerHalfWidth = this.mMaxThumbInHalfWidth;
            }
            this.mFromThumbHalfLen = this.mCurrentThumbInHalfWidth;
            this.mCenterThumbHalfLen = centerHalfWidth;
            this.mToThumbHalfLen = sourceHalfWidth;
        } else {
            this.mFromThumbHalfLen = this.mCurrentThumbInHalfWidth;
            this.mCenterThumbHalfLen = sourceHalfWidth;
            this.mToThumbHalfLen = sourceHalfWidth;
        }
        this.mFromThumbCenterX = fromX;
        this.mToThumbCenterX = toX;
        this.mThumbIntervalAnimator.start();
    }

    /**
     * Reuses the animator when idle. A running one is cancelled and rebuilt so the new run starts
     * from the given value rather than the old one.
     */
    private void startThumbScalAnimator(float from, float to) {
        if (this.mThumbInScalAnimator == null) {
            this.mThumbInScalAnimator = createThumbInScalAnimator(from, to);
        } else if (this.mThumbInScalAnimator.isRunning()) {
            this.mThumbInScalAnimator.cancel();
            this.mThumbInScalAnimator = createThumbInScalAnimator(from, to);
        } else {
            this.mThumbInScalAnimator.setFloatValues(from, to);
        }
        this.mThumbInScalAnimator.start();
    }

    /**
     * Same reuse rule as startThumbScalAnimator, applied to the inner half width.
     */
    private void startThumbWidthAnimator(float from, float to) {
        if (this.mThumbWidthAnimator == null) {
            this.mThumbWidthAnimator = createThumbWidthAnimator(from, to);
        } else if (this.mThumbWidthAnimator.isRunning()) {
            this.mThumbWidthAnimator.cancel();
            this.mThumbWidthAnimator = createThumbWidthAnimator(from, to);
        } else {
            this.mThumbWidthAnimator.setFloatValues(from, to);
        }
        this.mThumbWidthAnimator.start();
    }

    /**
     * Same restart-when-idle rule as the center follower, applied to the inner half width.
     */
    private void startThumbWidthTrackAnimator(float from, float to) {
        if (!this.mThumbWidthTrackAnimator.running) {
            this.mThumbWidthTrackAnimator.running = false;
            this.mThumbWidthTrackAnimator.value = from;
            this.mThumbWidthTrackAnimator.startValue = from;
        }
        this.mThumbWidthTrackAnimator.animateTo(to);
    }

    /**
     * Same theme lookup and fallback as secondTrackColor, used for the thumb ring.
     */
    private int thumbOutColor() {
        TypedValue typedValue = new TypedValue();
        if (this.mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ContextCompat.getColor(this.mContext, typedValue.resourceId);
        }
        return ContextCompat.getColor(this.mContext, R.color.os_platform_basic_color_hios);
    }

    /**
     * Called once per onDraw. It steps the width and center followers with fixed factors, then
     * writes their values back into the thumb width, center and progress. It does nothing while a
     * jump animation runs, so the two paths never both write the center. Returns true while either
     * follower still runs, and onDraw then requests another frame.
     */
    private boolean updateThumbWidthAndCenterXTrack() {
        boolean running = false;
        if (!isThumbIntervalAnimationRun()) {
            if (this.mThumbWidthTrackAnimator.running) {
                running = this.mThumbWidthTrackAnimator.update(0.064f);
                this.mCurrentThumbInHalfWidth = this.mThumbWidthTrackAnimator.value;
            }
            if (this.mThumbCenterXTrackAnimator.running) {
                running |= this.mThumbCenterXTrackAnimator.update(0.256f);
                this.mThumbCenterX = this.mThumbCenterXTrackAnimator.value;
                this.mProgress = calculateProgress(this.mThumbCenterX);
                if (this.mProgressListener != null) {
                    this.mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                }
            }
        }
        return running;
    }

    /**
     * Applies builder sizes and colors. It resets the range to 0..builder max with progress 0,
     * derives the thumb geometry, normalizes through initConfigByPriority, reports a non-user
     * change, drops the cached builder so the next getConfigBuilder starts from defaults, and
     * requests layout so onMeasure recomputes the track.
     */
    public void config(ConfigBuilder configBuilder) {
        Objects.requireNonNull(configBuilder);
        this.mMin = 0.0f;
        this.mMax = configBuilder.max;
        this.mProgress = 0.0f;
        this.mTrackColor = configBuilder.trackColor;
        this.mSecondTrackColor = configBuilder.secondTrackColor;
        this.mSourceTrackWidth = configBuilder.sourceTrackWidth;
        this.mThumbOutColor = configBuilder.thumbOutColor;
        this.mThumbInsideColor = configBuilder.thumbInsideColor;
        // A disabled bar keeps the disabled colors that setEnabled gives it.
        if (!isEnabled()) {
            setEnabled(false);
        }
        this.mSourceSecondTTrackWidth = configBuilder.sourceSecondTrackWidth;
        int outerWidth = configBuilder.thumbOuterWidth;
        int innerWidth = configBuilder.thumbWidth;
        // The ring stroke is half the difference between the outer and inner widths. Example:
        // outer 14 and inner 8 give a stroke of 3, and a negative result is raised to 0.
        this.mThumbStokeWidth = (outerWidth - innerWidth) * 0.5f;
        if (this.mThumbStokeWidth < 0.0f) {
            this.mThumbStokeWidth = 0.0f;
        }
        this.mSourceThumbInHalfWidth = innerWidth * 0.5f;
        // This raises the builder's own thumbMaxWidth, so the stretch cap is never smaller than
        // the resting thumb.
        if (configBuilder.thumbMaxWidth < innerWidth) {
            configBuilder.thumbMaxWidth = innerWidth;
        }
        this.mMaxThumbInHalfWidth = configBuilder.thumbMaxWidth * 0.5f;
        this.mSourceThumbInHalfHeight = this.mSourceThumbInHalfWidth;
        this.mCurrentThumbInHalfWidth = this.mSourceThumbInHalfWidth;
        this.mMaxThumbInScal = configBuilder.maxThumbInScal;
        // Chooses the stroke scale so that at full press the outer width equals outerWidth *
        // maxThumbStokeScal while the inner width is innerWidth * maxThumbInScal. Example: (14 *
        // 1.142857 - 8 * 1.25) / 6 is about 1.0. A zero stroke skips this, and the field keeps its
        // earlier value before the floor of 1.
        if (this.mThumbStokeWidth != 0.0f) {
            this.mMaxThumbStokeScal = ((outerWidth * configBuilder.maxThumbStokeScal) - (innerWidth * this.mMaxThumbInScal)) / (this.mThumbStokeWidth * 2.0f);
        }
        if (this.mMaxThumbStokeScal < 1.0f) {
            this.mMaxThumbStokeScal = 1.0f;
        }
        initConfigByPriority();
        if (this.mProgressListener != null) {
            this.mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        this.mOSSeekBarBuilder = null;
        requestLayout();
    }

    /**
     * Lazily creates a builder holding default values. config clears it, so each call after config
     * gets a fresh one.
     */
    public ConfigBuilder getConfigBuilder() {
        if (this.mOSSeekBarBuilder == null) {
            this.mOSSeekBarBuilder = new ConfigBuilder(this);
        }
        return this.mOSSeekBarBuilder;
    }

    public float getMax() {
        return this.mMax;
    }

    public float getMin() {
        return this.mMin;
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return this.mProgressListener;
    }

    /**
     * While a jump runs, this reports the progress at the jump's target, not the animated value.
     * Example: jumping toward the track end reports mMax at once.
     */
    public int getProgress() {
        if (this.mThumbIntervalAnimator != null && this.mThumbIntervalAnimator.isRunning()) {
            return Math.round(calculateProgress(this.mToThumbCenterX));
        }
        return Math.round(this.mProgress);
    }

    public float getProgressFloat() {
        return (this.mThumbIntervalAnimator == null || !this.mThumbIntervalAnimator.isRunning()) ? this.mProgress : calculateProgress(this.mToThumbCenterX);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = this.mLeft;
        float right = this.mRight;
        float centerY = this.mThumbCenterY;
        // Outside of drags and jumps, the thumb center is derived from mProgress, so setProgress
        // and restored state take effect here.
        if (!this.isThumbOnDragging && !this.isCenterXAnimation) {
            this.mThumbCenterX = LinearMath.scaleOffset(this.mProgress, this.mMin, this.mTrackLength / this.mDelta, left);
        }
        this.mPaint.setColor(this.mTrackColor);
        this.mPaint.setStrokeWidth(this.mSourceTrackWidth);
        // The background track runs between the inner edges of the thumb at either end: the track
        // limits widened by the thumb half width, minus the ring stroke.
        canvas.drawLine((left - this.mThumbHalfWidth) + this.mThumbStokeWidth, centerY, (right + this.mThumbHalfWidth) - this.mThumbStokeWidth, centerY, this.mPaint);
        float thumbCenterX = this.mThumbCenterX;
        this.mPaint.setColor(this.mSecondTrackColor);
        this.mPaint.setStrokeWidth(this.mSourceSecondTTrackWidth);
        // The filled track runs from the same left end to the thumb center read before the
        // follower step below.
        canvas.drawLine((left - this.mThumbHalfWidth) + this.mThumbStokeWidth, centerY, thumbCenterX, centerY, this.mPaint);
        this.mThumbPaint.setColor(this.mThumbOutColor);
        this.mThumbPaint.setStyle(Paint.Style.FILL);
        // The center X was read into thumbCenterX before this update, so a spring step on the
        // center shows on the next frame. The new half width is used right away. A true result
        // makes the end of onDraw request that next frame.
        boolean needsNextFrame = updateThumbWidthAndCenterXTrack();
        float inScale = this.mCurrentThumbInScal;
        float inHalfWidth = this.mCurrentThumbInHalfWidth;
        float thumbTop = this.mThumbCenterY - (this.mSourceThumbInHalfHeight * inScale);
        float thumbBottom = this.mThumbCenterY + (this.mSourceThumbInHalfHeight * inScale);
        float thumbLeft = 0.0f;
        float thumbRight;
        int scalType = this.mThumbScalType;
        // Example with resting half width 4, current half width 6, scale 1 and center 100: type 1
        // spans 94..106, type 2 spans 96..108 and type 0 spans 92..104. At rest all three span
        // 96..104.
        if (scalType != 0) {
            if (scalType == 1 || scalType != 2) {
                float halfLen = inHalfWidth * inScale;
                thumbLeft = thumbCenterX - halfLen;
                thumbRight = thumbCenterX + halfLen;
            } else {
                float sourceHalfWidth = this.mSourceThumbInHalfWidth;
                thumbLeft = thumbCenterX - (sourceHalfWidth * inScale);
                thumbRight = (inScale * ((inHalfWidth - sourceHalfWidth) + inHalfWidth)) + thumbCenterX;
            }
        } else {
            float sourceHalfWidth = this.mSourceThumbInHalfWidth;
            thumbLeft = thumbCenterX - (((inHalfWidth - sourceHalfWidth) + inHalfWidth) * inScale);
            thumbRight = (sourceHalfWidth * inScale) + thumbCenterX;
        }
        float stroke = this.mThumbStokeWidth * this.mCurrentThumbOutScal;
        // The inner rectangle is kept at least one stroke from each view edge, and the ring is
        // clamped to the view, so a wide thumb near either end is cut to fit.
        float innerLeft = Math.max(thumbLeft, stroke);
        float innerRight = Math.min(thumbRight, getWidth() - stroke);
        float outerLeft = Math.max(innerLeft - stroke, 0.0f);
        float outerRight = Math.min(innerRight + stroke, getWidth());
        // Using the half height as the corner radius rounds the short sides into half circles. The
        // ring radius adds the stroke so both outlines stay concentric.
        float innerRadius = this.mCurrentThumbInScal * this.mSourceThumbInHalfHeight;
        float outerRadius = innerRadius + stroke;
        // The ring is drawn as a filled shape first and the inner fill is painted over it, which
        // leaves only a band of stroke width showing.
        canvas.drawRoundRect(outerLeft, thumbTop - stroke, outerRight, thumbBottom + stroke, outerRadius, outerRadius, this.mThumbPaint);
        this.mThumbPaint.setStyle(Paint.Style.FILL);
        this.mThumbPaint.setColor(this.mThumbInsideColor);
        canvas.drawRoundRect(innerLeft, thumbTop, innerRight, thumbBottom, innerRadius, innerRadius, this.mThumbPaint);
        if (needsNextFrame) {
            invalidate();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height fits the thumb at full press, with both the inner part and the ring scaled.
        // Example at density 1 with defaults: (1.25 * 4 + 1 * 3) * 2 = 16, which is below the 20
        // dp floor, so the height is 20 when there is no padding.
        int thumbHeight = (int) (((this.mMaxThumbInScal * this.mSourceThumbInHalfHeight) + (this.mMaxThumbStokeScal * this.mThumbStokeWidth)) * 2.0f);
        int max = (int) Math.max(thumbHeight, this.mSourceTrackWidth);
        int height = max + (getPaddingTop() + getPaddingBottom());
        if (height < dp2px(20)) {
            height = dp2px(20);
        }
        // Width defaults to 180 dp when the spec allows it. The track limits below depend on the
        // measured width, so they are recomputed on every measure.
        setMeasuredDimension(View.resolveSize(dp2px(180), widthMeasureSpec), height);
        this.mThumbHalfWidth = this.mSourceThumbInHalfWidth + this.mThumbStokeWidth;
        // Example: a 180 px width, no padding and a thumb half width of 7 give mLeft 7, mRight 173
        // and a track length of 166.
        this.mLeft = this.mThumbHalfWidth;
        this.mLeft += getPaddingLeft();
        this.mRight = (getMeasuredWidth() - getPaddingRight()) - this.mThumbHalfWidth;
        this.mTrackLength = this.mRight - this.mLeft;
        this.mThumbCenterY = getMeasuredHeight() * 0.5f;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Reads the Bundle written by onSaveInstanceState. setProgress then clamps the restored
        // value to the current range and notifies the listener.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            this.mProgress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            setProgress(this.mProgress);
            return;
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", this.mProgress);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the layout request until the current pass returns. The next measure then
        // recomputes the track limits for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean springsWereIdle = false;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // performClick runs on every down. The parent is then barred from taking the
                // gesture, and a drag starts only on an enabled bar.
                performClick();
                getParent().requestDisallowInterceptTouchEvent(true);
                this.isThumbOnDragging = isEnabled();
                if (this.isThumbOnDragging) {
                    // A down outside the track widened by the thumb half width is refused.
                    // Returning false means the rest of this gesture is not delivered here.
                    if (motionEvent.getX() < this.mLeft - this.mThumbHalfWidth || motionEvent.getX() > this.mRight + this.mThumbHalfWidth) {
                        this.isThumbOnDragging = false;
                        return false;
                    }
                    this.mTouchXDown = Math.min(Math.max(this.mLeft, motionEvent.getX()), this.mRight);
                    if (this.mProgressListener != null) {
                        this.mProgressListener.onStartTrackingTouch(this);
                    }
                    // The hit zone is the pressed thumb half width: the scaled inner half width
                    // plus the scaled stroke. Example at density 1 with defaults: 4 * 1.25 + 1 * 3
                    // = 8 px on each side of the center.
                    float hitHalfWidth = (this.mSourceThumbInHalfWidth * this.mMaxThumbInScal) + (this.mMaxThumbStokeScal * this.mThumbStokeWidth);
                    if (!(motionEvent.getX() > this.mThumbCenterX + hitHalfWidth) && !(motionEvent.getX() < this.mThumbCenterX - hitHalfWidth)) {
                        this.isTouchOnThumb = true;
                        break;
                    } else {
                        this.isTouchOnThumb = false;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (this.isThumbOnDragging) {
                    // Both followers stop at once and their values go back to their start values.
                    // A release therefore never leaves them to step on later frames.
                    TrackAnimator widthTrackAnimator = this.mThumbWidthTrackAnimator;
                    widthTrackAnimator.running = false;
                    widthTrackAnimator.value = widthTrackAnimator.startValue;
                    TrackAnimator centerXTrackAnimator = this.mThumbCenterXTrackAnimator;
                    centerXTrackAnimator.running = false;
                    centerXTrackAnimator.value = centerXTrackAnimator.startValue;
                    // The release point, clamped to the track, becomes the final thumb target.
                    float calThumbCxWhenSeekStepSection = calThumbCxWhenSeekStepSection(motionEvent.getX());
                    // Only a gesture that moved has to undo the press. The scale returns to 1, and
                    // the width relaxes either through the running jump, by retargeting its end
                    // width, or through the width animator.
                    if (this.isEnterActionMove) {
                        startThumbScalAnimator(this.mCurrentThumbInScal, 1.0f);
                        boolean isThumbIntervalAnimationRun = isThumbIntervalAnimationRun();
                        if (isThumbIntervalAnimationRun) {
                            this.mToThumbHalfLen = this.mSourceThumbInHalfWidth;
                        }
                        if (!isThumbIntervalAnimationRun && this.mCurrentThumbInHalfWidth != this.mSourceThumbInHalfWidth) {
                            startThumbWidthAnimator(this.mCurrentThumbInHalfWidth, this.mSourceThumbInHalfWidth);
                        }
                    }
                    if (this.mThumbCenterX != calThumbCxWhenSeekStepSection) {
                        // A jump to the release point starts, unless one is already running toward
                        // a target within 6 dp of the release, in which case only its end point is
                        // moved. A tap with no move always jumps the thumb to the tapped point.
                        if (!this.isEnterActionMove || !isThumbIntervalAnimationRun() || Math.abs(this.mPreThumbCenterX - calThumbCxWhenSeekStepSection) >= dp2px(6)) {
                            startThumbIntervalAnimation(this.mThumbCenterX, calThumbCxWhenSeekStepSection, 500L);
                        } else {
                            this.mToThumbCenterX = calThumbCxWhenSeekStepSection;
                        }
                    }
                    this.mPreThumbCenterX = calThumbCxWhenSeekStepSection;
                }
                this.isThumbOnDragging = false;
                // This runs on every up or cancel that reaches the view, including gestures that
                // never called onStartTrackingTouch, such as a down on a disabled bar.
                if (this.mProgressListener != null) {
                    this.mProgressListener.onStopTrackingTouch(this);
                }
                this.isEnterActionMove = false;
                this.isTouchMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.isThumbOnDragging = isEnabled();
                if (this.isThumbOnDragging) {
                    // The first move only starts the press scale-up and records the finger and
                    // thumb positions. Dragging begins on the next move.
                    if (!this.isEnterActionMove) {
                        startThumbScalAnimator(1.0f, this.mMaxThumbInScal);
                        this.mTouchThumbX = motionEvent.getX();
                        this.mPreThumbCenterX = this.mThumbCenterX;
                    } else {
                        float calThumbCxWhenSeekStepSection2 = calThumbCxWhenSeekStepSection(motionEvent.getX());
                        this.mTouchXMove = Math.abs(calThumbCxWhenSeekStepSection2 - this.mTouchXDown);
                        // A move counts only when the finger is at least 1 dp from the last target
                        // and more than 1 dp from the down point. This filters out jitter.
                        if (Math.abs(calThumbCxWhenSeekStepSection2 - this.mPreThumbCenterX) >= dp2px(1) && this.mTouchXMove > dp2px(1)) {
                            // The first real move of a gesture that started off the thumb jumps
                            // the thumb to the finger. After that, or when the down was on the
                            // thumb, the thumb stretches and follows.
                            if (!this.isTouchMove && !this.isTouchOnThumb) {
                                startThumbIntervalAnimation(this.mThumbCenterX, calThumbCxWhenSeekStepSection2, 500L);
                            } else {
                                // The stretch grows with the distance since the previous event.
                                // Example: a 3 px step with a resting half width of 4 gives 4 +
                                // 3.9 = 7.9, capped at the maximum half width.
                                float abs = Math.abs(calThumbCxWhenSeekStepSection2 - this.mTouchThumbX);
                                if (abs < dp2px(1)) {
                                    abs = 0.0f;
                                }
                                float stretch = 1.3f * abs;
                                this.mThumbScalType = 1;
                                float halfWidth = this.mSourceThumbInHalfWidth + stretch;
                                if (halfWidth > this.mMaxThumbInHalfWidth) {
                                    halfWidth = this.mMaxThumbInHalfWidth;
                                }
                                // A running jump is retargeted rather than overridden, because the
                                // followers are not stepped while it runs.
                                if (isThumbIntervalAnimationRun()) {
                                    this.mToThumbCenterX = calThumbCxWhenSeekStepSection2;
                                    this.mToThumbHalfLen = halfWidth;
                                } else {
                                    // onDraw keeps requesting frames while a follower runs, so an
                                    // explicit invalidate is only needed when both were idle
                                    // before they started.
                                    boolean springsIdle = !this.mThumbCenterXTrackAnimator.running && !this.mThumbWidthTrackAnimator.running;
                                    startThumbWidthTrackAnimator(this.mCurrentThumbInHalfWidth, halfWidth);
                                    startThumbCenterXTrackAnimator(this.mThumbCenterX, calThumbCxWhenSeekStepSection2);
                                    if (springsIdle) {
                                        invalidate();
                                    }
                                }
                            }
                            this.mPreThumbCenterX = calThumbCxWhenSeekStepSection2;
                            this.isTouchMove = true;
                        } else if (!isThumbIntervalAnimationRun() && this.mCurrentThumbInHalfWidth != this.mSourceThumbInHalfWidth) {
                            if (!this.mThumbCenterXTrackAnimator.running && !this.mThumbWidthTrackAnimator.running) {
                                springsWereIdle = true;
                            }
                            startThumbWidthTrackAnimator(this.mCurrentThumbInHalfWidth, this.mSourceThumbInHalfWidth);
                            if (springsWereIdle) {
                                invalidate();
                            }
                        }
                        // Recorded on every later move, so the next stretch uses only the distance
                        // since this event.
                        this.mTouchThumbX = calThumbCxWhenSeekStepSection2;
                    }
                }
                // Every move, including a refused one on a disabled bar, marks the gesture as
                // moved.
                this.isEnterActionMove = true;
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Applies theme accent colors when enabled and fixed gray colors when disabled. Either
        // way, colors set earlier through config or the color setters are replaced.
        super.setEnabled(enabled);
        if (enabled) {
            this.mSecondTrackColor = secondTrackColor();
            this.mThumbOutColor = thumbOutColor();
            this.mThumbInsideColor = ContextCompat.getColor(this.mContext, R.color.os_seekbar_thumbinside_color);
        } else {
            this.mSecondTrackColor = ContextCompat.getColor(this.mContext, R.color.os_gray_secondary_color);
            this.mThumbOutColor = ContextCompat.getColor(this.mContext, R.color.os_gray_solid_primary_color);
            this.mThumbInsideColor = ContextCompat.getColor(this.mContext, R.color.os_altitude_secondary_color);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.mProgressListener = onProgressChangedListener;
    }

    public void setProgress(float progress) {
        // Clamped to mMin..mMax. The redraw is queued through postInvalidate.
        this.mProgress = Math.max(this.mMin, Math.min(this.mMax, progress));
        // The listener sees a non-user change. During a jump it gets the jump target from
        // getProgress rather than this new value.
        if (this.mProgressListener != null) {
            this.mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    /**
     * Each color setter redraws only when the color actually changes.
     */
    public void setSecondTrackColor(int color) {
        if (this.mSecondTrackColor != color) {
            this.mSecondTrackColor = color;
            invalidate();
        }
    }

    public void setThumbInsideColor(int color) {
        if (this.mThumbInsideColor != color) {
            this.mThumbInsideColor = color;
            invalidate();
        }
    }

    public void setThumbOutColor(int color) {
        if (this.mThumbOutColor != color) {
            this.mThumbOutColor = color;
            invalidate();
        }
    }

    public void setTrackColor(int color) {
        if (this.mTrackColor != color) {
            this.mTrackColor = color;
            invalidate();
        }
    }

    /**
     * Holds the sizes and colors that config applies. The constructor fills them with
     * density-scaled and theme-based defaults, and callers change the public fields before passing
     * the builder to config.
     */
    public static class ConfigBuilder {
        public float max;
        public int secondTrackColor;
        /**
         * Weak, so a cached builder does not keep the view reachable on its own.
         */
        public WeakReference<OSSeekbar> seekbar;
        public int sourceSecondTrackWidth;
        public int sourceTrackWidth;
        public int thumbInsideColor;
        public float maxThumbInScal = 1.25f;
        public float maxThumbStokeScal = 1.142857f;
        public int trackColor = 0;
        public int thumbWidth = 0;
        public int thumbOutColor = 0;
        public int thumbOuterWidth = 0;
        public int thumbMaxWidth = 0;

        /**
         * Reads the view's context and theme colors, so the view's mContext must already be set
         * when this runs.
         */
        public ConfigBuilder(OSSeekbar oSSeekbar) {
            this.seekbar = new WeakReference<>(oSSeekbar);
            this.max = 100.0f;
            this.sourceTrackWidth = OSSeekbar.dp2px(3);
            this.sourceSecondTrackWidth = OSSeekbar.dp2px(3);
            this.trackColor = ContextCompat.getColor(oSSeekbar.mContext, R.color.os_gray_tertiary_color);
            this.secondTrackColor = oSSeekbar.secondTrackColor();
            this.thumbOutColor = oSSeekbar.thumbOutColor();
            this.thumbInsideColor = ContextCompat.getColor(oSSeekbar.mContext, R.color.os_seekbar_thumbinside_color);
            this.thumbWidth = OSSeekbar.dp2px(8);
            this.thumbOuterWidth = OSSeekbar.dp2px(14);
            this.thumbMaxWidth = OSSeekbar.dp2px(20);
        }
    }

    public interface OnProgressChangedListener {
        void onStartTrackingTouch(OSSeekbar seekbar);

        void onStopTrackingTouch(OSSeekbar seekbar);

        /**
         * fromUser is true for updates from dragging and jump animations, and false for updates
         * from setProgress, config and restored state.
         */
        void onProgressChanged(OSSeekbar seekbar, int progress, float progressFloat, boolean fromUser);
    }

    public OSSeekbar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The order of steps matters here. mContext is set first because the builder reads it. config
     * then applies the default geometry. The XML min, max and progress then overwrite the range
     * that config set, and initConfigByPriority normalizes them again.
     */
    public OSSeekbar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        ConfigBuilder configBuilder = getConfigBuilder();
        if (configBuilder.seekbar.get() != null) {
            configBuilder.seekbar.get().config(configBuilder);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.OSSeekbar, defStyleAttr, 0);
        this.mMin = typedArray.getFloat(R.styleable.OSSeekbar_osSeekbarMin, 0.0f);
        this.mMax = typedArray.getFloat(R.styleable.OSSeekbar_osSeekbarMax, 100.0f);
        this.mProgress = typedArray.getFloat(R.styleable.OSSeekbar_osSeekbarProgress, this.mMin);
        // Setting the enabled state here replaces the colors that config applied with the enabled
        // or disabled colors.
        setEnabled(typedArray.getBoolean(R.styleable.OSSeekbar_android_enabled, isEnabled()));
        typedArray.recycle();
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        this.mThumbPaint = new Paint();
        this.mThumbPaint.setAntiAlias(true);
        this.mThumbPaint.setDither(true);
        this.mThumbPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mThumbPaint.setTextAlign(Paint.Align.CENTER);
        this.mThumbCenterXTrackAnimator.stiffness = 0.25f;
        this.mThumbCenterXTrackAnimator.damping = 0.25f;
        initConfigByPriority();
        // In right-to-left layouts an unrotated bar is turned 180 degrees, so the drawing and the
        // touch coordinates are both mirrored and the fill grows from the right.
        if (LayoutUtils.isRtl() && getRotation() == 0.0f) {
            setRotation(180.0f);
        }
    }
}
