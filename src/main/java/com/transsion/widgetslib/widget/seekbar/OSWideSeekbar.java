/*
 * Draws a horizontal two-layer progress bar and lets the user drag along it to set a float value
 * between a minimum and a maximum. Settings reach the view through a ConfigBuilder whose public
 * fields are applied by config. The constructor runs config with the default settings before it
 * reads the XML attributes. onMeasure fixes the track ends mLeft and mRight, onDraw maps mProgress
 * to the end of the fill, and onTouchEvent maps the finger's x back to mProgress with the inverse
 * formula. Pressing animates both track widths to 1.6 times their base width and releasing
 * animates them back, while a ProgressListener hears start, stop and each progress change.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.widgetslib.R;
import lib.os.widget.util.LayoutUtils;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Objects;

public class OSWideSeekbar extends View {

    private static final long MIN_INTERVAL_TIME = 0;
    private final Context mContext;
    private final int mTextSpace;
    private float mMax;
    private float mMin;
    private float mProgress;
    /**
     * 当前第一轨道的宽度，用于布局
     */
    private float mCurrentTrackWidth;
    /**
     * 当前第二轨道的宽度，用于布局
     */
    private float mCurrentSecondTrackWidth;
    private int mTrackColor;
    private int mSecondTrackColor;
    private final Paint mPaint;
    /**
     * mLeft and mRight are the x ends of the track and are set in onMeasure; ACTION_DOWN refuses
     * touches outside them, and drag positions are clamped to them.
     */
    private float mLeft;
    private float mTrackLength;
    /**
     * While this is true, onDraw keeps mThumbCenterX as the touch code set it instead of
     * recomputing it from mProgress.
     */
    private boolean isThumbOnDragging;
    /**
     * Last drag position that was applied; a move that clamps to the same x is ignored.
     */
    private float mPreThumbCenterX;
    private float mThumbCenterX;
    /**
     * 进度范围，即最大值与最小值之差
     */
    private float mDelta;
    private ValueAnimator pressValueAnimator;
    private ValueAnimator unPressValueAnimator;
    /**
     * 按下起始点
     */
    private float mTouchXDown;
    /**
     * 当前位置与按下点之间的距离
     */
    private float mTouchXMove;
    private final Rect mRectText;
    private float mRight;
    /**
     * 第一轨道的初始宽度
     */
    private float mSourceTrackWidth;
    /**
     * 第二轨道的初始宽度
     */
    private float mSourceSecondTTrackWidth;
    private ProgressListener mProgressListener;
    private float padding = dp2px(2);
    /**
     * Cached builder; config clears it, so the next getConfigBuilder call starts again from the
     * defaults.
     */
    private ConfigBuilder mOSSectionSeekBarBuilder;
    private long mStartTounchTime = 0;
    private long mStopTounchTime = 0;

    public OSWideSeekbar(Context context) {
        this(context, null);
    }

    public OSWideSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. mContext is assigned before getConfigBuilder because the builder reads
     * it for colors. config then runs with the builder defaults, and afterwards the XML values for
     * min, max and progress overwrite what config set. initConfigByPriority validates them again.
     */
    public OSWideSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        ConfigBuilder builder = getConfigBuilder();
        // The weak reference points at this view, so this call applies the default widths and
        // colors and sets min 0, max 100 and progress 0.
        if (builder.seekbarRef.get() != null) {
            builder.seekbarRef.get().config(builder);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSWideSeekbar, defStyleAttr, 0);
        mMin = typedArray.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarMin, 0);
        mMax = typedArray.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarMax, 100);
        mProgress = typedArray.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarProgress, mMin);
        boolean enabled = typedArray.getBoolean(R.styleable.OSWideSeekbar_android_enabled, isEnabled());
        setEnabled(enabled);

        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRectText = new Rect();
        mTextSpace = dp2px(2);
        initConfigByPriority();

        // In right-to-left layouts the view is turned 180 degrees so the fill grows from the
        // right. Touch coordinates arrive in the rotated frame, so the left-based math in
        // onTouchEvent still holds. A rotation the caller has already set is left alone.
        if (LayoutUtils.isRtl() && getRotation() == 0) {
            setRotation(180f);
        }
    }

    /**
     * Converts with the system display metrics, not the view's context, and truncates: at density
     * 2.75, 10 dp gives 27.5 and returns 27.
     */
    public static int dp2px(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int sp2px(int sp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    /**
     * Applies a builder. The range becomes 0..maxValue and progress resets to 0 whatever it was
     * before, and the widths and colors are copied. The listener is told with touchFromSeekBar
     * false twice: once from setProgress inside initConfigByPriority and once more below.
     */
    public void config(ConfigBuilder builder) {
        Objects.requireNonNull(builder);
        this.mMin = 0;
        this.mMax = builder.maxValue;
        this.mProgress = 0;

        this.mCurrentTrackWidth = builder.trackWidth;
        this.mCurrentSecondTrackWidth = builder.secondTrackWidth;
        this.mTrackColor = builder.trackColor;
        this.mSecondTrackColor = builder.secondTrackColor;
        // A disabled bar keeps the disabled colors that setEnabled gives it.
        if (!isEnabled()) {
            setEnabled(false);
        }

        // These base widths are the denominators of the animation scale and set the height used by
        // onMeasure and onDraw.
        this.mSourceTrackWidth = mCurrentTrackWidth;
        this.mSourceSecondTTrackWidth = mCurrentSecondTrackWidth;

        initConfigByPriority();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        mOSSectionSeekBarBuilder = null;
        requestLayout();
    }

    public ConfigBuilder getConfigBuilder() {
        if (mOSSectionSeekBarBuilder == null) {
            mOSSectionSeekBarBuilder = new ConfigBuilder(this);
        }
        return mOSSectionSeekBarBuilder;
    }

    public float getMax() {
        return mMax;
    }

    public float getMin() {
        return mMin;
    }

    /**
     * 获取进度
     *
     * @return 四舍五入后的整数进度
     */
    public int getProgress() {
        // Math.round rounds halves up: 24.5 gives 25 and -2.5 gives -2.
        return Math.round(mProgress);
    }

    /**
     * 获取进度
     *
     * @return 浮点数进度
     */
    public float getProgressFloat() {
        return mProgress;
    }

    public ProgressListener getOnProgressChangedListener() {
        return mProgressListener;
    }

    /**
     * Makes the range usable. An empty range becomes 0..100 and a reversed one is swapped, so min
     * 50 with max 10 becomes 10..50, and mDelta is then not zero for the divisions in onDraw and
     * calculateProgress. It ends in setProgress, which notifies the listener.
     */
    private void initConfigByPriority() {
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }
        if (mMin > mMax) {
            float progress = mMax;
            mMax = mMin;
            mMin = progress;
        }
        // 保证 progress 在正常的范围内
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        mDelta = mMax - mMin;
        setProgress(mProgress);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cl = mLeft;
        float cr = mRight;
        // Track center line: paddingTop plus two text spaces plus 0.6 of the base second width.
        // With a 10 dp base width, 2 dp text space and no padding, cy is 10 dp inside a view 20 dp
        // tall.
        float cy = getPaddingTop() + (mSourceSecondTTrackWidth * 0.6f) + mTextSpace * 2;

        // Maps progress to x: with mLeft 30, track length 300 and range 0..100, progress 25 gives
        // 30 + 3 × 25 = 105. During a drag the value set by the touch code is kept.
        if (!isThumbOnDragging) {
            float delta = mTrackLength / mDelta;
            mThumbCenterX = delta * (mProgress - mMin) + cl;
        }

        // draw first line
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mCurrentTrackWidth);
        canvas.drawLine(cl, cy, cr, cy, mPaint);

        // The filled part is drawn over the full track from mLeft to the thumb x, and the round
        // cap set in the constructor rounds both of its ends.
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mCurrentSecondTrackWidth);
        canvas.drawLine(cl, cy, mThumbCenterX, cy, mPaint);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores heightMeasureSpec. It reserves 1.6 times the base second width, the size
        // the press animation grows to, plus padding and two text spaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure height
        int height = (int) (1.6 * mSourceSecondTTrackWidth);
        height += getPaddingTop();
        height += getPaddingBottom();
        // 增加上下间距
        height += mTextSpace * 2;

        // measure width step 1
        int widthSize = View.resolveSize(dp2px(180), widthMeasureSpec);

        setMeasuredDimension(widthSize, height);

        // measure width step 2
        mLeft = getPaddingLeft() + mTextSpace + mCurrentTrackWidth;
        mRight = getMeasuredWidth() - getPaddingRight() - mTextSpace - mCurrentTrackWidth;
        mTrackLength = mRight - mLeft;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked; any other state passes
        // straight to View.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mProgress = bundle.getFloat("progress");
            // The keys must match onSaveInstanceState. setProgress clamps the restored progress
            // and reports it with touchFromSeekBar false.
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            setProgress(mProgress);

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps View's own state together with the float progress, so the exact value comes back
        // and not the rounded one.
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout request is posted so that it runs after the current pass, letting onMeasure
        // recompute the track ends for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // performClick runs on every down, before the bounds check, so click handling sees
                // even a touch that is then refused.
                performClick();
                // 请求父控件不要拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);

                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // A down outside mLeft..mRight is refused; returning false means this view
                    // receives no more events from that gesture.
                    if (event.getX() < mLeft || event.getX() > mRight) {
                        isThumbOnDragging = false;
                        return false;
                    }
                    mTouchXDown = event.getX();
                    // 开始记录拖动时间
                    mStartTounchTime = System.currentTimeMillis();
                    if (unPressValueAnimator != null && unPressValueAnimator.isRunning()) {
                        unPressValueAnimator.cancel();
                    }
                    // The press animation starts from the current width scale, so it continues
                    // smoothly if a release animation was cut short.
                    pressValueAnimator = createPressValueAnimator();
                    pressValueAnimator.start();

                    if (mProgressListener != null) {
                        mProgressListener.onStartTrackingTouch(this);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Enabled state is read again on each move, so disabling the bar mid-drag stops
                // the updates.
                isThumbOnDragging = isEnabled();
                // 记录拖动结束时间
                mStopTounchTime = System.currentTimeMillis();
                if (isThumbOnDragging) {
                    // 当前点击位置对应的圆位置
                    float thumbCx = calThumbCxWhenSeekStepSection(event.getX());
                    // 当前点击位置与按下间的距离
                    mTouchXMove = Math.abs(thumbCx - mTouchXDown);
                    // 是否应该更新当前滑动的位置信息
                    boolean should = false;
                    // 当前位置不是上次位置 且 移动的距离大于1dp（防止点击时的微小移动）
                    if ((thumbCx != mPreThumbCenterX) && (mTouchXMove > dp2px(1))) {
                        mPreThumbCenterX = thumbCx;
                        mThumbCenterX = thumbCx;
                        should = true;
                    }
                    if (should) {
                        mProgress = calculateProgress();
                        invalidate();
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 记录拖动结束时间
                mStopTounchTime = System.currentTimeMillis();
                // 请求父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                // A tap without movement also lands here, so tapping jumps progress to the tapped
                // x.
                if (isThumbOnDragging) {
                    mThumbCenterX = mPreThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mProgress = calculateProgress();
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                    }
                }

                // 回弹
                if (pressValueAnimator != null && pressValueAnimator.isRunning()) {
                    pressValueAnimator.cancel();
                }
                unPressValueAnimator = createUnPressValueAnimator();
                unPressValueAnimator.start();

                isThumbOnDragging = false;
                if (mProgressListener != null) {
                    mProgressListener.onStopTrackingTouch(this);
                }
                break;
        }
        // After an up or cancel the flag is false, so the result falls back to View's handling.
        return isThumbOnDragging || super.onTouchEvent(event);
    }

    /**
     * Clamps x to the track: with mLeft 30 and mRight 330, x 10 gives 30 and x 400 gives 330.
     */
    private float calThumbCxWhenSeekStepSection(float x) {
        if (x <= mLeft) {
            return mLeft;
        } else if (x >= mRight) {
            return mRight;
        }
        return x;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // An enabled bar gets the theme color from secondTrackColor and a disabled one gets a
        // fixed gray; either replaces any color set by setSecondTrackColor or config.
        super.setEnabled(enabled);

        if (enabled) {
            mSecondTrackColor = secondTrackColor();
        } else {
            mSecondTrackColor = ContextCompat.getColor(mContext, R.color.os_gray_secondary_color);
        }
        invalidate();
    }

    /**
     * 根据当前滑块位置计算进度
     *
     * @return 进度
     */
    private float calculateProgress() {
        // Inverse of onDraw: with mLeft 30, track length 300, range 0..100 and thumb x 105, this
        // gives 75 × 100 / 300 + 0 = 25.
        return (mThumbCenterX - mLeft) * mDelta / mTrackLength + mMin;
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.mProgressListener = listener;
    }

    public void setProgress(float progress) {
        // Clamped to mMin..mMax, with no same-value check: the listener always fires with false.
        // postInvalidate lets this be called off the UI thread.
        this.mProgress = Math.max(mMin, Math.min(mMax, progress));
        if (this.mProgressListener != null) {
            this.mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    /**
     * 设置第二轨道颜色
     */
    public void setSecondTrackColor(int color) {
        // An equal color skips the redraw. A later setEnabled call overwrites this color.
        if (this.mSecondTrackColor != color) {
            this.mSecondTrackColor = color;
            invalidate();
        }
    }


    /**
     * 设置第一轨道颜色
     */
    public void setTrackColor(int color) {
        if (this.mTrackColor != color) {
            this.mTrackColor = color;
            invalidate();
        }
    }

    /**
     * 取小数点后一位
     */
    private float formatFloat(float progress) {
        // Rounds half up to one decimal place, so 2.25 becomes 2.3 and 3.14 becomes 3.1.
        double round = BigDecimal.valueOf(progress).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return (float) round;
    }

    private ValueAnimator createPressValueAnimator() {
        // Animates a scale over 250 ms from the current second width divided by the base width up
        // to 1.6. Each frame sets both widths to base times scale, so the two tracks grow
        // together; mLeft and mRight do not change.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mCurrentSecondTrackWidth / mSourceSecondTTrackWidth, 1.6f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentSecondTrackWidth = mSourceSecondTTrackWidth * (float) animation.getAnimatedValue();
                mCurrentTrackWidth = mSourceTrackWidth * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return valueAnimator;
    }

    private ValueAnimator createUnPressValueAnimator() {
        // Same as the press animation but back to scale 1, starting from wherever the press
        // animation stopped.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mCurrentSecondTrackWidth / mSourceSecondTTrackWidth, 1f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentSecondTrackWidth = mSourceSecondTTrackWidth * (float) animation.getAnimatedValue();
                mCurrentTrackWidth = mSourceTrackWidth * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return valueAnimator;
    }

    private int secondTrackColor() {
        TypedValue typedValue = new TypedValue();
        // Looks up the theme attribute and loads the color resource it points to; without the
        // attribute the fixed fallback color is used.
        boolean hasColor = mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true);
        if (hasColor) {
            int resourceId = typedValue.resourceId;
            return ContextCompat.getColor(mContext, resourceId);
        } else {
            return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
    }

    /**
     * Change callbacks come from setProgress and config with touchFromSeekBar false, and from
     * moves and releases with true. Start tracking fires only for a down inside the track while
     * the bar is enabled.
     */
    public interface ProgressListener {
        void onStartTrackingTouch(OSWideSeekbar seekbar);

        void onStopTrackingTouch(OSWideSeekbar seekbar);

        /**
         * 进度变化时调用该方法
         *
         * @param view         控件
         * @param progress     四舍五入后的整数进度
         * @param progressF    浮点数进度
         * @param touchFromSeekBar 是否手动触发，即通过点击、滑动触发则为 true，否则为false
         */
        void onProgressChanged(OSWideSeekbar view, int progress, float progressF, boolean touchFromSeekBar);
    }

    /**
     * Holds settings for config: callers take it from getConfigBuilder, edit the public fields and
     * pass it to config. The weak reference keeps the builder from holding the view alive.
     */
    public static class ConfigBuilder {

        public WeakReference<OSWideSeekbar> seekbarRef;
        public float maxValue;
        public int trackWidth;
        public int secondTrackWidth;
        public int trackColor;
        public int secondTrackColor;

        public ConfigBuilder(OSWideSeekbar seekbar) {
            this.seekbarRef = new WeakReference<>(seekbar);
            this.maxValue = 100;

            // Defaults are 10 dp for both widths and a range of 0..100 through maxValue, with a
            // gray base track and a theme-colored second track.
            this.trackWidth = dp2px(10);
            this.secondTrackWidth = dp2px(10);

            // Needs seekbar.mContext to be set already, which the view's constructor does before
            // it creates the builder.
            this.trackColor = ContextCompat.getColor(seekbar.mContext, R.color.os_gray_tertiary_color);
            this.secondTrackColor = seekbar.secondTrackColor();
        }
    }
}
