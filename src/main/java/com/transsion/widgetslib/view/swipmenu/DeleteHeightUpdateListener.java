/*
 * Runs each frame of a delete's height collapse: it reports progress, shrinks the row's vertical
 * margins, fades the delete icon on mIsHios rows, and writes the animated height into the layout's
 * params, which onMeasure reads while mIsExecuteAnimation is set.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DeleteHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final DeleteSpringEndListener listener;
    public DeleteHeightUpdateListener(DeleteSpringEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float fraction = animation.getAnimatedFraction();
        if (null != this.listener.progressListener
                && null != this.listener.menuLayout.mSwipeMenu) {
            this.listener.progressListener.onProgress(fraction);
        }

        // Margins scale with the remaining fraction: a top margin of 12 at fraction 0.25 becomes
        // (int)(12 * 0.75) = 9, and both reach 0 at the end.
        if (this.listener.topMargin != 0 || this.listener.bottomMargin != 0) {
            if (null != this.listener.params) {
                this.listener.params.setMargins(
                        this.listener.params.leftMargin,
                        (int) (this.listener.topMargin * (1f - fraction)),
                        this.listener.params.rightMargin,
                        (int) (this.listener.bottomMargin * (1f - fraction)));
            }
        }

        if (this.listener.menuLayout.mIsHios) {
            // Doubling the fraction finishes the fade halfway: fraction 0.25 gives offset 0.5 and
            // alpha 127, and from fraction 0.5 on all three values stay 0.
            float whiteOffset = 2.0f * fraction;
            if (whiteOffset <= 1f) {
                this.listener.menuLayout.mMenuImageDelPaint.setAlpha((int) ((1f - whiteOffset) * 255));
                this.listener.menuLayout.mAnimateDelAlpha = (int) (255 * (1f - whiteOffset));
                this.listener.menuLayout.mAnimateRatio = (1f - whiteOffset);
            } else {
                this.listener.menuLayout.mMenuImageDelPaint.setAlpha(0);
                this.listener.menuLayout.mAnimateDelAlpha = 0;
                this.listener.menuLayout.mAnimateRatio = 0;
            }
        }
        float aniValue = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams temp = this.listener.menuLayout.getLayoutParams();
        // The animator runs from the row's starting height down to 0.
        temp.height = (int) aniValue;
        this.listener.menuLayout.setLayoutParams(temp);
    }
}
