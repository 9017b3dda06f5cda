package sdk.ui.widgets.view.swipe;

/**
 * A swipe to the right: the menu appears at the left edge, item 0 rightmost.
 */
public class RightSwipeController extends SwipeController {

    public RightSwipeController(SwipeMenu menu) {
        super(menu);
    }

    @Override
    protected int openScrollX() {
        return -menuWidth;
    }

    @Override
    public boolean isOpen(int scrollX) {
        return scrollX < 0;
    }

    @Override
    protected int indexAt(float x, int width, float gap, float cell) {
        float stripEnd = menuWidth - gap;
        if (x > stripEnd || x < 0) {
            return -1;
        }
        return (int) ((stripEnd - x) / cell);
    }
}
