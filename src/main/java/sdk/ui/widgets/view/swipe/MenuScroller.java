package sdk.ui.widgets.view.swipe;

import android.content.Context;
import android.view.animation.AnimationUtils;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * The horizontal scroll of a swipe row. In mode 0 it runs a timed scroll that the view eases
 * itself from start to end over duration; in mode 1 a spring carries the position, read through
 * ScrollState.stepSpring. The view reads state.current on each frame.
 */
public class MenuScroller {
    private static final float SPRING_STIFFNESS = 400f;

    /**
     * 0: timed scroll; 1: fling or spring.
     */
    public int mode;
    public final ScrollState state = new ScrollState();

    public MenuScroller(Context context) {
    }

    void startScroll(int start, int end, int duration) {
        state.cancelSpring();
        mode = 0;
        state.mode = 1;
        state.start = start;
        state.end = end;
        state.current = start;
        state.duration = duration;
        state.startTime = AnimationUtils.currentAnimationTimeMillis();
        state.finished = false;
    }

    /**
     * A fling is a spring to end that starts with the finger's velocity.
     */
    void fling(int start, int velocity, int end, int overfling) {
        mode = 1;
        state.mode = 3;
        state.initialVelocity = velocity;
        state.springTo(start, end, velocity);
    }

    /**
     * Springs a position outside min..max back to the nearest bound; inside it nothing moves.
     */
    public void springBack(int scrollX, int min, int max) {
        int target = Math.max(min, Math.min(scrollX, max));
        if (target == scrollX) {
            return;
        }
        mode = 1;
        state.mode = 3;
        state.springTo(scrollX, target, 0);
    }

    public static class ScrollState {
        public boolean finished = true;
        public int start;
        public int end;
        public int current;
        public int duration;
        public int maxDuration;
        public long startTime;
        /**
         * 0 spline fling, 1 cubic, 2 ballistic, 3 spring settle.
         */
        public int mode;
        public float initialVelocity;
        public int velocity;
        public float deceleration;
        public DynamicAnimation spring;
        private final FloatValueHolder holder = new FloatValueHolder();

        void cancelSpring() {
            if (spring != null && spring.isRunning()) {
                spring.cancel();
            }
        }

        /**
         * Stops where the scroll was headed.
         */
        public void finish() {
            cancelSpring();
            current = end;
            finished = true;
        }

        public void springTo(int start, int end, int velocity) {
            cancelSpring();
            this.start = start;
            this.end = end;
            this.current = start;
            this.velocity = velocity;
            this.finished = false;
            holder.setValue(start);
            SpringAnimation animation = new SpringAnimation(holder);
            animation.setSpring(new SpringForce(end)
                    .setStiffness(SPRING_STIFFNESS)
                    .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY));
            animation.setStartValue(start);
            animation.setStartVelocity(velocity);
            spring = animation;
            animation.start();
        }

        /**
         * Takes the spring's position for this frame; true while it still moves. A settling
         * spring (mode 3) marks the state finished when it stops.
         */
        public boolean stepSpring() {
            if (spring == null) {
                return false;
            }
            current = Math.round(holder.getValue());
            if (spring.isRunning()) {
                return true;
            }
            current = end;
            if (mode == 3) {
                finished = true;
            }
            return false;
        }
    }
}
