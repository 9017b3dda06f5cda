/*
 * setSelectedAnim ends any running animation, then runs a 200 ms animator from 0 to 1. Its update
 * listener shrinks and regrows the view and flips the selected state once the fraction reaches one
 * half. Its end listener pins the final selected state and a scale of 1. The single mSelectedAnim
 * field is replaced on each call, and it is what isSelectedAnimRunning and
 * cancelSelectedAnimRunning inspect.
 */
package com.transsion.widgetslib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that animates into and out of its selected look: it shrinks a little, switches its
 * selected state at the middle and grows back.
 */
public class OSMaskImageView extends ImageView {
    private static final long ANIM_TIME = 200;
    private ValueAnimator mSelectedAnim;

    public OSMaskImageView(Context context) {
        this(context, null);
    }

    public OSMaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSelectedAnimRunning() {
        return mSelectedAnim != null && mSelectedAnim.isRunning();
    }

    public void setSelectedAnim(boolean selected) {
        setSelectedAnim(selected, null);
    }

    public void setSelectedAnim(final boolean selected, Animator.AnimatorListener listener) {
        // Ending the previous animator runs its end listener, so its target state is applied
        // before the new animation begins.
        cancelSelectedAnimRunning();
        mSelectedAnim = ValueAnimator.ofFloat(0f, 1f);
        mSelectedAnim.setDuration(ANIM_TIME);
        mSelectedAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // The isSelected check keeps setSelected from being called again on every frame
                // after the midpoint.
                if (f >= 0.5f && isSelected() != selected) {
                    setSelected(selected);
                }
                // The scale follows a triangle: 1 at f=0, 0.8 at f=0.5 and 1 at f=1. At f=0.25 it
                // is 1-0.2*(1-0.5) = 0.9.
                float scale = 1f - 0.2f * (1f - Math.abs(2f * f - 1f));
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        mSelectedAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // State and scale are set again here so the final look doesn't depend on which
                // frames the update listener saw.
                setSelected(selected);
                setScaleX(1f);
                setScaleY(1f);
            }
        });
        if (listener != null) {
            // The caller's listener is added after the internal end listener, so at the end it
            // sees the target state and full scale.
            mSelectedAnim.addListener(listener);
        }
        mSelectedAnim.start();
    }

    /**
     * Ends a running animation at once, leaving the icon in the animation's target state.
     */
    public void cancelSelectedAnimRunning() {
        if (mSelectedAnim != null && mSelectedAnim.isRunning()) {
            mSelectedAnim.end();
        }
    }
}
