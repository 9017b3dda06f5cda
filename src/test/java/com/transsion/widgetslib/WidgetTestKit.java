package com.transsion.widgetslib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Hosts widgets in an activity window and feeds them touches and frames. */
public final class WidgetTestKit {
    private WidgetTestKit() {
    }

    public static FragmentActivity host(View content) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (content != null) {
            activity.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        idle(0);
        return activity;
    }

    /** Runs the main looper, advancing the clock by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends one touch event at the view's local x, y, then lets 10 ms pass. Robolectric runs a
     * started animation to its end whenever the looper idles.
     */
    public static boolean touch(View view, int action, float x, float y) {
        boolean handled = touchNow(view, action, x, y);
        idle(10);
        return handled;
    }

    /** Sends one touch event without running the looper. */
    public static boolean touchNow(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(ev);
        ev.recycle();
        return handled;
    }

    /** A drag from one point to another in steps, released at the end unless told otherwise. */
    public static void drag(View view, float x0, float y0, float x1, float y1, boolean release) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        int steps = 5;
        for (int i = 1; i <= steps; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        if (release) {
            touch(view, MotionEvent.ACTION_UP, x1, y1);
        }
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
