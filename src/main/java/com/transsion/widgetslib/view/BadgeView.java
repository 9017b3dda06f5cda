/*
 * Builds a pill-shaped red badge on a TextView. The constructor sets up a rounded GradientDrawable
 * background and white 10sp text, then calls apply() to size the view for the current type.
 * setRedPointType and setNum each store their value and call apply() again, so they may be called
 * in either order. A number set while the type is TYPE_DOT is kept and only appears once the type
 * becomes TYPE_NUM.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

/**
 * A red point on an item: a plain dot, or a number (99+ past 99).
 */
public class BadgeView extends TextView {
    public static final int TYPE_DOT = 0;
    public static final int TYPE_NUM = 1;
    private static final int MAX_NUM = 99;
    private int mRedPointType = TYPE_DOT;
    private int mNum;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // A radius far larger than any badge height makes the ends fully round: a 16dp-high badge
        // becomes a pill and a 6dp dot becomes a circle.
        bg.setCornerRadius(1000);
        bg.setColor(ContextCompat.getColor(context, R.color.os_red_basic_color));
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setIncludeFontPadding(false);
        // This runs last so the default TYPE_DOT look is applied before the view is first shown.
        apply();
    }

    public int getRedPointType() {
        return mRedPointType;
    }

    public void setRedPointType(int type) {
        mRedPointType = type;
        apply();
    }

    public void setNum(int num) {
        mNum = num;
        apply();
    }

    private void apply() {
        float density = getResources().getDisplayMetrics().density;
        if (mRedPointType == TYPE_NUM) {
            // Values above 99 are capped: 100 shows "99+" and 99 shows "99". Zero and negative
            // numbers are shown as they are.
            setText(mNum > MAX_NUM ? MAX_NUM + "+" : String.valueOf(mNum));
            // Sizes are dp converted to px by the screen density; at density 2 the side padding is
            // 8px and the minimum size 32px.
            int pad = (int) (4 * density);
            setPadding(pad, 0, pad, 0);
            setMinWidth((int) (16 * density));
            setMinHeight((int) (16 * density));
        } else {
            setText("");
            setPadding(0, 0, 0, 0);
            setMinWidth((int) (6 * density));
            setMinHeight((int) (6 * density));
        }
        // Layout params are null until the view has a parent, so the wrap_content reset is skipped
        // then. Once set, wrap_content lets the minimum sizes above decide the badge's size.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
        }
    }
}
