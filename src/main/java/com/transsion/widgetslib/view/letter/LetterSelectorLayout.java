/*
 * Draws a vertical column of letter labels along one edge of a FrameLayout and turns touches on it
 * into letter selections, with a bubble beside the finger that shows the chosen letter.
 * SearchConfig.setLetters fills mAllLetters and mLetters and calls letterSelectorMeasure, which
 * builds one LetterBlock per non-empty letter, stacks one RectF per row and binds rows to blocks
 * in mArrayMap; onSizeChanged runs the same measure again. draw paints the rows through that map
 * and then the bubble. The touch handlers look rows up in the same map, shift the bindings when
 * there are more letters than rows, and report through LetterSelectorListener. Show and hide
 * animators drive mScale and mAlpha, which the bubble drawing reads.
 */
package com.transsion.widgetslib.view.letter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.transsion.widgetslib.R;

import io.github.inflationx.calligraphy3.HasTypeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.os.log.LogUtil;
import lib.os.widget.anim.interpolator.bezier.CubicBezierInterpolator;

/*
 通过letterSelectorMeasure()方法，根据mAllLetters（例如A-Z）计算控件整体大小等参数，再由draw()绘制条目

 通过getLetterSelectorConfig获取配置对象并设置对齐方式

 mLetters与mAllLetters的区别：mLetters决定列表可点击属性，假如所有A-Z都可点击，那么mLetters=mAllLetters
*/
public class LetterSelectorLayout extends FrameLayout implements HasTypeface {
    private static final int SHOW_TO_ALPHA = 255;
    /**
     * The bubble grows from SHOW_FROM_SCALE to SHOW_TO_SCALE while showing and shrinks back to
     * SHOW_FROM_SCALE while hiding.
     */
    private static final float SHOW_FROM_SCALE = 0.6f;
    private static final float SHOW_TO_SCALE = 1.0f;

    public Interpolator animationInterpolator = new DecelerateInterpolator();
    /**
     * A row or bubble holding this letter draws mBitmapHeartLetter or mBitmapHeartBubble instead
     * of text when that bitmap is non-null.
     */
    public static final String mHeart = "☆";
    private int mEnableColor;
    private int mDisableColor;
    private static final List<String> SPECIAL_LETTERS = Arrays.asList(
            mHeart, "#", "…", "♤", "☆", "Λ");
    /**
     * touchAction codes passed to onLetterTouch: DOWN on the first press, MOVE when a drag reaches
     * a different enabled letter, UP when the finger lifts or the gesture is cancelled.
     */
    public static final int LETTER_TOUCH_ACTION_DOWN = 1;
    public static final int LETTER_TOUCH_ACTION_UP = 2;
    public static final int LETTER_TOUCH_MOVE = 3;

    private static final String TAG = LetterSelectorLayout.class.getSimpleName();

    private String mSelectedLetter;//泡泡中显示的当前字母
    private final Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//列表中文本画笔
    private final Paint txtMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint txtAnimationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//指示器
    private final Paint indicatorLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//指示器内部字母
    private final Paint selectedLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float letterSize;//字母列表中文字大小
    private float letterMaxSize;
    private float letterIndicatorSize;//字母泡泡中文字大小
    private int letterIndicatorRadius;// 指示器半径，可为0，那么指示器将不显示
    private long duration = 200;
    private long letterIndicatorMinDurationTime = 1000;//指示器泡泡显示最低时长 默认1S
    /**
     * Gap between the column and the bubble, used when letterSelectorMeasure places mRectFBubble.
     */
    private int letterIndicatorStart;
    /**
     * Inset on each side of the bubble; the bubble letter is scaled down when it is wider than
     * letterIndicatorBitmapWidth minus twice this value.
     */
    private int mBubblePaddingStart;
    /**
     * 选择器距离右边缘间距
     */
    private int mSelectorPaddingStart;
    /**
     * 选择器距离右边缘间距偏移
     */
    private int mSelectorPaddingStartOffset;
    /**
     * Recomputed on every measure by checkLayoutDirection from alignRight and the layout
     * direction; true puts the column at the left edge.
     */
    private boolean isLeft = false;
    private boolean alignRight = true;//当前是否是居右

    private List<String> mLetters;//可点击的字母
    private final List<String> mAllLetters = new ArrayList<>();//当前语种的全部字母
    private final List<String> mChangelessLetters = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    private float letterTouchAbleWidth = 0.0f;
    private int indicatorColor = 0xFF00B2ED;// 指示器的圆的颜色
    private int letterIndicatorColor = 0xFFFFFFFF; //指示器内颜色,
    private int selectedLetterColor = 0xFF7A7A7A;
    private Bitmap letterIndicatorBitmap;//字母泡泡绘制资源
    private int letterIndicatorBitmapWidth;//字母泡泡绘制宽度
    private boolean letterIndicatorBitmapEnable;//字母泡泡绘制开关
    private boolean topAndBottomClickableEnable = true;
    /**
     * Set to 0 when the bubble is hidden; animates from 0.6 to 1 while showing and from 1 back to
     * 0.6 while hiding.
     */
    private float mScale;//伸缩缩放比例值
    private int mAlpha;//透明度值，范围0-255
    /**
     * Height of one row (14dp); letterSelectorMeasure divides the usable height by it to get the
     * number of rows.
     */
    private float mPanelHeight;
    /**
     * First the column width (twice mSelectorPaddingStart plus the widest letter), then replaced
     * by the clip width, which is narrower by mSelectorPaddingStartOffset; getPanelWidth returns
     * the latter.
     */
    private int mPanelWidth;
    private int mWidth;
    private int mHeight;
    /**
     * With vertical centring on, letterSelectorMeasure ignores mSelectorPaddingTop and may
     * overwrite mSelectorPaddingBottom.
     */
    private int mSelectorPaddingTop;
    private int mSelectorPaddingBottom;
    private final RectF mRectFBubble = new RectF();//泡泡的位置信息，为唯一RectF，即只显示1个泡泡
    private boolean touchSlotEnable = true;

    private final RectF mExtraRectFTop = new RectF();//扩充区域，用于列表向上滑动一个空格
    private final RectF mExtraRectFBottom = new RectF();//用于列表向下滑动一个空格
    private final ArrayMap<RectF, LetterBlock> mArrayMap = new ArrayMap<>();//具体字母列表信息，用于找到当前字母位置等信息
    private final RectF mRectFTotal = new RectF();//列表空间，包含顶部和底部扩展 mRectFTotal = mExtraRectFTop + mArrayMap (RectF) + mExtraRectFBottom
    private final RectF mRectFClip = new RectF();//剪切区域，mRectFTotal去掉mSelectorPaddingStartOffset

    private final List<RectF> mRectFList = new ArrayList<>();//不包含顶部底部扩展，单纯的记录LetterBlock在控件的绘制位置

    /**
     * Index in mAllLetters of the last selected letter, -1 before any; handleOverUnitsPst compares
     * it with the new index to choose the scroll direction.
     */
    private int mSelectedLetterPosition = -1;
    private final List<LetterBlock> mLetterBlockList = new ArrayList<>();
    /**
     * Letters in this list are highlighted like mSelectedLetter; null means no extra highlights.
     */
    private ArrayList<String> selectedLetters;
    private Bitmap mBitmapHeartBubble;
    private Bitmap mBitmapHeartLetter;
    /**
     * Row in mRectFList that holds the selected letter; when the list overflows,
     * letterSelectorMeasure uses it to choose which letter goes in the top row.
     */
    private int mSelectedRectIndex;
    private boolean showSelector = true;
    /**
     * True once a show animation starts, false after a hide ends or any animator is cancelled; the
     * bubble is drawn only while it is true, and startHideAnimation posts the delayed hide only
     * while it is true.
     */
    private boolean mTouched;
    /**
     * True when there are more letters than rows, so the rows show a sliding window over
     * mLetterBlockList.
     */
    private boolean mIsOverUnits;
    /**
     * Lets the show animator's end listener tell a cancel apart from a normal finish, because
     * onAnimationEnd also runs after a cancel.
     */
    private boolean mShowAnimationCancel;
    private boolean mIsVerticalCentre = true;//是否竖向居中显示
    /**
     * When centring, false makes letterSelectorMeasure zero mSelectorPaddingBottom and then
     * overwrite it with the top gap; true keeps it and lifts the column by half of it.
     */
    private boolean mExcludePaddingBottomCenter;

    private SearchConfig.LetterSelectorListener letterSelectorListener;
    private SearchConfig alphabetSearchConfig;
    /**
     * Milliseconds the bubble stays up after a hide is requested, before mHideScaleRunnable starts
     * the hide animators.
     */
    private int mBubbleHideDelayTime = 1000;

    /**
     * True from a DOWN inside the column until handleTouchUpLetter runs.
     */
    public boolean touching = false;

    private ValueAnimator mShowAnimation;
    private ValueAnimator mHideScaleAnimation;
    private ValueAnimator mHideAlphaAnimation;
    /**
     * Posted with a delay by startHideAnimation to start both hide animators; it is removed
     * whenever a show starts or the animators are cancelled.
     */
    private Runnable mHideScaleRunnable;

    /**
     * Blocks are rebuilt on every measure; handleMoveTouchLetter finds a block's position with
     * indexOf, which matches by identity because this class does not override equals.
     */
    public static class LetterBlock {// 每个字母的信息
        public int index; //字母在当前语种（mAllLetters）中的位置
        public String letter; //字母内容
        public boolean enabled = true;//是否是可点击的字母，由mLetters是否包含该字母得到
        public float halfWidth;//字母宽度的一半，提前进行计算与测量
    }

    public LetterSelectorLayout(Context context) {
        super(context);
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Drops a pending delayed hide and cancels any running animator; the cancel listeners then set
     * mTouched false and mScale 0, so the bubble disappears on the next draw.
     */
    private void cancelAnimation() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mHideScaleRunnable);
        }
        if (mShowAnimation != null && mShowAnimation.isRunning()) {
            mShowAnimation.cancel();
        }
        if (mHideScaleAnimation != null && mHideScaleAnimation.isRunning()) {
            mHideScaleAnimation.cancel();
        }
        if (mHideAlphaAnimation != null && mHideAlphaAnimation.isRunning()) {
            mHideAlphaAnimation.cancel();
        }
    }

    /**
     * Children are drawn first by super.draw, so the column and bubble are painted over them;
     * nothing is drawn while the selector is hidden, disabled by the listener, or not yet
     * measured.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!showSelector) {
            return;
        }
        if (letterSelectorListener != null && !letterSelectorListener.isSelectorEnabled()) {
            return;
        }
        if (mRectFList.size() <= 0) return;
        canvas.save();
        // The clip covers the column including the extra areas above and below, minus
        // mSelectorPaddingStartOffset on its inner side.
        canvas.clipRect(mRectFClip);
        String letter;
        LetterBlock letterBlock;
        for (int i = 0; i < mRectFList.size(); i++) {
            RectF rectF = mRectFList.get(i);
            letterBlock = mArrayMap.get(rectF);
            // Rows that fall before the first letter or after the last one have no block and stay
            // blank.
            if (letterBlock == null) continue;
            letter = letterBlock.letter;
            // Half of ascent plus descent is the distance from the baseline to the middle of the
            // glyph box; with ascent -10 and descent 3 it is -3.5, so the baseline lands 3.5 px
            // below the row centre and the text is centred.
            float textHeightOffset = (txtPaint.ascent() + txtPaint.descent()) / 2f;
            // A row is highlighted when its letter is mSelectedLetter or is in selectedLetters,
            // and is drawn with selectedLetterPaint.
            if ((letter != null && letter.equals(mSelectedLetter)) || (selectedLetters != null && selectedLetters.contains(letter))) {
                if (mHeart.equals(mSelectedLetter) && mBitmapHeartLetter != null) {
                    canvas.drawBitmap(mBitmapHeartLetter.extractAlpha(),
                            rectF.centerX() - mBitmapHeartLetter.getWidth() / 2f,
                            rectF.centerY() - mBitmapHeartLetter.getHeight() / 2f,
                            selectedLetterPaint);
                } else {
                    canvas.drawText(mSelectedLetter, rectF.centerX() - letterBlock.halfWidth, rectF.centerY() - textHeightOffset, selectedLetterPaint);
                }

                // Keeps the bubble height and recentres it on this row, so the bubble follows the
                // highlighted row; its x position is set in letterSelectorMeasure. If no row holds
                // a highlighted letter, the bubble keeps its previous vertical position.
                float heightChard = mRectFBubble.height();
                mRectFBubble.top = rectF.centerY() - heightChard / 2f;
                mRectFBubble.bottom = mRectFBubble.top + heightChard;
            } else {
                // A heart letter with no bitmap falls through and is drawn as text.
                if (mHeart.equals(letter)) {
                    if (mBitmapHeartLetter != null) {
                        canvas.drawBitmap(mBitmapHeartLetter.extractAlpha(),
                                rectF.centerX() - mBitmapHeartLetter.getWidth() / 2f,
                                rectF.centerY() - mBitmapHeartLetter.getHeight() / 2f,
                                txtPaint);
                        continue;
                    }
                }
                // Colour is set per row because enabled and disabled letters share txtPaint; both
                // colours come from SearchConfig.setColors and are 0 until it is called.
                txtPaint.setColor(letterBlock.enabled ? mEnableColor : mDisableColor);
                canvas.drawText(letter, rectF.centerX() - letterBlock.halfWidth, rectF.centerY() - textHeightOffset, txtPaint);
            }
        }
        canvas.restore();
        // Drawn after restore so the bubble, which lies beside the column, is not cut off by
        // mRectFClip.
        drawLetterIndicator(canvas);
    }

    /**
     * Draws the bubble and its letter only while mTouched is set and a letter is selected, with
     * opacity from mAlpha; bitmap mode also scales around the bubble centre by mScale, while
     * circle mode draws at letterIndicatorRadius.
     */
    private void drawLetterIndicator(Canvas canvas) {

        int radius = letterIndicatorRadius;
        if (TextUtils.isEmpty(mSelectedLetter) || !mTouched) {
            return;
        }
        canvas.save();
        indicatorLetterPaint.setAlpha(this.mAlpha);
        indicatorPaint.setAlpha(this.mAlpha);
        if (letterIndicatorBitmapEnable) {
            canvas.scale(mScale, mScale, mRectFBubble.centerX(), mRectFBubble.centerY());
            canvas.drawBitmap(letterIndicatorBitmap.extractAlpha(),
                    null,
                    mRectFBubble,
                    indicatorPaint);

        } else {
            canvas.drawCircle(mRectFBubble.centerX(), mRectFBubble.centerY(), radius, indicatorPaint);
        }
        String letter = mSelectedLetter;

        // A second save, so the fit-to-width scale on the letter is undone before the outer
        // restore.
        canvas.save();
        // 最大宽度
        float measureText = indicatorLetterPaint.measureText(letter);
        // For example, with density 1 the limit is 64 - 2 * 3 = 58 px; a letter measuring 70 px
        // gets scale 58 / 70, about 0.83, and a narrower letter keeps scale 1.
        float maxLen = letterIndicatorBitmapWidth - mBubblePaddingStart * 2;
        float scale = 1;
        if (measureText > maxLen) {
            scale = maxLen / measureText;
        }
        canvas.scale(scale, scale, mRectFBubble.centerX(), mRectFBubble.centerY());

        if (mHeart.equals(letter) && mBitmapHeartBubble != null) {
            canvas.drawBitmap(mBitmapHeartBubble.extractAlpha(), mRectFBubble.centerX() - mBitmapHeartBubble.getWidth() / 2f, mRectFBubble.centerY() - mBitmapHeartBubble.getHeight() / 2f, indicatorLetterPaint);
        } else {
            // Centred horizontally by half the measured width and vertically by the ascent and
            // descent average, as in the column.
            canvas.drawText(letter, mRectFBubble.centerX() - measureText / 2f,
                    mRectFBubble.centerY() - (indicatorLetterPaint.descent() + indicatorLetterPaint.ascent()) / 2, indicatorLetterPaint);
        }
        canvas.restore();
        canvas.restore();
    }

    private float getTextHeightOffset(Paint paint) {
        Paint.FontMetrics paintFontMetrics = paint.getFontMetrics();
        float fontHeight = paintFontMetrics.bottom - paintFontMetrics.top;
        float textHeight = paint.getTextSize();
        float offset = textHeight - fontHeight;
        return textHeight + offset * 0.5f;
    }

    /**
     * Sets default sizes (10sp letters, 24sp bubble letter, 30dp top and bottom padding, 14dp side
     * padding), configures the paints and creates the animators once; rows appear only after
     * letters are set and the view has a size.
     */
    private void init() {
        setWillNotDraw(false);
        setClickable(true);
        mSelectorPaddingTop = dpToPx(30);
        mSelectorPaddingBottom = dpToPx(30);
        mSelectorPaddingStart = dpToPx(14);
        mSelectorPaddingStartOffset = dpToPx(4);
        letterSize = valueToDimen(TypedValue.COMPLEX_UNIT_SP, 10);
        letterMaxSize = valueToDimen(TypedValue.COMPLEX_UNIT_SP, 40);
        letterIndicatorSize = valueToDimen(TypedValue.COMPLEX_UNIT_SP, 24);
        letterIndicatorRadius = (int) (getContext().getResources().getDimensionPixelOffset(R.dimen.letter_indicator_radius));
        letterIndicatorStart = dpToPx(24);

        txtPaint.setTextSize(letterSize);
        txtPaint.setColor(mEnableColor);
        txtPaint.setStyle(Paint.Style.FILL);
        txtMaxPaint.setTextSize(letterMaxSize);
        txtMaxPaint.setColor(mEnableColor);

        selectedLetterPaint.setColor(selectedLetterColor);
        selectedLetterPaint.setTextSize(letterSize);

        indicatorLetterPaint.setColor(letterIndicatorColor);
        indicatorLetterPaint.setTextSize(letterIndicatorSize);
        // drawLetterIndicator later replaces this alpha with mAlpha.
        indicatorPaint.setColor(toAlphaColor(0.5f, indicatorColor));
        indicatorPaint.setStyle(Paint.Style.FILL);
        letterIndicatorBitmapWidth = dpToPx(64);
        letterIndicatorBitmapEnable = letterIndicatorBitmap != null;
        updateFontHeight();
        initAnimation();
        mBubblePaddingStart = dpToPx(3);
        // Row height used by letterSelectorMeasure for every row.
        mPanelHeight = dpToPx(14);
    }

    /**
     * Each animator is created only when null, so calling this again keeps the existing animators
     * and their listeners.
     */
    private void initAnimation() {
        if (mShowAnimation == null) {
            // Values from 0 to 200 over 200 ms are mapped to progress 0 to 1: alpha rises from 0
            // to 255 and scale from 0.6 to 1; at progress 0.5 alpha is 127 and scale is 0.8.
            mShowAnimation = ValueAnimator.ofFloat(0, 200);
            mShowAnimation.setDuration(200);
            mShowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    float progress = animatedValue / 200f;
                    mAlpha = (int) (255 * progress);
                    mScale = SHOW_FROM_SCALE + (SHOW_TO_SCALE - SHOW_FROM_SCALE) * progress;
                    invalidate();
                }
            });
            mShowAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mShowAnimationCancel = true;
                    mTouched = false;
                    mScale = 0;
                }

                // After a show finishes normally with the bubble still up, a delayed hide is
                // scheduled, so the bubble fades after mBubbleHideDelayTime even while the finger
                // stays down; a later show removes that pending hide.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mShowAnimationCancel && mTouched) {
                        if (mHideScaleAnimation != null && !mHideScaleAnimation.isRunning()) {
                            if (mHideAlphaAnimation != null && !mHideAlphaAnimation.isRunning()) {
                                startHideAnimation();
                            }
                        }
                    }
                }
            });
            mShowAnimation.setInterpolator(new CubicBezierInterpolator(0.2f, 0f, 0.1f, 1f));
        }
        // Scale falls from 1 to 0.6 over 200 ms (progress 0.25 gives 0.9); at its end or on cancel
        // mTouched is cleared and mScale set to 0, which removes the bubble.
        if (mHideScaleAnimation == null) {
            mHideScaleAnimation = ValueAnimator.ofFloat(0, 200);
            mHideScaleAnimation.setDuration(200);
            mHideScaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    float progress = animatedValue / 200f;
                    mScale = SHOW_TO_SCALE - (SHOW_TO_SCALE - SHOW_FROM_SCALE) * progress;
                    invalidate();
                }
            });
            mHideScaleAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mTouched = false;
                    mScale = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTouched = false;
                    mScale = 0;
                    invalidate();
                }
            });
            mHideScaleAnimation.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 1f, 1f));

            // Starts scale and alpha hides together; the alpha one runs 150 ms, so the bubble is
            // transparent before the 200 ms scale finishes. Only the scale animator's state is
            // checked before starting.
            mHideScaleRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mHideScaleAnimation != null && !mHideScaleAnimation.isRunning()) {
                        mHideScaleAnimation.start();
                        mHideAlphaAnimation.start();
                    }
                }
            };
        }
        if (mHideAlphaAnimation == null) {
            // Alpha falls from 255 to 0 (progress 0.4 gives 153); it does not invalidate itself
            // and relies on the scale animator's updates to redraw.
            mHideAlphaAnimation = ValueAnimator.ofFloat(0, 100);
            mHideAlphaAnimation.setDuration(150);
            mHideAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    float progress = animatedValue / 100f;
                    mAlpha = (int) (255 - 255 * progress);
                }
            });
            mHideAlphaAnimation.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 1f, 1f));
        }
    }

    /**
     * Result is truncated toward zero by the int cast.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * The selector counts as disabled when it has no blocks, when the listener says it is
     * disabled, or when showSelector is false.
     */
    private boolean isSelectorDisable() {
        return mLetterBlockList.size() == 0 ||
                (letterSelectorListener != null && !letterSelectorListener.isSelectorEnabled()) ||
                !showSelector;
    }

    /**
     * Rebuilds all row geometry from mAllLetters and the current size. It returns before touching
     * anything when there are no letters or the size is zero; a later early return leaves the
     * cleared lists empty, so draw and touch do nothing until the next successful measure.
     */
    private void letterSelectorMeasure() {
        if (mAllLetters == null || mAllLetters.size() == 0) {
            return;
        }
        String letter;
        LetterBlock letterBlock;
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (mWidth != width) {
            mWidth = width;
        }
        if (mHeight != height) {
            mHeight = height;
        }
        mArrayMap.clear();
        mRectFList.clear();
        mLetterBlockList.clear();
        checkLayoutDirection();
        int allSize = mAllLetters.size();
        float maxTxtLen = 0;
        // One block per non-empty letter; block.index is the position in mAllLetters, and enabled
        // comes from mLetters.
        for (int i = 0; i < allSize; i++) {
            letter = mAllLetters.get(i);
            if (TextUtils.isEmpty(letter)) continue;
            letterBlock = new LetterBlock();
            letterBlock.index = i;
            letterBlock.letter = letter;
            letterBlock.enabled = mLetters.contains(letter);
            letterBlock.halfWidth = txtPaint.measureText(letter) / 2f;
            mLetterBlockList.add(letterBlock);
            maxTxtLen = Math.max(txtPaint.measureText(letter), maxTxtLen);
        }
        int paddingTop = mSelectorPaddingTop;
        RectF rectF = new RectF();
        rectF.top = paddingTop;
        // For example, at density 2 with a widest letter of 14 px the column is 28 * 2 + 14 = 70
        // px wide.
        mPanelWidth = mSelectorPaddingStart * 2 + (int) (maxTxtLen);
        rectF.bottom = paddingTop + mPanelHeight;
        if (isLeft) {
            rectF.left = 0;
            rectF.right = rectF.left + mPanelWidth;
        } else {
            rectF.right = mWidth;
            rectF.left = rectF.right - mPanelWidth;
        }
        if (rectF.height() == 0) {
            return;
        }

        float letterHeight = rectF.height();
        int paddingTop1 = paddingTop;
        // When centring, the top padding is ignored and the bottom padding is cleared unless
        // mExcludePaddingBottomCenter is set.
        if (mIsVerticalCentre) {
            if (!mExcludePaddingBottomCenter) {
                mSelectorPaddingBottom = 0;
            }
            paddingTop1 = 0;
        }
        // Rows that fit: with height 1000, row height 28 and no padding this is 35, minus 2 when
        // centring gives 33.
        int paintLen = (int) ((mHeight - paddingTop1 - mSelectorPaddingBottom) / letterHeight);
        if (mIsVerticalCentre) {
            paintLen = paintLen - 2;
        }
        if (paintLen < 1) return;

        int splitLen;
        int topLetterIndex = 0;
        //是否有足够空间绘制列表
        mIsOverUnits = allSize > paintLen;
        // When everything fits, all letters get a row starting at the first one.
        if (!mIsOverUnits) {
            //有足够空间绘制完整列表 直接使用之前设置好的索引mSelectedRectIndex 显示 ,无需后续操作
            splitLen = allSize;
        } else {
            splitLen = paintLen;
        }
        int topY = (int) rectF.top;
        if (mIsVerticalCentre) {
            // The list is centred: (1000 - 33 * 28) / 2 = 38, so the first row starts at y 38, and
            // the bottom padding takes that value unless excluded.
            topY = (int) ((mHeight - splitLen * letterHeight) / 2f);
            if (mExcludePaddingBottomCenter)
                topY -= mSelectorPaddingBottom / 2;
            if (topY < 0) topY = 0;
            if (!mExcludePaddingBottomCenter)
                mSelectorPaddingBottom = topY;
            rectF.top = topY;
            rectF.bottom = rectF.top + letterHeight;
        }
        mRectFTotal.set(rectF);
        LogUtil.log(TAG, "mIsOverUnits: " + mIsOverUnits + ", mSelectedRectIndex: " + mSelectedRectIndex
                + ", paintLen: " + splitLen);
        // A remembered row past the last visible row is clamped to the last row.
        boolean mNoSpaceShowSelectedRect = mSelectedRectIndex >= splitLen;
        if (mIsOverUnits) {
            if (mNoSpaceShowSelectedRect) {
                mSelectedRectIndex = splitLen - 1;
            }
            int indexSelectedLetter = -1;//当前选中字母在mAllLetters中的位置
            // The window starts at (selected letter index minus its row) so the selected letter
            // stays on the same row; 'M' at index 12 on row 3 gives a top letter of 9. A negative
            // or too large start leaves rows without blocks.
            if (!TextUtils.isEmpty(mSelectedLetter) && mAllLetters.contains(mSelectedLetter)) {
                indexSelectedLetter = mAllLetters.indexOf(mSelectedLetter);
                topLetterIndex = indexSelectedLetter - mSelectedRectIndex;
            }
            LogUtil.log(TAG, "noSpaceShowSelectedRect: " + mNoSpaceShowSelectedRect + ", topLetterIndex: " + topLetterIndex + ", " +
                    "mSelectedRectIndex: " + mSelectedRectIndex + ", mSelectedLetter: " + mSelectedLetter + ", indexSelectedLetter: " + indexSelectedLetter);
        }
        RectF tempRectFDraw;
        int indexTop;
        // mArrayMap keys are RectF objects, which RectF compares by value; every row has its own
        // top, so the keys stay distinct.
        for (int j = 0; j < splitLen; j++) {
            tempRectFDraw = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
            mRectFList.add(tempRectFDraw);
            rectF.top = rectF.bottom;
            rectF.bottom += letterHeight;
            indexTop = j + topLetterIndex;
            if (indexTop <= -1 || indexTop >= allSize) continue;
            mArrayMap.put(tempRectFDraw, mLetterBlockList.get(indexTop));
        }
        // After the loop rectF sits one row below the last; the extra touch areas are two rows
        // tall above and below, and mRectFTotal spans from the top one to the bottom one.
        mExtraRectFBottom.set(rectF.left, rectF.top, rectF.right, rectF.top + letterHeight * 2);//扩充两个字母高度
        mRectFTotal.bottom = mExtraRectFBottom.bottom;
        mExtraRectFTop.set(rectF.left, mRectFTotal.top - letterHeight * 2, rectF.right, mRectFTotal.top);
        mRectFTotal.top = mExtraRectFTop.top;
        // The clip trims mSelectorPaddingStartOffset from the side of the column that faces the
        // content.
        if (isLeft) {
            mRectFClip.set(mRectFTotal.left, mRectFTotal.top, mRectFTotal.right - mSelectorPaddingStartOffset, mRectFTotal.bottom);
        } else {
            mRectFClip.set(mRectFTotal.left + mSelectorPaddingStartOffset, mRectFTotal.top, mRectFTotal.right, mRectFTotal.bottom);
        }
        mPanelWidth = (int) mRectFClip.width();
        if (mRectFList.size() <= 0) return;
        // The bubble is a square of os_letter_bubble_size; only its x is set here, draw sets its
        // y.
        int diameterBubble = getResources().getDimensionPixelOffset(R.dimen.os_letter_bubble_size);
        float topBubble = (float) diameterBubble;
        float leftBubble;
        if (isLeft) {
            leftBubble = mPanelWidth + letterIndicatorStart;
        } else {
            // For a right-aligned column, e.g. width 1080, gap 48, panel 62, bubble 120: left =
            // 1080 - 48 - 62 - 120 = 850.
            leftBubble = (float) mWidth - letterIndicatorStart - mPanelWidth - topBubble;
        }
        mRectFBubble.set(leftBubble, 0, leftBubble + topBubble, topBubble);

    }

    /**
     * RTL flips alignRight: LTR with alignRight gives the right edge, RTL with alignRight gives
     * the left edge.
     */
    private void checkLayoutDirection() {
        int layoutDirection = getLayoutDirection();
        boolean rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        isLeft = (rtl && alignRight) || (!rtl && !alignRight);
    }

    /**
     * Clearing the geometry leaves no rows until the next size change or setLetters call measures
     * again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mArrayMap.clear();
        mRectFList.clear();
        mLetterBlockList.clear();
    }

    /**
     * A DOWN inside the column, including the extra areas, is taken from the children and parents
     * are asked not to intercept, so the column handles the whole gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (isSelectorDisable()) return super.onInterceptTouchEvent(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (touchEnable(x, y)) {
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * A new size is the main point where rows are laid out once letters are already set.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        letterSelectorMeasure();
        invalidate();
    }

    /**
     * The touch area includes the extra regions above and below the rows, which scroll the window
     * during a drag.
     */
    private boolean touchEnable(float x, float y) {
        return mLetterBlockList.size() != 0 && mRectFList.size() != 0 && topAndBottomClickableEnable
                && mRectFTotal.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // If the selector becomes disabled during a drag, an UP is still reported so the listener
        // does not stay in a touch state.
        if (isSelectorDisable() || !showSelector) {
            if (touching) {
                handleTouchUpLetter();
            }
            return super.onTouchEvent(motionEvent);
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Returning false for a DOWN outside the column lets the rest of that gesture go
        // elsewhere.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !touchEnable(x, y)) {
            return false;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestDisallowInterceptTouchEvent(true);
                touching = true;
                // An enabled letter becomes selected and shows the bubble; a disabled one reports
                // DOWN with a null letter and enabled false; rows without a block are skipped.
                for (RectF rectF1 : mRectFList) {
                    if (rectF1.contains(x, y)) {
                        LetterBlock letterBlock = mArrayMap.get(rectF1);
                        if (letterBlock == null) continue;
                        if (letterBlock.enabled) {
                            handleTouchedLetter(letterBlock, LETTER_TOUCH_ACTION_DOWN);
                            startShowAnimation();
                            return true;
                        } else if (letterSelectorListener != null) {
                            letterSelectorListener.onLetterTouch(null, 0, LETTER_TOUCH_ACTION_DOWN, false);
                        }
                        return true;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the column are consumed but change nothing.
                if (!mRectFTotal.contains(x, y)) return true;
                touching = true;
                boolean inTop = mExtraRectFTop.contains(x, y);
                boolean inBottom = mExtraRectFBottom.contains(x, y);
                // 处理顶部/底部滚动
                if (inTop || inBottom) {
                    RectF rectF = inTop ? mRectFList.get(0) : mRectFList.get(mRectFList.size() - 1);
                    LetterBlock letterBlock = mArrayMap.get(rectF);
                    if (letterBlock == null) return true;
                    handleMoveTouchLetter(rectF, letterBlock);
                    return true;
                }
                for (RectF rectF1 : mRectFList) {
                    if (rectF1.contains(x, y)) {
                        LetterBlock letterBlock = mArrayMap.get(rectF1);
                        if (letterBlock == null) continue;
                        handleMoveTouchLetter(rectF1, letterBlock);
                    }
                }
                return true;
            // The delayed hide is scheduled here only if the show animation has finished;
            // otherwise the show's end listener schedules it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchUpLetter();
                if (mShowAnimation == null || !mShowAnimation.isRunning()) {
                    if (mHideScaleAnimation != null && !mHideScaleAnimation.isRunning()) {
                        startHideAnimation();
                    }
                }

                return true;
        }
        return true;
    }

    /**
     * UP is reported with a null letter, position 0 and enabled false.
     */
    private void handleTouchUpLetter() {
        if (letterSelectorListener != null) {
            letterSelectorListener.onLetterTouch(null, 0, LETTER_TOUCH_ACTION_UP, false);
        }
        touching = false;
    }

    /**
     * While the list overflows, touching the top row rebinds rows to start one letter earlier and
     * touching the bottom row starts them one letter later. For example, with 10 rows and 'E' (4)
     * in the top row, rows become 'D' to 'M'. The block passed in is the one bound before the
     * shift, and it is the one selected.
     */
    private void handleMoveTouchLetter(RectF rectF1, LetterBlock letterBlock) {
        if (letterBlock == null) return;
        int indexOfLetterBlock = mLetterBlockList.indexOf(letterBlock);
        int indexOfRectF = mRectFList.indexOf(rectF1);
        if (mIsOverUnits) {
            int sizeRectF = mRectFList.size();
            int sizeLetterBlockList = mLetterBlockList.size();
            if (indexOfRectF == 0) {//顶部字母向上滚动 ，所有位置向上移动一位
                if (indexOfLetterBlock > 0) {//如果当前字母还有滚动空间，同时滑动到最上面，需要列表所有绑定数据都向上移动一位
                    int topLetter = indexOfLetterBlock - 1;
                    int k = 0;
                    for (int i = topLetter; i < topLetter + sizeRectF; i++) {
                        if (k < sizeRectF && i < sizeLetterBlockList) {
                            mArrayMap.put(mRectFList.get(k), mLetterBlockList.get(i));
                        }
                        k++;
                    }
                }
            }
            if (indexOfRectF == sizeRectF - 1) {//底部字母向下滚动
                if (indexOfLetterBlock < sizeLetterBlockList - 1) {//如果当前字母还有滚动空间，同时滑动到最下面，需要列表所有绑定数据都向下移动一位
                    int k = 0;
                    // The new window starts one letter after the block in the top row; with 'A' at
                    // the top and 10 rows, rows become 'B' to 'K'.
                    int indexLetter = mLetterBlockList.indexOf(mArrayMap.get(mRectFList.get(0)));
                    int j = indexLetter + 1;
                    for (int i = j; i < j + sizeRectF; i++) {
                        if (k < sizeRectF && i < sizeLetterBlockList) {
                            mArrayMap.put(mRectFList.get(k), mLetterBlockList.get(i));
                        }
                        k++;
                    }
                }
            }
        }
        // The row is remembered so the next measure keeps the selected letter at this row.
        mSelectedRectIndex = indexOfRectF;
        // Dragging over a disabled letter neither selects it nor reports it.
        if (letterBlock.enabled) {
            handleTouchedLetter(letterBlock, LETTER_TOUCH_MOVE);
            startShowAnimation();
        }
    }

    /**
     * Cancels any pending or running hide, whose cancel listener resets mScale to 0, then starts
     * the show only if the bubble is not already at full scale and no show is running.
     */
    private void startShowAnimation() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mHideScaleRunnable);
        }
        if (mHideScaleAnimation != null && mHideScaleAnimation.isRunning()) {
            mHideScaleAnimation.cancel();
        }
        if(mHideAlphaAnimation != null && mHideAlphaAnimation.isRunning()) {
            mHideAlphaAnimation.cancel();
        }
        if (mScale == 1.0f) {
            return;
        }
        if (mShowAnimation != null && !mShowAnimation.isRunning()) {
            mShowAnimation.start();
            mTouched = true;
            mShowAnimationCancel = false;
        }
    }

    /**
     * Cancelling first stops a running show, whose cancel listener clears mTouched, so the hide is
     * posted only when the bubble finished showing.
     */
    private void startHideAnimation() {
        cancelAnimation();
        if (getHandler() != null && mTouched) {
            getHandler().postDelayed(mHideScaleRunnable, mBubbleHideDelayTime);
        }
    }

    /**
     * Choosing the letter that is already selected only re-reports a DOWN; a different letter is
     * selected and reported with its mAllLetters index and touch action.
     */
    private void handleTouchedLetter(LetterBlock letterBlock, int touchAction) {
        if (letterBlock == null) return;
        String letter = letterBlock.letter;
        if (letter == null || letter.equals(mSelectedLetter)) {
            if (touchAction == LETTER_TOUCH_ACTION_DOWN && letterSelectorListener != null) {
                letterSelectorListener.onLetterTouch(letter, letterBlock.index, touchAction, letterBlock.enabled);
            }
            return;
        }

        setSelectedLetter(letter);
        if (letterSelectorListener != null) {
            letterSelectorListener.onLetterTouch(letter, letterBlock.index, touchAction, letterBlock.enabled);
        }
    }

    /**
     * Keeps the RGB of color and replaces its alpha; 0.5 gives 127.
     */
    private int toAlphaColor(float alpha, int color) {
        return Color.argb((int) (alpha * 255f) & 0xff, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Result is truncated toward zero by the int cast.
     */
    private int valueToDimen(int unit, int value) {
        return (int) TypedValue.applyDimension(unit,
                value, getResources().getDisplayMetrics());
    }

    private void updateFontHeight() {
        txtAnimationPaint.setTextSize(letterSize);
        txtAnimationPaint.setTextSize(letterMaxSize);
        txtAnimationPaint.setTextSize(letterIndicatorSize);
    }

    /**
     * Any visibility change hides the bubble at once and drops a pending hide.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (getHandler() != null && mHideScaleRunnable != null) {
            getHandler().removeCallbacks(mHideScaleRunnable);
        }
        cancelAnimation();
        mTouched = false;
        mScale = 0;
    }

    /**
     * One SearchConfig is created per layout and reused; the new alignRight takes effect at the
     * next measure.
     */
    public SearchConfig getLetterSelectorConfig(boolean alignRight, boolean useLocationConfig) {
        if (alphabetSearchConfig == null) {
            alphabetSearchConfig = new SearchConfig(this);
        }
        this.alignRight = alignRight;
        return alphabetSearchConfig;
    }

    public int getPanelWidth() {
        return mPanelWidth;
    }

    /**
     * Ignores null, unchanged or unknown letters; when the list overflows the rows may be rebound
     * so the letter becomes visible, otherwise its row equals its index in mAllLetters.
     */
    public void setSelectedLetter(String letter) {
        if (mAllLetters == null || letter == null) {
            return;
        }
        if (letter.equals(mSelectedLetter)) return;
        int indexOfFunction = mAllLetters.indexOf(letter);//当前高亮字母在所有字符中的位置，非26个
        if (indexOfFunction < 0) return;
        if (mIsOverUnits) {
            handleOverUnitsPst(letter, indexOfFunction);
        } else {
            mSelectedRectIndex = indexOfFunction;
        }
        mSelectedLetter = letter;
        mSelectedLetterPosition = indexOfFunction;
        invalidate();
    }

    /**
     * If the letter is already in a visible row, only that row index is stored. Otherwise the
     * window scrolls: moving forward puts the letter in the bottom row and fills upward, moving
     * back puts it in the top row and fills downward. With 10 rows, selecting 'P' (15) going
     * forward binds 'G' to 'P'; selecting 'C' (2) going back binds 'C' to 'L'.
     */
    private void handleOverUnitsPst(String letter, int position) {
        if (TextUtils.isEmpty(letter)) return;
        boolean isContain = false;
        int sizeLetterBlockList = mLetterBlockList.size();
        int sizeRectF = mRectFList.size();
        for (RectF key : mRectFList) {
            LetterBlock letterBlock = mArrayMap.get(key);
            if (letterBlock == null) continue;
            if (letter.equals(letterBlock.letter)) {
                mSelectedRectIndex = mRectFList.indexOf(key);
                isContain = true;
                break;
            }
        }
        if (isContain) return;
        int index = mAllLetters.indexOf(letter);
        if (mSelectedLetterPosition < position) {
            int sizeRectF1 = sizeRectF - 1;
            int m = sizeRectF1;
            while (index >= 0 && index < sizeLetterBlockList && m >= 0) {
                mArrayMap.put(mRectFList.get(m), mLetterBlockList.get(index));
                index--;
                m--;
            }
            mSelectedRectIndex = sizeRectF1;
        } else {
            for (int j = 0; j < sizeRectF && index < sizeLetterBlockList; j++) {
                mArrayMap.put(mRectFList.get(j), mLetterBlockList.get(index));
                index++;
            }
            mSelectedRectIndex = 0;
        }
    }

    /**
     * Only the flag changes; it is read at the next draw and the next touch event.
     */
    public void setShowSelector(boolean showSelector) {
        this.showSelector = showSelector;
    }

    private void showSelector(boolean showSelector) {
        if (showSelector == this.showSelector) return;
        this.showSelector = showSelector;
        selectedLetterPaint.setAlpha(showSelector ? 255 : 0);
        txtPaint.setAlpha(this.showSelector ? 255 : 0);
        txtAnimationPaint.setAlpha(this.showSelector ? 255 : 0);
        txtMaxPaint.setAlpha(this.showSelector ? 255 : 0);
        indicatorPaint.setAlpha(this.showSelector ? 255 : 0);
        indicatorLetterPaint.setAlpha(showSelector ? 255 : 0);
        invalidate();
    }

    public boolean isShowSelector() {
        return showSelector;
    }

    /**
     * Applied to every paint; the half widths cached in LetterBlocks keep the old typeface's
     * measurements until the next letterSelectorMeasure.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        if (txtPaint != null) {
            txtPaint.setTypeface(typeface);
        }
        if (txtMaxPaint != null) {
            txtMaxPaint.setTypeface(typeface);
        }
        if (txtAnimationPaint != null) {
            txtAnimationPaint.setTypeface(typeface);
        }
        if (indicatorPaint != null) {
            indicatorPaint.setTypeface(typeface);
        }
        if (indicatorLetterPaint != null) {
            indicatorLetterPaint.setTypeface(typeface);
        }
        if (selectedLetterPaint != null) {
            selectedLetterPaint.setTypeface(typeface);
        }
    }


    /**
     * Writes straight into the layout's fields; each setter returns this so calls can be chained.
     */
    public static class SearchConfig {
        public final Context context;
        public final LetterSelectorLayout layout;

        public SearchConfig(LetterSelectorLayout layout) {
            this.layout = layout;
            this.context = layout.getContext();
        }

        /**
         * Sets the letters of the current language and the ones among them that can be touched,
         * then lays the column out again.
         */
        public SearchConfig setLetters(List<String> allLetters, List<String> enabledLetters) {
            // Both lists are copied, so later changes to the caller's lists have no effect; a null
            // list throws a NullPointerException.
            layout.mAllLetters.clear();
            layout.mAllLetters.addAll(allLetters);
            layout.mLetters = new ArrayList<>(enabledLetters);
            // Does nothing until the view has a size; onSizeChanged measures again once it has
            // one.
            layout.letterSelectorMeasure();
            layout.invalidate();
            return this;
        }

        public SearchConfig setLetterSelectorListener(LetterSelectorListener listener) {
            layout.letterSelectorListener = listener;
            return this;
        }

        /**
         * Colours of the letters that can be touched and of the ones that cannot.
         */
        public SearchConfig setColors(int enableColor, int disableColor) {
            // txtPaint takes the enabled or disabled colour per row in draw.
            layout.mEnableColor = enableColor;
            layout.mDisableColor = disableColor;
            layout.txtMaxPaint.setColor(enableColor);
            layout.invalidate();
            return this;
        }

        /**
         * isSelectorEnabled is queried on every draw and touch event; returning false hides the
         * column and stops the layout from handling touches on it.
         */
        public interface LetterSelectorListener {
            void onLetterTouch(String letter, int position, int touchAction, boolean enabled);

            boolean isSelectorEnabled();
        }

    }
}
