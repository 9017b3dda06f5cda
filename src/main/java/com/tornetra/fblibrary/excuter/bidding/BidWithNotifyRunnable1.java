package com.tornetra.fblibrary.excuter.bidding;

class BidWithNotifyRunnable1 implements Runnable {
    final FanBidding.BidWithNotify bidWithNotify;

    BidWithNotifyRunnable1(FanBidding.BidWithNotify bidWithNotify) {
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
