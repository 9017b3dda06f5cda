/*
 * Carries the state a delete needs after its slide-out spring, and starts the second phase when
 * that spring ends. That phase is a 300 ms height collapse from the row's current height to 0. It
 * is stored on the layout so resetAnimation can cancel it. DeleteHeightUpdateListener handles its
 * frames and DeleteAnimationEndListener its end, and both read these fields.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.dynamicanimation.animation.DynamicAnimation;

import lib.os.widget.anim.interpolator.bezier.CubicBezierInterpolator;

class DeleteSpringEndListener implements DynamicAnimation.OnAnimationEndListener {

    final OSSwipeMenuLayout menuLayout;
    final OSSwipeMenuLayout.OnDeleteProgressListener progressListener;
    /**
     * These are the margins as they were before the delete; the height listener rewrites params
     * every frame, so its scaling must start from these copies.
     */
    public final int topMargin;
    public final int bottomMargin;
    public final ViewGroup.MarginLayoutParams params;
    public final OSSwipeMenuLayout.OnDeleteFinishListener finishListener;

    public DeleteSpringEndListener(OSSwipeMenuLayout menuLayout,
                                   OSSwipeMenuLayout.OnDeleteProgressListener progressListener,
                                   int topMargin,
                                   int bottomMargin,
                                   ViewGroup.MarginLayoutParams params,
                                   OSSwipeMenuLayout.OnDeleteFinishListener finishListener) {
        this.menuLayout = menuLayout;
        this.progressListener = progressListener;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.params = params;
        this.finishListener = finishListener;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        // The canceled argument is not checked, so a cancelled spring still starts the collapse.
        // Cancelling an older collapse first fires its DeleteAnimationEndListener, which reports
        // that collapse's finish and clears both animation flags.
        if (null != this.menuLayout.deleteChangeHeightAnimation
                && this.menuLayout.deleteChangeHeightAnimation.isRunning()) {
            this.menuLayout.deleteChangeHeightAnimation.cancel();
        }
        this.menuLayout.deleteChangeHeightAnimation = ValueAnimator.ofFloat(this.menuLayout.getHeight(),0);
        this.menuLayout.deleteChangeHeightAnimation.setDuration(300L);
        this.menuLayout.deleteChangeHeightAnimation.addUpdateListener(new DeleteHeightUpdateListener(this));
        this.menuLayout.deleteChangeHeightAnimation.addListener(new DeleteAnimationEndListener(this));
        this.menuLayout.deleteChangeHeightAnimation.setInterpolator(new CubicBezierInterpolator(0.25f,0f,0f,1f));
        this.menuLayout.deleteChangeHeightAnimation.start();
    }
}
