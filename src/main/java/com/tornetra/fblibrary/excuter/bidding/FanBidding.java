package com.tornetra.fblibrary.excuter.bidding;

import android.os.Handler;
import android.os.Looper;

import com.tornetra.common.base.BaseQueryPrice;

/**
 * The Audience Network price query. A bid's result reaches its listener on the main looper.
 */
public class FanBidding extends BaseQueryPrice {

    /** Told how a bid ended. */
    public interface BidListener {
        void notifyBidFinished();

        void notifyBidFailed();
    }

    /**
     * One bid and the listener its result goes to. loaded turns true once the bid has finished.
     */
    public static class BidWithNotify {
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        BidListener listener;
        boolean loaded;

        public BidWithNotify(BidListener listener) {
            this.listener = listener;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void notifyFinished() {
            HANDLER.post(new BidFinishedRunnable(this));
        }

        public void notifyFailed() {
            HANDLER.post(new BidFailedRunnable(this));
        }
    }

    private static class BidFinishedRunnable implements Runnable {
        final BidWithNotify bidWithNotify;

        BidFinishedRunnable(BidWithNotify bidWithNotify) {
            this.bidWithNotify = bidWithNotify;
        }

        @Override
        public void run() {
            // The listener is notified before loaded is set, so during notifyBidFinished the listener
            // still sees loaded as false.
            if (bidWithNotify.listener != null) {
                bidWithNotify.listener.notifyBidFinished();
            }
            // Set even when no listener is attached.
            bidWithNotify.loaded = true;
        }
    }

    private static class BidFailedRunnable implements Runnable {
        final BidWithNotify bidWithNotify;

        BidFailedRunnable(BidWithNotify bidWithNotify) {
            this.bidWithNotify = bidWithNotify;
        }

        @Override
        public void run() {
            // This only reports failure, and loaded is left as it was.
            if (bidWithNotify.listener != null) {
                bidWithNotify.listener.notifyBidFailed();
            }
        }
    }
}
