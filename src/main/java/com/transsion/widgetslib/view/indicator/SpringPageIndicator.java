/*
 * Draws a horizontal row of page dots, one Circle per page in mMarkers, and stretches the selected
 * dot toward its neighbour as a liquid bridge while a page is swiped. addMarker, removeMarker and
 * hideFrontMarkers change the list, and calculateCircles lays the centres out, mirrored for RTL.
 * update takes the swipe fraction and moves the still and moved circles, calculatePoints derives
 * tangent and control points from them, and generatePath builds mCurrentPath and mNextPath, which
 * onDraw paints with two xfermodes. setCurrentMarker commits a selection and offsetHalfSize
 * scrolls the view through mScroller when more dots exist than fit, with computeScroll applying
 * each step. A touch down is mapped to the nearest dot index and passed to the click listener.
 */
package com.transsion.widgetslib.view.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.transsion.widgetslib.R;

import java.util.ArrayList;

import lib.os.widget.util.LayoutUtils;
import lib.widget.util.common.WidgetUtils;

public class SpringPageIndicator extends View {

    private static final String TAG = "SpringPageIndicator";
    private static final boolean DEBUG = false;
    private static final float NORMAL_COLOR_ALPHA = 1F;
    private static final float CURRENT_COLOR_ALPHA = 1F;
    private Paint paint;
    /**
     * The three radius fields are all read from the same dimension resource in the constructor, so
     * the still circles keep one size and only the moved circles' radius changes with progress.
     */
    private int NORMAL_CIRCLE_RADIUS;
    private int MAXIMUM_CIRCLE_RADIUS;
    private int MINIMUM_CIRCLE_RADIUS;
    /**
     * Centre-to-centre spacing of neighbouring dots in pixels; it is also the unit of every scroll
     * offset in offsetHalfSize.
     */
    private int CIRCLE_DISTANCE;
    /**
     * Both are set to 2dp in init and added on each side, horizontally in width math and
     * vertically in height math.
     */
    private int DEFAULT_PADDING_TOP;
    private int DEFAULT_PADDING_LEFT;
    /**
     * Number of dots that fit in the width; starts at 0, is set in onMeasure when the width is not
     * exact, and is capped by mDefaultMaxMarkerNum.
     */
    private int mMaxMarkerNum;
    private int mCurrentMarker = 0;
    /**
     * Neighbour that update is stretching toward; it equals mCurrentMarker when the indicator is
     * at rest.
     */
    private int mNextMarker = 0;
    /**
     * +1 for a non-negative swipe fraction, -1 otherwise; it signs the moved-circle offsets and
     * picks the path winding.
     */
    private int mDirection;

    /**
     * Contact points of the bridge between the selected still circle and its moved circle,
     * recomputed by calculatePoints on each update.
     */
    private PointF mCurrentStillCircleUpTangentPoint;
    private PointF mCurrentStillCircleDownTangentPoint;
    private PointF mCurrentMovedCircleUpTangentPoint;
    private PointF mCurrentMovedCircleDownTangentPoint;
    private PointF mCurrentUpControlPoint;
    private PointF mCurrentDownControlPoint;

    /**
     * Same set of points for the bridge that grows out of the neighbour dot.
     */
    private PointF mNextStillCircleUpTangentPoint;
    private PointF mNextStillCircleDownTangentPoint;
    private PointF mNextMovedCircleUpTangentPoint;
    private PointF mNextMovedCircleDownTangentPoint;
    private PointF mNextUpControlPoint;
    private PointF mNextDownControlPoint;

    /**
     * The moved circles are standalone objects, while the still circles point at entries of
     * mMarkers, so changing a still circle's radius changes the size that marker is drawn with.
     */
    private Circle mCurrentMovedCircle;
    private Circle mCurrentStillCircle;
    private Circle mNextMovedCircle;
    private Circle mNextStillCircle;

    private Path mCurrentPath;
    private Path mNextPath;
    private Path mHousePath;//房子途径
    private Path mAddPath;

    private RectF mTempRect;//临时矩形
    private PointF mTriangleTop;
    private PointF mTriangleLeft;
    private PointF mTriangleRight;

    /**
     * Twice the absolute swipe fraction, 0..2; below 1 the bridge grows out of the selected dot,
     * from 1 up it retracts into the neighbour, and onDraw swaps colours at 1.
     */
    private float mBezierProgress;

    private PorterDuffXfermode mXfermodeSrcOver;
    private PorterDuffXfermode mXfermodeDesOver;

    /**
     * Holds the horizontal scroll target set by offsetHalfSize; computeScroll copies its position
     * into scrollTo.
     */
    private Scroller mScroller;

    private ArrayList<Circle> mMarkers;
    /**
     * False at rest, at the swipe midpoint and at the ends of the list; onDraw then skips
     * mNextPath and draws the neighbour as a plain dot.
     */
    private boolean mShouldDrawNextCirclePath = true;
    private int mNormalColor;
    private int mSelectedColor;
    private boolean mIsRtl;
    /**
     * When set, the first mHideCircleNums dots are shifted left out of view and excluded from the
     * measured width.
     */
    private boolean mHideFrontCircles = false;
    private int mHideCircleNums = 0;
    /**
     * Upper bound from setMaxMarkerNum; Integer.MAX_VALUE means only the width limits
     * mMaxMarkerNum.
     */
    private int mDefaultMaxMarkerNum = Integer.MAX_VALUE;
    /**
     * -1 until the first touch down lands on the indicator.
     */
    private int mCurrClickMarker = -1;
    private PageIndicatorWrapper.MarkerClickListener mMarkerClickListener;

    public SpringPageIndicator(Context context) {
        this(context, null);
    }

    public SpringPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer gives the view its own bitmap, so the SRC_OVER and DST_OVER modes in
        // onDraw composite against dots already drawn by this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Read once here; mIsRtl is not assigned anywhere else, so later layout-direction changes
        // do not reach it.
        mIsRtl = LayoutUtils.isRtl();

        Resources resources = context.getResources();
        NORMAL_CIRCLE_RADIUS = resources.getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius);
        MAXIMUM_CIRCLE_RADIUS = resources.getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius);
        MINIMUM_CIRCLE_RADIUS = resources.getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius);
        CIRCLE_DISTANCE = resources.getDimensionPixelOffset(R.dimen.os_spring_page_marker_distance);

        // Colours come from the PageIndicatorWrapper attributes with library colours as fallback;
        // the TypedArray must be recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorWrapper);
        mNormalColor = typedArray.getColor(R.styleable.PageIndicatorWrapper_normalColor, getResources().getColor(R.color.os_indicator_normal_color));
        mSelectedColor = typedArray.getColor(R.styleable.PageIndicatorWrapper_selectedColor, getResources().getColor(R.color.os_indicator_selected_color));
        typedArray.recycle();

        init();
    }

    private void init() {
        mCurrentStillCircleUpTangentPoint = new PointF();
        mCurrentStillCircleDownTangentPoint = new PointF();
        mCurrentMovedCircleUpTangentPoint = new PointF();
        mCurrentMovedCircleDownTangentPoint = new PointF();
        mCurrentUpControlPoint = new PointF();
        mCurrentDownControlPoint = new PointF();
        mCurrentMovedCircle = new Circle();
        mNextMovedCircle = new Circle();

        mNextStillCircleUpTangentPoint = new PointF();
        mNextStillCircleDownTangentPoint = new PointF();
        mNextMovedCircleUpTangentPoint = new PointF();
        mNextMovedCircleDownTangentPoint = new PointF();
        mNextUpControlPoint = new PointF();
        mNextDownControlPoint = new PointF();

        mCurrentPath = new Path();
        mNextPath = new Path();
        mHousePath = new Path();
        mAddPath = new Path();
        mTempRect = new RectF();
        mTriangleTop = new PointF();
        mTriangleLeft = new PointF();
        mTriangleRight = new PointF();

        // SRC_OVER paints the new shape on top; DST_OVER paints it only underneath what is already
        // there.
        mXfermodeSrcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        mXfermodeDesOver = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);

        mMarkers = new ArrayList<>();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        setBackground(null);
        mScroller = new Scroller(getContext());
        DEFAULT_PADDING_TOP = DEFAULT_PADDING_LEFT = WidgetUtils.dp2px(getContext(), 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int needWidth = widthSpecSize;
        int needHeight = heightSpecSize;

        if (widthSpecMode != MeasureSpec.EXACTLY) {
            int maxMarkerNum = calculateMaxMarkerNum(widthSpecSize);
            // A result of 1 or less, as from a tiny or zero spec size, keeps the previous
            // mMaxMarkerNum.
            if (maxMarkerNum > 1) {
                mMaxMarkerNum = Math.min(maxMarkerNum, mDefaultMaxMarkerNum);
            }
            int numToConsider = Math.min(mMarkers.size(), mMaxMarkerNum);
            // 当隐藏开关打开时，计算需要显示的点数
            if (mHideFrontCircles) {
                // This can drop to zero or below; calculateWidth then falls back to the padding
                // width.
                numToConsider = numToConsider - mHideCircleNums;
            }
            needWidth = calculateWidth(numToConsider);
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            // Paddings plus one dot diameter plus the 2dp margin above and below, e.g. 0+12+8 =
            // 20.
            needHeight = paddingHeight + MAXIMUM_CIRCLE_RADIUS * 2 + DEFAULT_PADDING_TOP * 2;
        }

        setMeasuredDimension(needWidth, needHeight);

        // Runs after setMeasuredDimension because it reads getMeasuredHeight; getWidth() here
        // still holds the width from the previous layout pass.
        calculateCircles();
    }

    private int calculateMaxMarkerNum(int widthSize) {
        // Inverse of calculateWidth: how many spacings fit once paddings and one diameter are
        // removed, plus the first dot; integer division rounds down.
        return (widthSize - getPaddingLeft() - getPaddingRight() - MAXIMUM_CIRCLE_RADIUS * 2 - DEFAULT_PADDING_LEFT * 2) / CIRCLE_DISTANCE + 1;
    }

    private int calculateWidth(int count) {
        // For a count of 0 or less this falls below the bare padding width, which Math.max then
        // returns.
        int xi = getPaddingLeft() + getPaddingRight() + MAXIMUM_CIRCLE_RADIUS * 2 + (count - 1) * CIRCLE_DISTANCE + DEFAULT_PADDING_LEFT * 2;
        int px = getPaddingLeft() + getPaddingRight() + DEFAULT_PADDING_LEFT * 2;
        return Math.max(px, xi);
    }

    private void calculateCircles() {
        // Centres the row in the view and writes each marker's centre and radius; with width 200,
        // 5 markers, radius 6 and spacing 20, offsetX = (200-80-12)/2+6 = 60, giving centres 60,
        // 80, 100, 120, 140.
        if (mMarkers == null || mMarkers.size() == 0) {
            return;
        }
        int maxWidth = getWidth();
        int count = mMarkers.size();
        // Without window focus the row is centred in the content width when that is narrower than
        // the view.
        if (!hasWindowFocus()) {
            int realWidth = calculateWidth(count);
            if (realWidth < maxWidth)
                maxWidth = realWidth;
        }

        int offsetX = (maxWidth - (count - 1) * CIRCLE_DISTANCE - MAXIMUM_CIRCLE_RADIUS * 2) / 2 + MAXIMUM_CIRCLE_RADIUS;
        // Keeps the leftmost dot inside the view when the row is wider; extra dots run past the
        // right edge and are reached by scrolling.
        offsetX = Math.max(offsetX, MAXIMUM_CIRCLE_RADIUS + DEFAULT_PADDING_LEFT);
        if (mHideFrontCircles) {
            // Moves the whole row left by one spacing per hidden dot, so those dots sit left of
            // the visible area.
            offsetX = offsetX - mHideCircleNums * CIRCLE_DISTANCE;
        }

        int centerY = getMeasuredHeight() / 2;

        for (int i = 0; i < count; i++) {
            Circle circle = mMarkers.get(i);
            if (i == mCurrentMarker) {
                circle.radius = MAXIMUM_CIRCLE_RADIUS;
            } else {
                circle.radius = NORMAL_CIRCLE_RADIUS;
            }
            // In RTL index 0 is the rightmost dot.
            if (mIsRtl) {
                circle.centerX = offsetX + (count - i - 1) * CIRCLE_DISTANCE;
            } else {
                circle.centerX = offsetX + i * CIRCLE_DISTANCE;
            }
            circle.centerY = centerY;
        }
        // The moved circles are not in mMarkers, so their vertical centre is set here.
        mCurrentMovedCircle.centerY = mNextMovedCircle.centerY = centerY;
    }

    public void addMarker() {
        // When there is no still circle yet (first marker, or after removeAllMarkers), the first
        // marker becomes the selected one.
        mMarkers.add(new Circle());

        if (mNextStillCircle == null || mCurrentStillCircle == null) {
            mCurrentMarker = mNextMarker = 0;
            mNextStillCircle = mCurrentStillCircle = mMarkers.get(0);
        }

        // Radii are reset before layout, and requestLayout lets onMeasure widen the view for the
        // new dot.
        resetColorAlphaAndRadius();
        calculateCircles();
        requestLayout();
    }

    public void removeMarker(int position) {
        // Indexes outside the list are ignored.
        if (position < 0 || position >= mMarkers.size()) {
            return;
        }
        // The selection moves down one when a dot before it is removed, or when the removed dot is
        // both last and selected; e.g. removing 1 with dot 3 selected selects 2.
        if ((position < mCurrentMarker) || (position == mMarkers.size() - 1 && mCurrentMarker == position)) {
            mCurrentMarker = mNextMarker = Math.max(0, mCurrentMarker - 1);
            // The size is checked before removal, so when the last remaining marker goes the still
            // circles become null and the next addMarker seeds them again.
            mNextStillCircle = mCurrentStillCircle = mMarkers.size() > 1 ? mMarkers.get(mCurrentMarker) : null;
        }

        // Circles hold only geometry, so dropping the last entry and laying out again yields the
        // row of size-1 dots; position only steers the selection and the scroll correction.
        final int index = mMarkers.size() - 1;
        float oldX = mMarkers.get(index).centerX;
        mMarkers.remove(index);
        resetColorAlphaAndRadius();
        requestLayout();
        if (mMarkers.size() != 0) {
            calculateCircles();
            // 真实位置的偏移量
            final float dx = oldX - getScrollX();
            // The scroll is recomputed only when the view is already scrolled and this condition
            // holds.
            if (getRight() - dx > MAXIMUM_CIRCLE_RADIUS + DEFAULT_PADDING_LEFT && getScrollX() > 0) {
                offsetHalfSize(position);
            }
        }
        requestLayout();
    }

    public void removeAllMarkers() {
        // The scroller is not touched here, so any existing scroll offset stays until
        // offsetHalfSize runs again.
        mMarkers.clear();
        mCurrentMarker = mNextMarker = 0;
        mCurrentStillCircle = mNextStillCircle = null;
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mMarkers.size() <= 1) {
            // Do not need the indicator if there is only one page(index).
            return;
        }
        canvas.save();

        paint.setXfermode(null);
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // Clips to the visible window, which moves with the scroll offset.
        canvas.clipRect(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        paint.setColor(mNormalColor);

        final int size = mMarkers.size();
        for (int i = 0; i < size; i++) {
            // Every dot is drawn in the normal colour except the selected one and, while a
            // non-empty mNextPath is shown, the neighbour, since that path already contains it.
            if (i != mCurrentMarker && (!mShouldDrawNextCirclePath || i != mNextMarker || mNextPath.isEmpty())) {
                Circle circle = getMarkers(i);
                if (circle != null)
                    canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, paint);
            }
        }
        if (mShouldDrawNextCirclePath) {
            //通过设置mCurrentPath和mNextPath颜色的时机和内容来自定义动画效果。
            paint.setColor(mBezierProgress < 1.0 ? mNormalColor : mSelectedColor);
            canvas.drawPath(mNextPath, paint);
        }

        // Below progress 1 the selected bridge is drawn in the selected colour on top; from 1 up
        // it takes the normal colour and goes underneath, while mNextPath carries the selected
        // colour.
        paint.setColor(mBezierProgress < 1.0F ? mSelectedColor : mNormalColor);
        if (mBezierProgress < 1.0F) {
            // 此时先把mNextPath的区域提取出来
            paint.setXfermode(mXfermodeSrcOver);
        } else {
            // 移动圆之间整体的距离为二分之一时,绘制完了所有mNextPath,所以再绘制底下的图
            paint.setXfermode(mXfermodeDesOver);
        }

        if (!mCurrentPath.isEmpty()) {
            // 动画
            canvas.drawPath(mCurrentPath, paint);

            // Clearing after drawing means a redraw without a new update falls back to the plain
            // selected dot.
            mCurrentPath.reset();

        } else {
            // 静止
            Circle circle = getMarkers(mCurrentMarker);
            if (circle != null) {
                canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is mapped to a dot; the result is reported at once, and the return
        // value comes from View's default handling.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            float y = ev.getY();
            // 越界处理
            if (mMarkers.size() == 0 || y > getHeight() || y < 0)
                return false;
            // Adding the scroll offset turns the touch x into the coordinate space of the dot
            // centres.
            float x = ev.getX() + getScrollX();
            if (mIsRtl) {
                if (x < mMarkers.get(mMarkers.size() - 1).centerX + CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = mMarkers.size() - 1;
                } else if (x > mMarkers.get(0).centerX - CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = 0;
                } else {
                    // In RTL the last marker is leftmost, so the index is counted back from it.
                    mCurrClickMarker = (mMarkers.size() - 1) - (int) ((x - mMarkers.get(mMarkers.size() - 1).centerX + CIRCLE_DISTANCE / 2) / CIRCLE_DISTANCE);
                }
            } else {
                if (x < mMarkers.get(0).centerX + CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = 0;
                } else if (x > mMarkers.get(mMarkers.size() - 1).centerX + CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = mMarkers.size() - 1;
                } else {
                    // Rounds to the nearest dot: with centres 60, 80, 100, x = 93 gives
                    // (93-60+10)/20 = 2.
                    mCurrClickMarker = (int) ((x - mMarkers.get(0).centerX + CIRCLE_DISTANCE / 2) / CIRCLE_DISTANCE);
                }
            }
            if (mMarkerClickListener != null) {
                mMarkerClickListener.onMarkerClick(mCurrClickMarker);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 平移的方向即当前的页码只能向左或向右。
     *
     * @param currentMarker 当前点
     */
    private void offsetHalfSize(int currentMarker) {

        // Scrolls so the given dot stays visible: special cases jump at once with duration 0,
        // otherwise a 200 ms scroll starts from the rest position (0, or maxDistance in RTL) and
        // moves by offX.
        int offX = 0;
        final int count = mMarkers.size();

        // When every dot fits, any scroll offset is snapped back to 0.
        if (count < mMaxMarkerNum) {
            if (mScroller.getCurrX() != 0)
                mScroller.startScroll(0, 0, 0, 0, 0);
            return;
        }

        // Scroll offset that brings the last dot to the visible edge.
        int maxDistance = (count - mMaxMarkerNum) * CIRCLE_DISTANCE;
        int target;
        // In RTL the dots near the start lie at the right, so the view jumps straight to
        // maxDistance.
        if (mIsRtl && count >= mMaxMarkerNum && currentMarker < mMaxMarkerNum - 1) {
            target = (count - mMaxMarkerNum) * CIRCLE_DISTANCE;
            if (mScroller.getCurrX() != target) {
                mScroller.startScroll(0, 0, target, 0, 0);
                return;
            }
        }

        int maxMarkerHalf = mMaxMarkerNum / 2;
        target = mIsRtl ? maxDistance : 0;
        // 第一屏
        if (currentMarker <= maxMarkerHalf) {
            offX = 0;
        } else {
            // 一页之后
            int page = count - mMaxMarkerNum;
            if (currentMarker > maxMarkerHalf && page != 0) {
                // With max 10, half 5, spacing 20 and 13 dots, page is 3, so selecting dot 7
                // scrolls the full 60.
                if (page <= maxMarkerHalf) {
                    offX = page * CIRCLE_DISTANCE;//移动整页
                } else {
                    // With 30 dots and max 10: dot 8 gives (8-5)*20 = 60, dot 15 gives (15-9+5)*20
                    // = 220, and dot 27 falls to the last branch, which reduces to (count-max)*20
                    // = 400.
                    if (currentMarker <= mMaxMarkerNum - 1) {
                        offX = (currentMarker - maxMarkerHalf) * CIRCLE_DISTANCE;
                    } else if (count - 1 - currentMarker > maxMarkerHalf) {
                        offX = (currentMarker - (mMaxMarkerNum - 1) + maxMarkerHalf) * CIRCLE_DISTANCE;
                    } else {
                        offX = (currentMarker - (mMaxMarkerNum - 1) + count - 1 - currentMarker) * CIRCLE_DISTANCE;
                    }
                }
            }
        }
        // RTL scrolls in the negative direction from maxDistance.
        float dx = mIsRtl ? -offX : offX;
        mScroller.startScroll(target, 0, (int) dx, 0, 200);
    }

    private Circle getMarkers(int index) {
        // An out-of-range index yields null instead of an exception; onDraw checks for it.
        try {
            return mMarkers.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller position into scrollTo and invalidates until the scroll
        // is done.
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            scrollTo(x, 0);
            invalidate();
        }
        super.computeScroll();
    }

    public void update(float normolizeDistance) {
        // Takes the swipe fraction, -1..1, and reshapes the selected dot, its neighbour and both
        // bridges for the next draw.
        final int count = mMarkers.size();
        if (count <= 1) {
            mBezierProgress = 0;
            return;
        }
        // A full swipe of ±1 is treated as rest.
        if (Math.abs(normolizeDistance) == 1) {
            normolizeDistance = 0;
        }
        mShouldDrawNextCirclePath = (normolizeDistance != 0.5 && normolizeDistance != 0);

        // Clears both paths and radii so each call starts from the rest shapes.
        resetColorAlphaAndRadius();

        // In RTL a positive fraction moves toward the lower index; both branches clamp to the ends
        // of the list.
        if (mIsRtl) {
            // 如果往左边滑动数量增加，往右边滑动数量减小
            mNextMarker = normolizeDistance > 0 ? Math.max(0, mCurrentMarker - 1) : Math.min(mMarkers.size() - 1, mCurrentMarker + 1);
        } else {
            // 如果往左边滑动数量减小，往右边滑动数量增加
            mNextMarker = normolizeDistance >= 0 ? Math.min(mMarkers.size() - 1, mCurrentMarker + 1) : Math.max(0, mCurrentMarker - 1);
        }
        mCurrentStillCircle = mMarkers.get(mCurrentMarker);
        mNextStillCircle = mMarkers.get(mNextMarker);
        // At an end of the list the clamp returns the same index, so no neighbour bridge is drawn.
        if (mCurrentMarker == mNextMarker) {
            mShouldDrawNextCirclePath = false;
        }

        //各种枚举动画值
        mDirection = normolizeDistance >= 0 ? 1 : -1;//方向因子 -1..1 1为向右滑动(正向), -1为向左滑动(反向)
        float bezierProgress = mBezierProgress = Math.abs(normolizeDistance) * 2;//贝塞尔进度 值网大的地方增长,减小的地方缩减
        // Example with centres 60 and 80, radius 6, direction 1 and progress 0.5: the moved circle
        // sits at (80-60-6)*0.5+66 = 73 with radius 3.
        if (bezierProgress <= 1) {
            mCurrentStillCircle.radius = MAXIMUM_CIRCLE_RADIUS - (MAXIMUM_CIRCLE_RADIUS - MINIMUM_CIRCLE_RADIUS) * bezierProgress;
            mCurrentMovedCircle.radius = MINIMUM_CIRCLE_RADIUS * bezierProgress;
            mCurrentMovedCircle.centerX = (mNextStillCircle.centerX - mCurrentStillCircle.centerX - MAXIMUM_CIRCLE_RADIUS * mDirection) * bezierProgress + (MAXIMUM_CIRCLE_RADIUS * mDirection + mCurrentStillCircle.centerX);
            if (mNextMarker != mCurrentMarker) {
                mNextStillCircle.radius = NORMAL_CIRCLE_RADIUS - (NORMAL_CIRCLE_RADIUS - MINIMUM_CIRCLE_RADIUS) * bezierProgress;
                mNextMovedCircle.radius = mCurrentMovedCircle.radius;
                // The neighbour's moved circle starts one radius inside the neighbour and slides
                // toward the selected centre: 74-0.5*(74-60) = 67 at progress 0.5.
                mNextMovedCircle.centerX = mNextStillCircle.centerX - mDirection * NORMAL_CIRCLE_RADIUS - bezierProgress * (mNextStillCircle.centerX - mDirection * NORMAL_CIRCLE_RADIUS - mCurrentStillCircle.centerX);
            }
        } else {
            // The second half uses 2-progress, so the moved circles retrace their path back; at
            // progress 1.5 the moved circle is again at 73 with radius 3.
            mCurrentStillCircle.radius = MINIMUM_CIRCLE_RADIUS + (NORMAL_CIRCLE_RADIUS - MINIMUM_CIRCLE_RADIUS) * (bezierProgress - 1);
            mCurrentMovedCircle.radius = (2 - bezierProgress) * MINIMUM_CIRCLE_RADIUS;
            mCurrentMovedCircle.centerX = (mNextStillCircle.centerX - mCurrentStillCircle.centerX - NORMAL_CIRCLE_RADIUS * mDirection) * (2 - bezierProgress) + (NORMAL_CIRCLE_RADIUS * mDirection + mCurrentStillCircle.centerX);
            if (mNextMarker != mCurrentMarker) {
                mNextStillCircle.radius = MINIMUM_CIRCLE_RADIUS + (MAXIMUM_CIRCLE_RADIUS - MINIMUM_CIRCLE_RADIUS) * (bezierProgress - 1);
                mNextMovedCircle.radius = mCurrentMovedCircle.radius;
                mNextMovedCircle.centerX = mNextStillCircle.centerX - mDirection * MAXIMUM_CIRCLE_RADIUS - (2 - bezierProgress) * (mNextStillCircle.centerX - mDirection * MAXIMUM_CIRCLE_RADIUS - mCurrentStillCircle.centerX);
            }
        }
        Log.d(TAG, "generatePath: mCurrentMovedCircle = " + mCurrentMovedCircle.toString());
        // Points depend on the circles just set, and the paths depend on the points, so this order
        // is required.
        calculatePoints();
        generatePath();
        invalidate();
    }

    public static int setAlphaComponent(int color, int alpha) {
        // Replaces the top byte of an ARGB colour; e.g. 0xFF112233 with alpha 128 becomes
        // 0x80112233.
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * Builds a plus shape from two crossing rectangles: half-lengths of 3/4 radius and
     * half-thickness of radius/6, so radius 12 gives bars 18 by 4.
     */
    private void setAddPath(Circle temCC) {
        mAddPath.reset();

        int setM1 = (int) (temCC.radius / 6);
        int setM2 = (int) (temCC.radius * 3 / 4);

        mTempRect.left = temCC.centerX - setM2;
        mTempRect.top = temCC.centerY - setM1;
        mTempRect.right = mTempRect.left + 2 * setM2;
        mTempRect.bottom = mTempRect.top + 2 * setM1;
        mAddPath.addRect(mTempRect, Path.Direction.CW);

        mTempRect.left = temCC.centerX - setM1;
        mTempRect.top = temCC.centerY - setM2;
        mTempRect.right = mTempRect.left + 2 * setM1;
        mTempRect.bottom = mTempRect.top + 2 * setM2;
        mAddPath.addRect(mTempRect, Path.Direction.CW);
    }

    /**
     * At rest the current path is just the selected circle; during a swipe it adds the moved
     * circle and a bridge between them, and the next path gets the matching bridge and circles
     * with the opposite winding.
     */
    private void generatePath() {
        mCurrentPath.reset();
        mCurrentPath.addCircle(mCurrentStillCircle.centerX, mCurrentStillCircle.centerY, mCurrentStillCircle.radius, mDirection > 0 ? Path.Direction.CW : Path.Direction.CCW);

        if (mCurrentMarker != mNextMarker) {
            //当页数有相对变化时绘制此途径
            mCurrentPath.addCircle(mCurrentMovedCircle.centerX, mCurrentMovedCircle.centerY, mCurrentMovedCircle.radius, mDirection > 0 ? Path.Direction.CW : Path.Direction.CCW);
            // The bridge runs from the still circle's upper tangent point along a curve to the
            // moved circle's upper point, down, back along the lower curve and up to the start.
            mCurrentPath.moveTo(mCurrentStillCircleUpTangentPoint.x, mCurrentStillCircleUpTangentPoint.y);
            mCurrentPath.quadTo(mCurrentUpControlPoint.x, mCurrentUpControlPoint.y, mCurrentMovedCircleUpTangentPoint.x, mCurrentMovedCircleUpTangentPoint.y);
            mCurrentPath.lineTo(mCurrentMovedCircleDownTangentPoint.x, mCurrentMovedCircleDownTangentPoint.y);
            mCurrentPath.quadTo(mCurrentDownControlPoint.x, mCurrentDownControlPoint.y, mCurrentStillCircleDownTangentPoint.x, mCurrentStillCircleDownTangentPoint.y);
            mCurrentPath.lineTo(mCurrentStillCircleUpTangentPoint.x, mCurrentStillCircleUpTangentPoint.y);

            mNextPath.moveTo(mNextStillCircleUpTangentPoint.x, mNextStillCircleUpTangentPoint.y);
            mNextPath.quadTo(mNextUpControlPoint.x, mNextUpControlPoint.y, mNextMovedCircleUpTangentPoint.x, mNextMovedCircleUpTangentPoint.y);
            mNextPath.lineTo(mNextMovedCircleDownTangentPoint.x, mNextMovedCircleDownTangentPoint.y);
            mNextPath.quadTo(mNextDownControlPoint.x, mNextDownControlPoint.y, mNextStillCircleDownTangentPoint.x, mNextStillCircleDownTangentPoint.y);
            mNextPath.lineTo(mNextStillCircleUpTangentPoint.x, mNextStillCircleUpTangentPoint.y);
            mNextPath.addCircle(mNextStillCircle.centerX, mNextStillCircle.centerY, mNextStillCircle.radius, mDirection > 0 ? Path.Direction.CCW : Path.Direction.CW);
            mNextPath.addCircle(mNextMovedCircle.centerX, mNextMovedCircle.centerY, mNextMovedCircle.radius, mDirection > 0 ? Path.Direction.CCW : Path.Direction.CW);
        }
    }

    private void calculatePoints() {
        // Both bridges use the angle from acos((r1-r2)/d); upper points are centre + r(cos, -sin)
        // and lower points mirror them about the centre line.
        double stillCircleTanRadian = calculateStillCircleTanRadians();

        mCurrentStillCircleUpTangentPoint.x = mCurrentStillCircle.centerX + (float) (mCurrentStillCircle.radius * Math.cos(stillCircleTanRadian));
        mCurrentStillCircleUpTangentPoint.y = mCurrentStillCircle.centerY - (float) (mCurrentStillCircle.radius * Math.sin(stillCircleTanRadian));
        mCurrentMovedCircleUpTangentPoint.x = mCurrentMovedCircle.centerX + (float) (mCurrentMovedCircle.radius * Math.cos(stillCircleTanRadian));
        mCurrentMovedCircleUpTangentPoint.y = mCurrentMovedCircle.centerY - (float) (mCurrentMovedCircle.radius * Math.sin(stillCircleTanRadian));

        mCurrentStillCircleDownTangentPoint.x = mCurrentStillCircleUpTangentPoint.x;
        mCurrentStillCircleDownTangentPoint.y = mCurrentStillCircle.centerY + (float) (mCurrentStillCircle.radius * Math.sin(stillCircleTanRadian));
        mCurrentMovedCircleDownTangentPoint.x = mCurrentMovedCircleUpTangentPoint.x;
        mCurrentMovedCircleDownTangentPoint.y = mCurrentMovedCircle.centerY + (float) (mCurrentMovedCircle.radius * Math.sin(stillCircleTanRadian));

        // Control points sit halfway in x and pulled toward the centre line, which pinches the
        // bridge: for radii 6 and 3 at 60 and 73, the angle is about 1.34 rad and the control
        // point lies about 1.46 above centre at x ≈ 67.5.
        mCurrentUpControlPoint.x = (mCurrentMovedCircleUpTangentPoint.x - mCurrentStillCircleUpTangentPoint.x) / 2F + mCurrentStillCircleUpTangentPoint.x;
        mCurrentUpControlPoint.y = mCurrentStillCircle.centerY - (mCurrentMovedCircleUpTangentPoint.y - mCurrentStillCircleUpTangentPoint.y) / 2F;
        mCurrentDownControlPoint.x = mCurrentUpControlPoint.x;
        mCurrentDownControlPoint.y = (mCurrentMovedCircleUpTangentPoint.y - mCurrentStillCircleUpTangentPoint.y) / 2F + mCurrentStillCircle.centerY;


        double nextStillCircleTanRadian = calculateNextStillCircleTanRadians();

        mNextStillCircleUpTangentPoint.x = mNextStillCircle.centerX + (float) (mNextStillCircle.radius * Math.cos(nextStillCircleTanRadian));
        mNextStillCircleUpTangentPoint.y = mNextStillCircle.centerY - (float) (mNextStillCircle.radius * Math.sin(nextStillCircleTanRadian));
        mNextMovedCircleUpTangentPoint.x = mNextMovedCircle.centerX + (float) (mNextMovedCircle.radius * Math.cos(nextStillCircleTanRadian));
        mNextMovedCircleUpTangentPoint.y = mNextMovedCircle.centerY - (float) (mNextMovedCircle.radius * Math.sin(nextStillCircleTanRadian));

        mNextStillCircleDownTangentPoint.x = mNextStillCircleUpTangentPoint.x;
        mNextStillCircleDownTangentPoint.y = mNextStillCircle.centerY + (float) (mNextStillCircle.radius * Math.sin(nextStillCircleTanRadian));
        mNextMovedCircleDownTangentPoint.x = mNextMovedCircleUpTangentPoint.x;
        mNextMovedCircleDownTangentPoint.y = mNextMovedCircle.centerY + (float) (mNextMovedCircle.radius * Math.sin(nextStillCircleTanRadian));

        mNextUpControlPoint.x = (mNextMovedCircleUpTangentPoint.x - mNextStillCircleUpTangentPoint.x) / 2F + mNextStillCircleUpTangentPoint.x;
        mNextUpControlPoint.y = mNextStillCircle.centerY - (mNextMovedCircleUpTangentPoint.y - mNextStillCircleUpTangentPoint.y) / 2F;

        mNextDownControlPoint.x = mNextUpControlPoint.x;
        mNextDownControlPoint.y = (mNextMovedCircleUpTangentPoint.y - mNextStillCircleUpTangentPoint.y) / 2F + mNextStillCircle.centerY;
    }

    private double calculateStillCircleTanRadians() {
        // The distance is signed, so a leftward swipe gives a negative ratio and an angle past
        // π/2, placing the tangent points on the left side.
        return Math.acos(
                (mCurrentStillCircle.radius - mCurrentMovedCircle.radius) / (mCurrentMovedCircle.centerX - mCurrentStillCircle.centerX)
        );
    }

    private double calculateNextStillCircleTanRadians() {
        // update gives the neighbour's moved circle the same radius as the selected moved circle,
        // so the current one serves here.
        return Math.acos(
                (mNextStillCircle.radius - mCurrentMovedCircle.radius) / (mNextMovedCircle.centerX - mNextStillCircle.centerX)
        );
    }

    public void resetAddPageIndex() {
        // postInvalidate is used so this can be called off the UI thread.
        postInvalidate();
    }

    public void resetColorAlphaAndRadius() {
        // Restores the rest radii: the selected dot large, every other dot normal; clearing both
        // paths makes onDraw draw plain dots.
        if (mCurrentStillCircle != null) {
            mCurrentStillCircle.radius = MAXIMUM_CIRCLE_RADIUS;
        }
        for (int i = 0; i < mMarkers.size(); i++) {
            if (i != mCurrentMarker) {
                mMarkers.get(i).radius = NORMAL_CIRCLE_RADIUS;
            }
        }
        mCurrentPath.reset();
        mNextPath.reset();
    }

    public void setCurrentMarker(int currentMarker) {
        // Out-of-range indexes and the already selected index are ignored.
        if (currentMarker < 0 || currentMarker >= mMarkers.size() || currentMarker == mCurrentMarker) {
            return;
        }
        //当前点的变更后重置点的状态
        mCurrentMarker = currentMarker;
        mNextMarker = currentMarker;
        mNextStillCircle = mCurrentStillCircle = mMarkers.get(mCurrentMarker);
        resetColorAlphaAndRadius();
        // Scrolls only when the new dot sits within one spacing of a visible edge.
        if (shouldScrollLeftOrRight(currentMarker))
            offsetHalfSize(currentMarker);

        invalidate();
    }

    private boolean shouldScrollLeftOrRight(int currentMarker) {
        // Nothing scrolls while fewer dots exist than fit, and in RTL not for the last dot.
        if (mMarkers.size() < mMaxMarkerNum) return false;
        if (mIsRtl && currentMarker == mMarkers.size() - 1) return false;
        return shouldScrollLeft(currentMarker) || shouldScrollRight(currentMarker);
    }

    /**
     * 判断当前坐标的左边是否可以包含一个点
     */
    private boolean shouldScrollLeft(int curIndex) {
        // True when the dot's left edge lies within one spacing of the visible left edge.
        Circle firstCircle = mMarkers.get(curIndex);
        return firstCircle.centerX - firstCircle.radius <= getScrollX() + CIRCLE_DISTANCE;
    }

    /**
     * 判断当前坐标的右边能包含完整的点
     */
    private boolean shouldScrollRight(int curIndex) {
        Circle nextCircle = mMarkers.get(curIndex);
        boolean shouldRight = nextCircle.centerX + nextCircle.radius >= getScrollX() + getWidth() - CIRCLE_DISTANCE;
        // Near the right edge any dot but the last scrolls; the last does only while the view is
        // not yet scrolled.
        if (shouldRight) {
            if (curIndex < mMarkers.size() - 1) {
                return true;
            } else {
                return getScrollX() == 0;
            }
        }
        return false;
    }

    public void setMarkerClickListener(PageIndicatorWrapper.MarkerClickListener markerClickListener) {
        this.mMarkerClickListener = markerClickListener;
    }

    public void setMaxMarkerNum(int maxMarkerNum) {
        // onMeasure with a non-exact width may lower mMaxMarkerNum to what fits, but never above
        // this value.
        mMaxMarkerNum = maxMarkerNum;
        mDefaultMaxMarkerNum = maxMarkerNum;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        invalidate();
    }

    public void hideFrontMarkers(boolean hide, int hideFrontCircles) {
        // Radii, layout and measure are all redone because the hidden count shifts centres and
        // shrinks the width.
        mHideFrontCircles = hide;
        mHideCircleNums = hideFrontCircles;
        resetColorAlphaAndRadius();
        calculateCircles();
        requestLayout();
        invalidate();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Checks this view's own visibility, not changedView's, and realigns the scroll to the
        // selected dot on becoming visible.
        if (getVisibility() == View.VISIBLE) {
            offsetHalfSize(mCurrentMarker);
        }
    }

    /**
     * Mutable geometry of one dot; the still-circle fields point at these same objects, and
     * toString feeds the debug log in update.
     */
    public class Circle {
        public float centerX;
        public float centerY;
        public float radius;

        @Override
        public String toString() {
            return "centerX: " + centerX + ", "
                    + "centerY" + centerY + ", "
                    + "radius" + radius;
        }
    }
}
