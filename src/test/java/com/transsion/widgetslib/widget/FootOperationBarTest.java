/*
 * Builds FootOperationBar from a sample menu resource passed as attributes, in action-bar or
 * option-bar mode. It checks items, clicks, the overflow popup, badges, the hide and show
 * animation, inserting and removing items, and restoring the background after blur. The click
 * listener receives item positions. In action-bar mode, tab 4 is a More tab that opens a
 * ListPopupWindow. Clicks on popup rows report positions that continue after the bar's own tabs.
 */
package com.transsion.widgetslib.widget;

import static com.transsion.widgetslib.WidgetTestKit.host;
import static com.transsion.widgetslib.WidgetTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FootOperationBarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private FootOperationBar bar(boolean actionBar) {
        // foot_init_show is true, so the bar is visible right after hosting without any open call.
        FootOperationBar bar = new FootOperationBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isFootActionBar, String.valueOf(actionBar))
                .addAttribute(R.attr.foot_opt_menu, "@menu/os_foot_opt_bar_sample_menu")
                .addAttribute(R.attr.foot_init_show, "true").build());
        FrameLayout root = new FrameLayout(context);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        host(root);
        return bar;
    }

    private static String title(FootOperationBar bar, int position) {
        return bar.getItemTextView(position).getText().toString();
    }

    @Test
    public void actionBarShowsFourTabsAndMoreWithTheRestInThePopup() {
        FootOperationBar bar = bar(true);
        List<Integer> clicks = new ArrayList<>();
        bar.setOnFootOptBarClickListener(clicks::add);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Six items are reported in either mode. In action-bar mode, position 4 shows the More
        // label instead of a menu entry.
        assertEquals(6, bar.getItemCount());
        assertEquals("Share", title(bar, 0));
        assertEquals(context.getString(R.string.os_foot_opt_bar_more), title(bar, 4));

        bar.getItemView(1).findViewById(R.id.os_fob_layout).performClick();
        // Clicking More opens the popup and reports nothing itself, which is why 4 never appears
        // in clicks.
        bar.getItemView(4).findViewById(R.id.os_fob_layout).performClick();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        // The popup holds the two remaining entries. Its row 1, Delete, reports position 4 + 1 =
        // 5, and the click dismisses the popup.
        assertEquals(2, list.getAdapter().getCount());
        View delete = list.getAdapter().getView(1, null, list);
        assertEquals("Delete", ((TextView) delete.findViewById(R.id.os_foot_opt_bar_popup_item_text)).getText().toString());
        delete.performClick();
        assertFalse(popup.isShowing());
        assertEquals(List.of(1, 5), clicks);
    }

    @Test
    public void optionBarTabsSelectAndCarryBadges() {
        FootOperationBar bar = bar(false);
        List<Integer> clicks = new ArrayList<>();
        bar.setOnFootOptBarClickListener(clicks::add);
        assertEquals(6, bar.getItemCount());
        // Upright items keep their text below the icon.
        assertEquals(context.getResources().getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_paddingTop),
                bar.getItemTextView(0).getPaddingTop());
        // In the upright layout the label is padded from the top only, putting it under the icon.
        assertEquals(0, bar.getItemTextView(0).getPaddingLeft());

        bar.getItemView(2).findViewById(R.id.os_fob_layout).performClick();
        // Idle lets the posted selection work finish before the selected states are read.
        idle(500);
        assertEquals(List.of(2), clicks);
        assertTrue(bar.getItemImageView(2).isSelected());
        assertTrue(bar.getItemTextView(2).isSelected());

        assertFalse(bar.hasItemRedPoint(0));
        bar.setItemRedPointState(0, true, BadgeView.TYPE_NUM, 3);
        assertTrue(bar.hasItemRedPoint(0));
        assertEquals("3", bar.getItemRedPoint(0).getText().toString());
        // A count of 3 is shown as is, while 120 is capped to "99+". Setting 0 removes the badge
        // once the posted work has run.
        bar.updateItemRedPointNum(0, 120);
        assertEquals("99+", bar.getItemRedPoint(0).getText().toString());
        bar.updateItemRedPointNum(0, 0);
        idle(500);
        assertFalse(bar.hasItemRedPoint(0));
    }

    @Test
    public void closeFadesTheBarOutAndOpenBringsItBack() {
        FootOperationBar bar = bar(false);
        // Closing fades the bar and ends at GONE. Opening brings it back fully opaque.
        bar.closeFootOperationBar();
        idle(500);
        assertEquals(View.GONE, bar.getVisibility());
        bar.openFootOperationBar();
        idle(500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1f, bar.getAlpha(), 0.01f);
    }

    @Test
    public void menuChangeClosesTheOpenPopup() {
        FootOperationBar bar = bar(true);
        bar.getItemView(4).findViewById(R.id.os_fob_layout).performClick();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        // Changing orientation rebuilds the items and dismisses an open popup.
        bar.setLandscape(true);
        assertFalse(popup.isShowing());
    }

    @Test
    public void itemAddedInTheMiddleKeepsClicksAndRemovalInContainerOrder() {
        FootOperationBar bar = bar(false);
        List<Integer> clicks = new ArrayList<>();
        bar.setOnFootOptBarClickListener(clicks::add);
        // After inserting at 1, the new item reports 1. After it is removed, the remaining items
        // report positions in container order, 0 to 5, so no listener keeps a stale index.
        bar.addSingleItemView(R.drawable.os_ic_foot_more_hios, R.string.os_foot_opt_bar_more, 1);
        bar.getItemView(1).findViewById(R.id.os_fob_layout).performClick();
        assertEquals(List.of(1), clicks);
        bar.removeItemView(1);
        assertEquals("Move", title(bar, 1));
        clicks.clear();
        for (int i = 0; i < bar.getItemCount(); i++) {
            bar.getItemView(i).findViewById(R.id.os_fob_layout).performClick();
        }
        assertEquals(List.of(0, 1, 2, 3, 4, 5), clicks);
    }

    @Test
    public void closingTheBlurRestoresTheContainerBackground() {
        // The flavour system property is overridden before the bar is built, so the blur path is
        // taken.
        ShadowSystemProperties.override("ro.os.flavour", "hios");
        FootOperationBar bar = bar(false);
        View container = bar.findViewById(R.id.os_foot_opt_bar_container);
        bar.toggleDynamicBlur(null);
        idle(0);
        assertNotNull(container.getBackground());
        bar.closeDynamicBlurWithRestoreBackground();
        assertNull(container.getBackground());

        bar.toggleDynamicBlur(null);
        // Closing right after toggling, before idle runs the posted work, must still leave no
        // background once that work runs.
        bar.closeDynamicBlurWithRestoreBackground();
        idle(0);
        assertNull(container.getBackground());
    }
}
