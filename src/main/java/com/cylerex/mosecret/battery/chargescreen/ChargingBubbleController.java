/*
 * Runs the four bubble animators from the main handler, using the stopped flag that the controller
 * and its four Start runnables share. start() runs the first animator, and the listener on that
 * animator posts the other three bubbles and the next round. stop() removes the posts, cancels the
 * animators and resets the views.
 */
package com.cylerex.mosecret.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.View;

import com.cylerex.mosecret.ThreadManager;

/**
 * Four bubbles rising and fading one after another. Each start of the first bubble schedules the
 * second, third and fourth 500 ms apart and the first again after 2000 ms, so the round repeats
 * until stop().
 */
class ChargingBubbleController {
    /**
     * This is both one bubble's run time and the delay before the first bubble restarts. The
     * fourth bubble, started at 1500 ms, is still rising when the next round starts at 2000 ms.
     */
    private static final long BUBBLE_DURATION = 2000L;
    private static final long BUBBLE_GAP = 500L;

    /**
     * Starts true so that the first start() goes ahead. Queued runnables check it so that posts
     * racing a stop() do nothing.
     */
    boolean stopped = true;
    Animator firstBubbleAnimator;
    Animator secondBubbleAnimator;
    Animator thirdBubbleAnimator;
    Animator fourthBubbleAnimator;
    private final View[] bubbles;
    private final Handler handler = ThreadManager.getMainHandler();
    /**
     * Kept as fields so that stop() can remove exactly these instances from the handler.
     */
    private final Runnable startSecond = new StartSecondBubble(this);
    private final Runnable startThird = new StartThirdBubble(this);
    private final Runnable startFourth = new StartFourthBubble(this);
    private final Runnable startFirst = new StartFirstBubble(this);

    ChargingBubbleController(View first, View second, View third, View fourth, float riseDistance) {
        bubbles = new View[]{first, second, third, fourth};
        firstBubbleAnimator = createBubbleAnimator(first, riseDistance);
        secondBubbleAnimator = createBubbleAnimator(second, riseDistance);
        thirdBubbleAnimator = createBubbleAnimator(third, riseDistance);
        fourthBubbleAnimator = createBubbleAnimator(fourth, riseDistance);
        // Only the first animator has this listener. Each of its starts, from start() or from
        // startFirst, schedules the next round, which keeps the chain going.
        firstBubbleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Once stop() has set the flag, no further round is posted.
                if (!stopped) {
                    handler.postDelayed(startSecond, BUBBLE_GAP);
                    handler.postDelayed(startThird, BUBBLE_GAP * 2);
                    handler.postDelayed(startFourth, BUBBLE_GAP * 3);
                    handler.postDelayed(startFirst, BUBBLE_DURATION);
                }
            }
        });
    }

    private static Animator createBubbleAnimator(View bubble, float riseDistance) {
        // Negative translationY moves the bubble up by riseDistance while alpha fades it from 1 to
        // 0.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bubble,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -riseDistance),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        animator.setDuration(BUBBLE_DURATION);
        return animator;
    }

    void start() {
        // A second start() while running returns here; otherwise it would start a second chain of
        // posts.
        if (!stopped) {
            return;
        }
        stopped = false;
        firstBubbleAnimator.start();
    }

    void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        // The pending posts are removed before cancelling. Cancelling does not call
        // onAnimationStart, so no new posts appear.
        handler.removeCallbacks(startSecond);
        handler.removeCallbacks(startThird);
        handler.removeCallbacks(startFourth);
        handler.removeCallbacks(startFirst);
        firstBubbleAnimator.cancel();
        secondBubbleAnimator.cancel();
        thirdBubbleAnimator.cancel();
        fourthBubbleAnimator.cancel();
        // Alpha 0 hides the bubbles, and translation 0 puts them back at their start for the next
        // start().
        for (View bubble : bubbles) {
            bubble.setAlpha(0f);
            bubble.setTranslationY(0f);
        }
    }

    /**
     * Each Start runnable is a static class holding the controller explicitly and starts one
     * animator.
     */
    static class StartSecondBubble
        implements Runnable
    {
        final ChargingBubbleController controller;

        StartSecondBubble(ChargingBubbleController controller)
        {
            this.controller = controller;
        }

        @Override
        public void run()
        {
            // A stop before this runnable runs skips the second bubble animation.
            if (!controller.stopped) {
                controller.secondBubbleAnimator.start();
            }
        }
    }

    static class StartThirdBubble
        implements Runnable
    {
        final ChargingBubbleController controller;

        StartThirdBubble(ChargingBubbleController controller)
        {
            this.controller = controller;
        }

        @Override
        public void run()
        {
            // A stop before this runnable runs skips the third bubble animation.
            if (!controller.stopped) {
                controller.thirdBubbleAnimator.start();
            }
        }
    }

    static class StartFourthBubble
        implements Runnable
    {
        final ChargingBubbleController controller;

        StartFourthBubble(ChargingBubbleController controller)
        {
            this.controller = controller;
        }

        @Override
        public void run()
        {
            // A stop before this runnable runs skips the fourth bubble animation.
            if (!controller.stopped) {
                controller.fourthBubbleAnimator.start();
            }
        }
    }

    /**
     * Starting the first animator fires the constructor's listener again, which posts the
     * following round.
     */
    static class StartFirstBubble
        implements Runnable
    {
        final ChargingBubbleController controller;

        StartFirstBubble(ChargingBubbleController controller)
        {
            this.controller = controller;
        }

        @Override
        public void run()
        {
            // A stop before this runnable runs skips the first bubble animation.
            if (!controller.stopped) {
                controller.firstBubbleAnimator.start();
            }
        }
    }
}
