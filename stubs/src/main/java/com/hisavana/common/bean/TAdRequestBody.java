// Stand-in for the HiSavana ad SDK class com.hisavana.common.bean.TAdRequestBody; no network.
package com.hisavana.common.bean;

import com.hisavana.common.interfacz.TAdListener;

/** What an ad request carries: the listener that hears its results. */
public class TAdRequestBody {

    private final TAdListener adListener;

    private TAdRequestBody(TAdListener adListener) {
        this.adListener = adListener;
    }

    public TAdListener getAdListener() {
        return adListener;
    }

    /** Builds a {@link TAdRequestBody}. */
    public static class AdRequestBodyBuild {

        private TAdListener adListener;

        public AdRequestBodyBuild setAdListener(TAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public TAdRequestBody build() {
            return new TAdRequestBody(adListener);
        }
    }
}
