/*
 * Loads a rewarded ad from the Google Mobile Ads SDK for one Scenes entry, caches it, shows it at
 * most once, and passes SDK events on to a RewardedAdListener. loadAd and preloadAd store the
 * listener and call the base class's startLoad, and load() builds and sends the request. On
 * success the load callback stores the ad, its load time and response info, and attaches a revenue
 * listener. It then puts this loader into AdCacheManager under the scene's ad id. show() takes the
 * loader out of the cache and attaches the show and reward callbacks, and destroy() may put an
 * unshown ad back.
 */
package com.transsion.ad.rewardedad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.hisavana.admob.adapter.SampleAdapter;
import com.transsion.ad.data.Scenes;
import com.transsion.ad.internal.ads.core.AdCacheManager;
import com.transsion.ad.internal.ads.core.BaseAdLoader;
import com.transsion.ad.internal.ads.log.AdLogger;
import com.transsion.ad.sdk.wrap.AdErrorWrapper;
import com.transsion.ad.sdk.wrap.AdValueWrapper;
import com.transsion.ad.sdk.wrap.RewardItemWrapper;
import com.transsion.ad.util.AdEvent;

public class RewardedAdLoader extends BaseAdLoader<RewardedAdListener> {

    /**
     * Set only in onAdLoaded and cleared only by destroy after a show; while it is null, isExpired
     * returns true and show returns false.
     */
    public RewardedAd rewardedAd;

    public RewardedAdLoader(Scenes scenes) {
        super(scenes);
    }

    /**
     * A {@link FullScreenContentCallback} object provides callback events that are triggered
     * by the rendering and presentation of a full-screen ad.
     * FullScreenContentCallback对象提供了由全屏广告的渲染和呈现触发的回调事件
     */
    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        /**
         * Called when the ad clicked.广告点击后调用
         */
        @Override
        public final void onAdClicked() {
            // Every callback here reads the listener when the event fires, so an event that
            // arrives while no listener is set is dropped, not queued.
            if (listener == null) return;
            listener.onClicked(RewardedAdLoader.this);
        }

        /**
         * Called when the ad is dismissed.关闭广告后调用
         */
        @Override
        public final void onAdDismissedFullScreenContent() {
            // The SDK's default handling runs first; closing is reported through the base
            // listener's onClosed.
            super.onAdDismissedFullScreenContent();
            if (listener == null) return;
            listener.onClosed(RewardedAdLoader.this);
        }

        /**
         * Called when the ad failed to show the full-screen content.广告显示全屏失败时调用
         *
         * @param adError The errorReason why the full-screen content failed to show.
         *                全屏内容未能显示的原因
         */
        @Override
        public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            if (listener == null) return;
            listener.onAdFailedToShowFullScreenContent(RewardedAdLoader.this, new AdErrorWrapper(adError));
        }

        /**
         * Called when a log for the ad is recorded.记录广告日志时调用
         */
        @Override
        public final void onAdImpression() {
            // An SDK impression is reported as the base listener's onShow. This is separate from
            // onAdShowedFullScreenContent, which the next callback forwards.
            super.onAdImpression();
            if (listener == null) return;
            listener.onShow(RewardedAdLoader.this);
        }

        /**
         * Called when the ad showed the full-screen content.当广告显示全屏内容时调用
         */
        @Override
        public final void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            if (listener == null) return;
            listener.onAdShowedFullScreenContent(RewardedAdLoader.this);
        }
    };

    /**
     * The OnUserEarnedRewardListener. 当用户获得奖励时调用
     */
    public final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // The amount and type are copied into a RewardItemWrapper, so listeners never receive
            // the SDK's RewardItem.
            final int rewardAmount = rewardItem.getAmount();
            final String rewardType = rewardItem.getType();
            if (listener == null) return;
            listener.onUserEarnedReward(new RewardItemWrapper(rewardAmount, rewardType));
        }
    };

    @Override
    public final String getClassName() {
        return "RewardedAdLoader";
    }

    /**
     * Notifies the listener that an ad is available.
     */
    @Override
    public final void notifyLoaded() {
        if (listener == null) return;
        listener.onLoaded(this);
    }

    /**
     * The new listener replaces any earlier one, so a load already in flight reports to it. loadAd
     * passes refresh as startLoad's second argument with false on both sides; preloadAd instead
     * passes refresh first, canReloadQuery second and true last.
     */
    public void loadAd(boolean refresh, RewardedAdListener rewardedAdListener) {
        this.listener = rewardedAdListener;
        startLoad(false, refresh, false);
    }

    public void preloadAd(boolean refresh ,boolean canReloadQuery, RewardedAdListener rewardedAdListener) {
        this.listener = rewardedAdListener;
        startLoad(refresh, canReloadQuery, true);
    }

    @Override
    public String getSubResponseInfo() {
        // Caps the adapter description at 100 characters; for example, a 250-character string
        // yields its first 100 characters. A null or shorter value is returned unchanged.
        if (null != subResponseInfo && subResponseInfo.length() > 100) {
            return subResponseInfo.substring(0, 100);
        }
        return subResponseInfo;
    }

    @Override
    public final void load() {
        // With no context nothing is requested and no listener method is called, so the caller
        // gets neither onLoaded nor onError.
        final Context context = this.getContext();
        if (context == null) {
            AdLogger.error(tag, "end load, context is null");
            return;
        }

        String unitId = scenes.getAdId();
        AdRequest.Builder builder = new AdRequest.Builder();
        // TextUtils.isEmpty is true for both null and "", so the custom-event bundle carrying
        // "unit_id" is added for SampleAdapter only when a savana id is set.
        if (!TextUtils.isEmpty(scenes.getSavanaUnitId())) {
            AdLogger.debug(tag, "savana ad:" + scenes.getAdId() + "; savanaId:" + scenes.getSavanaUnitId());
            Bundle bundle = new Bundle();
            bundle.putString("unit_id", scenes.getSavanaUnitId());
            builder.addCustomEventExtrasBundle(SampleAdapter.class, bundle);
        }
        // For an offline request the AdMob adapter gets a network extras bundle with
        // "is_offline_request" set to true.
        if (offlineRequest) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_offline_request", true);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        AdRequest request = builder.build();
        RewardedAd.load(
                context,
                unitId,
                request,
                new RewardedAdLoadCallback() {
                    @Override
                    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves rewardedAd and the cache as they were and only
                        // reports the wrapped error.
                        if (listener == null) return;
                        listener.onError(RewardedAdLoader.this, new AdErrorWrapper(loadAdError));
                    }

                    @Override
                    public final void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                        // The loaded adapter info may be null; subResponseInfo and network are
                        // then null as well.
                        AdapterResponseInfo loadedAdapterResponseInfo = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
                        subResponseInfo = loadedAdapterResponseInfo != null ? loadedAdapterResponseInfo.toString() : null;
                        RewardedAdLoader.this.rewardedAd = rewardedAd;
                        loadedTime = System.currentTimeMillis();
                        Bundle responseExtras = rewardedAd.getResponseInfo().getResponseExtras();
                        // Placement and network are captured as final locals, so each paid event
                        // reports the values from this particular load.
                        final String placement = responseExtras.getString("mediation_group_name");
                        final String network = loadedAdapterResponseInfo != null ? loadedAdapterResponseInfo.getAdSourceName() : null;
                        // Each paid event wraps the AdValue, tags it with the scene's ad id,
                        // network and placement, and sends it through AdEvent to Adjust.
                        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                AdLogger.debug(tag, "paid event valueMicros:" + adValue.getValueMicros() + "; currencyCode:" + adValue.getCurrencyCode() + "; precisionType:" + adValue.getPrecisionType() + "; loader:" + RewardedAdLoader.this);
                                AdValueWrapper adValueWrapper = new AdValueWrapper(adValue);
                                adValueWrapper.setAdRevenueUnit(RewardedAdLoader.this.getScenes().getAdId());
                                adValueWrapper.setAdRevenueNetwork(network);
                                adValueWrapper.setAdRevenuePlacement(placement);
                                AdEvent.getInstance().sendAdRevenueInfoToAdjust(adValueWrapper);
                            }
                        });
                        // The loader is cached before the listener is checked, so a loaded ad is
                        // cached even when no listener is set.
                        AdCacheManager.getInstance().put(RewardedAdLoader.this, scenes.getAdId());
                        if (listener == null) return;
                        listener.onLoaded(RewardedAdLoader.this);
                    }
                });
    }

    /**
     * Checks if this ad object has expired.检查此广告对象是否已过期
     *
     * @return true if this ad object has expired, false otherwise.如果此广告对象已过期，则为true，否则为false
     */
    @Override
    public boolean isExpired(boolean checkImp) {
        // With no ad loaded the result is always true; otherwise the base class's rule decides,
        // given checkImp.
        return rewardedAd == null || super.isExpired(checkImp);
    }

    /**
     * Show the full-screen content.展示全屏内容
     *
     * @param activity activity to show full-screen content
     * @return true if this ad is allowed to display, false otherwise.
     * 如果此广告允许显示，则为true，否则为false
     */
    public boolean show(Activity activity) {
        // The loader leaves the cache before the checks. This happens even when show then returns
        // false, so an ad that is missing or already shown is not left cached.
        AdCacheManager.getInstance().remove(this, scenes.getAdId());
        // shown allows a single show; a second call returns false without touching the SDK.
        if (rewardedAd == null || shown) return false;
        // The show callback is attached before show so that the first events of the display reach
        // it.
        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
        rewardedAd.show(activity, this.rewardListener);
        shown = true;
        return true;
    }

    /**
     * 销毁此广告对象
     */
    @Override
    public void destroy() {
        super.destroy();
        // After a show, the SDK ad reference is dropped. An unshown ad that isExpired(false) still
        // judges valid (which also needs rewardedAd to be non-null) goes back into the cache for
        // reuse.
        if (shown) {
            if (rewardedAd != null) {
                rewardedAd = null;
            }
        } else if (!isExpired(false)) {
            AdCacheManager.getInstance().put(this, scenes.getAdId());
        }
    }
}
