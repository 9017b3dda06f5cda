package sdk.ui.widgets.view.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lib.widget.util.common.WidgetUtils;

/**
 * The items of one swipe menu and their layout: each item takes a fixed-width cell. The Hios look
 * leaves a gap at both ends of the strip and draws a circle behind each icon.
 */
public class SwipeMenu {
    private static final int CELL_WIDTH_DP = 64;
    private static final int HIOS_GAP_DP = 8;
    private static final int CIRCLE_RADIUS_DP = 20;
    /**
     * Share of the revealed strip kept free at its two ends in the Hios look.
     */
    private static final float HIOS_EDGE_RATIO = 0.1f;

    public final List<SwipeMenuItem> items = new ArrayList<>();
    public float circleRadius;
    public float itemGap;
    private final boolean mIsHios;
    private final float mCellWidth;
    /**
     * Full width of the menu in px, set by computeLayout.
     */
    int width;

    public SwipeMenu(Context context, boolean isHios) {
        mIsHios = isHios;
        float density = context.getResources().getDisplayMetrics().density;
        mCellWidth = WidgetUtils.dp2px(context, CELL_WIDTH_DP);
        circleRadius = CIRCLE_RADIUS_DP * density;
        itemGap = isHios ? HIOS_GAP_DP * density : 0;
    }

    public void computeLayout() {
        width = Math.round(items.size() * mCellWidth);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Distance in px from the menu's far end to the start of item index.
     */
    public float getItemOffset(int index) {
        return itemGap + (items.size() - index) * mCellWidth;
    }

    /**
     * In the Hios look, the share of the revealed width kept free at the strip's ends; 0 otherwise.
     */
    public float getItemWidth() {
        return mIsHios ? HIOS_EDGE_RATIO : 0f;
    }
}
