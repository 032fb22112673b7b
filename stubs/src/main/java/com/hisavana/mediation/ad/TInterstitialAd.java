// Stand-in for the HiSavana ad SDK class com.hisavana.mediation.ad.TInterstitialAd; no network,
// answers with one test ad for the placement id.
package com.hisavana.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.hisavana.common.bean.TAdNativeInfo;

/** A full-screen ad; {@link #show} reports onShow then onClosed (nothing is drawn). */
public class TInterstitialAd extends TBaseAd<TAdNativeInfo> {

    public TInterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected TAdNativeInfo newAd() {
        return new TAdNativeInfo(placementId, "Test interstitial ad", 0.0);
    }

    public void show(Activity activity) {
        showFullScreen(activity, false);
    }
}
