package com.tornetra.common.bean;

import com.tornetra.common.interfacz.TAdListener;

/**
 * What an ad object is asked to load with: the listener its events go to.
 */
public class TAdRequestBody {
    private final TAdListener adListener;

    private TAdRequestBody(AdRequestBodyBuild build) {
        this.adListener = build.adListener;
    }

    public TAdListener getAdListener() {
        return adListener;
    }

    public static class AdRequestBodyBuild {
        private TAdListener adListener;

        public AdRequestBodyBuild setAdListener(TAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public TAdRequestBody build() {
            return new TAdRequestBody(this);
        }
    }
}
