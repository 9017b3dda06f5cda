package sdk.ui.widgets.view.swipe;

import android.view.MotionEvent;

/**
 * Moves a row between closed (scrollX 0) and open (the menu revealed) through a MenuScroller.
 * Subclasses give the side: the open position and where each item lies.
 */
public abstract class SwipeController {
    public final SwipeMenu menu;
    /**
     * The menu's full width in px, set by prepare.
     */
    public int menuWidth;

    protected SwipeController(SwipeMenu menu) {
        this.menu = menu;
    }

    /**
     * The scrollX at which the menu is fully shown.
     */
    protected abstract int openScrollX();

    public abstract boolean isOpen(int scrollX);

    /**
     * Index of the item under the event when the menu is fully open, or -1.
     */
    protected abstract int indexAt(float x, int width, float gap, float cell);

    public void prepare() {
        menu.computeLayout();
        menuWidth = menu.width;
    }

    public void open(MenuScroller scroller, int scrollX, int duration) {
        prepare();
        scroller.startScroll(scrollX, openScrollX(), duration);
    }

    public void close(MenuScroller scroller, int scrollX, int duration) {
        scroller.startScroll(scrollX, 0, duration);
    }

    public void flingOpen(MenuScroller scroller, int scrollX, int velocity, int minScroll, int maxScroll, int overfling) {
        prepare();
        scroller.fling(scrollX, velocity, openScrollX(), overfling);
    }

    public void flingClose(MenuScroller scroller, int scrollX, int velocity, int minScroll, int maxScroll, int overfling) {
        scroller.fling(scrollX, velocity, 0, overfling);
    }

    public int getClickedIndex(int width, int height, MotionEvent ev, boolean isHios) {
        prepare();
        int count = menu.items.size();
        if (count == 0 || ev.getY() < 0 || ev.getY() > height) {
            return -1;
        }
        // The Hios look keeps a gap at both ends of the strip.
        float gap = isHios ? menu.itemGap : 0;
        float cell = (menuWidth - gap * 2) / count;
        if (cell <= 0) {
            return -1;
        }
        return indexAt(ev.getX(), width, gap, cell);
    }
}
