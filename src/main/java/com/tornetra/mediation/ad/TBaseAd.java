package com.tornetra.mediation.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * The root of the public ad objects. It runs their deferred work on the main looper: the pending
 * task (the network load) and the follow-up task (the load timeout).
 */
public abstract class TBaseAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pendingTask = new TBaseAdRunnable1(this);
    private final Runnable followUpTask = new TBaseAdRunnable2(this);

    protected void postPendingTask() {
        handler.removeCallbacks(pendingTask);
        handler.post(pendingTask);
    }

    protected void postFollowUpTask(long delayMillis) {
        handler.removeCallbacks(followUpTask);
        handler.postDelayed(followUpTask, delayMillis);
    }

    protected void cancelFollowUpTask() {
        handler.removeCallbacks(followUpTask);
    }

    protected void cancelTasks() {
        handler.removeCallbacks(pendingTask);
        handler.removeCallbacks(followUpTask);
    }

    protected abstract void runPendingTask();

    protected abstract void runFollowUpTask();
}
