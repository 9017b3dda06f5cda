package common.ui.view.widget.damping;

import android.view.View;

/**
 * A view with a pull-to-refresh header: it is told when its header view is inflated and how far
 * the content is pulled past its top.
 */
public interface DampingRefreshView {

    void onFinishHeaderInflate(View headerView);

    /**
     * @param distance the pull in px beyond the top; 0 when the pull ends
     */
    void onOverScrollUpdated(float distance);
}
