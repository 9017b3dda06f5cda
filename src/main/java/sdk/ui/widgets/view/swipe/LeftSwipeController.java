package sdk.ui.widgets.view.swipe;

/**
 * A swipe to the left: the menu appears at the right edge, item 0 leftmost.
 */
public class LeftSwipeController extends SwipeController {

    public LeftSwipeController(SwipeMenu menu) {
        super(menu);
    }

    @Override
    protected int openScrollX() {
        return menuWidth;
    }

    @Override
    public boolean isOpen(int scrollX) {
        return scrollX > 0;
    }

    @Override
    protected int indexAt(float x, int width, float gap, float cell) {
        float stripStart = width - menuWidth + gap;
        if (x < stripStart) {
            return -1;
        }
        return (int) ((x - stripStart) / cell);
    }
}
