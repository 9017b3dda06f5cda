package sdk.ui.widgets.view.swipe;

/**
 * Fills the swipe menus of a row.
 */
public interface SwipeMenuCreator {

    /**
     * @param leftMenu  the menu revealed by a swipe to the left
     * @param rightMenu the menu revealed by a swipe to the right; a layout with one menu passes
     *                  the same object twice, so fill only one of them
     */
    void create(SwipeMenu leftMenu, SwipeMenu rightMenu);
}
