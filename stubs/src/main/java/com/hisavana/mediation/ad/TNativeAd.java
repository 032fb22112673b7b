// Stand-in for the HiSavana ad SDK class com.hisavana.mediation.ad.TNativeAd; no network, answers
// each load with a list holding one test ad for the placement id.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hisavana.common.bean.TAdNativeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad placement. Each load replaces {@link #getNativeAdInfo()} with a new list of one ad;
 * callers may take ads out of that list.
 */
public class TNativeAd extends TBaseAd<List<TAdNativeInfo>> {

    public TNativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected List<TAdNativeInfo> newAd() {
        List<TAdNativeInfo> ads = new ArrayList<>();
        ads.add(new TAdNativeInfo(placementId, "Test ad " + placementId, 0.0));
        return ads;
    }

    /** The ads of the last load (a mutable list), or null before any load. */
    public List<TAdNativeInfo> getNativeAdInfo() {
        return peekAd();
    }

    @Override
    public boolean hasAd() {
        List<TAdNativeInfo> ads = peekAd();
        return ads != null && !ads.isEmpty();
    }

    /**
     * Puts the binder's layout into {@code adView}, writes the ad title into the title view, makes
     * the layout report clicks (onNativeFeedClicked), and reports the display (onNativeFeedShow,
     * posted). {@code sceneId} (from {@link #enterScene}) is given to an ad that has none.
     */
    public void bindNativeView(TAdNativeView adView, final TAdNativeInfo nativeInfo,
                               ViewBinder viewBinder, String sceneId) {
        if (adView == null || nativeInfo == null || viewBinder == null || isDestroyed()) {
            return;
        }
        View content = viewBinder.getLayout();
        if (content == null) {
            content = LayoutInflater.from(adView.getContext()).inflate(viewBinder.getLayoutId(), adView, false);
        } else if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        adView.removeAllViews();
        adView.addView(content);

        View title = content.findViewById(viewBinder.getTitleId());
        if (title instanceof TextView) {
            ((TextView) title).setText(nativeInfo.getTitle());
        }
        View.OnClickListener click = v -> deliver(
                listener -> listener.onNativeFeedClicked(TestAdService.SOURCE, nativeInfo), false);
        content.setOnClickListener(click);
        View callToAction = content.findViewById(viewBinder.getCallToActionId());
        if (callToAction != null) {
            callToAction.setOnClickListener(click);
        }
        if (TextUtils.isEmpty(nativeInfo.getSceneId())) {
            nativeInfo.setSceneId(sceneId);
        }
        deliver(listener -> listener.onNativeFeedShow(TestAdService.SOURCE, nativeInfo), false);
    }
}
