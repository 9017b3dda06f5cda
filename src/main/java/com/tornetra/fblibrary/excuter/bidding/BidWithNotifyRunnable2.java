package com.tornetra.fblibrary.excuter.bidding;

class BidWithNotifyRunnable2 implements Runnable {
    final FanBidding.BidWithNotify bidWithNotify;

    BidWithNotifyRunnable2(FanBidding.BidWithNotify bidWithNotify) {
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
