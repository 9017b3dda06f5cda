package com.tornetra.mediation.handler;

/**
 * Hands out the loaded executor an ad object shows.
 */
public abstract class CacheHandler {

    public abstract Object getAd();
}
