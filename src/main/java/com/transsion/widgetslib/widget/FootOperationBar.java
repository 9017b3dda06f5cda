/*
 * Builds a bottom bar of tab items inside a LinearLayout container, either from a menu resource or
 * from parallel arrays of icons and titles. In action-bar mode, when there are too many items, the
 * trailing ones move into a ListPopupWindow opened by a "more" item, and positions at or past the
 * visible count refer to popup rows. Show and hide are alpha fades guarded by the mShow and mAnim
 * flags. A pre-draw listener hides the bar before its first frame and reopens it when an initial
 * show was requested. Normal/click color pairs become ColorStateLists on every item, and an
 * optional DynamicBlur tints the container with a translucent copy of the background color.
 */
package com.transsion.widgetslib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.blur.DynamicBlur;
import com.transsion.widgetslib.view.BadgeView;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lib.os.log.LogUtil;
import lib.os.widget.anim.interpolator.bezier.CubicBezierInterpolator;
import lib.os.widget.blur.BlurLayoutListener;
import lib.os.widget.blur.BlurScrollListener;
import lib.os.widget.util.OsUtils;

/**
 * os风格底部操作条
 */

public class FootOperationBar extends RelativeLayout {
    private static final String TAG = FootOperationBar.class.getSimpleName();

    /**
     * Limits for the visible-tab setting: the constructor raises the attribute to at least 3, and
     * the overflow layout never uses more than 5 slots (4 tabs plus "more"), even when the
     * attribute asks for more.
     */
    private static final int DEFAULT_MIN_VISIBLE_TAB_COUNT = 3;
    private static final int DEFAULT_MAX_VISIBLE_TAB_COUNT = 5;
    /**
     * 动画时间
     */
    private static final int ANIM_TIME = 150;

    /**
     * 菜单最大可见个数
     */
    private int mMaxVisibleTabCount;

    /**
     * 最后一个可见菜单索引，菜单最后一个被more菜单替换
     */
    private int mVisibleTabCount;

    /**
     * mShow is the logical state and flips as soon as open or close starts, before the fade ends;
     * mAnim stays true while a fade runs and blocks further open/close calls; mInitShow asks the
     * pre-draw listener to open the bar.
     */
    private boolean mShow = false;
    private boolean mAnim = false;
    private boolean mInitShow = false;

    private Context mContext;
    /**
     * Holds the item roots in display order, including the "more" item when there is one;
     * getItemView and the enable/tint loops index it directly.
     */
    private LinearLayout mContainer;
    /**
     * Points at the os_fob_layout inside the "more" item, not at its root; it is marked selected
     * while the popup shows and disabled during a close fade.
     */
    private View mMoreView;
    /**
     * Indexed by popup row, that is item position minus mVisibleTabCount.
     */
    private boolean[] mMenuEnables;

    private int mBgColor;
    private int mTextColor;
    private int mClickTextColor;
    private boolean mHaveTextColor;
    private int mNormalImageTintColor;
    private int mClickImageTintColor;
    private boolean mHaveNormalImageTintColor;
    private boolean mHaveClickImageTintColor;

    /**
     * Stays null when nothing overflows; changeItemEnable relies on that to treat every position
     * as a container child.
     */
    private ListPopupWindow mPopup;
    /**
     * A non-empty list means a "more" item is present, which getItemCount subtracts out.
     */
    private List<String> mPopupItems;    // Popup items
    private PopupAdapter mPopAdapter;
    private boolean mIsLandscape;
    private OnItemClickListener mItemClickListener;
    /**
     * Chooses the item layout, whether color lists key on pressed or on selected, and whether
     * overflow into a popup can happen at all.
     */
    private boolean isFootActionBar;
    /**
     * When false, no color state lists are applied and animated selection does nothing.
     */
    private boolean needChangeImgColor = true;
    /**
     * Item roots in click-position order, without the "more" item; click positions, selection and
     * badges all index this list.
     */
    private List<View> mFootItemViews = new ArrayList<>();
    /**
     * Kept so that setLandscape can rebuild the same menu; only inflateMenu sets it.
     */
    private MenuBuilder mMenuBuilder;
    private int mItemBackgroundRes;
    private int mMoreIconRes;
    private int mTintColor = Color.WHITE;
    private DynamicBlur mDynamicBlur;

    /**
     * A single instance, so it can be removed in closeAnimator and registered again on an
     * orientation change.
     */
    private final PreDrawListener mMyOnPreDrawListener;

    /**
     * Static with a WeakReference, so the view tree observer holding this listener does not also
     * keep the bar strongly reachable.
     */
    public static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        public final WeakReference<FootOperationBar> barRef;

        public PreDrawListener(FootOperationBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public boolean onPreDraw() {
            FootOperationBar bar = barRef.get();
            if (bar != null) {
                // Removes itself so it runs once per registration; onConfigurationChanged
                // registers it again after a rotation while the bar is shown.
                bar.getViewTreeObserver().removeOnPreDrawListener(this);

                // The bar is hidden for the frame about to draw and only made visible again when a
                // show is pending. After a rotation with mShow already true, it goes GONE, then
                // VISIBLE, and openFootOperationBar returns at once, so the bar reappears without
                // a fade.
                bar.setVisibility(View.GONE);

                if (bar.mInitShow || bar.mShow) {
                    bar.setVisibility(View.VISIBLE);
                    bar.openFootOperationBar();
                }
            }
            // Returning true lets the current frame draw.
            return true;
        }
    }

    public FootOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.os_foot_opt_bar_root, this);
        mContainer = findViewById(R.id.os_foot_opt_bar_container);
        mPopupItems = new ArrayList<>();

        // Stays open until the recycle near the end of the constructor; every FootOperationBar
        // attribute is read in between.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FootOperationBar);
        isFootActionBar = array.getBoolean(R.styleable.FootOperationBar_isFootActionBar, false);

        needChangeImgColor = array.getBoolean(R.styleable.FootOperationBar_foot_need_change_img_color, true);
        mItemBackgroundRes = array.getResourceId(R.styleable.FootOperationBar_foot_item_background, R.drawable.os_foot_option_bar_item_bg);
        mTintColor = array.getColor(R.styleable.FootOperationBar_foot_item_icon_tint, ContextCompat.getColor(mContext, R.color.os_fill_icon_primary_color));

        int bgColor;
        // Indexes 0 and 1 below follow the order of this attribute array.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.os_platform_basic_color, R.attr.os_foot_more});
        bgColor = typedArray.getColor(0, getResources().getColor(R.color.os_platform_basic_color_hios));
        mMoreIconRes = typedArray.getResourceId(1, R.drawable.os_ic_foot_more_hios);
        typedArray.recycle();

        if (isFootActionBar) {
            mNormalImageTintColor = ContextCompat.getColor(mContext, R.color.os_fill_icon_primary_color);
            // The pressed color is the normal color with alpha 51 of 255, about 20 percent.
            mClickImageTintColor = Color.argb(51, Color.red(mNormalImageTintColor), Color.green(mNormalImageTintColor), Color.blue(mNormalImageTintColor));

            mTextColor = ContextCompat.getColor(mContext, R.color.os_text_primary_color);
            mClickTextColor = Color.argb(51, Color.red(mTextColor), Color.green(mTextColor), Color.blue(mTextColor));
        } else {
            mNormalImageTintColor = ContextCompat.getColor(mContext, R.color.os_fill_icon_secondary_color);
            // In option-bar mode, selection is shown in the accent color for both icon and text.
            mClickImageTintColor = OsUtils.getAccentColor(mContext);
            mTextColor = ContextCompat.getColor(mContext, R.color.os_text_tertiary_color);
            mClickTextColor = mClickImageTintColor;
        }

        // The assignment inside the condition records whether the attribute was given, and only
        // then replaces the mode default chosen above.
        if (mHaveClickImageTintColor = array.hasValue(R.styleable.FootOperationBar_foot_click_image_color)) {
            mClickImageTintColor = array.getColor(R.styleable.FootOperationBar_foot_click_image_color, Color.WHITE);
        }

        if (mHaveNormalImageTintColor = array.hasValue(R.styleable.FootOperationBar_foot_normal_image_color)) {
            mNormalImageTintColor = array.getColor(R.styleable.FootOperationBar_foot_normal_image_color, Color.RED);
        }

        if (mHaveTextColor = array.hasValue(R.styleable.FootOperationBar_foot_text_color)) {
            mTextColor = array.getColor(R.styleable.FootOperationBar_foot_text_color, getResources().getColor(R.color.os_text_secondary_color));
        }

        if (array.hasValue(R.styleable.FootOperationBar_foot_click_text_color)) {
            mClickTextColor = array.getColor(R.styleable.FootOperationBar_foot_click_text_color, bgColor);
        }

        // For example, an attribute value of 2 becomes 3; values above 5 are kept here but capped
        // when the menu is laid out.
        mMaxVisibleTabCount = array.getInt(R.styleable.FootOperationBar_foot_max_visible_tab_count, DEFAULT_MAX_VISIBLE_TAB_COUNT);

        if (mMaxVisibleTabCount < DEFAULT_MIN_VISIBLE_TAB_COUNT) {
            mMaxVisibleTabCount = DEFAULT_MIN_VISIBLE_TAB_COUNT;
        }
        mIsLandscape = array.getBoolean(R.styleable.FootOperationBar_foot_landscape, false);

        // Needs mContainer from the inflate above. It runs again on every onMeasure.
        initDefaultParameter(context);

        // The menu is built only after the colors and the visible-tab limit are set, because each
        // item view reads them as it is created.
        if (array.hasValue(R.styleable.FootOperationBar_foot_opt_menu)) {
            int resId = array.getResourceId(R.styleable.FootOperationBar_foot_opt_menu, 0);

            inflateMenu(resId);
        }
        // Read after the menu is built; the pre-draw listener registered below consumes it on the
        // first frame.
        mInitShow = array.getBoolean(R.styleable.FootOperationBar_foot_init_show, false);

        array.recycle();
        mMyOnPreDrawListener = new PreDrawListener(this);
        this.getViewTreeObserver().addOnPreDrawListener(mMyOnPreDrawListener);

        setClickable(true);
        // 12dp inset and 6dp expansion for tab touch delegates, converted to pixels once for the
        // current density.
        mTabParentHitDelegateInsert = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mTabHitDelegateExpend = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // Baseline for detecting an orientation change in onConfigurationChanged.
        mOrientation = getResources().getConfiguration().orientation;
    }

    @SuppressLint("RestrictedApi")
    private void addItemView(MenuBuilder menu, int size) {
        mFootItemViews.clear();
        for (int i = 0; i < size; ++i) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            String title = item.getTitle().toString();
            View itemView = getMenuItem(drawable, title);
            addItemView(itemView, i);
        }
    }

    /**
     * Fades alpha from 1 to 0 over ANIM_TIME. Only when the fade ends does the bar become GONE,
     * clear mAnim and re-enable "more". Alpha is left at 0, and the next openAnimator starts from
     * 0 anyway.
     */
    private void closeAnimator() {
        // Android中数值动画主要有两类：ValueAnimator和ObjectAnimator，其中ObjectAnimator是ValueAnimator的子类
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        anim.setInterpolator(new CubicBezierInterpolator(0.33f, 0, 0.66f, 1));

        anim.setDuration(FootOperationBar.ANIM_TIME);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FootOperationBar.this.setVisibility(GONE);
                FootOperationBar.this.mAnim = false;

                if (mMoreView != null)
                    mMoreView.setEnabled(true);
                // Drops a listener that a rotation may have registered; if it fired with mInitShow
                // still true, it would reopen the bar that was just closed.
                getViewTreeObserver().removeOnPreDrawListener(mMyOnPreDrawListener);
            }
        });
        anim.start();
    }

    private final int mTabParentHitDelegateInsert;
    private final int mTabHitDelegateExpend;

    /**
     * @param resize true: resize the bounds of tab hit rect to the width of its parent,
     *               false: slightly expand the tab's own hit rect and keep it as the tab's tag
     */
    private void expendTabTouchDelegate(final View tab, final View parent, final boolean resize) {
        // Posted so that both hit rects come from a finished layout.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect tabRect = new Rect();
                tab.getHitRect(tabRect);

                Rect parentRect = new Rect();
                parent.getHitRect(parentRect);

                // The touch area always spans the full height of the item root.
                tabRect.top = 0;
                tabRect.bottom = parentRect.height();

                // Example at density 2 with a 200px wide parent: resize gives left 24 and right
                // 176 (12dp inset each side). Otherwise a tab spanning 40 to 120 grows by 12px
                // each side to 28 to 132, and that rect is saved as the tab's tag.
                if (resize) {
                    tabRect.left = mTabParentHitDelegateInsert;
                    tabRect.right = parentRect.width() - mTabParentHitDelegateInsert;
                } else {
                    tabRect.left -= mTabHitDelegateExpend;
                    tabRect.right += mTabHitDelegateExpend;
                    tab.setTag(tabRect);
                }
                // A view holds only one TouchDelegate, so this replaces any earlier delegate on
                // the same parent.
                parent.setTouchDelegate(new TouchDelegate(tabRect, tab));
            }
        });
    }

    private View getMenuItem(Drawable drawable, String title) {
        View view;
        if (isFootActionBar) {
            // Inflated unattached so that the caller decides where in the container the item goes.
            view = LayoutInflater.from(getContext()).inflate(R.layout.os_foot_action_bar_item, mContainer, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.os_foot_opt_bar_item, mContainer, false);
        }
        LinearLayout linearLayout = view.findViewById(R.id.os_fob_layout);
        linearLayout.setOrientation(mIsLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        final ImageView icon = view.findViewById(R.id.os_foot_opt_bar_item_icon);
        final TextView text = view.findViewById(R.id.os_foot_opt_bar_item_text);

        if (!mIsLandscape) {
            // Portrait labels are fixed at 10dp; as a dip size, they do not follow the user's font
            // scale.
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        final View itemRoot = view;
        if (drawable != null) {
            // Mutated so that the tint applied through the ImageView does not spread to other
            // users of the same drawable resource.
            drawable.mutate();
            icon.setImageDrawable(drawable);

            setImageColorStateList(icon);
        }

        // An empty title leaves the text unset and without a color list.
        if (!TextUtils.isEmpty(title)) {
            text.setText(title);
            setTextColorStateList(text);
        }

        if (!isFootActionBar) {
            // After layout, the optional Space is sized to the icon width (portrait) or the whole
            // row width (landscape) and to the row height; measured sizes of 0 leave the old
            // values in place.
            linearLayout.post(new Runnable() {
                @Override
                public void run() {
                    Space space = itemRoot.findViewById(R.id.os_foot_opt_space);
                    if (space == null) {
                        return;
                    }
                    ViewGroup.LayoutParams lp = space.getLayoutParams();

                    int width = mIsLandscape ? linearLayout.getMeasuredWidth() : icon.getMeasuredWidth();
                    if (width > 0) {
                        lp.width = width;
                    }

                    int height = linearLayout.getMeasuredHeight();
                    if (height > 0) {
                        lp.height = height;
                    }
                    space.setLayoutParams(lp);
                }
            });
        }

        // Landscape puts 4dp between icon and label; portrait puts the label below the icon with a
        // dimen top padding.
        if (mIsLandscape) {
            text.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4, getResources().getDisplayMetrics()), 0, 0, 0);
        } else {
            text.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_paddingTop), 0, 0);
        }

        return view;
    }


    /**
     * 初始化底部操作条的背景
     */
    private void initDefaultParameter(Context context) {
        // Also called from every onMeasure. The background branch only runs while no background is
        // set, so only the first call picks the color and inflates the top-line stub.
        if (context == null) {
            return;
        }
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable == null) {
            String osVersionName = OsUtils.getOsVersionName();
            // The background color depends on whether the OS version name matches the first entry
            // of OsUtils.OS_VERSION_NAMES, ignoring case.
            if (OsUtils.OS_VERSION_NAMES[0].equalsIgnoreCase(osVersionName)) {
                mBgColor = ContextCompat.getColor(context, R.color.os_altitude_quaternary_color);
            } else {
                mBgColor = ContextCompat.getColor(context, R.color.os_altitude_primary_color);
            }
            setBackgroundColor(mBgColor);

            if (!isFootActionBar && OsUtils.OS_VERSION_NAMES[0].equalsIgnoreCase(osVersionName)) {
                ViewStub viewStub = findViewById(R.id.os_fob_top_line_stub);
                if (viewStub != null) {
                    viewStub.inflate();
                }
            }
        }

        // Context.getDisplay needs API 30. On curved screens the side padding follows the
        // rotation: 0 and 180 pad both sides with base plus curve, 90 pads only the left, and 270
        // pads only the right. Since this runs on every measure, it replaces the side padding that
        // setContainerWidth set.
        if (Build.VERSION.SDK_INT >= 30 && OsUtils.isCurvedScreen(mContext)) {
            int rotation = mContext.getDisplay().getRotation();
            int mPaddingLeft = mContainer.getPaddingLeft();
            int mPaddingTop = mContainer.getPaddingTop();
            int mPaddingRight = mContainer.getPaddingRight();
            int mPaddingBottom = mContainer.getPaddingBottom();

            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    mPaddingLeft = getResources().getDimensionPixelSize(R.dimen.os_foot_bar_padding) + mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                    mPaddingRight = mPaddingLeft;
                    break;
                case Surface.ROTATION_90:
                    mPaddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                    mPaddingRight = 0;
                    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.os_foot_bar_min_height_curve_land));
                    break;
                case Surface.ROTATION_270:
                    mPaddingLeft = 0;
                    mPaddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.os_foot_bar_min_height_curve_land));
                    break;
            }

            mContainer.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        }
        // The container's minimum height follows the bar's, including the taller curved-landscape
        // minimum set for 90 and 270.
        mContainer.setMinimumHeight(getMinimumHeight());
    }

    /**
     * Fades alpha from 0 to 1 over ANIM_TIME. The bar becomes VISIBLE at the start of the fade so
     * that the fade can be seen, and mAnim is cleared when it ends.
     */
    private void openAnimator() {
        // Android中数值动画主要有两类：ValueAnimator和ObjectAnimator，其中ObjectAnimator是ValueAnimator的子类
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        anim.setInterpolator(new CubicBezierInterpolator(0.33f, 0, 0.66f, 1));

        anim.setDuration(FootOperationBar.ANIM_TIME);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                FootOperationBar.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FootOperationBar.this.mAnim = false;
            }
        });

        anim.start();
    }

    /**
     * Only a visible badge is animated. It fades and shrinks to half size, then goes GONE, and its
     * scale and alpha are reset so that the next show appears at full size.
     */
    private void redPointHideAnim(final BadgeView badge) {
        if (badge.getVisibility() != View.VISIBLE) {
            return;
        }
        badge.animate()
                .alpha(0)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 1f, 1f))
                .setDuration(FootOperationBar.ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        badge.setVisibility(View.GONE);
                        badge.setScaleX(1);
                        badge.setScaleY(1);
                        badge.setAlpha(1);
                    }
                })
                .start();
    }

    public void setClickImageTintColor(int color) {
        // Keeps the current normal color and reapplies both colors to every container child.
        setImageTintColor(mNormalImageTintColor, color);
    }

    public void setContainerBackground(int resId) {
        // Takes a color resource id, not a drawable.
        setContainerBackgroundNoOverlay(resId);
    }

    /**
     * While a blur is active, the container overlay is also recomputed from the new color.
     */
    public void setContainerBackgroundColor(int color) {
        mBgColor = color;
        setBackgroundColor(mBgColor);

        if (mDynamicBlur != null) {
            setContainerBgColor();
        }
    }

    public void setContainerBackgroundNoOverlay(int id) {
        int color = mContext.getResources().getColor(id);
        setContainerBackgroundColor(color);
    }

    /**
     * 改变FootOptBar上的文字颜色
     */
    public void setFootOptBarClickTextColor(int id) {
        // The argument is used as a color value and stored as the click text color.
        setTextTintColor(mTextColor, id);
    }

    public void setFootOptBarTextColor(int id) {
        setTextTintColor(id, mClickTextColor);
    }

    public void setImageTintColor(int normalColor, int selectedColor) {
        // Both colors are stored, so items created later pick them up too; existing children,
        // including "more", are refreshed by the loop below.
        mNormalImageTintColor = normalColor;
        mClickImageTintColor = selectedColor;
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView iconView = getItemImageView(i);
            setImageColorStateList(iconView);
        }
    }

    public void setItemRedPointState(int position, boolean show, int type, int num) {
        // Always null in action-bar mode or for a position outside mFootItemViews, so the call
        // does nothing there.
        BadgeView redPoint = getItemRedPoint(position);
        if (redPoint == null) {
            return;
        }
        if (redPoint.getRedPointType() != type) {
            redPoint.setRedPointType(type);
        }
        // The badge shows only when show is true and num is positive; for example, show true with
        // num 0 hides it. The number is only written to a visible badge.
        redPoint.setVisibility(num > 0 && show ? VISIBLE : GONE);
        if (redPoint.getVisibility() == VISIBLE) {
            redPoint.setNum(num);
        }
    }

    public void setItemSelectState(int position) {
        setItemSelectState(position, false);
    }

    public void setLandscape(boolean landscape) {
        // Rebuilds only when the value changes and only the menu kept by inflateMenu; items set
        // through changeItems are not rebuilt.
        if (mIsLandscape == landscape) {
            return;
        }
        mIsLandscape = landscape;

        if (mMenuBuilder != null) {
            setMenu(mMenuBuilder);
        }
    }

    public void setNormalImageTintColor(int color) {
        setImageTintColor(color, mClickImageTintColor);

    }

    public void setOnFootOptBarClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setTextTintColor(int textColor, int clickTextColor) {
        mTextColor = textColor;
        mClickTextColor = clickTextColor;
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = getItemTextView(i);

            setTextColorStateList(textView);
        }
    }

    /**
     * The line exists only after initDefaultParameter inflated its stub; otherwise this does
     * nothing.
     */
    public void setTopLineVisible(int visibility) {
        View topLine = findViewById(R.id.os_fob_top_line);
        if (topLine != null) {
            topLine.setVisibility(visibility);
        }
    }

    /**
     * 在容器改变或者容器中view发生变化时需要调用此方法更新container的宽度
     */
    private void setContainerWidth(int childCount) {
        // Horizontal padding depends on the item count and orientation. For example, 2 items in
        // portrait give 18dp per side, which is 54px at density 3; the cast truncates fractional
        // pixels. Counts of 0 or above 5 use the widest-count value, plus the curve dimen on
        // curved screens.
        int padding;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        switch (childCount) {
            case 1:
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ? 210 : 99, displayMetrics);
                break;
            case 2:
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ? 48.66f : 18f, displayMetrics);
                break;
            case 3:
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ? 16.66f : 18f, displayMetrics);
                break;
            case 4:
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ? 16.66f : 16f, displayMetrics);
                break;
            case 5:
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ? 17.66f : 10f, displayMetrics);
                break;
            default:
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ? 17.66f : 10f, displayMetrics);
                if (OsUtils.isCurvedScreen(mContext)) {
                    padding += mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                }
                break;
        }

        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        // The container always fills the bar's width; only the padding varies with the count.
        params.width = LayoutParams.MATCH_PARENT;
        mContainer.setLayoutParams(params);

        mContainer.setPadding(padding, mContainer.getPaddingTop(), padding, mContainer.getPaddingBottom());
    }

    @SuppressLint("RestrictedApi")
    private void setMenu(MenuBuilder menu) {
        // A popup still showing belongs to the old menu, so it is closed before it is dropped.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        // The container and the popup titles are cleared here, and addItemView clears the position
        // list. mMoreView keeps its old reference until a new "more" item is made.
        mContainer.removeAllViews();
        mPopupItems.clear();
        mPopup = null;
        int size = menu.size();

        // Padding follows the total menu size, not the number of visible children. For example, 7
        // items use the default case even though only 5 children are shown.
        setContainerWidth(size);

        if (isFootActionBar) {
            // Overflow starts when size reaches the limit. With the default limit of 5 and exactly
            // 5 items, 4 tabs plus "more" are shown, and the fifth item goes to the popup; with a
            // limit of 7, at most 4 tabs are still used.
            if (size > (mMaxVisibleTabCount - 1)) {
                if (mMaxVisibleTabCount > DEFAULT_MAX_VISIBLE_TAB_COUNT) {
                    // 包括more在内共5个
                    mVisibleTabCount = DEFAULT_MAX_VISIBLE_TAB_COUNT - 1;
                } else {
                    mVisibleTabCount = mMaxVisibleTabCount - 1;
                }

                // mFootItemViews holds only the visible tabs; the "more" item is added to the
                // container but never to that list.
                addItemView(menu, mVisibleTabCount);
                // more菜单
                View moreItemView = getMenuItem(mMoreIconRes, mContext.getResources().getString(R.string.os_foot_opt_bar_more));

                mMoreView = moreItemView.findViewById(R.id.os_fob_layout);
                mMoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMoreView.setSelected(true);
                        // mPopup is created by setPopupItems below, before this listener can run.
                        mPopup.show();
                    }
                });
                mContainer.addView(moreItemView);

                setPopupItems(menu, size);
            } else {
                addItemView(menu, size);
            }
        } else {
            // Option-bar mode never overflows; every item is placed in the container regardless of
            // count.
            addItemView(menu, size);
        }
    }

    @SuppressLint("RestrictedApi")
    private void setPopupItems(MenuBuilder menu, int size) {
        // The array has one slot per menu item, but only the first size minus visible entries are
        // popup rows. For example, 7 items with 4 visible give rows for items 4, 5 and 6, at
        // indexes 0 to 2.
        mMenuEnables = new boolean[size];
        // Repeats the formula setMenu used, so row indexes and item positions stay consistent.
        mVisibleTabCount = mMaxVisibleTabCount > DEFAULT_MAX_VISIBLE_TAB_COUNT ? DEFAULT_MAX_VISIBLE_TAB_COUNT - 1 : mMaxVisibleTabCount - 1;

        for (int index = mVisibleTabCount; index < size; ++index) {
            MenuItem item = menu.getItem(index);
            mPopupItems.add(item.getTitle().toString());

            mMenuEnables[index - mVisibleTabCount] = true;
        }
        setFootPopupWindow();
    }

    private void setTextColorStateList(TextView textView) {
        if (needChangeImgColor) {
            // ColorStateList takes the first matching state set, so the pressed or selected entry
            // must come before the empty catch-all entry.
            int[][] states = new int[2][];
            if (isFootActionBar) {
                states[0] = new int[]{android.R.attr.state_pressed};
            } else {
                states[0] = new int[]{android.R.attr.state_selected};

            }
            states[1] = new int[]{};
            int[] colors = new int[]{mClickTextColor, mTextColor};
            ColorStateList colorsStateList = new ColorStateList(states, colors);

            textView.setTextColor(colorsStateList);
        }
    }

    /**
     * Same state order as the text list; action-bar icons react to pressed and option-bar icons
     * react to selected.
     */
    private void setImageColorStateList(ImageView iconView) {
        if (needChangeImgColor) {
            int[][] states = new int[2][];

            if (isFootActionBar) {
                states[0] = new int[]{android.R.attr.state_pressed};

            } else {
                states[0] = new int[]{android.R.attr.state_selected};
            }
            states[1] = new int[]{};
            int[] colors = new int[]{mClickImageTintColor, mNormalImageTintColor};
            ColorStateList colorsStateList = new ColorStateList(states, colors);
            iconView.setImageTintList(colorsStateList);
        }
    }

    /**
     * Dims an item's os_fob_layout if it has one; otherwise it dims the view itself, as with popup
     * rows. Disabled views drop to 0.4 alpha.
     */
    private void viewEnable(View view, boolean enbale) {
        if (view != null) {
            View childview = view.findViewById(R.id.os_fob_layout);
            if (childview == null) {
                view.setEnabled(enbale);
                view.setAlpha(!enbale ? 0.4f : 1f);
            } else {
                childview.setEnabled(enbale);
                childview.setAlpha(!enbale ? 0.4f : 1f);
            }
        }
    }

    private void setFootPopupWindow() {
        // The adapter must be set before measuring, because the width comes from
        // OsUtils.measureContentWidth for this adapter.
        mPopAdapter = new PopupAdapter();
        mPopup = new ListPopupWindow(getContext(), null, 0, R.style.OsFootOptPopupEdgeStyle);
        mPopup.setAdapter(mPopAdapter);
        int width = OsUtils.measureContentWidth(mContext, mPopAdapter);
        mPopup.setContentWidth(width);

        // A modal popup takes outside touches to dismiss itself; the dismiss listener then clears
        // the "more" selection.
        mPopup.setModal(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMoreView.setSelected(false);
            }
        });
        mPopup.setAnchorView(mContainer);
        mPopup.setDropDownGravity(Gravity.END);

        // In landscape on API 29 and above, the popup is shifted left by the right safe inset of
        // the display cutout. This is posted because getDisplay is null until the view is
        // attached.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= 29) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Display display = FootOperationBar.this.getDisplay();
                        if (display == null) {
                            return;
                        }
                        DisplayCutout cutout = display.getCutout();
                        if (cutout == null) {
                            return;
                        }
                        mPopup.setHorizontalOffset(-cutout.getSafeInsetRight());
                    }
                });

            }
        }

        // On curved screens the rotation picks a background and an extra width offset, which
        // replaces the width set above.
        if (Build.VERSION.SDK_INT >= 30 && OsUtils.isCurvedScreen(mContext)) {
            int rotation = mContext.getDisplay().getRotation();
            Drawable drawable;
            int offset;
            switch (rotation) {
                case Surface.ROTATION_90:
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.os_foot_opt_popup_background_curse_90);
                    offset = mContext.getResources().getDimensionPixelSize(R.dimen.os_curse_offset_land);
                    break;
                case Surface.ROTATION_270:
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.os_foot_opt_popup_background_curse_270);
                    offset = mContext.getResources().getDimensionPixelSize(R.dimen.os_curse_offset_land);
                    break;
                case Surface.ROTATION_180:
                case Surface.ROTATION_0:
                default:
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.os_foot_opt_popup_background_curse_0_180);
                    offset = mContext.getResources().getDimensionPixelSize(R.dimen.os_curse_offset_portrait);
                    break;
            }
            mPopup.setContentWidth(width + offset);
            mPopup.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The blur is released when the bar leaves the window; a later getDynamicBlur builds a new
        // one.
        closeDynamicBlur();
    }

    /**
     * 将一项实时模糊的视图设置到背景。
     */
    public void toggleDynamicBlur(View blurredView) {
        // Returns without any change when blur is turned off in OsUtils or when the OS version
        // name does not match the first entry of OS_VERSION_NAMES.
        if (OsUtils.disableBlur) {
            return;
        }
        String osVersionName = OsUtils.getOsVersionName();
        if (!OsUtils.OS_VERSION_NAMES[0].equalsIgnoreCase(osVersionName)) {
            return;
        }
        DynamicBlur dynamicBlur = getDynamicBlur();

        // A null argument keeps the current blur target and only reapplies the container color.
        if (blurredView != null) {
            // The previous target is released before the new view is stored.
            dynamicBlur.release();
            dynamicBlur.blurredView = blurredView;
            dynamicBlur.isScrollView = blurredView instanceof NestedScrollView || blurredView instanceof ScrollView
                    || blurredView instanceof OverBoundNestedScrollView;
            dynamicBlur.clipToPadding = blurredView instanceof ViewGroup && ((ViewGroup) blurredView).getClipToPadding();
            LogUtil.log(DynamicBlur.TAG, "setBlurredView, blurredView: " + blurredView + ", clipToPadding: "
                    + dynamicBlur.clipToPadding + ", paddingBottom: " + dynamicBlur.blurredView.getPaddingBottom());
            // The layout and scroll listeners are created and registered only while the matching
            // blur field is null. The refresh runnable is posted 2000 ms after the first
            // registration, with any pending copy removed first.
            if (dynamicBlur.globalLayoutListener == null) {
                dynamicBlur.globalLayoutListener = new BlurLayoutListener(dynamicBlur);
                dynamicBlur.blurredView.getViewTreeObserver().addOnGlobalLayoutListener(dynamicBlur.globalLayoutListener);
                dynamicBlur.blurredView.removeCallbacks(dynamicBlur.refreshRunnable);
                dynamicBlur.blurredView.postDelayed(dynamicBlur.refreshRunnable, 2000L);
            }
            if (dynamicBlur.scrollChangedListener == null) {
                dynamicBlur.scrollChangedListener = new BlurScrollListener(dynamicBlur);
                dynamicBlur.blurredView.getViewTreeObserver().addOnScrollChangedListener(dynamicBlur.scrollChangedListener);
            }
        }
        // Since mDynamicBlur is now non-null, this also builds the translucent container overlay.
        setContainerBackgroundColor(mBgColor);
    }

    private void setContainerBgColor() {
        // Only alpha is scaled. For example, an opaque background with mBlurAlp 0.8 gives alpha
        // 204, with the same RGB.
        int alpha = Color.alpha(mBgColor);
        int newColor = Color.argb((int) (mBlurAlp * alpha), Color.red(mBgColor), Color.green(mBgColor), Color.blue(mBgColor));

        // With gesture navigation the container gets a flat translucent color. Otherwise it gets a
        // vertical gradient from that color at the top to the full mBgColor at the bottom, posted
        // so that the measured height is known.
        if (OsUtils.isGestureNavigation(mContext)) {
            mContainer.setBackgroundColor(newColor);
        } else {
            ShapeDrawable bgBlur = new ShapeDrawable();
            Paint paint = bgBlur.getPaint();

            post(new Runnable() {
                @Override
                public void run() {
                    // A blur closed before this runs has nothing left to lay over the container.
                    if (mDynamicBlur == null) {
                        return;
                    }
                    int fobHeight = getMeasuredHeight();
                    LogUtil.log(TAG, "setContainerBgColor, gesture navigation off, fob height: " + fobHeight);
                    paint.setShader(new LinearGradient(0, 0, 0, fobHeight, newColor, mBgColor, Shader.TileMode.CLAMP));
                    mContainer.setBackground(bgBlur);
                }
            });
        }
    }

    public DynamicBlur getDynamicBlur() {
        // Created lazily, once per blur session; closeDynamicBlur drops it so that the next call
        // makes a fresh one.
        if (mDynamicBlur == null) {
            DynamicBlur blur = new DynamicBlur(mContext);
            mDynamicBlur = blur;

            // 模糊颜色取主题中的 OsBgPrimary
            TypedValue value = new TypedValue();
            int blurColor;
            // The theme's OsBgPrimary color is used when it resolves, white otherwise; a resolved
            // value of 0 leaves the blur's own color unchanged.
            if (mContext.getTheme().resolveAttribute(R.attr.OsBgPrimary, value, true)) {
                blurColor = mContext.getColor(value.resourceId);
            } else {
                blurColor = Color.WHITE;
            }
            if (blurColor != 0) {
                blur.blurColor = blurColor;
            }

            LogUtil.log(DynamicBlur.TAG, "setBlurView, viewBlur: " + this);
            // This bar becomes the blur's view, and its bounds are emptied.
            if (this != mDynamicBlur.blurView) {
                mDynamicBlur.blurView = this;
                mDynamicBlur.blurBounds.setEmpty();
            }
        }
        return mDynamicBlur;
    }

    public void closeDynamicBlur() {
        // Clearing the field also makes any posted overlay runnable from setContainerBgColor
        // return without acting.
        if (mDynamicBlur != null) {
            mDynamicBlur.release();
            mDynamicBlur = null;
        }
    }

    /**
     * Fraction from 0 to 1 used to scale the background alpha under blur.
     */
    private float mBlurAlp = 0.8f;

    public void setBlurAlp(int alp) {
        // Values outside 0 to 255 are ignored. For example, 128 gives about 0.502. The new value
        // takes effect the next time the overlay is rebuilt.
        if (alp >= 0 && alp <= 255) {
            mBlurAlp = alp * 1f / 255;
        }
    }

    /**
     * 关闭实时模糊，恢复原背景颜色。
     */
    public void closeDynamicBlurWithRestoreBackground() {
        closeDynamicBlur();
        // The container has no background of its own; the blur gave it the translucent one.
        mContainer.setBackground(null);
        // With the blur gone, this only sets the bar's own background color back.
        setContainerBackgroundColor(mBgColor);
    }

    /**
     * 供外部调用，动态添加单个 menu item api
     */
    public void addSingleItemView(int drawableRes, int titleRes, int position) {
        String title = mContext.getResources().getString(titleRes);
        View itemView = getMenuItem(drawableRes, title);

        // The new view takes position in mFootItemViews as in the container, so click positions
        // and removeItemView follow the container order. A position past the count appends.
        mFootItemViews.add(position >= 0 && position < mFootItemViews.size() ? position : mFootItemViews.size(), itemView);
        // All click closures and touch delegates are rebound, because the items after the
        // insertion point have moved one position.
        resetClickListener();

        // The list already holds the new view, so its size is one larger here. For example, with 3
        // items, position 1 inserts at container index 1, while position 10 fails both checks and
        // appends.
        if (position < mFootItemViews.size()) {
            mContainer.addView(itemView, position);
        } else {
            mContainer.addView(itemView);
        }
    }

    /**
     * 改变Item icon和text
     */
    public void changeFootItem(int position, Drawable drawable, String text) {
        // Positions index container children, so with overflow the position equal to the visible
        // count reaches the "more" item.
        ImageView iconView = getItemImageView(position);
        if (iconView != null && drawable != null) {
            // Clearing first makes the ImageView reapply the drawable even when the same instance
            // is passed. The view's tint list stays on the ImageView and applies to the new
            // drawable.
            iconView.setImageDrawable(null);
            iconView.setImageDrawable(drawable);
        }

        TextView textView = getItemTextView(position);
        // A null drawable or null text leaves that part of the item unchanged.
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * 改变item的enable值
     */
    public void changeItemEnable(int position, boolean enbale) {
        // With no popup, every position is a container child. With a popup, lower positions are
        // tabs and the rest map to popup rows; for example, with 4 visible, position 5 sets row 1,
        // and the adapter refresh redraws the rows.
        if (mPopup == null) {
            viewEnable(mContainer.getChildAt(position), enbale);
        } else {
            if (position < mVisibleTabCount) {
                viewEnable(mContainer.getChildAt(position), enbale);
            } else {
                mMenuEnables[position - mVisibleTabCount] = enbale;
                if (mPopAdapter != null) {
                    mPopAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 改变item的enable值
     */
    public void changeItemsEnable(boolean[] enbale) {
        // An open popup is closed first, so it does not keep showing the old enabled states.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }

        // For example, 7 items with 4 visible give 5 children plus 3 titles minus 1, which is 7,
        // so the whole array can apply.
        int length = Math.min(enbale.length, getItemCount());

        for (int i = 0; i < length; i++) {
            changeItemEnable(i, enbale[i]);
        }
    }

    private void setItemSelectState(final int position, boolean anim) {
        // The icon view must be an OSMaskImageView, or the cast fails.
        if (mFootItemViews != null) {
            for (int i = 0; i < mFootItemViews.size(); i++) {
                final TextView text = mFootItemViews.get(i).findViewById(R.id.os_foot_opt_bar_item_text);
                final OSMaskImageView icon = mFootItemViews.get(i).findViewById(R.id.os_foot_opt_bar_item_icon);

                if (i == position) {
                    // This return ends the whole loop, so items after the target are not
                    // deselected in this pass.
                    if (icon.isSelected() || icon.isSelectedAnimRunning()) {
                        return;
                    }

                    if (anim) {
                        // The text is selected when the icon animation starts; with
                        // needChangeImgColor false, an animated call selects nothing.
                        if (needChangeImgColor) {
                            icon.setSelectedAnim(true, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    text.setSelected(true);
                                }
                            });
                        }
                    } else {
                        // In action-bar mode each non-animated path returns at the first item it
                        // checks, so no selection state changes there.
                        if (isFootActionBar) {
                            return;
                        }
                        icon.setSelected(true);
                        text.setSelected(true);
                    }
                } else {
                    if (isFootActionBar) {
                        return;
                    }
                    // A running select animation is cancelled before deselecting, and the icon
                    // animates back only if it was selected.
                    if (icon.isSelectedAnimRunning()) {
                        icon.cancelSelectedAnimRunning();
                    }
                    text.setSelected(false);
                    if (anim) {
                        if (icon.isSelected()) {
                            icon.setSelectedAnim(false);
                        }
                    } else {
                        icon.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * 更换菜单栏
     */
    @SuppressLint("RestrictedApi")
    public void inflateMenu(int menuRes) {
        MenuInflater menuInflater = new MenuInflater(getContext());
        // Each call replaces the kept MenuBuilder, so a later setLandscape rebuilds this menu.
        mMenuBuilder = new MenuBuilder(getContext());
        menuInflater.inflate(menuRes, mMenuBuilder);

        setMenu(mMenuBuilder);
    }

    public int getItemCount() {
        int count;
        // The "more" child is not an item, so it is subtracted when popup titles exist.
        if (mPopupItems.size() > 0) {
            count = mContainer.getChildCount() + mPopupItems.size() - 1;
        } else {
            count = mContainer.getChildCount();
        }
        return count;
    }

    public ImageView getItemImageView(int position) {
        // Returns null for an index outside the container.
        View itemView = getItemView(position);
        if (itemView == null) {
            return null;
        }
        return itemView.findViewById(R.id.os_foot_opt_bar_item_icon);
    }

    public BadgeView getItemRedPoint(int position) {
        // Badges exist only in option-bar mode. The stub is inflated the first time it is asked
        // for, and the badge is cached in the item text view's tag.
        BadgeView badgeView = null;
        if (mFootItemViews != null && !isFootActionBar) {
            int size = mFootItemViews.size();
            if (position >= 0 && position <= size - 1) {
                View view = mFootItemViews.get(position);
                TextView text = view.findViewById(R.id.os_foot_opt_bar_item_text);
                if (text.getTag() == null) {
                    ViewStub redPointStub = mFootItemViews.get(position).findViewById(R.id.os_stub_fpb_red_point);
                    badgeView = (BadgeView) redPointStub.inflate();
                    text.setTag(badgeView);
                } else {
                    Object o = text.getTag();
                    if (o instanceof BadgeView) {
                        badgeView = (BadgeView) o;
                    }
                }
            }
        }

        return badgeView;
    }

    public TextView getItemTextView(int position) {
        View itemView = getItemView(position);

        if (itemView == null) {
            return null;
        }
        return itemView.findViewById(R.id.os_foot_opt_bar_item_text);
    }

    public View getItemView(int index) {
        return mContainer.getChildAt(index);
    }

    public boolean hasItemRedPoint(int position) {
        // Never inflates a badge; returns true only if a cached badge exists and is visible.
        boolean result = false;
        if (mFootItemViews != null && !isFootActionBar) {
            int size = mFootItemViews.size();
            if (position >= 0 && position <= size - 1) {
                View view = mFootItemViews.get(position);
                TextView text = view.findViewById(R.id.os_foot_opt_bar_item_text);
                Object o = text.getTag();
                if (o instanceof BadgeView) {
                    BadgeView badgeView = (BadgeView) o;
                    if (badgeView.getVisibility() == VISIBLE) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    public void initShow(boolean needInitShow) {
        // Read only when the pre-draw listener runs, so a call after the first frame has no effect
        // until the listener is registered again.
        mInitShow = needInitShow;
    }

    private int mOrientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes padding from the current child count and dismisses an open popup.
        updateFootBarView();

        // The baseline is updated only while the bar is shown, so a rotation while hidden is
        // compared against the older value later.
        if (mShow) {
            int newOrientation = getResources().getConfiguration().orientation;
            boolean changed = mOrientation != newOrientation;
            if (changed) {
                getViewTreeObserver().addOnPreDrawListener(mMyOnPreDrawListener);
            }
            mOrientation = newOrientation;
        }
    }

    // 触发 onMeasure 的早于 PreDrawListener 的回调
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs the background and curved-padding setup on every measure pass.
        initDefaultParameter(getContext());
    }

    public void openFootOperationBar() {
        // Ignored while a fade runs or while the bar is already shown.
        if (mAnim) {
            return;
        }

        if (mShow) {
            return;
        }

        // Both flags are set before the fade starts, so toggle and close see the new state at
        // once.
        mAnim = true;
        mShow = true;
        openAnimator();
    }

    public void removeItemView(int index) {
        // Indexes the position list and the container at the same index, so both must be in the
        // same order.
        if (mFootItemViews == null || mFootItemViews.size() <= index) {
            return;
        }

        View itemView = mFootItemViews.get(index);
        mFootItemViews.remove(itemView);

        mContainer.removeViewAt(index);

        // Later items shift down one, so their click positions and delegates are rebound, then the
        // bar lays out again.
        resetClickListener();
        requestLayout();
        invalidate();
    }

    public void resetClickListener() {
        // Each item gets a new closure with its current index and a new non-resize touch delegate.
        for (int i = 0; i < mFootItemViews.size(); i++) {
            View itemView = mFootItemViews.get(i);
            final int position = i;
            final View tab = itemView.findViewById(R.id.os_fob_layout);

            expendTabTouchDelegate(tab, itemView, false);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click changes selection only when a listener is set; without a listener,
                    // nothing happens.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                        if (isFootActionBar) {
                            setItemSelectState(position);
                        } else {
                            setItemSelectState(position, true);
                        }
                    }
                }
            });
        }
    }

    public void restoreTabTouchDelegate() {
        // Restores the expanded rects saved as tags by non-resize delegates, undoing the
        // full-width ones. Items whose posted runnable has not yet run have no tag and are
        // skipped.
        for (View tabView : mFootItemViews) {
            View tab = tabView.findViewById(R.id.os_fob_layout);
            Object value = tab.getTag();
            if (value instanceof Rect) {
                Rect rect = (Rect) value;
                tabView.setTouchDelegate(new TouchDelegate(rect, tab));
            }
        }
    }

    public void setAnim(boolean anim) {
        // Overrides the busy flag; setting it to false during a fade lets another open or close
        // start at once.
        mAnim = anim;
    }

    public void expendTabTouchDelegate() {
        // Widens each tab's touch area to the item's width minus 12dp insets, without touching the
        // saved tags.
        for (View itemView : mFootItemViews) {
            expendTabTouchDelegate(itemView.findViewById(R.id.os_fob_layout), itemView, true);
        }
    }

    private void addItemView(int[] drawableResList, String[] titles, int size) {
        // Both arrays must hold at least size entries.
        mFootItemViews.clear();
        for (int i = 0; i < size; ++i) {
            View itemView = getMenuItem(drawableResList[i], titles[i]);
            addItemView(itemView, i);
        }
    }

    public void changeItems(int[] drawables, int[] texts) {
        // The number of items still comes from the drawables array in the overload called below.
        String[] strings = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            strings[i] = mContext.getResources().getString(texts[i]);
        }
        changeItems(drawables, strings);
    }

    /**
     * 替换全部 item 的 drawable 和字符串
     */
    public void changeItems(int[] drawables, String[] titles) {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        // Does the same rebuild as setMenu, but clears mFootItemViews explicitly and leaves
        // mMenuBuilder unchanged.
        mContainer.removeAllViews();
        mPopupItems.clear();
        mFootItemViews.clear();
        mPopup = null;
        // The drawables length sets the item count, so titles must be at least as long.
        int size = drawables.length;
        setContainerWidth(size);

        if (isFootActionBar) {
            if (size > (mMaxVisibleTabCount - 1)) {
                if (mMaxVisibleTabCount > DEFAULT_MAX_VISIBLE_TAB_COUNT) {
                    // 包括more在内共5个
                    mVisibleTabCount = DEFAULT_MAX_VISIBLE_TAB_COUNT - 1;
                } else {
                    mVisibleTabCount = mMaxVisibleTabCount - 1;
                }

                addItemView(drawables, titles, mVisibleTabCount);
                // more菜单
                View moreItemView = getMenuItem(mMoreIconRes, mContext.getResources().getString(R.string.os_foot_opt_bar_more));

                mMoreView = moreItemView.findViewById(R.id.os_fob_layout);
                mMoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMoreView.setSelected(true);
                        // Shows the popup only if it exists and is not already showing.
                        if (mPopup != null && !mPopup.isShowing()) {
                            mPopup.show();
                        }
                    }
                });
                mContainer.addView(moreItemView);

                setPopupItems(titles, size);
            } else {
                addItemView(drawables, titles, size);
            }
        } else {
            addItemView(drawables, titles, size);
        }
    }

    public void changeFootItem(int position, int drawableRes, int titleRes) {
        changeFootItem(position, drawableRes, getResources().getString(titleRes));
    }

    public void changeFootItem(int position, int drawableRes, String text) {
        Drawable drawable = ContextCompat.getDrawable(mContext, drawableRes);
        changeFootItem(position, drawable, text);
    }

    public void changeFootItem(int position, Drawable drawable) {
        changeFootItem(position, drawable, null);
    }

    public void changeFootItem(int position, String text) {
        changeFootItem(position, null, text);
    }

    private View getMenuItem(int drawableRes, String title) {
        return getMenuItem(mContext.getDrawable(drawableRes), title);
    }

    private void setPopupItems(String[] titles, int size) {
        // This version sizes the array to exactly the number of popup rows.
        mMenuEnables = new boolean[size - mVisibleTabCount];

        for (int index = mVisibleTabCount; index < size; ++index) {
            mPopupItems.add(titles[index]);

            mMenuEnables[index - mVisibleTabCount] = true;
        }
        setFootPopupWindow();
    }

    private void addItemView(View itemView, final int position) {
        // The order matters: record the view, attach its delegate and its click position, then add
        // it to the end of the container.
        mFootItemViews.add(itemView);
        final View tab = itemView.findViewById(R.id.os_fob_layout);

        expendTabTouchDelegate(tab, itemView, false);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);

                    if (isFootActionBar) {
                        setItemSelectState(position);
                    } else {
                        setItemSelectState(position, true);
                    }
                }
            }
        });
        mContainer.addView(itemView);
    }

    /**
     * Shows the overflow titles and maps each row back to an item position by adding
     * mVisibleTabCount.
     */
    public class PopupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPopupItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mPopupItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PopupViewHolder holder;
            // A recycled row carries its holder in its tag, so only new rows are inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.os_foot_opt_bar_popup_item, parent, false);
                holder = new PopupViewHolder();

                holder.textView = convertView.findViewById(R.id.os_foot_opt_bar_popup_item_text);
                convertView.setTag(holder);
            } else {
                holder = (PopupViewHolder) convertView.getTag();
            }

            holder.textView.setText(mPopupItems.get(position));

            // Each row's enabled state and dimming come from mMenuEnables at the row index.
            viewEnable(convertView, mMenuEnables[position]);
            // 一定要final
            final int itemPosition = position + mVisibleTabCount;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(itemPosition);
                    }
                    // The popup closes after any row click, even without a listener.
                    mPopup.dismiss();
                }
            });

            return convertView;
        }

        public class PopupViewHolder {
            public TextView textView;
        }
    }

    public void toggleFootOperationBar() {
        // Decided by mShow, which flips when a fade starts; calls during a fade are stopped by the
        // mAnim guard.
        if (mShow) {
            closeFootOperationBar();
        } else {
            openFootOperationBar();
        }
    }

    public void updateFootBarView() {
        int childCount = mContainer.getChildCount();
        // Uses the child count, which includes "more". For example, 7 items shown as 4 tabs plus
        // "more" give 5 children, which is the 5-item padding.
        setContainerWidth(childCount);
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public void updateItemRedPointNum(int position, int num) {
        BadgeView redPoint = getItemRedPoint(position);
        if (redPoint == null) {
            return;
        }
        // A count of 0 or less animates the badge out; a positive count shows it and sets the
        // number.
        if (num <= 0) {
            redPointHideAnim(redPoint);
        } else {
            if (redPoint.getVisibility() != VISIBLE) {
                redPoint.setVisibility(VISIBLE);
            }
            redPoint.setNum(num);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives item positions in one range: tabs first, then popup rows from mVisibleTabCount
         * on.
         */
        void onItemClick(int position);
    }

    public void closeFootOperationBar() {
        if (mAnim) {
            return;
        }

        if (!mShow) {
            return;
        }

        // The popup is dismissed and "more" is disabled before the fade; closeAnimator re-enables
        // "more" when the fade ends.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }

        if (mMoreView != null)
            mMoreView.setEnabled(false);

        mAnim = true;
        mShow = false;

        closeAnimator();
    }


    public void enableMore(boolean enable) {
        // mMoreView is the os_fob_layout itself, so viewEnable dims that view; disabling it also
        // closes an open popup.
        if (mMoreView != null) {
            viewEnable(mMoreView, enable);
            if (!enable && mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
    }


}
