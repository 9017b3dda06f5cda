package com.tornetra.mediation.ad;

/**
 * Wraps runFollowUpTask in a Runnable so it can be posted or scheduled.
 */
class TBaseAdRunnable2 implements Runnable {
    final TBaseAd ad;

    TBaseAdRunnable2(TBaseAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.runFollowUpTask();
    }
}
