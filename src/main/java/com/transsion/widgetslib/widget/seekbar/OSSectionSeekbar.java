/*
 * A horizontal seek bar, drawn entirely on a Canvas, that snaps its value to evenly spaced dots
 * between a minimum and a maximum and can show a label under each dot. Settings first come from a
 * Builder of defaults applied through config, then from XML attributes, and initConfigByPriority
 * normalizes them and builds the labels. onMeasure turns label and thumb sizes into the pixel
 * positions of the first and last dot, which onDraw and the touch handler both rely on. Touches
 * snap the thumb to the nearest dot and convert its x back to progress, mirrored in right-to-left
 * layouts, and changes are reported through ProgressChangedListener.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.widgetslib.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import lib.os.widget.util.LayoutUtils;

public class OSSectionSeekbar extends View {
    private String TAG = OSSectionSeekbar.class.getSimpleName();
    /**
     * Lazily created by getConfigBuilder and set back to null at the end of config, so the next
     * getConfigBuilder call starts again from the Builder defaults rather than from earlier edits.
     */
    private Builder mOSSectionSeekBarBuilder;
    //Seekbar的数据
    private float mMin;
    private float mMax;
    /**
     * Value span mMax - mMin, computed in initConfigByPriority after min and max are normalized,
     * so it is never zero or negative there.
     */
    private float mDelta;
    private float mProgress;
    /**
     * X of the thumb center in view pixels. onDraw recomputes it from mProgress unless a drag is
     * in progress, when the touch handler owns it.
     */
    private float mThumbCenterX;
    /**
     * Last snapped thumb x during a drag; a move event only reports progress when the newly
     * snapped x differs from it.
     */
    private float mPreThumbCenterX;
    /**
     * Pixel length mRight - mLeft, set in onMeasure and used to convert between x and progress.
     */
    private float mTrackLength;
    /**
     * The size (height) of the inactive (secondary) track.
     */
    private int mTrackSize;

    /**
     * The color of the inactive (secondary) track.
     */
    private int mTrackColor;
    /**
     * The size (height) of the active (primary) track.
     */
    private int mSecondTrackSize;

    /**
     * Width of the inner part of the thumb.
     */
    private int mThumbInWidth;
    /**
     * Full diameter of the thumb; it also sets the height of the track row in onMeasure and the
     * vertical center used in onDraw.
     */
    private int mThumbOutWidth;
    /**
     * The color of the active part of the track, to the left of the thumb.
     */
    private int mSecondTrackColor;
    /**
     * Color of the thumb's outer ring.
     */
    private int mThumbOutColor;
    /**
     * Default color of the thumb inside.
     */
    private int mThumbInsideColor;
    /**
     * Color of the dots beyond the current section.
     */
    private int mDotsColor;
    /**
     * Size of dots
     */
    private int mDotsSize;
    /**
     * total section count
     */
    private int mSectionCount;
    /**
     * Value step between neighbouring dots, mDelta / mSectionCount, used to build the numeric
     * labels.
     */
    private float mSectionValue;

    /**
     * Interval between the section texts that are shown; only applied when the section count is even.
     */
    private int mSectionTextInterval;

    private int mSectionTextSize;
    private int mSectionTextColor;

    /**
     * Pixel distance between neighbouring dots, (mRight - mLeft) / mSectionCount, set in
     * onMeasure.
     */
    private float mSectionOffset;
    /**
     * section text map, used by flexible section text
     */
    private SparseArray<String> mSectionTextArray = new SparseArray<>();
    /**
     * X positions of the first and last dot, computed in onMeasure; they stay 0 until the first
     * measure pass.
     */
    private float mLeft;
    private float mRight;
    /**
     * Set when a step is below 1 so labels keep one decimal digit; only config resets it to false.
     */
    private boolean isFloatType;
    private final Paint mPaint;
    private boolean mDisplayCharacters;
    private final Paint mCirclePaint;
    private boolean isThumbOnDragging;
    /**
     * Index of the dot nearest the current progress; dots up to and including it are not drawn.
     */
    private int mCurrentSection;
    /**
     * Holds the bounds of the last label measured in onMeasure; onDraw reads its height to place
     * the label baseline.
     */
    private final Rect mRectText;
    private final Rect mRectHeightText;
    private final int mTextSpace;

    /**
     * Callback listener.
     */
    private OSSectionSeekbar.ProgressChangedListener mProgressListener;

    private int mTextTopMargin;
    private int mTextBottomMargin;
    /**
     * Gap kept both above and below the thumb row, counted twice in the measured height.
     */
    private int mProcessMarginTopBottow;
    private final Context mContext;

    public OSSectionSeekbar(Context context) {
        this(context, null);
    }

    public OSSectionSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSSectionSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //1. 确定默认值：由 Builder 构造来确定 mProgress mMin mMax
        if (getConfigBuilder().seekbarRef.get() != null) {
            getConfigBuilder().seekbarRef.get().config(getConfigBuilder());
        }
        //2. 确定自定义属性值：由佈局文件下的 attrs.xml 来确定 上述默认值的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSSectionSeekbar, defStyleAttr, 0);
        // Only min, max, progress, section count, label visibility and enabled state come from
        // XML; the values config already set stay in place for everything else.
        mMin = typedArray.getFloat(R.styleable.OSSectionSeekbar_osSectionSeekbarMin, 0f);
        mMax = typedArray.getFloat(R.styleable.OSSectionSeekbar_osSectionSeekbarMax, 100f);
        mProgress = typedArray.getFloat(R.styleable.OSSectionSeekbar_osSectionSeekbarProgress, mMin);
        // Uses mDelta and the section count left by config; setProgress inside
        // initConfigByPriority recomputes it from the final values.
        mCurrentSection = calculateCurrentSection();
        mSectionCount = typedArray.getInteger(R.styleable.OSSectionSeekbar_osSectionSeekbarSectionCount, 5);
        mDisplayCharacters = typedArray.getBoolean(R.styleable.OSSectionSeekbar_osSectionSeekbarDisplayCharacters, true);
        boolean enabled = typedArray.getBoolean(R.styleable.OSSectionSeekbar_android_enabled, isEnabled());
        // Disabled views switch the active track and thumb ring to the gray colors here.
        setEnabled(enabled);
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);

        mRectText = new Rect();
        mRectHeightText = new Rect();
        mTextSpace = dp2px(2);
        // Second normalization pass, now including the XML values; it rebuilds the labels and
        // snaps the progress.
        initConfigByPriority();
    }

    /**
     * Snaps a touch x to the nearest dot x, clamped to mLeft..mRight. With mLeft 100 and
     * mSectionOffset 50, x 180 stops the loop at i = 1 (dot 150, 30 past it); 30 is more than half
     * of 50, so it returns 100 + 2 * 50 = 200.
     */
    private float calThumbCxWhenSeekStepSection(float currentX) {
        if (currentX <= mLeft) {
            return mLeft;
        } else if (currentX >= mRight) {
            return mRight;
        }


        float nearestSectionX = 0;
        int i;
        // Finds the last dot at or left of currentX; the clamp above guarantees a break before i
        // runs past mSectionCount.
        for (i = 0; i <= mSectionCount; i++) {
            nearestSectionX = mLeft + i * mSectionOffset;

            if (nearestSectionX <= currentX && (currentX - nearestSectionX) <= mSectionOffset) {
                break;
            }
        }
        // Rounds to the nearer of dot i and dot i + 1; an exact midpoint goes to dot i.
        if (currentX - nearestSectionX <= mSectionOffset / 2) {
            return nearestSectionX;
        } else {
            return mLeft + ((i + 1) * mSectionOffset);
        }
    }

    //计算 当前进度 是处于 多少 step
    private int calculateCurrentSection() {
        // Index of the dot nearest the progress, counted from mMin. For example, progress 60 over
        // 0..100 with 5 sections gives round(3.0) = 3. onDraw hides the dots up to this index.
        return Math.round((mProgress - mMin) / mDelta * mSectionCount);
    }

    /**
     * 根据SeekBar的宽度和段数,当触摸时,根据触摸的位置,计算应显示的进度
     *
     * @return The progress between mMin and mMax.
     */
    private float calculateProgress() {
        // Maps thumb x linearly onto mMin..mMax, measured from the right edge in right-to-left
        // layouts. With mLeft 100, mTrackLength 250, mDelta 100 and mThumbCenterX 200 in a
        // left-to-right layout, progress is 100 * 100 / 250 + mMin = 40 + mMin.
        if (LayoutUtils.isRtl()) {
            return ((mRight - mThumbCenterX) * mDelta / mTrackLength + mMin);
        } else {
            return ((mThumbCenterX - mLeft) * mDelta / mTrackLength + mMin);
        }

    }

    /**
     * Returns the tallest label height with the current paint text size, which onMeasure adds to
     * the view height when labels are shown.
     */
    private int calculateMaxHeight() {
        if (this.mSectionTextArray == null) {
            return 0;
        }

        int maxHeight = 0;

        // Looks labels up by keys 0..size()-1, so it relies on keys running from 0 without gaps
        // and holding non-null strings, as initSectionTextArray and the padding in
        // setCustomSectionTextArray provide.
        for (int i = 0; i < mSectionTextArray.size(); i++) {
            final String text = this.mSectionTextArray.get(i);

            mPaint.getTextBounds(text, 0, text.length(), mRectHeightText);
            maxHeight = Math.max(maxHeight, mRectHeightText.height());
        }

        return maxHeight;
    }

    /**
     * convert float value to string
     */
    private String float2String(float value) {
        return String.valueOf(formatFloat(value));
    }

    /**
     * format one float's display, keeps 1 digit behind the radix point
     */
    private float formatFloat(float value) {
        // BigDecimal.valueOf goes through the double's decimal string, then HALF_UP keeps one
        // decimal, so 0.25 becomes 0.3 and 0 becomes "0.0" once passed through float2String.
        BigDecimal result = BigDecimal.valueOf((double) value);
        result = result.setScale(1, RoundingMode.HALF_UP);
        return result.floatValue();
    }

    private void initSectionTextArray() {
        boolean even = false;
        // Label thinning applies only with an interval above 1 and an even section count;
        // otherwise every dot gets a label.
        if (mSectionTextInterval > 1) {
            if (mSectionCount % 2 == 0) {
                even = true;
            } else {
                even = false;
            }
        }


        float value = 0;
        // Labels are mMin + i * mSectionValue for i = 0..mSectionCount, so 0..100 with 5 sections
        // gives 0, 20, 40, 60, 80 and 100. Existing keys are overwritten, which replaces any
        // custom labels at these keys.
        for (int i = 0; i <= mSectionCount; i++) {
            if (!even) {
                value = mMin + i * mSectionValue;
            } else {
                if (i % mSectionTextInterval == 0) {
                    value = mMin + i * mSectionValue;
                } else {
                    continue;
                }

            }

            // The int cast truncates, so 0..10 with 4 sections (step 2.5, not a float type) gives
            // labels 0, 2, 5, 7 and 10.
            mSectionTextArray.put(i, isFloatType ? float2String(value) : (String.valueOf((int) value)));
        }
    }

    private void initConfigByPriority() {
        // Equal bounds fall back to 0..100 and reversed bounds are swapped, so mDelta below is
        // always positive.
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }

        if (mMin > mMax) {
            float tmp = mMax;
            mMax = mMin;
            mMin = tmp;
        }
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        // Keeps each layer of the bar larger than the one under it: active track at least the
        // inactive track, inner thumb wider than the active track, outer thumb at least the inner
        // thumb; a violation is replaced by the lower size plus a fixed dp gap.
        if (mSecondTrackSize < mTrackSize) {
            mSecondTrackSize = mTrackSize + dp2px(2);
        }
        if (mThumbInWidth <= mSecondTrackSize) {
            mThumbInWidth = mSecondTrackSize + dp2px(4);
        }
        if (mThumbOutWidth < mThumbInWidth) {
            mThumbOutWidth = mThumbInWidth + dp2px(6);
        }
        if (mSectionCount <= 0) {
            mSectionCount = 10;
        }
        mDelta = mMax - mMin;
        // A step below 1 switches labels to one decimal, for example 0..2 with 5 sections steps by
        // 0.4.
        mSectionValue = mDelta / mSectionCount;

        if (mSectionValue < 1) {
            this.isFloatType = true;
        }

        if (this.mSectionTextInterval < 1) {
            this.mSectionTextInterval = 1;
        }

        initSectionTextArray();
        // Snaps the already clamped progress onto a dot and notifies the listener with fromUser
        // false.
        setProgress(mProgress);
    }

    /**
     * Applies every Builder field, resets min and progress to 0, renormalizes, then asks for a new
     * layout. Any XML min or progress is lost, and the listener hears about the change twice, once
     * from setProgress inside initConfigByPriority and once below.
     */
    public void config(Builder builder) {
        Objects.requireNonNull(builder);

        mMin = 0f;
        mMax = builder.maxValue;
        mProgress = 0f;
        isFloatType = false;
        mTrackSize = builder.trackSize;
        mSecondTrackSize = builder.secondTrackSize;
        mThumbInWidth = builder.thumbInWidth;
        mThumbOutWidth = builder.thumbOutWidth;
        mDotsSize = builder.dotsSize;
        mTextTopMargin = builder.textTopMargin;
        mTextBottomMargin = builder.textBottomMargin;
        mProcessMarginTopBottow = builder.processMarginTopBottom;
        mTrackColor = builder.trackColor;
        mSecondTrackColor = builder.secondTrackColor;
        mThumbOutColor = builder.thumbOutColor;
        // A disabled bar keeps the disabled colors that setEnabled gives it.
        if (!isEnabled()) {
            setEnabled(false);
        }
        mThumbInsideColor = builder.thumbInsideColor;
        mDotsColor = builder.dotsColor;
        mSectionCount = builder.sectionCount;
        mSectionTextSize = builder.sectionTextSize;
        mSectionTextColor = builder.sectionTextColor;
        // Zero is raised to 1 by initConfigByPriority, which turns label thinning off.
        mSectionTextInterval = 0;
        mDisplayCharacters = builder.displayCharacters;

        initConfigByPriority();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        // Discards the applied builder so later getConfigBuilder calls start from defaults.
        this.mOSSectionSeekBarBuilder = null;
        requestLayout();
    }

    public Builder getConfigBuilder() {
        if (mOSSectionSeekBarBuilder == null) {
            mOSSectionSeekBarBuilder = new Builder(this);
        }
        return mOSSectionSeekBarBuilder;
    }

    public float getMax() {
        return mMax;
    }

    public float getMin() {
        return mMin;
    }

    public OSSectionSeekbar.ProgressChangedListener getOnProgressChangedListener() {
        return mProgressListener;
    }

    /**
     * @return The progress between mMin to mMax.
     */
    public int getProgress() {
        // Math.round on the float progress, so 39.5 reports as 40 while getProgressFloat keeps
        // 39.5.
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb row starts below the top padding and one margin; cy is its vertical center and
        // the line all dots, tracks and the thumb share.
        float currentLayerHeight = getPaddingTop() + mProcessMarginTopBottow;

        //draw dots and dots texts
        float cy = currentLayerHeight + mThumbOutWidth * 0.5f;
        mPaint.setColor(mSectionTextColor);
        mPaint.setTextSize(mSectionTextSize);
        float left = mLeft;
        float right = mRight;

        // Label baseline: below the thumb row and its lower margin, plus the top text margin and
        // the height of the last label measured in onMeasure.
        float textY = cy + mThumbOutWidth * 0.5f + mProcessMarginTopBottow + mTextTopMargin + mRectText.height();

        float cx;
        for (int i = 0; i <= mSectionCount; i++) {
            if (LayoutUtils.isRtl()) {
                // In right-to-left layouts dot i is counted from the right edge, matching how
                // progress grows.
                cx = right - i * mSectionOffset;
            } else {
                cx = left + i * mSectionOffset;
            }
            // 1 Draw dots
            mPaint.setColor(mDotsColor);
            // Dots at or before the current section are skipped, so only the dots ahead of the
            // thumb show.
            if (i > mCurrentSection) {
                // draw visible dots
                canvas.drawCircle(cx, cy, mDotsSize * 0.5f, mPaint);
            }
            // 2 Draw dots' texts
            mPaint.setColor(mSectionTextColor);
            int textIndex = LayoutUtils.isRtl() ? (mSectionCount - i) : i;
            // Labels draw only when enabled by mDisplayCharacters and present in the array; the
            // label drawn under dot i is mSectionTextArray entry i.
            if (mSectionTextArray.get(textIndex, null) != null && mDisplayCharacters) {
                canvas.drawText(mSectionTextArray.get(i), cx, textY, mPaint);
            }
        }
        //draw second track
        if (!isThumbOnDragging) {
            if (LayoutUtils.isRtl()) {
                mThumbCenterX = mRight - (mProgress - mMin) * (mTrackLength / mDelta);
            } else {
                mThumbCenterX = left + (mProgress - mMin) * (mTrackLength / mDelta);
            }

        }
        // Active track runs from the start edge to the thumb, the inactive track from the thumb to
        // the end edge.
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mSecondTrackSize);
        if (LayoutUtils.isRtl()) {
            canvas.drawLine(mThumbCenterX, cy, mRight, cy, mPaint);
        } else {
            canvas.drawLine(mLeft, cy, mThumbCenterX, cy, mPaint);
        }

        // Draw track
        mPaint.setColor(mTrackColor);
        // Tracks are drawn after the dots, so a dot wider than the track shows above and below the
        // line.
        mPaint.setStrokeWidth(mTrackSize);
        if (LayoutUtils.isRtl()) {
            canvas.drawLine(mLeft, cy, mThumbCenterX, cy, mPaint);
        } else {
            canvas.drawLine(mThumbCenterX, cy, mRight, cy, mPaint);
        }

        // Draw the thumbOut
        mCirclePaint.setColor(mThumbOutColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // The ring is a stroke centered between the inner and outer radii. With mThumbInWidth 8
        // and mThumbOutWidth 14, stroke width is 3 and radius 4 + 1.5 = 5.5, so it covers 4 to 7,
        // and the filled inner circle of radius 4 sits inside it.
        float angle = (mThumbOutWidth - mThumbInWidth) * 0.5f;
        int start = mThumbInWidth >> 1;

        mCirclePaint.setStrokeWidth(angle);
        canvas.drawCircle(mThumbCenterX, cy, start + angle * 0.5f, mCirclePaint);

        // Draw the thumbIn
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mThumbInsideColor);
        canvas.drawCircle(mThumbCenterX, cy, start, mCirclePaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is paddings plus the thumb diameter plus two row margins, plus the label margins
        // and tallest label when labels are shown.
        int currentLayerHeight = getPaddingTop() + mThumbOutWidth;
        currentLayerHeight += mProcessMarginTopBottow * 2;
        currentLayerHeight += getPaddingBottom();
        // current layer:text
        mPaint.setTextSize(mSectionTextSize);
        // Needs non-null labels at key 0 and at key mSectionCount; text.length() is called on
        // both.
        String tempStr = mSectionTextArray.get(0);
        mPaint.getTextBounds(tempStr, 0, tempStr.length(), mRectText);
        int maxHeight = calculateMaxHeight();
        if (mDisplayCharacters) {
            currentLayerHeight += mTextTopMargin;
            currentLayerHeight += maxHeight;
            currentLayerHeight += mTextBottomMargin;
        }
        // Width takes the parent's size rules with 180dp as the wanted size; the computed height
        // is used as is.
        setMeasuredDimension(resolveSize(dp2px(180), widthMeasureSpec), currentLayerHeight);

        //确定滑动轨道的起始终点位置
        mLeft = getPaddingLeft() + mThumbInWidth;
        mRight = getMeasuredWidth() - getPaddingRight() - mThumbInWidth;

        mPaint.setTextSize(mSectionTextSize);
        // Each end is inset by the larger of mThumbInWidth and half its label width, plus 2dp, so
        // end labels are not clipped. With width 400, no padding, thumb 16, first label 20 wide,
        // last label 40 wide and a 4px gap, mLeft is 20, mRight is 376 and five sections are 71.2
        // apart.
        float firstDotsOffset = Math.max(mThumbInWidth, mRectText.width() / 2f);
        mLeft = getPaddingLeft() + firstDotsOffset + mTextSpace;
        tempStr = mSectionTextArray.get(mSectionCount);
        mPaint.getTextBounds(tempStr, 0, tempStr.length(), mRectText);
        float endDotsOffset = Math.max(mThumbInWidth, mRectText.width() / 2f);
        mRight = getMeasuredWidth() - getPaddingRight() - endDotsOffset - mTextSpace;
        mTrackLength = mRight - mLeft;
        mSectionOffset = (mRight - mLeft) * 1.0f / mSectionCount;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Super state must be restored before setProgress, which snaps the saved value and
            // notifies the listener with fromUser false.
            mProgress = bundle.getFloat("progress");
            mCurrentSection = calculateCurrentSection();
            Parcelable superData = bundle.getParcelable("save_instance");
            super.onRestoreInstanceState(superData);
            setProgress(mProgress);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Wraps the View state and the exact float progress in a Bundle under the keys
        // onRestoreInstanceState reads.
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", this.mProgress);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the relayout until after the current layout pass, so onMeasure runs again
        // and recomputes dot positions for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flash = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                // Keeps scrolling parents from taking the gesture until up or cancel releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A disabled bar tracks nothing, but the up and cancel branch below still notifies
                // the listener.
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // Down jumps the thumb straight to the nearest dot; onStartTrackingTouch
                    // follows but no progress callback is sent here.
                    mPreThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mThumbCenterX = mPreThumbCenterX;
                    mProgress = calculateProgress();
                    mCurrentSection = calculateCurrentSection();
                    invalidate();
                    if (mProgressListener != null) {
                        mProgressListener.onStartTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    //readjustment mThumbCenterX
                    float mReadjustmentThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    // Reports only when the snapped position moves to another dot, so the listener
                    // fires once per dot crossed, not per move event.
                    if (mReadjustmentThumbCenterX != mPreThumbCenterX) {
                        mPreThumbCenterX = mReadjustmentThumbCenterX;
                        mThumbCenterX = mReadjustmentThumbCenterX;

                        flash = true;
                    }

                    if (flash) {
                        mProgress = calculateProgress();
                        mCurrentSection = calculateCurrentSection();
                        invalidate();
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                isThumbOnDragging = false;
                // Up and cancel always report the current progress with fromUser true, even when
                // nothing changed, then end tracking.
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                    mProgressListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Consumes the event while dragging; after up the result falls back to View's own
        // handling.
        if (isThumbOnDragging || super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * @param provider 自定义的刻度数组的实现接口
     */
    public void setCustomSectionTextArray(SectionTextArrayProvider provider) {
        // The provider receives the section count and the current labels and returns the array
        // that replaces them.
        SparseArray<String> newTextArray = provider.createSectionTextArray(mSectionCount, mSectionTextArray);
        mSectionTextArray = newTextArray;

        //缺失的刻度文字用空字符串补齐
        for (int i = 0; i <= mSectionCount; i++) {
            // Pads missing keys 0..mSectionCount with empty strings, which onMeasure and
            // calculateMaxHeight need to be non-null.
            if (mSectionTextArray.get(i) == null) {
                mSectionTextArray.put(i, "");
            }
        }
        // Label widths change the end insets and label height changes the view height, so a new
        // measure pass is needed.
        requestLayout();
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling restores the theme colors, replacing any colors set through setSecondTrackColor
        // or setThumbOutColor.
        if (enabled) {
            mSecondTrackColor = secondTrackColor();
            mThumbOutColor = thumbOutColor();
        } else {
            mSecondTrackColor = mContext.getColor(R.color.os_gray_secondary_color);
            mThumbOutColor = mContext.getColor(R.color.os_gray_solid_primary_color);
        }
        invalidate();
    }

    private int secondTrackColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        // Uses the theme's os_platform_basic_color resource when the attribute resolves, otherwise
        // a fixed library color.
        if (theme.resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return mContext.getColor(typedValue.resourceId);
        }
        return mContext.getColor(R.color.os_platform_basic_color_hios);
    }

    private int thumbOutColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        if (theme.resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return mContext.getColor(typedValue.resourceId);
        }
        return mContext.getColor(R.color.os_platform_basic_color_hios);
    }

    public void setOnProgressChangedListener(
            OSSectionSeekbar.ProgressChangedListener progressChangedListener) {
        this.mProgressListener = progressChangedListener;
    }

    /**
     * Sets the progress to a specific value. The bar will be set to the nearest notch point on to
     * the current progress
     *
     * @param progress The progress, between mMin and mMax.
     */
    public void setProgress(float progress) {
        // Clamps to mMin..mMax, then snaps to the nearest dot, mMin plus a multiple of
        // mDelta / mSectionCount. Over 0..100 with 5 sections, 47 gives round(2.35) = 2, so 40.
        // postInvalidate lets this be called off the UI thread.
        progress = Math.max(mMin, Math.min(mMax, progress));
        mProgress = mMin + Math.round((progress - mMin) / mDelta * mSectionCount) * mDelta / mSectionCount;
        mCurrentSection = calculateCurrentSection();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    public void setSecondTrackColor(int color) {
        // Redraws only when the color actually changes.
        if (mSecondTrackColor != color) {
            mSecondTrackColor = color;
            invalidate();
        }
    }

    public void setThumbInsideColor(int color) {
        if (mThumbInsideColor != color) {
            mThumbInsideColor = color;
            invalidate();
        }
    }

    public void setThumbOutColor(int color) {
        if (mThumbOutColor != color) {
            mThumbOutColor = color;
            invalidate();
        }
    }

    public void setTrackColor(int color) {
        if (mTrackColor != color) {
            mTrackColor = color;
            invalidate();
        }
    }

    public static int dp2px(int value) {
        // Uses the system display metrics and truncates, so 2dp at density 2.75 gives 5.5, stored
        // as 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }

    public static int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Lets callers supply custom labels keyed by dot index 0..sectionCount.
     */
    public interface SectionTextArrayProvider {
        SparseArray<String> createSectionTextArray(int sectionCount, SparseArray<String> oldTextArray);
    }

    /**
     * Callback listener interface to notify about changed slider values.
     */
    public interface ProgressChangedListener {

        /**
         * Notification that the progress has changed.
         *
         * @param osSectionSeekbar The osSectionSeekbar that has been changed
         * @param progress         The rounded progress
         * @param progressFloat    The exact progress
         * @param fromUser         Whether the change was made by a touch gesture
         */
        void onProgressChanged(OSSectionSeekbar osSectionSeekbar, int progress, float progressFloat, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param osSectionSeekbar The osSectionSeekbar where the gesture is happening
         */
        void onStartTrackingTouch(OSSectionSeekbar osSectionSeekbar);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param osSectionSeekbar The osSectionSeekbar where the gesture is happening
         */
        void onStopTrackingTouch(OSSectionSeekbar osSectionSeekbar);
    }

    /**
     * Mutable settings: take it from getConfigBuilder, edit the public fields, then pass it to
     * config to apply them all at once.
     */
    public static class Builder {
        public float maxValue;
        public int secondTrackSize;
        public int dotsSize;
        public int trackSize;
        public int thumbInWidth;
        public int thumbOutWidth;
        public int sectionCount;
        public int dotsColor;
        public int thumbOutColor;
        public int trackColor;
        public int secondTrackColor;
        public int thumbInsideColor;
        public int processMarginTopBottom;
        public int sectionTextSize;
        public int sectionTextColor;
        public int textTopMargin;
        public int textBottomMargin;
        public boolean displayCharacters;
        /**
         * Weak so a held Builder does not keep the view alive; the constructor uses it to find the
         * view to configure.
         */
        public WeakReference<OSSectionSeekbar> seekbarRef;

        /**
         * Defaults read colors from the seekbar's context and theme, so the seekbar must be
         * non-null.
         */
        public Builder(OSSectionSeekbar seekbar) {
            seekbarRef = new WeakReference<>(seekbar);
            maxValue = 100f;
            trackSize = dp2px(3);
            secondTrackSize = dp2px(3);
            sectionTextSize = sp2px(12);
            textTopMargin = dp2px(6);
            textBottomMargin = dp2px(3);
            processMarginTopBottom = dp2px(3);
            thumbInWidth = dp2px(8);
            thumbOutWidth = dp2px(14);
            dotsSize = dp2px(6);
            sectionCount = 5;
            displayCharacters = true;
            trackColor = seekbar.mContext.getColor(R.color.os_gray_tertiary_color);
            secondTrackColor = seekbar.secondTrackColor();
            thumbOutColor = seekbar.thumbOutColor();
            thumbInsideColor = seekbar.mContext.getColor(R.color.os_altitude_secondary_color);
            sectionTextColor = seekbar.mContext.getColor(R.color.os_text_tertiary_color);
            dotsColor = seekbar.mContext.getColor(R.color.os_fill_solid_tertiary_color);
        }
    }
}
