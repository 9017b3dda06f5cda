/*
 * A horizontally swipeable row: its single content child moves with this view's scrollX, and the
 * uncovered strip beside it is painted on the canvas as menu items from a SwipeMenuCreator.
 * dispatchTouchEvent records each gesture and, on release, opens, closes, flings or springs back.
 * onInterceptTouchEvent and onTouchEvent turn horizontal drags into scrollBy, scrollTo damps
 * movement past [mMinScroll, mMaxScroll], and computeScroll steps MenuScroller animations. Static
 * fields shared by every instance track the one open row, a gesture in progress and a running
 * delete, so touching another row closes the open one. A delete slides the row out with a spring,
 * then collapses its height.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;

import lib.os.log.LogUtil;
import lib.os.widget.util.LayoutUtils;
import lib.os.widget.util.OsUtils;
import lib.widget.util.common.WidgetUtils;
import sdk.ui.widgets.view.swipe.LeftSwipeController;
import sdk.ui.widgets.view.swipe.MenuScroller;
import sdk.ui.widgets.view.swipe.RightSwipeController;
import sdk.ui.widgets.view.swipe.SwipeController;
import sdk.ui.widgets.view.swipe.SwipeMenu;
import sdk.ui.widgets.view.swipe.SwipeMenuCreator;
import sdk.ui.widgets.view.swipe.SwipeMenuItem;

import java.util.Collection;
import java.util.HashMap;

/**
 * Observes the lifecycle of a LifecycleOwner context only to reach onDestroy; registration follows
 * attach and detach.
 */
public class OSSwipeMenuLayout extends ViewGroup implements LifecycleObserver {
    private static final String TAG = "OSSwipeMenuLayout";
    /**
     * In dp per second; init multiplies it by display density, so at density 3
     * mFlingThresholdVelocity is 1500 px/s, the speed a release must exceed to fling.
     */
    private static final int FLING_THRESHOLD_VELOCITY = 500;
    /**
     * Scaled by density into mMinFlingVelocity in the same way.
     */
    private static final int MIN_FLING_VELOCITY = 250;

    /**
     * 0xff is full opacity: the value the menu paints start from and are reset to, and the scale
     * for the delete fades.
     */
    private static final int PAINT_MIN_ALPHA = 0xff;
    /**
     * In milliseconds; it is the default open and close duration and the cap that getSwipeDuration
     * applies.
     */
    public static final int DEFAULT_SCROLLER_DURATION = 350;

    /**
     * Spring for the delete slide; a damping ratio of 1 is critical damping, so the row reaches
     * its target without overshooting.
     */
    private static final float SPRING_STIFFNESS = 400;
    private static final float SPRING_DAMPING_RATIO = 1.0f;
    private SwipeMenuCreator mSwipeMenuCreator;

    /**
     * Package-visible so the delete listeners can read its item count; an empty items list makes
     * touches pass through and scrollTo do nothing.
     */
    SwipeMenu mSwipeMenu;

    /**
     * Its state holds the start, end, current position, mode and finished flag that computeScroll
     * advances and scrollTo consults.
     */
    private MenuScroller mScroller;
    private int mScrollerDuration = DEFAULT_SCROLLER_DURATION;
    /**
     * Measured height of the content child, reused as the height of every menu slice and for
     * centring icons.
     */
    private int mHeight;
    /**
     * Item count times mMenuItemIconFixedWidth, set by setMenuCreator; computeMaxScroll returns it
     * as the open scroll bound.
     */
    private int mMenuContentWidth;
    /**
     * A release with |scrollX| above this opens the menu; setMenuCreator sets it to 0 for a
     * non-empty menu, so any displacement counts.
     */
    private int mLimit;
    /**
     * Scroll bounds set by updateMinAndMaxScrollX: [0, width] for a left swipe and [-width, 0] for
     * a right swipe, where width is computeMaxScroll().
     */
    private int mMaxScroll;
    private int mMinScroll;
    private int mScaleTouchSlop;
    private Context mContext;
    /**
     * Given in dp and converted to pixels in init, like mMenuItemTextFixedWidth.
     */
    private int mMenuItemIconFixedWidth = 64;
    private int mMenuItemTextFixedWidth = 82;
    // True for ltr, false for rtl.
    private boolean isLeftSwipe;

    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Cleared on DOWN; set on UP when the finger ended more than the touch slop from where it went
     * down.
     */
    private boolean isUserSwiped;
    /**
     * Raw screen coordinates: mLastP is the previous drag point used to compute scroll steps, and
     * mFirstP the DOWN point used for slop and direction tests.
     */
    private PointF mLastP = new PointF();
    private PointF mFirstP = new PointF();
    /**
     * The row that is open or opening, shared by all instances. A DOWN on any other row closes it,
     * and closing, a delete start or release() clears it.
     */
    private static OSSwipeMenuLayout mViewCache;
    private boolean isSwipeEnable;
    /**
     * Pointer id at DOWN, used to read the release velocity.
     */
    private int mPointerId;

    private int mScaledMaximumFlingVelocity;
    public int mMinFlingVelocity;
    public int mFlingThresholdVelocity;
    private View mContentView;
    private VelocityTracker mVelocityTracker;
    /**
     * Shared by all instances: true from an accepted DOWN until UP or CANCEL, so a second DOWN on
     * any row during that time is refused.
     */
    private static boolean isTouching;
    /**
     * Set when another instance's touch closes this menu, or reuseItem resets it, so scrollTo
     * skips over-scroll damping during that close. resetOverScrollParams clears it on the next DOWN.
     */
    private boolean cacheClose;
    /**
     * Last pointer seen in a MOVE; when it changes, onTouchEvent restarts mLastP so the switch of
     * finger does not add a jump to the scroll.
     */
    private int currentPointerId;
    /**
     * Set once onTouchEvent handles a MOVE; on UP, velocity decides open or close only when this
     * is set.
     */
    private boolean hasConsume;
    private Rect mBitmapRectFSrc;
    private Rect mBitmapRectFDest;
    private int mCurrentOutlineCorner;

    /**
     * Night-mode bits of the uiMode last seen by any instance; a change makes init re-render every
     * cached menu bitmap.
     */
    private static int CURRENT_UI_MODE;
    private int mNormalMenuDefBgColor;
    private int mCircleDefBgColor;
    private int mCircleDeleteDefBgColor;

    private int mDeleteMenuDefBgColor;
    private boolean mAutoClipCorner = true;
    /**
     * Selects the circle-behind-icon drawing and the delete fades; it is first taken from the OS
     * version name, then from the SwipeMenuLayoutIsHios attribute.
     */
    boolean mIsHios;


    /**
     * mSwipeCurrentHorizontal is the controller that opens, closes, flings and hit-tests; it
     * points at the left or right controller depending on direction and on the last side-specific
     * open or close call.
     */
    private SwipeController mSwipeCurrentHorizontal;
    private LeftSwipeController mSwipeLeftHorizontal;
    private RightSwipeController mSwipeRightHorizontal;
    private Paint mMenuPaint;
    private Paint mMenuDelPaint;
    private SpringAnimation deleteSpringAnimation;
    /**
     * Created by DeleteSpringEndListener for the height collapse and cancelled by resetAnimation.
     */
    ValueAnimator deleteChangeHeightAnimation;
    private Paint mMenuImagePaint;
    /**
     * Paints the last item's bitmap during a delete; DeleteHeightUpdateListener fades its alpha.
     */
    Paint mMenuImageDelPaint;
    public static final int OUTLINE_CORNER_SIZE = 8;

    /**
     * Values for the delete animation. mAnimateAlpha follows the slide spring. mAnimateDelAlpha
     * and mAnimateRatio follow the height collapse, where the ratio scales the delete circle and
     * icon between half and full size.
     */
    private int mAnimateAlpha = PAINT_MIN_ALPHA;
    int mAnimateDelAlpha = PAINT_MIN_ALPHA;
    float mAnimateRatio = 1.0f;
    /**
     * The step of the scroll in progress, set by scrollBy and invalidateScroller; scrollTo reads
     * it to find the target and then clears it.
     */
    private int deltaX;
    /**
     * True while the UP being handled hit a menu item, so that tap does not also re-check the open
     * limit.
     */
    private boolean availableClick;

    public OSSwipeMenuLayout(Context context) {
        this(context, null);
    }

    public OSSwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSSwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Called on UP for a tap on an item of an open menu, with a null view, item 0 and the item
     * index as menuPosition.
     */
    public interface OnMenuItemClickListener {
        void onItemClick(View view, int item, int menuPosition);
    }

    public boolean isLeftSwipe() {
        return isLeftSwipe;
    }

    /**
     * rtl true selects a right swipe. Returns this for chaining; the scroll bounds follow at the
     * next layout.
     */
    public OSSwipeMenuLayout setRtl(boolean rtl) {
        this.isLeftSwipe = !rtl;
        resetCurrentSwipeController();
        return this;
    }

    public void setSwipeEnable(boolean isSwipeEnable) {
        this.isSwipeEnable = isSwipeEnable;
    }

    public boolean isSwipeEnable() {
        return isSwipeEnable;
    }

    private void init(final Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        mMenuItemTextFixedWidth = WidgetUtils.dp2px(context, mMenuItemTextFixedWidth);
        mMenuItemIconFixedWidth = WidgetUtils.dp2px(mContext, mMenuItemIconFixedWidth);
        mScaleTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // In dip, converted to px.
        final float density = getResources().getDisplayMetrics().density;
        mFlingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY * density);
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * density);
        isSwipeEnable = true;
        this.isLeftSwipe = true;

        final String romName = OsUtils.getOsVersionName();
        // The row uses the mIsHios style when the OS version name matches the first entry of
        // OsUtils.OS_VERSION_NAMES, ignoring case; the attribute loop may override this.
        this.mIsHios = OsUtils.OS_VERSION_NAMES[0].equalsIgnoreCase(romName);

        mCurrentOutlineCorner = WidgetUtils.dp2px(context, OSSwipeMenuLayout.OUTLINE_CORNER_SIZE);
        final Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyle, 0);
        int n = a.getIndexCount();

        // Only attributes present in XML appear in the indexed list, so absent ones keep the
        // defaults set above.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutSwipeEnable) {
                isSwipeEnable = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutLeftSwipe) {
                this.isLeftSwipe = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutIsHios) {
                this.mIsHios = a.getBoolean(attr, mIsHios);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutAutoClipCorner) {
                this.mAutoClipCorner = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutCornerSize) {
                mCurrentOutlineCorner = a.getDimensionPixelSize(attr, mCurrentOutlineCorner);
            }
        }
        // This runs after the attribute loop, so layout direction decides isLeftSwipe here; setRtl
        // can change it later.
        this.isLeftSwipe = !LayoutUtils.isRtl();
        a.recycle();
        // The menu must exist before resetCurrentSwipeController, since each controller is built
        // around it.
        mSwipeMenu = new SwipeMenu(mContext, mIsHios);
        resetCurrentSwipeController();
        mScaledMaximumFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        mScroller = new MenuScroller(getContext());

        // Ensure draw will be executed, called in {@link ViewGroup.java}
        setWillNotDraw(false);
        mMenuPaint = new Paint();// menu paint
        mMenuDelPaint = new Paint();
        mMenuPaint.setAntiAlias(true);
        mMenuDelPaint.setAntiAlias(true);
        mMenuPaint.setColor(Color.RED);//default color

        mMenuImagePaint = new Paint();
        mMenuImageDelPaint = new Paint();

        // Rebuild the cached bitmaps when the night mode changes
        int currentUiMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        // CURRENT_UI_MODE starts at 0, so the first instance with a defined night mode rebuilds
        // the cache; later instances rebuild only after the mode changes.
        if (CURRENT_UI_MODE != currentUiMode) {
            CURRENT_UI_MODE = currentUiMode;
            Context wrapper = getContext();
            HashMap<Integer, Bitmap> bitmapCache = SwipeMenuItem.bitmapCache;
            if (bitmapCache != null) {
                // Each cached id is redrawn from its drawable at intrinsic size. Putting a value
                // into an existing key is not a structural change, so writing while iterating
                // keySet does not throw.
                for (Integer id : bitmapCache.keySet()) {
                    Drawable drawable = wrapper.getDrawable(id);
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);

                    SwipeMenuItem.bitmapCache.put(id, bitmap);
                }
            }
        }

        // In drawing, the last item always takes the delete colours, and the others take the
        // normal slice or circle colour.
        this.mCircleDefBgColor = ContextCompat.getColor(this.mContext, R.color.os_altitude_secondary_color);
        this.mCircleDeleteDefBgColor = ContextCompat.getColor(this.mContext, R.color.os_red_basic_color);
        this.mDeleteMenuDefBgColor = ContextCompat.getColor(this.mContext, R.color.os_red_basic_color);
        this.mNormalMenuDefBgColor = ContextCompat.getColor(this.mContext, R.color.os_gray_solid_tertiary_color);

        mBitmapRectFSrc = new Rect();
        mBitmapRectFDest = new Rect();
    }

    /**
     * Builds a controller for the current direction on first use and makes it current; if that
     * direction's controller already exists, mSwipeCurrentHorizontal is left unchanged.
     */
    private void resetCurrentSwipeController() {
        if (this.isLeftSwipe) {
            if (null == mSwipeLeftHorizontal) {
                mSwipeLeftHorizontal = new LeftSwipeController(mSwipeMenu);
                mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
            }
        }
        if (!this.isLeftSwipe) {
            if (null == mSwipeRightHorizontal) {
                mSwipeRightHorizontal = new RightSwipeController(mSwipeMenu);
                mSwipeCurrentHorizontal = mSwipeRightHorizontal;
            }
        }
    }

    /**
     * Asks the left controller whether the current scrollX counts as open; the result is false
     * when no left controller was built.
     */
    public boolean isLeftMenuOpen() {
        boolean isLeftMenuOpen = false;
        if (null != mSwipeLeftHorizontal) {
            isLeftMenuOpen = mSwipeLeftHorizontal.isOpen(getScrollX());
        }
        return isLeftMenuOpen;
    }

    /**
     * Fully open means scrollX equals the left controller's menuWidth exactly: with menuWidth 264,
     * scrollX 264 gives true and 263 gives false, and a width of 0 never counts.
     */
    public boolean isLeftCompleteOpen() {
        boolean isLeftCompleteOpen = false;
        if (null != mSwipeLeftHorizontal) {
            int scrollX = getScrollX();
            mSwipeLeftHorizontal.menu.computeLayout();
            int totalMenuWidth = mSwipeLeftHorizontal.menuWidth;
            isLeftCompleteOpen = scrollX == totalMenuWidth && totalMenuWidth != 0;
        }
        return isLeftCompleteOpen;
    }

    public boolean isRightMenuOpen() {
        boolean isRightMenuOpen = false;
        if (null != mSwipeRightHorizontal) {
            isRightMenuOpen = mSwipeRightHorizontal.isOpen(getScrollX());
        }
        return isRightMenuOpen;
    }

    /**
     * Mirror of isLeftCompleteOpen: the row is fully open at scrollX == -menuWidth, e.g. -264.
     */
    public boolean isRightCompleteOpen() {
        boolean isRightCompleteOpen = false;
        if (null != mSwipeRightHorizontal) {
            int scrollX = getScrollX();
            mSwipeRightHorizontal.menu.computeLayout();
            int totalMenuWidth = mSwipeRightHorizontal.menuWidth;
            isRightCompleteOpen = scrollX == -totalMenuWidth && totalMenuWidth != 0;
        }
        return isRightCompleteOpen;
    }

    /**
     * Because menuWidth * 0 is 0, this is true whenever scrollX is negative.
     */
    public boolean isLeftMenuOpenNotEqual() {
        boolean isLeftMenuOpenNotEqual = false;
        if (null != mSwipeLeftHorizontal) {
            int scrollX = getScrollX();
            mSwipeLeftHorizontal.menu.computeLayout();
            isLeftMenuOpenNotEqual = scrollX < (mSwipeLeftHorizontal.menuWidth * 0);
        }
        return isLeftMenuOpenNotEqual;
    }

    /**
     * Likewise, this is true whenever scrollX is positive.
     */
    public boolean isRightMenuOpenNotEqual() {
        boolean isRightMenuOpenNotEqual = false;
        if (null != mSwipeRightHorizontal) {
            int scrollX = getScrollX();
            mSwipeRightHorizontal.menu.computeLayout();
            isRightMenuOpenNotEqual = scrollX > (mSwipeRightHorizontal.menuWidth * 0);
        }
        return isRightMenuOpenNotEqual;
    }

    /**
     * Closes the shared open row from anywhere; the running scroller animation is aborted first,
     * so the close starts from the current position.
     */
    public static void closeMenu() {
        if (mViewCache != null) {
            mViewCache.abortScrollerAnimation();
            mViewCache.smoothCloseMenu();
        }
    }

    public static OSSwipeMenuLayout getViewCache() {
        return mViewCache;
    }

    /**
     * Called on each DOWN and on each pass-through event. A cached row whose swipe is disabled is
     * left as it is.
     */
    private void closeCacheView() {
        if (mViewCache != null && mViewCache != this && mViewCache.isSwipeEnable) {
            mViewCache.cacheClose = true;
            mViewCache.abortScrollerAnimation();
            mViewCache.smoothCloseMenu();
        }
    }

    /**
     * The tracker is created lazily and fed every event of a gesture; releaseVelocityTracker frees
     * it on UP or CANCEL.
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * The closed bound is always 0, the scroll position at which the content fully covers the
     * menu.
     */
    public int computeMinScroll() {
        int minScroll = 0;

        return minScroll;
    }

    /**
     * @return the menu content width when there is a child, else 0
     */
    public int computeMaxScroll() {
        int maxScroll = 0;
        if (this.getChildCount() > 0) {
            maxScroll = this.mMenuContentWidth;
        }
        return maxScroll;
    }

    /**
     * Marks this row as the open one and disables long-click on the content while the menu shows.
     */
    private void smoothOpenMenuFling(final int fromXVelocity) {
        mViewCache = this;
        if (null != mContentView) {
            mContentView.setLongClickable(false);
        }
        if (null != mSwipeCurrentHorizontal) {
            // The overfling allowance is 15% of the width: round(1080 * 0.5 * 0.3) = 162 px. The
            // velocity is negated because a leftward finger, with negative velocityX, raises
            // scrollX.
            int overflingDistance = Math.round(getWidth() * 0.5F * 0.3F);
            mSwipeCurrentHorizontal.flingOpen(mScroller, getScrollX(), -fromXVelocity, mMinScroll, mMaxScroll, overflingDistance);
            // If the fling's computed end stops short of the open bound, the fling is cancelled
            // with softAbortScrollerAnimation and a timed open runs instead, so a weak fling still
            // ends fully open.
            if (this.isLeftSwipe ? mScroller.state.end < mMaxScroll : mScroller.state.end > mMinScroll) {
                softAbortScrollerAnimation();
                smoothOpenMenu();
            }
            invalidate();
        }
    }

    public void smoothOpenMenu() {
        smoothOpenMenu(mScrollerDuration);
    }

    public void smoothOpenLeftMenu() {
        smoothOpenLeftMenu(mScrollerDuration);
    }

    /**
     * Switches the current controller to the left one before opening; nothing happens if no left
     * controller was built.
     */
    public void smoothOpenLeftMenu(int duration) {
        if (null != mSwipeLeftHorizontal) {
            mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
            smoothOpenMenu(duration);
        }
    }

    public void smoothOpenRightMenu() {
        smoothOpenRightMenu(mScrollerDuration);
    }

    public void smoothOpenRightMenu(int duration) {
        if (null != mSwipeRightHorizontal) {
            mSwipeCurrentHorizontal = mSwipeRightHorizontal;
            smoothOpenMenu(duration);
        }
    }

    /**
     * invalidate schedules a draw, and the draw calls computeScroll, which advances the animation
     * the controller has just set up.
     */
    private void smoothOpenMenu(int duration) {
        mViewCache = this;
        if (null != mContentView) {
            mContentView.setLongClickable(false);
        }
        if (null != mSwipeCurrentHorizontal) {
            mSwipeCurrentHorizontal.open(mScroller, getScrollX(), duration);
            invalidate();
        }
    }

    public boolean isCompleteOpen() {
        return isLeftCompleteOpen() || isRightCompleteOpen();
    }

    public boolean isMenuOpen() {
        boolean isMenuOpen = false;
        if (this.isLeftSwipe) {
            isMenuOpen = isLeftMenuOpen();
        } else {
            isMenuOpen = isRightMenuOpen();
        }
        return isMenuOpen;
    }

    public boolean isMenuOpenNotEqual() {
        return isLeftMenuOpenNotEqual() || isRightMenuOpenNotEqual();
    }

    /**
     * show or hide menu while dragging
     */
    private void dependOnLimitShowOrHideMenu(int duration) {
        // With mLimit 0 after setMenuCreator, scrollX 5 opens the menu and only scrollX 0 closes
        // it.
        if (Math.abs(getScrollX()) > mLimit) {
            smoothOpenMenu(duration);
        } else {
            smoothCloseMenu(duration);
        }
    }

    public void smoothCloseLeftMenu() {
        if (null != mSwipeLeftHorizontal) {
            mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
            smoothCloseMenu();
        }
    }

    public void smoothCloseRightMenu() {
        if (null != mSwipeRightHorizontal) {
            mSwipeCurrentHorizontal = mSwipeRightHorizontal;
            smoothCloseMenu();
        }
    }

    public void smoothCloseMenu() {
        smoothCloseMenu(mScrollerDuration);
    }

    /**
     * Re-enables long-click on the content. mViewCache is cleared even when another row is the
     * cached one.
     */
    public void smoothCloseMenu(int duration) {
        if (null != mContentView) {
            mContentView.setLongClickable(true);
        }
        if (null != mSwipeCurrentHorizontal) {
            mSwipeCurrentHorizontal.close(mScroller, getScrollX(), duration);
            invalidate();
        }
        mViewCache = null;
    }

    /**
     * Mirror of smoothOpenMenuFling: if the fling's end has not reached the closed bound, a timed
     * close runs instead.
     */
    public void smoothCloseMenuFling(final int velocityX) {
        if (null != mContentView) {
            mContentView.setLongClickable(true);
        }
        if (null != mSwipeCurrentHorizontal) {
            int overflingDistance = Math.round(getWidth() * 0.5F * 0.3F);
            mSwipeCurrentHorizontal.flingClose(mScroller, getScrollX(), -velocityX, mMinScroll, mMaxScroll, overflingDistance);
            if (this.isLeftSwipe ? mScroller.state.end > mMinScroll : mScroller.state.end < mMaxScroll) {
                smoothCloseMenu();
            }
            invalidate();
        }
        mViewCache = null;
    }

    /**
     * Rewrites the action in place: hover enter, move and exit become down, move and up; callers
     * that need the original action restore it.
     */
    private void switchMotionEventType(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                event.setAction(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                event.setAction(MotionEvent.ACTION_MOVE);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                event.setAction(MotionEvent.ACTION_UP);
                break;
            case MotionEvent.ACTION_CANCEL:
                event.setAction(MotionEvent.ACTION_CANCEL);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first pointer's tool type is checked.
     */
    private static boolean isMouseEvent(MotionEvent ev) {
        return (ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        LogUtil.logVerbose(TAG, "dispatchHoverEvent: isMenuOpen() = " + isMenuOpen()
                + " event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE = " + (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE)
                + " event.getSource() = " + event.getSource()
                + " event.getToolType(0) = " + event.getToolType(0)
                + " InputDevice.SOURCE_MOUSE = " + InputDevice.SOURCE_MOUSE
                + " MotionEvent.TOOL_TYPE_MOUSE = " + MotionEvent.TOOL_TYPE_MOUSE);
        // Mouse hover keeps the normal hover handling. Other tools are replayed through the touch
        // path, and the original action is then restored so the superclass sees the hover event
        // unchanged.
        if (isMouseEvent(event)) {
            return super.dispatchHoverEvent(event);
        }
        int action = event.getAction();
        switchMotionEventType(event);
        dispatchTouchEvent(event);
        event.setAction(action);
        return super.dispatchHoverEvent(event);
    }

    /**
     * Runs before children see any event, so it can track a gesture even when a child handles the
     * touch; it ends in super.dispatchTouchEvent unless a DOWN is refused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean returnValue = false;
        // Events pass straight through when swiping is off, the menu is empty or any row is
        // running a delete, since EXECUTEANIMATION is static; isTouching is cleared as well.
        if (!isSwipeEnable || mSwipeMenu.items.isEmpty() || EXECUTEANIMATION) {
            isTouching = false;
            closeCacheView();
            return super.dispatchTouchEvent(ev);
        } else {
            acquireVelocityTracker(ev);
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Another gesture is in progress on some row; returning false for a DOWN means
                    // this row receives none of the rest of that gesture.
                    if (isTouching) {
                        return false;
                    }
                    isTouching = true;
                    isUserSwiped = false;
                    isUnMoved = true;
                    // A new touch stops an open or close in flight, so the finger takes over from
                    // the current position.
                    if (!mScroller.state.finished) {
                        abortScrollerAnimation();
                    }
                    // Clears this row's leftover over-scroll from the previous gesture, then
                    // closes any other open row.
                    resetOverScrollParams();
                    closeCacheView();
                    // Raw coordinates drive drag deltas; mFirstPNormal keeps the view-local DOWN x
                    // for the tap test on UP.
                    mLastP.set(ev.getRawX(), ev.getRawY());
                    mFirstP.set(ev.getRawX(), ev.getRawY());
                    mFirstPNormal.set(ev.getX(), ev.getY());
                    mPointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mScroller.state.finished) {
                        abortScrollerAnimation();
                    }
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        // A tap on an open menu: the controller maps the UP to an item index. With
                        // 3 items, index 2 calls onItemClick(null, 0, 2), and -1 or 3 calls
                        // nothing.
                        if (mSwipeCurrentHorizontal.isOpen(getScrollX()) && Math.abs(ev.getX() - mFirstPNormal.x) < this.mScaleTouchSlop) {
                            final int clickedIndex = mSwipeCurrentHorizontal.getClickedIndex(this.getMeasuredWidth(), this.getMeasuredHeight(), ev, this.mIsHios);
                            availableClick = (clickedIndex >= 0 && clickedIndex < mSwipeMenu.items.size());
                            if (null != mOnMenuItemClickListener && (clickedIndex >= 0 && clickedIndex < mSwipeMenu.items.size())) {
                                mOnMenuItemClickListener.onItemClick(null, 0, clickedIndex);
                            }
                        }
                    }
                    // Slop is measured from the DOWN point, not the last MOVE, so a drag that
                    // returns near its start goes down the tap path below.
                    if (Math.abs(ev.getRawX() - mFirstP.x) > this.mScaleTouchSlop) {
                        isUserSwiped = true;
                    }

                    // Velocity decides only for real swipes: onTouchEvent handled a MOVE and the
                    // finger ended beyond the slop.
                    if (hasConsume && isUserSwiped) {
                        // The velocity is in pixels per second, capped at the system maximum fling
                        // velocity.
                        mVelocityTracker.computeCurrentVelocity(1000, mScaledMaximumFlingVelocity);
                        final int velocityX = (int) mVelocityTracker.getXVelocity(mPointerId);
                        // True when the finger moves toward opening or not at all: velocityX <= 0
                        // for a left swipe, velocityX >= 0 for a right swipe.
                        boolean velocityThresholdOpen = !(this.isLeftSwipe ? velocityX > 0 : velocityX < 0);
                        boolean shouldFlingForVelocity = shouldFlingForVelocity(velocityX);
                        int scrollDuration = getSwipeDuration(ev, velocityX);
                        int scrollX = this.getScrollX();
                        // At or past a bound, the row springs back within [mMinScroll, mMaxScroll]
                        // instead of starting a new animation. For a left swipe with mMaxScroll
                        // 264, scrollX 300 with velocityX -400 meets the first clause, and scrollX
                        // -20 with velocityX 300 meets the second.
                        if ((scrollX >= mMaxScroll && (this.isLeftSwipe ? velocityThresholdOpen : (!velocityThresholdOpen ? true : !shouldFlingForVelocity)))
                                || (scrollX <= mMinScroll && (!velocityThresholdOpen ? true : !shouldFlingForVelocity))) {
                            mViewCache = this;
                            mScroller.springBack(scrollX, mMinScroll, mMaxScroll);
                            invalidate();
                        } else {
                            // A leftward finger opens a left-swipe row and closes a right-swipe
                            // row. A speed above mFlingThresholdVelocity flings; otherwise a timed
                            // animation runs.
                            if (velocityX < 0) {
                                if (this.isLeftSwipe) {
                                    if (shouldFlingForVelocity) {
                                        // fast swipe as it's velocity achieve fling threshold
                                        smoothOpenMenuFling(velocityX);
                                    } else {
                                        smoothOpenMenu(scrollDuration);
                                    }
                                } else {
                                    if (shouldFlingForVelocity) {
                                        //fast swipe as it's velocity achieve fling threshold
                                        smoothCloseMenuFling(velocityX);
                                    } else {
                                        // Right swipe, slow leftward release: the row still opens
                                        // if -scrollX exceeds mLimit, e.g. scrollX -40 gives 40 >
                                        // 0.
                                        int distance = -this.getScrollX();
                                        if (distance > mLimit) {
                                            smoothOpenMenu();
                                        } else {
                                            smoothCloseMenu(scrollDuration);
                                        }
                                    }
                                }
                            } else if (velocityX > 0) {
                                if (this.isLeftSwipe) {
                                    if (shouldFlingForVelocity) {
                                        smoothCloseMenuFling(velocityX);
                                    } else {
                                        // Left swipe, slow rightward release: the row stays open
                                        // while scrollX exceeds mLimit.
                                        if (this.getScrollX() > mLimit) {
                                            smoothOpenMenu();
                                        } else {
                                            smoothCloseMenu(scrollDuration);
                                        }
                                    }
                                } else {
                                    if (shouldFlingForVelocity) {
                                        smoothOpenMenuFling(velocityX);
                                    } else {
                                        smoothOpenMenu(scrollDuration);
                                    }
                                }
                            } else {
                                // With zero velocity, only the displacement decides.
                                dependOnLimitShowOrHideMenu(scrollDuration);
                            }
                        }
                    } else {
                        // No consumed swipe, so this is a tap or a short drag. For a left swipe
                        // with width 1080 and scrollX 264, the content shows for x < 816; a tap
                        // there closes the menu, while a tap to the right that hit no item
                        // re-applies the limit rule.
                        if (this.isLeftSwipe) {
                            if (this.getScrollX() > this.mScaleTouchSlop) {
                                if (ev.getX() < this.getWidth() - this.getScrollX()) {
                                    smoothCloseMenu();
                                } else if (!availableClick) {
                                    dependOnLimitShowOrHideMenu(mScrollerDuration);
                                }
                            } else if (-this.getScrollX() > this.mScaleTouchSlop) {
                                // The row is scrolled past the closed side by more than the slop,
                                // so it springs back inside the bounds.
                                mScroller.springBack(getScrollX(), mMinScroll, mMaxScroll);
                                invalidate();
                            } else {
                                smoothCloseMenu();
                            }
                        } else {
                            // Right-swipe mirror: here the content shows for x > -scrollX.
                            if (-this.getScrollX() > this.mScaleTouchSlop) {
                                if (ev.getX() > -this.getScrollX()) {
                                    smoothCloseMenu();
                                } else if (!availableClick) {
                                    dependOnLimitShowOrHideMenu(mScrollerDuration);
                                }
                            } else if (this.getScrollX() > this.mScaleTouchSlop) {
                                mScroller.springBack(getScrollX(), mMinScroll, mMaxScroll);
                                invalidate();
                            } else {
                                smoothCloseMenu();
                            }
                        }
                    }
                    // Per-gesture state is cleared last, and isTouching is released so the next
                    // DOWN on any row is accepted.
                    releaseVelocityTracker();
                    isTouching = false;
                    hasConsume = false;
                    availableClick = false;
                    break;
            }
            // Children still receive every event, including the UP that ended a swipe.
            returnValue = super.dispatchTouchEvent(ev);
            return returnValue;
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        LogUtil.logVerbose(TAG, "onInterceptHoverEvent: isMenuOpen() = " + isMenuOpen()
                + " event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE = " + (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE)
                + " event.getSource() = " + event.getSource()
                + " event.getToolType(0) = " + event.getToolType(0)
                + " InputDevice.SOURCE_MOUSE = " + InputDevice.SOURCE_MOUSE
                + " MotionEvent.TOOL_TYPE_MOUSE = " + MotionEvent.TOOL_TYPE_MOUSE);
        if (isMouseEvent(event)) {
            return super.onInterceptHoverEvent(event);
        }
        // Non-mouse hover events are rewritten to touch actions and tested for interception like
        // touches.
        switchMotionEventType(event);
        return onInterceptTouchEvent(event);
    }

    /**
     * Intercepts the touch event when:
     * 1. the menu is open and the touch goes down on the content, or
     * 2. the horizontal move from mFirstP exceeds mScaleTouchSlop and is larger than the vertical move.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        boolean intercept = false;
        if (isSwipeEnable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Intercepts a DOWN on the visible content while the menu is open beyond the
                    // slop, so the child gets no click and the UP path closes the menu. For
                    // example, with a left swipe, width 1080 and scrollX 264, a DOWN at x 500 is
                    // taken and one at x 900, on the menu, is not.
                    intercept = (this.isLeftSwipe)
                            ? (getScrollX() > this.mScaleTouchSlop && (event.getX() < this.getWidth() - getScrollX()))
                            : (-getScrollX() > this.mScaleTouchSlop && (event.getX() > -getScrollX()));
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int dx = (int) (event.getRawX() - mFirstP.x);
                    int dy = (int) (event.getRawY() - mFirstP.y);
                    // Needs both the slop and a mainly horizontal move from the DOWN point: with
                    // slop 24, dx 30 and dy 10 intercepts, while dx 30 and dy 40 does not.
                    if (Math.abs(event.getRawX() - mFirstP.x) > mScaleTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        // Restarting mLastP here keeps the slop distance out of the first scroll
                        // step. The parent is then barred from intercepting for the rest of the
                        // gesture.
                        mLastP.set(event.getRawX(), event.getRawY());
                        getParent().requestDisallowInterceptTouchEvent(true);
                        intercept = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return intercept ? true : super.onInterceptTouchEvent(event);
    }

    /**
     * return OSSwipeMenuLayout of onTouchEvent deal with finger swipe move event
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While a delete runs or swiping is off, touches go to the default handling.
        if (isSwipeEnable && !EXECUTEANIMATION) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getPointerId(event.getActionIndex()) != this.currentPointerId) {
                    this.currentPointerId = event.getPointerId(event.getActionIndex());
                    mLastP.set(event.getRawX(), event.getRawY());
                }
                this.hasConsume = true;
                // Finger travel since the last MOVE, reversed: moving from 500 to 480 gives dx 20,
                // and scrollBy(20) raises scrollX, which opens a left-swipe menu.
                final float dx = mLastP.x - event.getRawX();
                // keep the parent from intercepting once the layout is being dragged
                if (Math.abs(dx) > 10 || Math.abs(getScrollX()) > 10) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // isUnMoved becomes false only after a single MOVE step larger than the slop.
                if (Math.abs(dx) > this.mScaleTouchSlop) {
                    isUnMoved = false;
                }

                this.scrollBy((int) (dx), 0);
                mLastP.set(event.getRawX(), event.getRawY());
            }
            // Returns true for every action, DOWN included, so this view keeps receiving the
            // gesture once it handles it.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onHoverEvent(final MotionEvent event) {
        LogUtil.logVerbose(TAG, "onHoverEvent: isMenuOpen() = " + isMenuOpen()
                + " event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE = " + (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE)
                + " event.getSource() = " + event.getSource()
                + " InputDevice.SOURCE_MOUSE = " + InputDevice.SOURCE_MOUSE);
        if (isMouseEvent(event)) {
            return super.onHoverEvent(event);
        }
        switchMotionEventType(event);
        return onTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is placed, at the top-left padding with its measured size; the menu
        // needs no child views because onDraw paints it.
        int childCount = getChildCount();
        int left = 0;
        left += getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                if (i == 0) {
                    int top = getPaddingTop();
                    childView.layout(left, top, left + childView.getMeasuredWidth(), top + childView.getMeasuredHeight());
                    left += childView.getMeasuredWidth();
                }
            }
        }
        // Bounds are refreshed on every layout, so a setRtl or setMenuCreator change takes effect
        // at the next pass.
        updateMinAndMaxScrollX();
    }

    /**
     * set the minScrollerX and maxScrollerX value
     */
    public void updateMinAndMaxScrollX() {
        // With a 264 px menu, a left swipe gives [0, 264] and a right swipe [-264, 0].
        if (this.isLeftSwipe) {
            mMinScroll = computeMinScroll();
        } else {
            mMinScroll = -computeMaxScroll();
        }

        if (this.isLeftSwipe) {
            mMaxScroll = computeMaxScroll();
        } else {
            mMaxScroll = computeMinScroll();
        }
    }

    /**
     * True from DOWN until a single MOVE step exceeds the slop.
     */
    private boolean isUnMoved = true;
    /**
     * View-local DOWN point; only its x is used, for the tap test on UP.
     */
    private PointF mFirstPNormal = new PointF();


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The setMeasuredDimension call below replaces the size the superclass sets here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This view and its content are made clickable on every measure, overriding any earlier
        // setting.
        this.setClickable(true);
        int contentWidth = 0;
        mHeight = 0;
        int childCount = getChildCount();
        if (childCount > 0) {
            View contentView = getChildAt(0);
            contentView.setClickable(true);
            if (contentView.getVisibility() != GONE) {
                measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
                mHeight = Math.max(mHeight, contentView.getMeasuredHeight());
                mContentView = contentView;
                contentWidth = contentView.getMeasuredWidth();
            }
        }
        // During a delete, the height comes from the layout params that DeleteHeightUpdateListener
        // lowers each frame, and padding is left out; otherwise the size is the content plus
        // padding.
        if (mIsExecuteAnimation) {
            int menuHeight = getLayoutParams().height;
            setMeasuredDimension(contentWidth, menuHeight);
        } else {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight() + contentWidth, getPaddingTop() + getPaddingBottom()
                    + mHeight);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for XML inflation, so a layout built in code gets rounded
        // corners only by calling the decorate methods.
        if (mIsHios && mAutoClipCorner) {
            decorateOutlineRoundCorner(mCurrentOutlineCorner);
            decorateContentRoundCorner(mCurrentOutlineCorner);
        }
    }

    /**
     * set a round rect outline, for view
     */
    public void decorateOutlineRoundCorner(final int size) {
        LogUtil.logDebug(null, "decorateOutlineRoundCorner size = " + size);
        // The outline is computed from the view's size whenever it is built, not fixed when the
        // provider is created.
        final ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), size);
            }
        };
        this.setOutlineProvider(viewOutlineProvider);
        this.setClipToOutline(true);
    }

    /**
     * set a round rect outline, for the content view
     */
    public void decorateContentRoundCorner(final int size) {
        LogUtil.logDebug(null, "decorateContentRoundCorner size = " + size);
        final ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), size);
            }
        };
        // Only the first child present at call time is clipped; a content view added later is not.
        if (this.getChildCount() > 0) {
            final View childView = getChildAt(0);
            childView.setOutlineProvider(viewOutlineProvider);
            childView.setClipToOutline(true);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get MarginLayoutParams; onMeasure uses measureChild, which does
        // not apply their margins.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    /**
     * True from the start of a delete until its height collapse ends; it switches onMeasure,
     * onDraw and scrollTo into their animation paths.
     */
    public boolean mIsExecuteAnimation;
    @Override
    public void onDraw(Canvas canvas) {
        System.currentTimeMillis();
        super.onDraw(canvas);
        // Nothing is painted without items, which also keeps the divisions by item count below
        // away from zero.
        if (mSwipeMenu == null || !(mSwipeMenu.items.size() > 0)) {
            return;
        }
        canvas.save();
        int sx = getScrollX();
        // The menu is painted only on the uncovered side: right of the content for a left swipe
        // (scrollX > 0), left of it for a right swipe.
        boolean hasBackgroundColor = this.isLeftSwipe ? (sx > 0) : (sx < 0);
        if (hasBackgroundColor && !mIsExecuteAnimation) {
            int menuItemCount = mSwipeMenu.items.size();
            // Each item gets an equal slice of the uncovered width: scrollX 264 with 3 items gives
            // 88 px. Drawing is in scrolled coordinates, so for a left swipe the slices start at
            // the measured width, where the content ends; at width 1080, item 1 starts at 1168.
            float offsetUnit = Math.abs(sx / (float) menuItemCount);
            for (int i = 0; i < menuItemCount; i++) {
                float left = offsetUnit * i + (this.isLeftSwipe ? getMeasuredWidth() : 0);
                SwipeMenuItem menuItem = mSwipeMenu.items.get(i);
                // an item without title text is drawn as an icon
                boolean isOccurIm = TextUtils.isEmpty(null);
                if (this.isLeftSwipe) {
                    // mIsHios icons are placed from the menu's computed item gap and item width
                    // instead of equal slices, and get circles but no slice backgrounds.
                    if (mIsHios && isOccurIm) {
                        mSwipeMenu.computeLayout();
                        float itemOffset;
                        if (sx < 0) {
                            itemOffset = getMeasuredWidth() + sx - mSwipeMenu.getItemOffset(i);
                            offsetUnit = 0;
                        } else {
                            float spaceWidth = Math.abs(sx) - mSwipeMenu.itemGap * 2;
                            int absScrollX = Math.abs(sx);
                            mSwipeMenu.computeLayout();
                            offsetUnit = (spaceWidth - mSwipeMenu.getItemWidth() * (absScrollX - 0)) / (float) menuItemCount;
                            float itemStart = i * offsetUnit + getMeasuredWidth() + mSwipeMenu.itemGap;
                            int absScrollX2 = Math.abs(sx);
                            mSwipeMenu.computeLayout();
                            itemOffset = mSwipeMenu.getItemWidth() * (absScrollX2 - 0) / 2.0f + itemStart;
                        }
                        drawLeftImgHios(canvas, menuItemCount, i, itemOffset, menuItem, null, offsetUnit);
                    } else {
                        // Default style: a coloured slice, then the icon centred in it.
                        drawLeftBg(canvas, sx, menuItemCount, offsetUnit, i, left, null, isOccurIm);
                        if (isOccurIm) {
                            drawLeftImg(canvas, menuItemCount, i, left, menuItem, null, offsetUnit);
                        } else {
                            drawLeftText(canvas, left, menuItem);
                        }
                    }
                } else if (mIsHios && isOccurIm) {
                    mSwipeMenu.computeLayout();
                    if (-sx < 0) {
                        offsetUnit = 0;
                    } else {
                        float spaceWidth = Math.abs(sx) - mSwipeMenu.itemGap * 2;
                        int absScrollX = Math.abs(sx);
                        mSwipeMenu.computeLayout();
                        offsetUnit = (spaceWidth - mSwipeMenu.getItemWidth() * (absScrollX - 0)) / (float) menuItemCount;
                    }
                    drawRightImgHios(canvas, menuItemCount, i, left, menuItem, null, offsetUnit);
                } else {
                    // For a right swipe, left counts from 0 and the helpers draw toward negative
                    // x, so slice i covers roughly -(left + offsetUnit) to -left.
                    drawRightBg(canvas, sx, menuItemCount, offsetUnit, i, left, null, isOccurIm);
                    if (isOccurIm) {
                        drawRightImg(canvas, menuItemCount, i, left, menuItem, null, offsetUnit);
                    } else {
                        drawRightText(canvas, left, menuItem);
                    }
                }
            }
        }

        // During a delete every slice has zero width. All items but the last collapse to the
        // content edge, while the last item's background spans the whole uncovered area and widens
        // as the slide spring raises scrollX.
        if (mIsExecuteAnimation) {
            int menuItemCount = mSwipeMenu.items.size();
            mSwipeMenu.computeLayout();
            // items is non-empty here, so this is 0f rather than NaN.
            float offsetUnit = (float) 0 / mSwipeMenu.items.size();

            for (int i = 0; i < menuItemCount; i++) {
                float left = i * offsetUnit + (this.isLeftSwipe ? getMeasuredWidth() : 0);
                SwipeMenuItem menuItem = mSwipeMenu.items.get(i);
                boolean isOccurIm = TextUtils.isEmpty(null);
                if (this.isLeftSwipe) {
                    // mIsHios icon rows get no slice background; only their circles and bitmaps
                    // are drawn.
                    if (!mIsHios || !isOccurIm) {
                        drawLeftBgAni(canvas, sx, menuItemCount, offsetUnit, i, left, null, isOccurIm);
                    }
                    if (isOccurIm) {
                        drawLeftImgAni(canvas, menuItemCount, i, left, menuItem, null);
                    } else {
                        drawLeftTextAni(canvas, sx, menuItemCount, offsetUnit, i, left, menuItem);
                    }
                } else {
                    if (!mIsHios || !isOccurIm) {
                        drawRightBgAni(canvas, sx, menuItemCount, offsetUnit, i, left, null, isOccurIm);
                    }
                    if (isOccurIm) {
                        drawRightImgAni(canvas, menuItemCount, i, left, menuItem, null, offsetUnit);
                    } else {
                        drawRightTextAni(canvas, sx, menuItemCount, offsetUnit, i, left, menuItem);
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * The colour drawable is null in every call from onDraw. The paint therefore starts
     * transparent and takes the delete colour for the last item and the normal colour for the
     * rest; mIsHios icon items stay transparent.
     */
    private void drawLeftBgAni(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float left, Drawable dstBitmap, boolean hasIcon) {
        if (dstBitmap != null) {
            if (!mIsHios || !hasIcon) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                mMenuPaint.setColor(Color.TRANSPARENT);
            }
        } else {
            mMenuPaint.setColor(Color.TRANSPARENT);
        }
        // draw background for each item
        if (currItem == menuItemCount - 1) {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mDeleteMenuDefBgColor);
                }
            }
            // The last slice ends at scrollX + measured width, the right edge of the visible area
            // in scrolled coordinates.
            canvas.drawRect(left, 0, sx + this.getMeasuredWidth(), mHeight, mMenuPaint);
        } else {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mNormalMenuDefBgColor);
                }
            }
            canvas.drawRect(left, 0, left + offsetUnit, mHeight, mMenuPaint);
        }
    }

    /**
     * Mirror for a right swipe; with offsetUnit 0, the last slice runs from scrollX to 0, covering
     * the whole uncovered strip.
     */
    private void drawRightBgAni(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float right, Drawable dstBitmap, boolean hasIcon) {
        if (dstBitmap != null) {
            if (!mIsHios || !hasIcon) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                mMenuPaint.setColor(Color.TRANSPARENT);
            }
        } else {
            mMenuPaint.setColor(Color.TRANSPARENT);
        }
        // draw background for each item
        if (currItem == menuItemCount - 1) {
            if (dstBitmap == null) {
                if (!mIsHios) {
                    mMenuPaint.setColor(mDeleteMenuDefBgColor);
                }
            }
            canvas.drawRect(sx, 0, -offsetUnit * (menuItemCount - 1), mHeight, mMenuPaint);
        } else {
            if (dstBitmap == null) {
                if (!mIsHios) {
                    mMenuPaint.setColor(mNormalMenuDefBgColor);
                }
            }
            canvas.drawRect(-(offsetUnit + right), 0, -right, mHeight, mMenuPaint);
        }
    }

    /**
     * menuWidth holds the bitmap's height and menuHeight its width. Items other than the last,
     * whose slices have zero width during the delete, are centred on left.
     */
    private void drawLeftImgAni(Canvas canvas, int menuItemCount, int currItem, float left, SwipeMenuItem menuItem, Drawable dstBitmap) {
        float menuWidth = menuItem.getBitmap().getHeight();
        float menuHeight = menuItem.getBitmap().getWidth();
        float itemImgStartOffset;
        float heightDiff;
        if (currItem == menuItemCount - 1) {
            int sx = getScrollX();
            // The last icon is centred between left and the visible right edge: width 1080,
            // scrollX 540, left 1080 and a 48 px bitmap give 270 - 24 + 1080 = 1326.
            itemImgStartOffset = (getMeasuredWidth() + sx - left) / 2.0f - menuHeight / 2.0f + left;
            heightDiff = mHeight / 2.0f - menuWidth / 2;
        } else {
            itemImgStartOffset = (0) / 2.0f - menuHeight / 2.0f + left;
            heightDiff = mHeight / 2.0f - menuWidth / 2;
        }
        // Circles are drawn for mIsHios rows or when a colour drawable is given; their alphas come
        // from the two delete fades.
        if (dstBitmap != null || mIsHios) {
            float radius = mSwipeMenu.circleRadius;
            if (dstBitmap != null) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
                mMenuDelPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                mMenuDelPaint.setColor(mCircleDeleteDefBgColor);
                mMenuPaint.setColor(mCircleDefBgColor);
            }
            if (mIsHios) {
                mMenuPaint.setAlpha(mAnimateAlpha);
                mMenuDelPaint.setAlpha(mAnimateDelAlpha);
            }
            if (currItem == menuItemCount - 1) {
                if (mIsHios) {
                    // The delete circle shrinks with mAnimateRatio from full to half radius: a
                    // ratio of 0.4 gives 0.7 of circleRadius.
                    radius *= (0.5 * (mAnimateRatio + 1));
                }
                canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, radius,
                        mMenuDelPaint);
            } else {
                canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, mSwipeMenu.circleRadius, mMenuPaint);
            }
        }
        final Bitmap menuItemBitmap = menuItem.getBitmap();
        final float bmIntrinsicWidth = menuItemBitmap.getWidth();
        final float bmIntrinsicHeight = menuItemBitmap.getHeight();
        if (currItem == menuItemCount - 1) {
            mBitmapRectFSrc.set((int) itemImgStartOffset, (int) heightDiff, (int) (itemImgStartOffset + bmIntrinsicWidth),
                    (int) (heightDiff + bmIntrinsicHeight));
            // The last icon is scaled by the same factor about its own centre: a 48 px bitmap at
            // ratio 0 is drawn 24 px wide, offset 12 px inward.
            float scaledWidth = (float) ((mAnimateRatio + 1.0f) * 0.5 * bmIntrinsicWidth);
            float scaledHeight = (float) ((mAnimateRatio + 1.0f) * 0.5 * bmIntrinsicHeight);
            float destLeft = itemImgStartOffset + (bmIntrinsicWidth - scaledWidth) / 2f;
            float destTop = heightDiff + (bmIntrinsicHeight - scaledHeight) / 2f;
            mBitmapRectFDest.set((int) destLeft, (int) destTop, (int) (destLeft + scaledWidth),
                    (int) (destTop + scaledHeight));
            canvas.drawBitmap(menuItem.getBitmap(), null, mBitmapRectFDest, mMenuImageDelPaint);
        } else {
            canvas.drawBitmap(menuItem.getBitmap(), itemImgStartOffset, heightDiff, mMenuImagePaint);
        }
    }

    /**
     * Right-swipe mirror. The last icon is centred between scrollX and -offsetUnit * (count - 1):
     * scrollX -540, offsetUnit 0 and a 48 px bitmap give (540 - 48) / 2 - 540 = -294, which
     * centres it at -270.
     */
    private void drawRightImgAni(Canvas canvas, int menuItemCount, int currItem, float right, SwipeMenuItem menuItem, Drawable dstBitmap, float offsetUnit) {
        float menuWidth = menuItem.getBitmap().getHeight();
        float menuHeight = menuItem.getBitmap().getWidth();
        float itemImgStartOffset;
        float heightDiff;
        if (currItem == menuItemCount - 1) {
            float sx = getScrollX();
            itemImgStartOffset = (-offsetUnit * (menuItemCount - 1) - this.getScrollX() - menuHeight) / 2.0f + sx;
            heightDiff = (mHeight - menuWidth) / 2;
        } else {
            itemImgStartOffset = (-offsetUnit - menuHeight) / 2.0F - (right + 0F);
            heightDiff = (mHeight - menuWidth) / 2;
        }
        if (dstBitmap != null || mIsHios) {
            float radius = mSwipeMenu.circleRadius;
            if (dstBitmap != null) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
                mMenuDelPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                mMenuDelPaint.setColor(mCircleDeleteDefBgColor);
                mMenuPaint.setColor(mCircleDefBgColor);
            }
            if (mIsHios) {
                mMenuPaint.setAlpha(mAnimateAlpha);
                mMenuDelPaint.setAlpha(mAnimateDelAlpha);
            }
            if (currItem == menuItemCount - 1) {
                if (mIsHios) {
                    radius *= (0.5 * (mAnimateRatio + 1));
                }
                canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, radius,
                        mMenuDelPaint);
            } else {
                canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, mSwipeMenu.circleRadius, mMenuPaint);
            }
        }

        final Bitmap menuItemBitmap = menuItem.getBitmap();
        final int bmIntrinsicWidth = menuItemBitmap.getWidth();
        final int bmIntrinsicHeight = menuItemBitmap.getHeight();
        if (currItem == menuItemCount - 1) {
            mBitmapRectFSrc.set((int) itemImgStartOffset, (int) heightDiff, (int) itemImgStartOffset + bmIntrinsicWidth,
                    (int) heightDiff + bmIntrinsicHeight);
            float scaledWidth = (float) ((mAnimateRatio + 1.0f) * 0.5 * bmIntrinsicWidth);
            float scaledHeight = (float) ((mAnimateRatio + 1.0f) * 0.5 * bmIntrinsicHeight);
            float destLeft = itemImgStartOffset + (bmIntrinsicWidth - scaledWidth) / 2f;
            float destTop = heightDiff + (bmIntrinsicHeight - scaledHeight) / 2f;
            mBitmapRectFDest.set((int) destLeft, (int) destTop, (int) (destLeft + scaledWidth),
                    (int) (destTop + scaledHeight));
            canvas.drawBitmap(menuItem.getBitmap(), null, mBitmapRectFDest, mMenuImageDelPaint);
        } else {
            canvas.drawBitmap(menuItem.getBitmap(), itemImgStartOffset, heightDiff, mMenuImagePaint);
        }
    }

    private void drawRightTextAni(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float right, SwipeMenuItem menuItem) {
        mMenuPaint.setTextSize(0);
        mMenuPaint.setColor(0);
        final FontMetrics fm = mMenuPaint.getFontMetrics();
        final float textWidth = mMenuPaint.measureText(null);
        final float textHeight = fm.bottom - fm.top;
        final float baseline = textHeight / 2 - fm.bottom;
        float height = mHeight / 2.0f + baseline;
        if (currItem == menuItemCount - 1) {
            canvas.drawText(null, (-offsetUnit * (menuItemCount - 1) - sx - textWidth) / 2.0f + sx, height, mMenuPaint);
        } else {
            canvas.drawText(null, (0F - textWidth) / 2.0F - (right + 0F), height, mMenuPaint);
        }
    }

    /**
     * dx is the release x minus scrollX; its ratio to the menu width, capped at 1, shapes the
     * duration through distanceInfluenceForSnapDuration.
     */
    private int getSwipeDuration(final MotionEvent ev, final int velocityX) {
        int sx = getScrollX();
        int dx = (int) (ev.getX() - sx);
        mSwipeCurrentHorizontal.prepare();
        final float menuWidth = mSwipeCurrentHorizontal.menuWidth;
        final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / menuWidth);
        final float intensity = distanceInfluenceForSnapDuration(distanceRatio);
        int duration;
        // Either direction of the same speed gives the same duration.
        if (velocityX != 0) {
            // With velocity, the distance is half the menu width stretched by the intensity, and
            // the duration is 4 times the travel time. For menuWidth 264 and ratio 1, the
            // intensity is 0.2334 and the distance 162.8; at 3000 px/s that gives 4 * 54 = 216 ms,
            // and at 1000 px/s 652 ms, which is capped to mScrollerDuration.
            int velocity = Math.abs(velocityX);
            final float distance = intensity * menuWidth / 2 + menuWidth / 2;
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            // Without velocity, the duration is 100 ms plus 100 ms per menu width: |dx| 132 with
            // menuWidth 264 gives 150 ms.
            final float distance = Math.abs(dx);
            final float pageDelta = distance / menuWidth;
            duration = (int) ((pageDelta + 1) * 100);
        }
        duration = Math.min(duration, mScrollerDuration);
        return duration;
    }

    /**
     * the velocity and pos offset to caculcate the duration
     */
    public float distanceInfluenceForSnapDuration(float f) {
        // Maps a ratio in [0, 1] onto sin((f - 0.5) * 0.15 * pi), from about -0.233 at 0 through 0
        // at the middle to 0.233 at 1.
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Records the step so scrollTo can tell the target and the direction.
        this.deltaX = x;
        scrollTo(this.getScrollX() + deltaX, y);
    }


    @Override
    public void scrollTo(int x, int y) {
        // Without menu items the row never moves.
        if (mSwipeMenu.items.isEmpty()) {
            return;
        }
        // During a delete the slide goes past the bounds, so no clamping or damping applies.
        if (mIsExecuteAnimation) {
            super.scrollTo(x, y);
            return;
        }
        if (cacheClose) {
            super.scrollTo(x, y);
            return;
        }
        // The target position; when scrollTo is called directly with deltaX 0, this equals the
        // current scrollX.
        int delta = this.getScrollX() + deltaX;
        // For either direction, overRight means past the open bound and overLeft past the closed
        // bound.
        boolean overRight = this.isLeftSwipe ? delta > mMaxScroll : delta < mMinScroll;
        boolean overLeft = this.isLeftSwipe ? delta < mMinScroll : delta > mMaxScroll;
        // While the scroller is in state mode 3 and still running, its positions are applied as
        // they are.
        if (mScroller.state.mode == 3 && !mScroller.state.finished) {
            super.scrollTo(x, y);
        } else if (overLeft) {
            dampedOverScroll(delta - (this.isLeftSwipe ? mMinScroll : mMaxScroll));
        } else if (overRight) {
            // Only the part beyond the bound is damped: for a left swipe with mMaxScroll 264,
            // scrollX 260 and a step of 20 give delta 280, so 16 is passed to dampedOverScroll.
            dampedOverScroll(delta - (this.isLeftSwipe ? mMaxScroll : mMinScroll));
        } else {
            super.scrollTo(x, y);
        }
        this.deltaX = 0;
    }

    private void invalidateScroller() {
        // The scroller's next step goes through deltaX, so scrollTo applies the same bound checks
        // as a finger drag.
        int x = getScrollX();
        deltaX = mScroller.state.current - x;
        this.scrollTo(mScroller.state.current, 0);
        invalidate(); // triggers onDraw(Canvas canvas)
    }

    /**
     * Called on each draw; while the scroller state is unfinished, it advances the position and
     * ends with invalidateScroller, whose invalidate schedules the next frame.
     */
    @Override
    public void computeScroll() {
        MenuScroller.ScrollState worker = mScroller.state;
        boolean finished = worker.finished;
        boolean invalidate = false;
        if (!finished) {
            int scrollerMode = mScroller.mode;
            if (scrollerMode != 0) {
                // Scroller mode 1 steps a spring; when stepSpring returns false, the state mode
                // decides what follows.
                if (scrollerMode == 1 && !finished && !worker.stepSpring()) {
                    boolean running = false;
                    int stateMode = worker.mode;
                    if (stateMode != 0) {
                        if (stateMode != 1) {
                            // State mode 2 calls springTo(end, start, 0) on a timeline moved
                            // forward by its duration. Any state mode other than 0 and 1 keeps
                            // stepping, and state mode 1 finishes.
                            if (stateMode == 2) {
                                worker.startTime += worker.duration;
                                worker.springTo(worker.end, worker.start, 0);
                            }
                            worker.stepSpring();
                            running = true;
                        }
                    } else {
                        // State mode 0 that stopped before maxDuration switches to state mode 3.
                        // It calls springTo from its end position with 85% of the initial velocity
                        // and a deceleration of 2000 opposed to that velocity. At maxDuration it
                        // finishes instead.
                        int duration = worker.duration;
                        if (duration < worker.maxDuration) {
                            int end = worker.end;
                            worker.start = end;
                            worker.current = end;
                            int velocity = (int) worker.initialVelocity;
                            worker.velocity = velocity;
                            worker.deceleration = velocity > 0 ? -2000f : 2000f;
                            worker.startTime += duration;
                            worker.mode = 3;
                            worker.springTo(end, end, (int) (velocity * 0.85f));
                            worker.stepSpring();
                            running = true;
                        }
                    }
                    if (!running) {
                        worker.finish();
                    }
                }
            } else if (worker.mode != 3) {
                // Scroller mode 0 interpolates by time: with duration 350 at 175 ms, q = -0.5 and
                // v = 1 - 0.03125 = 0.96875, so a move from 0 to 264 gives round(255.75) = 256.
                final long time = AnimationUtils.currentAnimationTimeMillis();
                final long elapsedTime = time - worker.startTime;
                final int duration = worker.duration;
                if (elapsedTime < duration) {
                    // quintic ease-out
                    final float q = (float) elapsedTime / duration - 1.0f;
                    final float v = q * q * q * q * q + 1.0f;
                    if (worker.mode != 3) {
                        int start = worker.start;
                        worker.current = Math.round(v * (worker.end - start)) + start;
                    }
                } else {
                    worker.finish();
                }
            }
            invalidate = true;
        }
        if (invalidate) {
            invalidateScroller();
        }
    }

    /**
     * @param overScroll : distance beyond the scroll bounds
     */
    public void dampedOverScroll(int overScroll) {
        // The damped amount is 0.6 * (1 - (|overScroll| - |deltaX|) / width)^4 times the step.
        // With width 1080, overScroll 16 and step 20, 0.6 * 1.0037^4 = 0.609, adding 12.18 to
        // overScrollAmount. It is stored as 12 because the int compound assignment truncates.
        float dampedOverScroll = 0;
        if (Float.compare(this.deltaX, 0) != 0) {
            final float absoluteMin = Math.abs((float) overScroll);
            final float absoluteCurrent = Math.abs((float) this.deltaX);
            dampedOverScroll = (float) Math
                    .pow(1.0f - (absoluteMin - absoluteCurrent) / this.getMeasuredWidth(), 4.0) * 0.6f;
        }
        dampedOverScroll = dampedOverScroll * this.deltaX;
        overScrollAmount += dampedOverScroll;
        int x = this
                .getScrollX();
        // The clamped current position plus the accumulated over-scroll: scrollX 260 with an
        // amount of 12 scrolls to 272.
        super.scrollTo(Math.max(mMinScroll, Math.min(x, mMaxScroll)) + overScrollAmount, 0);
    }

    /**
     * Cancels a running spring and marks the state finished without calling finish(), which
     * abortScrollerAnimation uses.
     */
    private void softAbortScrollerAnimation() {
        MenuScroller.ScrollState state = mScroller.state;
        final DynamicAnimation dynamicAnimation = state.spring;
        if (dynamicAnimation != null && dynamicAnimation.isRunning()) {
            dynamicAnimation.cancel();
        }
        state.finished = true;
    }

    /**
     * abort the current Overscroll scroller animation
     */
    private void abortScrollerAnimation() {
        MenuScroller.ScrollState worker = mScroller.state;
        worker.finish();
    }

    /**
     * reset the over-scroll state
     */
    private void resetOverScrollParams() {
        overScrollAmount = 0;
        cacheClose = false;
    }

    /**
     * The comparison is strict: with a 1500 px/s threshold, exactly 1500 does not fling.
     */
    public boolean shouldFlingForVelocity(int xVelocity) {
        return Math.abs(xVelocity) > mFlingThresholdVelocity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a LifecycleOwner context is observed; detaching removes the observer, so onDestroy
        // reaches only attached rows.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releasing here clears the bitmap cache and the open-row reference shared by every
        // instance.
        resetAnimation();
        OSSwipeMenuLayout.release();
    }

    public void resetAnimation() {
        // Cancelling the spring runs DeleteSpringEndListener, which starts the height collapse.
        // The check that follows then cancels that collapse, and its end listener reports the
        // finish and clears the delete flags.
        if (null != deleteSpringAnimation && deleteSpringAnimation.isRunning()) {
            deleteSpringAnimation.cancel();
        }
        if (null != deleteChangeHeightAnimation && deleteChangeHeightAnimation.isRunning()) {
            deleteChangeHeightAnimation.cancel();
        }
    }


    @Override
    public boolean performLongClick() {
        // No long click while the row is scrolled past the slop, e.g. while the menu is open.
        if (Math.abs(this.getScrollX()) > mScaleTouchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    /**
     * Recycles every bitmap in the static cache and drops the cache; init skips its night-mode
     * rebuild while the cache is null.
     */
    public static void release() {
        if (SwipeMenuItem.bitmapCache != null) {
            Collection<Bitmap> bitmapSet = SwipeMenuItem.bitmapCache.values();
            for (Bitmap aBitmap : bitmapSet) {
                if (!aBitmap.isRecycled()) {
                    aBitmap.recycle();
                }
            }
            SwipeMenuItem.bitmapCache.clear();
            SwipeMenuItem.bitmapCache = null;
        }
        if (mViewCache != null) {
            mViewCache = null;
        }
    }

    /**
     * Over-scroll accumulated by dampedOverScroll, truncated to int; reset on each DOWN.
     */
    public int overScrollAmount;

    /**
     * Rebuilds the items through the creator. The content width is the item count times the fixed
     * icon width, so 3 items at 64 dp give 192 dp in pixels; the scroll bounds pick it up at the
     * next onLayout.
     */
    public void setMenuCreator(SwipeMenuCreator creator) {
        this.mSwipeMenuCreator = creator;
        mSwipeMenu.items.clear();
        mSwipeMenuCreator.create(mSwipeMenu, mSwipeMenu);
        mSwipeMenu.computeLayout();

        mMenuContentWidth = mSwipeMenu.items.size() * mMenuItemIconFixedWidth;

        if (mSwipeMenu.items.size() > 0) {
            // An empty menu leaves mLimit unchanged.
            mLimit = 0;
        }
    }


    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    private void releaseVelocityTracker() {
        // Cleared and recycled after each gesture; acquireVelocityTracker obtains a fresh one at
        // the next event.
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Slices for a right swipe, counted from 0 toward negative x. With scrollX -264, 3 items and
     * offsetUnit 88, item 0 covers -89 to 0, item 1 -177 to -88, and the last -264 to -176. Slices
     * other than the last reach one pixel further left, overlapping their neighbour.
     */
    private void drawRightBg(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float right, Drawable dstBitmap, boolean hasIcon) {
        // Without a colour drawable, the paint keeps its previous colour unless a default is set
        // below.
        if (dstBitmap != null && dstBitmap instanceof ColorDrawable) {
            mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
        }
        // draw background for each item
        if (currItem == menuItemCount - 1) {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mDeleteMenuDefBgColor);
                }
            }
            canvas.drawRect(sx, 0, sx + offsetUnit, mHeight, mMenuPaint);
        } else {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mNormalMenuDefBgColor);
                }
            }
            canvas.drawRect(-(right + offsetUnit) - 1, 0, -right, mHeight, mMenuPaint);
        }
    }

    /**
     * Same slices as drawRightBg without the one-pixel overlap; with no colour drawable, mIsHios
     * icon items are painted transparent.
     */
    private void drawRightBgHios(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float right, Drawable dstBitmap, boolean hasIcon) {
        if (dstBitmap != null) {
            mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
        } else {
            if (dstBitmap == null && mIsHios && hasIcon) {
                mMenuPaint.setColor(Color.TRANSPARENT);
            }
        }

        // draw background for each item
        if (currItem == menuItemCount - 1) {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mDeleteMenuDefBgColor);
                }
            }
            canvas.drawRect(sx, 0, sx + offsetUnit, mHeight, mMenuPaint);
        } else {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mNormalMenuDefBgColor);
                }
            }
            canvas.drawRect(-(right + offsetUnit), 0, -right, mHeight, mMenuPaint);
        }
    }

    /**
     * The offsetUnit parameter receives the item's start position from onDraw. The icon is centred
     * in the item of width itemWidth that ends there in negative x.
     */
    private void drawRightImg(Canvas canvas, int menuItemCount, int currItem, float offsetUnit, SwipeMenuItem menuItem, Drawable dstBitmap, float itemWidth) {
        float menuWidth = menuItem.getBitmap().getHeight();
        float menuHeight = menuItem.getBitmap().getWidth();
        float itemImgStartOffset;
        // Slice 1 with width 88 and a 48 px bitmap: (-88 - 48) / 2 - 88 = -156, which centres the
        // icon at -132, the middle of -176 to -88.
        itemImgStartOffset = (-itemWidth - menuHeight) / 2.0F - (offsetUnit + 0F);
        float heightDiff = (mHeight - menuWidth) / 2;
        // A circle is drawn only for mIsHios rows or with a colour drawable; otherwise only the
        // bitmap is drawn.
        if (dstBitmap != null || mIsHios) {
            if (dstBitmap != null) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                if (currItem == menuItemCount - 1) {
                    mMenuPaint.setColor(mCircleDeleteDefBgColor);
                } else {
                    mMenuPaint.setColor(mCircleDefBgColor);
                }
            }
            canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, mSwipeMenu.circleRadius, mMenuPaint);
        }
        canvas.drawBitmap(menuItem.getBitmap(), itemImgStartOffset, heightDiff, mMenuImagePaint);
    }

    /**
     * Places the icon from the menu's computed item offset when scrollX is positive, and otherwise
     * from the item gap, the item width and the slot counted from the far end.
     */
    private void drawRightImgHios(Canvas canvas, int menuItemCount, int currItem, float offsetUnit, SwipeMenuItem menuItem, Drawable dstBitmap, float itemWidth) {
        float menuWidth = menuItem.getBitmap().getHeight();
        float menuHeight = menuItem.getBitmap().getWidth();
        float itemImgStartOffset;
        final int sx = -getScrollX();
        mSwipeMenu.computeLayout();
        if (sx < 0) {
            itemImgStartOffset = (itemWidth - menuHeight) / 2.0F + (mSwipeMenu.getItemOffset(currItem) - 0 + getScrollX());
        } else {
            float endMenuw = (menuItemCount - currItem) * itemWidth + getScrollX() - itemWidth + mSwipeMenu.itemGap;
            int selectedSX = Math.abs(getScrollX());
            mSwipeMenu.computeLayout();
            itemImgStartOffset = (itemWidth - menuHeight) / 2.0F
                    + (mSwipeMenu.getItemWidth() * (selectedSX - 0) / 2.0f + endMenuw);
        }

        float heightDiff = (mHeight - menuWidth) / 2;
        if (dstBitmap != null || mIsHios) {
            if (dstBitmap != null) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                if (currItem == menuItemCount - 1) {
                    mMenuPaint.setColor(mCircleDeleteDefBgColor);
                } else {
                    mMenuPaint.setColor(mCircleDefBgColor);
                }
            }
            canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, mSwipeMenu.circleRadius, mMenuPaint);
        }
        canvas.drawBitmap(menuItem.getBitmap(), itemImgStartOffset, heightDiff, mMenuImagePaint);

    }

    private void drawRightText(Canvas canvas, float offsetUnit, SwipeMenuItem menuItem) {
        mMenuPaint.setTextSize(0);
        mMenuPaint.setColor(0);
        final FontMetrics fm = mMenuPaint.getFontMetrics();
        final float textWidth = mMenuPaint.measureText(null);
        final float textHeight = fm.bottom - fm.top;
        final float baseline = textHeight / 2 - fm.bottom;
        float height = mHeight / 2.0f + baseline;
        canvas.drawText(null, (0F - textWidth) / 2.0F - (offsetUnit + 0F), height, mMenuPaint);
    }

    /**
     * Left-swipe slices run from left toward positive x. The last one reaches scrollX + width, the
     * visible right edge, so rounding in offsetUnit leaves no gap. With width 1080, scrollX 264
     * and 3 items, the last runs from 1256 to 1344, and the others are 89 px wide, one pixel over
     * their neighbour.
     */
    private void drawLeftBg(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float left, Drawable dstBitmap, boolean hasIcon) {
        if (dstBitmap != null && dstBitmap instanceof ColorDrawable) {
            mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
        }
        // draw background for each item
        if (currItem == menuItemCount - 1) {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mDeleteMenuDefBgColor);
                }
            }
            canvas.drawRect(left, 0, sx + this.getMeasuredWidth(), mHeight, mMenuPaint);
        } else {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mNormalMenuDefBgColor);
                }
            }
            canvas.drawRect(left, 0, left + offsetUnit + 1, mHeight, mMenuPaint);
        }
    }

    /**
     * As drawLeftBg, without the one-pixel overlap; for mIsHios rows with no colour drawable the
     * paint starts transparent, so icon items stay transparent.
     */
    private void drawLeftBgHios(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float left, Drawable dstBitmap, boolean hasIcon) {
        if (dstBitmap != null) {
            mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
        } else {
            if (dstBitmap == null && mIsHios) {
                mMenuPaint.setColor(Color.TRANSPARENT);
            }
        }

        // draw background for each item
        if (currItem == menuItemCount - 1) {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mDeleteMenuDefBgColor);
                }
            }
            canvas.drawRect(left, 0, sx + this.getMeasuredWidth(), mHeight, mMenuPaint);
        } else {
            if (dstBitmap == null) {
                if (!mIsHios || !hasIcon) {
                    mMenuPaint.setColor(mNormalMenuDefBgColor);
                }
            }
            canvas.drawRect(left, 0, left + offsetUnit, mHeight, mMenuPaint);
        }
    }

    /**
     * Centres the icon in a slot of itemWidth starting at left; the circle uses the delete colour
     * for the last item.
     */
    private void drawLeftImgHios(Canvas canvas, int menuItemCount, int currItem, float left, SwipeMenuItem menuItem, Drawable dstBitmap, float itemWidth) {
        float menuWidth = menuItem.getBitmap().getHeight();
        float menuHeight = menuItem.getBitmap().getWidth();
        float itemImgStartOffset = (itemWidth - menuHeight) / 2.0F + left;
        float heightDiff = (mHeight - menuWidth) / 2;
        if (dstBitmap != null || mIsHios) {
            if (dstBitmap != null) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                if (currItem == menuItemCount - 1) {
                    mMenuPaint.setColor(mCircleDeleteDefBgColor);
                } else {
                    mMenuPaint.setColor(mCircleDefBgColor);
                }
            }
            canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, mSwipeMenu.circleRadius, mMenuPaint);
        }
        canvas.drawBitmap(menuItem.getBitmap(), itemImgStartOffset, heightDiff, mMenuImagePaint);
    }

    /**
     * Centres the icon in its slice: left 1168, width 88 and a 48 px bitmap give 1188. Without
     * mIsHios or a colour drawable, only the bitmap is drawn.
     */
    private void drawLeftImg(Canvas canvas, int menuItemCount, int currItem, float left, SwipeMenuItem menuItem, Drawable dstBitmap, float itemWidth) {
        float menuWidth = menuItem.getBitmap().getHeight();
        float menuHeight = menuItem.getBitmap().getWidth();
        float itemImgStartOffset = (itemWidth - menuHeight) / 2.0F + left;
        float heightDiff = (mHeight - menuWidth) / 2;
        if (dstBitmap != null || mIsHios) {
            if (dstBitmap != null) {
                mMenuPaint.setColor(((ColorDrawable) dstBitmap).getColor());
            } else {
                if (currItem == menuItemCount - 1) {
                    mMenuPaint.setColor(mCircleDeleteDefBgColor);
                } else {
                    mMenuPaint.setColor(mCircleDefBgColor);
                }
            }
            canvas.drawCircle(itemImgStartOffset + menuHeight / 2, heightDiff + (menuWidth) / 2.0f, mSwipeMenu.circleRadius, mMenuPaint);
        }
        canvas.drawBitmap(menuItem.getBitmap(), itemImgStartOffset, heightDiff, mMenuImagePaint);
    }

    private void drawLeftText(Canvas canvas, float left, SwipeMenuItem menuItem) {
        mMenuPaint.setTextSize(0);
        mMenuPaint.setColor(0);
        final FontMetrics fm = mMenuPaint.getFontMetrics();
        final float textWidth = mMenuPaint.measureText(null);
        final float textHeight = fm.bottom - fm.top;
        final float baseline = textHeight / 2 - fm.bottom;
        int height = (int) (mHeight / 2 + baseline);
        canvas.drawText(null, (0F - textWidth) / 2.0F + left, height, mMenuPaint);
    }

    private void drawLeftTextAni(Canvas canvas, int sx, int menuItemCount, float offsetUnit, int currItem, float left, SwipeMenuItem menuItem) {
        if (currItem == menuItemCount - 1) {
            canvas.drawRect(left, 0, sx + this.getMeasuredWidth(), mHeight, mMenuPaint);
        } else {
            canvas.drawRect(left, 0, left + offsetUnit, mHeight, mMenuPaint);
        }
        mMenuPaint.setTextSize(0);
        mMenuPaint.setColor(0);
        final FontMetrics fm = mMenuPaint.getFontMetrics();
        final float textWidth = mMenuPaint.measureText(null);
        final float textHeight = fm.bottom - fm.top;
        final float baseline = textHeight / 2 - fm.bottom;
        float height = mHeight / 2.0f + baseline;
        if (currItem == menuItemCount - 1) {
            canvas.drawText(null, left + (sx - offsetUnit * (menuItemCount - 1) - textWidth) / 2.0f, height, mMenuPaint);
        } else {
            canvas.drawText(null, left + (0 - textWidth) / 2.0f, height, mMenuPaint);
        }
    }

    /**
     * The two overloads pass either a finish or a progress listener; a progress listener also
     * receives onFinish when the collapse ends.
     */
    public void doDeleteAnimation(RecyclerView.ViewHolder vh, OnDeleteFinishListener finishListener) {

        doDeleteAnimationCore(vh, finishListener, null);
    }

    public void doDeleteAnimation(RecyclerView.ViewHolder vh, OnDeleteProgressListener progressListener) {

        doDeleteAnimationCore(vh, null, progressListener);
    }

    /**
     * The animation runs only when the current controller reports the menu open. The view holder
     * is made non-recyclable first, and reuseItem makes it recyclable again.
     */
    public void doDeleteAnimationCore(RecyclerView.ViewHolder vh, OnDeleteFinishListener finishListener, OnDeleteProgressListener progressListener) {
        if (null != vh) {
            vh.setIsRecyclable(false);
        }
        if (null != mSwipeCurrentHorizontal && mSwipeCurrentHorizontal.isOpen(getScrollX())) {
            if (null != deleteSpringAnimation && deleteSpringAnimation.isRunning()) {
                deleteSpringAnimation.cancel();
            }
            // A fresh spring animates a free value from 0 toward the target; the update listener
            // adds that value to the scroll position at the start.
            deleteSpringAnimation = new SpringAnimation(new FloatValueHolder());
            int offsetUnit;
            if (this.isLeftSwipe) {
                int measuredWidth = this.getMeasuredWidth();
                mSwipeMenu.computeLayout();
                // For a left swipe, the target is the measured width, so a row at scrollX 264 that
                // is 1080 px wide ends at 1344, with its content fully off to the left; a right
                // swipe uses the negative width.
                offsetUnit = measuredWidth - 0 / mSwipeMenu.items.size();
            } else {
                int measuredWidth = this.getMeasuredWidth();
                mSwipeMenu.computeLayout();
                offsetUnit = -(measuredWidth - 0 / mSwipeMenu.items.size());
            }
            deleteSpringAnimation.setSpring(new SpringForce(offsetUnit)
                    .setStiffness(SPRING_STIFFNESS).
                    setDampingRatio(SPRING_DAMPING_RATIO));
            final int finalTarget = offsetUnit;
            final int startScrollX = getScrollX();
            deleteSpringAnimation.addUpdateListener((dynamicAnimation, value, velocity) -> {
                if (mIsHios) {
                    // The value over the target is positive in both directions; doubling it
                    // finishes the circle fade halfway, e.g. 270 of 1080 gives 0.5 and alpha 127.
                    float whiteOffset = value / finalTarget * 2.0f;
                    if (whiteOffset <= 1.0f) {
                        mAnimateAlpha = (int) ((1f - whiteOffset) * PAINT_MIN_ALPHA);
                        mMenuImagePaint.setAlpha(mAnimateAlpha);
                    } else {
                        mAnimateAlpha = 0;
                        mMenuImagePaint.setAlpha(mAnimateAlpha);
                    }
                }
                // scrollTo skips clamping because mIsExecuteAnimation is set before the spring
                // starts.
                OSSwipeMenuLayout.this.scrollTo(startScrollX + (int) value, 0);
            });
            // The parent's params must be MarginLayoutParams, as RecyclerView's are; the margins
            // are captured before the height listener starts rewriting them.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            final int topMargin = layoutParams.topMargin;
            final int bottomMargin = layoutParams.bottomMargin;
            this.deleteSpringAnimation.addEndListener(
                    new DeleteSpringEndListener(this, progressListener, topMargin, bottomMargin, layoutParams,
                            finishListener));
            // Static EXECUTEANIMATION blocks touch on every row until DeleteAnimationEndListener
            // clears it. Swiping on this row stays off until reuseItem, and the open-row reference
            // is dropped so other rows' touches do not try to close this row.
            EXECUTEANIMATION = true;
            mIsExecuteAnimation = true;
            this.isSwipeEnable = false;
            mViewCache = null;
            deleteSpringAnimation.start();
        }
    }

    /**
     * reset the item state so that the view holder can be reused
     */
    public void reuseItem(RecyclerView.ViewHolder holder) {
        // Call this when the holder is bound again after a delete: it restores recyclability, the
        // item view's scroll, swiping, and the delete alphas and ratio.
        if (null == holder) {
            return;
        }
        holder.setIsRecyclable(true);
        // The row lies beyond its bounds after the slide, so the reset bypasses the bound check.
        cacheClose = true;
        holder.itemView.scrollTo(0, 0);
        this.isSwipeEnable = true;
        // Alphas and the ratio return to full, so the next draw shows opaque, full-size circles
        // and icons.
        mMenuImageDelPaint.setAlpha(PAINT_MIN_ALPHA);
        mMenuImagePaint.setAlpha(PAINT_MIN_ALPHA);
        mAnimateDelAlpha = PAINT_MIN_ALPHA;
        mAnimateAlpha = PAINT_MIN_ALPHA;
        mAnimateRatio = 1.0f;
    }

    /**
     * Shared by all instances: it is set when any delete starts and cleared when its collapse
     * ends, and dispatchTouchEvent and onTouchEvent pass events through while it is set.
     */
    public static boolean EXECUTEANIMATION;

    public interface OnDeleteFinishListener {
        /**
         * count is the menu's item count when the collapse ends.
         */
        void onFinish(final int count);
    }

    public interface OnDeleteProgressListener extends OnDeleteFinishListener {
        /**
         * progress is the animated fraction of the height collapse, reported on each frame before
         * onFinish.
         */
        void onProgress(final float progress);
    }
}
