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
            HANDLER.post(new BidWithNotifyRunnable1(this));
        }

        public void notifyFailed() {
            HANDLER.post(new BidWithNotifyRunnable2(this));
        }
    }
}
