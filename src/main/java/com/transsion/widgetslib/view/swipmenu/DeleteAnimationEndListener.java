/*
 * Finishes a delete: when the height collapse started by DeleteSpringEndListener ends or is
 * cancelled, it reports the menu's item count to whichever finish or progress listener was
 * supplied. It then clears the shared EXECUTEANIMATION flag and the row's mIsExecuteAnimation,
 * which returns touch, measuring, drawing and scrolling to their normal paths.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.animation.Animator;

class DeleteAnimationEndListener implements Animator.AnimatorListener {

    /**
     * Shared with DeleteHeightUpdateListener; it supplies the layout and the listeners captured
     * when the delete began.
     */
    private final DeleteSpringEndListener listener;
    /**
     * Set by the first of end and cancel; a cancelled animator reports its end as well.
     */
    private boolean finished;
    public DeleteAnimationEndListener(DeleteSpringEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (finished) {
            return;
        }
        finished = true;
        if (null != this.listener.finishListener
                && null != this.listener.menuLayout.mSwipeMenu) {
            // Either listener may be null, since each doDeleteAnimation overload fills only one of
            // them.
            this.listener.finishListener.onFinish(this.listener.menuLayout.mSwipeMenu.getItemCount());
        }
        if (null != this.listener.progressListener
                && null != this.listener.menuLayout.mSwipeMenu) {
            this.listener.progressListener.onFinish(this.listener.menuLayout.mSwipeMenu.getItemCount());
        }
        // EXECUTEANIMATION is static, so clearing it re-enables touch on every OSSwipeMenuLayout,
        // not only on this row.
        OSSwipeMenuLayout.EXECUTEANIMATION = false;
        this.listener.menuLayout.mIsExecuteAnimation = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (finished) {
            return;
        }
        finished = true;
        if (null != this.listener.finishListener
                && null != this.listener.menuLayout.mSwipeMenu) {
            this.listener.finishListener.onFinish(this.listener.menuLayout.mSwipeMenu.getItemCount());
        }
        if (null != this.listener.progressListener
                && null != this.listener.menuLayout.mSwipeMenu) {
            this.listener.progressListener.onFinish(this.listener.menuLayout.mSwipeMenu.getItemCount());
        }
        OSSwipeMenuLayout.EXECUTEANIMATION = false;
        this.listener.menuLayout.mIsExecuteAnimation = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
