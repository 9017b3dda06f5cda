package com.tornetra.mediation.ad;

/**
 * Wraps runPendingTask in a Runnable so it can be posted or scheduled.
 */
class TBaseAdRunnable1 implements Runnable {
    final TBaseAd ad;

    TBaseAdRunnable1(TBaseAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.runPendingTask();
    }
}
