// Stand-in for the HiSavana ad SDK class com.hisavana.mediation.ad.TRewardedAd; no network,
// answers with one test ad for the placement id.
package com.hisavana.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.hisavana.common.bean.TAdNativeInfo;

/** A rewarded video ad; {@link #show} reports onShow, onRewarded, then onClosed (nothing is drawn). */
public class TRewardedAd extends TBaseAd<TAdNativeInfo> {

    public TRewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected TAdNativeInfo newAd() {
        return new TAdNativeInfo(placementId, "Test rewarded ad", 0.0);
    }

    public void show(Activity activity) {
        showFullScreen(activity, true);
    }
}
