/*
 * Each post first removes any queued copy of the same runnable, so at most one pending task and
 * one follow-up task wait on the main-looper handler at a time. Subclasses supply the work in
 * runPendingTask and runFollowUpTask, and cancelTasks drops both.
 */
package com.tornetra.mediation.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * The root of the public ad objects. It runs their deferred work on the main looper: the pending
 * task (the network load) and the follow-up task (the load timeout).
 */
public abstract class TBaseAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnables are created once and kept, because removeCallbacks only removes queued posts
     * of this same instance.
     */
    private final Runnable pendingTask = new PendingTaskRunnable(this);
    private final Runnable followUpTask = new FollowUpTaskRunnable(this);

    protected void postPendingTask() {
        handler.removeCallbacks(pendingTask);
        handler.post(pendingTask);
    }

    /**
     * Re-posting restarts the delay: posting 5000 ms, then posting again 2000 ms later, runs the
     * task once, 5000 ms after the second call.
     */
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

    private static class PendingTaskRunnable implements Runnable {
        final TBaseAd ad;

        PendingTaskRunnable(TBaseAd ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            ad.runPendingTask();
        }
    }

    private static class FollowUpTaskRunnable implements Runnable {
        final TBaseAd ad;

        FollowUpTaskRunnable(TBaseAd ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            ad.runFollowUpTask();
        }
    }
}
