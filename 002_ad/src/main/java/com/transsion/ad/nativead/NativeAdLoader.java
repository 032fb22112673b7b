/*
 * Loads Google Mobile Ads native ads, and custom-format ads for one template id, for a scene's ad
 * unit, then binds the result into a container view. Loaded native ads go into a static cache
 * keyed by ad unit id, which every loader instance shares. Each public load method stores the
 * listener and records which formats to request and how many ads. It then goes through
 * load(boolean, boolean), which takes an ad from that cache before handing control to the
 * superclass. bindAdView takes the shown ad out of the cache and marks the loader as shown.
 * destroy then either releases that ad or puts an unshown, unexpired ad back into the cache.
 */
package com.transsion.ad.nativead;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.transsion.ad.R;
import com.transsion.ad.data.NativeAdData;
import com.transsion.ad.data.Scenes;
import com.transsion.ad.sdk.AbstractAdLoader;
import com.transsion.ad.sdk.wrap.AdErrorWrapper;
import com.transsion.ad.sdk.wrap.AdValueWrapper;
import com.transsion.ad.sdk.wrap.NativeAdWrapper;
import com.transsion.ad.sdk.wrap.NativeCustomFormatAdWrapper;
import com.transsion.ad.util.AdEvent;
import com.transsion.ad.util.AdLog;
import com.transsion.ad.util.LimitQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * native ad loader
 */
public class NativeAdLoader extends AbstractAdLoader<NativeAdListener> {
    /**
     * Template id registered with forCustomFormatAd; only custom-format ads served for this id
     * reach onCustomFormatAdLoaded.
     */
    private final static String SIMPLE_TEMPLATE_ID = "10104090";
    /**
     * Last custom-format ad received; bindAdView falls back to it when no native ad is held, and
     * destroy releases it.
     */
    private NativeCustomFormatAd nativeCustomFormatAd;
    private NativeAdOptions adOptions;
    private AdManagerAdViewOptions adViewOptions;
    /**
     * Request settings written by the private load overload and read later by loadRequest, because
     * the superclass load path does not pass them along.
     */
    private boolean requestNativeAd;
    private boolean requestCustomFormatAd;
    /**
     * Zero selects a single AdLoader.loadAd call; any positive value is passed to loadAds as the
     * ad count.
     */
    private int maxNumberOfAds;
    /**
     * The native ad this loader holds; it is taken from the cache before a request and replaced in
     * onNativeAdLoaded. isExpired, getSubResponseInfo, bindAdView and destroy all read it.
     */
    private NativeAdData nativeAdData;

    /**
     * Static, so an ad loaded or put back by one loader can be served to another loader for the
     * same ad unit id.
     */
    private static final Map<String, LimitQueue<NativeAdData>> mNativeAdMap = new HashMap<>();


    public NativeAdLoader(Scenes scenes) {
        super(scenes);
    }

    @Override
    public void loadAd(NativeAdListener listener) {
        this.listener = listener;
        // Requests native format only, as a normal load of a single ad.
        load(false, true, false, false, 0);
    }

    @Override
    public void preloadAd(boolean fullPreemption, NativeAdListener listener) {
        this.listener = listener;
        // Preload only peeks at the cache, so a fresh cached ad stays queued for a later normal
        // load.
        load(fullPreemption, true, false, true, 0);
    }

    public void loadAds(NativeAdListener listener, int maxNumberOfAds) {
        this.listener = listener;
        // Same as loadAd, but asks the SDK for up to maxNumberOfAds ads; each one arrives
        // separately in onNativeAdLoaded.
        load(false, true, false, false, maxNumberOfAds);
    }

    public void loadCustomAd(NativeAdListener listener) {
        this.listener = listener;
        // Requests only the custom format, so no native ad is requested and nothing new enters the
        // cache.
        load(false, false, true, false, 0);
    }

    /**
     * Every public entry point passes through here, so the three request fields always reflect the
     * latest call.
     */
    private void load(boolean fullPreemption, boolean requestNativeAd, boolean requestCustomFormatAd, boolean preload, int maxNumberOfAds) {
        AdLog.i(TAG, "native ad; requestNativeAd = " + requestNativeAd + " preload = " + preload + " maxNumberOfAds = " + maxNumberOfAds);
        this.requestNativeAd = requestNativeAd;
        this.requestCustomFormatAd = requestCustomFormatAd;
        this.maxNumberOfAds = maxNumberOfAds;
        load(fullPreemption, preload);
    }


    /**
     * @param fullPreemption full preemption
     * @param preload        preload
     */
    @Override
    protected void load(boolean fullPreemption, boolean preload) {
        // Full preemption skips the cache lookup entirely and leaves nativeAdData as it was.
        if (fullPreemption) {
            super.load(true, preload);
            return;
        }
        // A preload peeks, so the entry stays queued; a normal load polls, so the entry leaves the
        // queue and the next poll returns a different ad.
        this.nativeAdData = getDataFromCache(preload);
        super.load(false, preload);
    }

    private void putDataIntoCache(@NonNull NativeAdData nativeAdData) {
        // The queue for an ad unit is created on first use with a size argument of 3.
        LimitQueue<NativeAdData> nativeAdDataList = mNativeAdMap.get(scenes.getAdId());
        if (nativeAdDataList == null) {
            nativeAdDataList = new LimitQueue<>(3);
            mNativeAdMap.put(scenes.getAdId(), nativeAdDataList);
        }
        // An ad already queued is not offered again, so destroy re-offering a still-queued ad adds
        // no second entry.
        if (nativeAdDataList.contains(nativeAdData)) {
            return;
        }
        nativeAdDataList.offer(nativeAdData);
    }


    private NativeAdData getDataFromCache(boolean preload) {
        LimitQueue<NativeAdData> nativeAdDataList = mNativeAdMap.get(scenes.getAdId());
        if (nativeAdDataList == null) {
            return null;
        }
        // peek leaves the head in place, while poll removes it; both return null on an empty
        // queue.
        NativeAdData nativeAdData = preload ? nativeAdDataList.peek() : nativeAdDataList.poll();
        if (nativeAdData == null) {
            return null;
        }
        //The cache data is expired
        if (nativeAdData.isExpired(false)) {
            // In poll mode the expired entry is already gone. In peek mode it must be removed
            // here, or the recursive call would peek the same entry forever.
            if (preload) {
                nativeAdDataList.remove(nativeAdData);
            }
            // Recursion repeats until a fresh entry is found or the queue is empty, which returns
            // null. Its depth is at most the queue length.
            return getDataFromCache(preload);
        }
        return nativeAdData;
    }

    private void removeDataFromCache(NativeAdData nativeAdData) {
        LimitQueue<NativeAdData> nativeAdDataList = mNativeAdMap.get(scenes.getAdId());
        if (nativeAdDataList == null) {
            return;
        }
        nativeAdDataList.remove(nativeAdData);
    }


    @Override
    public boolean isExpired(boolean finalCheck) {
        // A loader that holds no ad counts as expired.
        return nativeAdData == null || nativeAdData.isExpired(finalCheck);
    }


    @Override
    protected void cacheLoaded() {
        // A cached ad is reported through the same onLoaded callback as a network load, so the
        // listener cannot tell the two apart.
        if (listener != null) {
            listener.onLoaded(this);
        }
    }


    @Override
    protected boolean noCacheHandled() {
        // The listener decides whether a missing cache entry counts as handled; without a
        // listener, the superclass default applies.
        if (listener != null) {
            return listener.onCacheInvalid(this);
        }
        return super.noCacheHandled();
    }

    @Override
    protected void loadRequest() {
        Context context = getContext();
        // With no context, no request is sent and the listener receives no callback.
        if (context == null) {
            AdLog.e(TAG, "end load, context is null");
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, scenes.getAdId());
        // Both formats could be registered on one builder, but each public entry point enables
        // exactly one of them.
        if (requestNativeAd) {
            nativeAdLoad(builder);
        }
        if (requestCustomFormatAd) {
            customFormatAdLoad(builder);
        }
        withAdListener(builder);
        if (adOptions != null) {
            builder.withNativeAdOptions(adOptions);
        }
        if (adViewOptions != null) {
            builder.withAdManagerAdViewOptions(adViewOptions);
        }

        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        // For example, loadAds(listener, 3) leads to adLoader.loadAds(request, 3), while loadAd
        // and preloadAd pass 0 and send a single loadAd.
        if (maxNumberOfAds > 0) {
            adLoader.loadAds(adRequest, maxNumberOfAds);
        } else {
            adLoader.loadAd(adRequest);
        }
    }

    private void nativeAdLoad(@NonNull AdLoader.Builder builder) {
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // getResponseInfo can be null, so the source name falls back to a literal marker
                // and revenue events still carry a network value.
                AdapterResponseInfo loadedResponseInfo = nativeAd.getResponseInfo() != null ? nativeAd.getResponseInfo().getLoadedAdapterResponseInfo() : null;
                responseInfo = loadedResponseInfo != null ? loadedResponseInfo.toString() : null;
                String sourceName = loadedResponseInfo != null ? loadedResponseInfo.getAdSourceName() : "loadedResponseInfo is null";
                // The new ad replaces nativeAdData and is cached at once, before it is shown;
                // bindAdView later takes it out. With loadAds, every delivered ad is cached and
                // nativeAdData ends up holding the last one.
                nativeAdData = new NativeAdData(nativeAd, System.currentTimeMillis(), sourceName, scenes.getAdId());
                putDataIntoCache(nativeAdData);
                Bundle bundle = nativeAd.getResponseInfo() != null ? nativeAd.getResponseInfo().getResponseExtras() : null;
                // The mediation group name is read once here and captured by the paid-event lambda
                // below.
                String mediationGroupName = bundle != null ? bundle.getString("mediation_group_name") : null;
                // Each paid event is wrapped and sent as revenue, tagged with the ad unit id, the
                // ad source name and the mediation group.
                nativeAd.setOnPaidEventListener(adValue -> {
                    AdLog.d(TAG, "paid event valueMicros:" + adValue.getValueMicros() + "; currencyCode:" + adValue.getCurrencyCode() + "; precisionType:" + adValue.getPrecisionType() + "; loader:" + NativeAdLoader.this);
                    AdValueWrapper adValueWrapper = new AdValueWrapper(adValue);
                    adValueWrapper.setAdRevenueUnit(getScenes().getAdId());
                    adValueWrapper.setAdRevenueNetwork(sourceName);
                    adValueWrapper.setAdRevenuePlacement(mediationGroupName);
                    AdEvent.getInstance().sendAdRevenueInfoToAdjust(adValueWrapper);
                });
                if (listener != null) {
                    // This fires in addition to onLoaded from the AdListener, so a listener
                    // receives both callbacks for a single native ad.
                    listener.onNativeAdLoaded(NativeAdLoader.this, new NativeAdWrapper(nativeAd));
                }
            }
        });
    }

    private void customFormatAdLoad(@NonNull AdLoader.Builder builder) {
        // Custom format ads are matched by the template id in SIMPLE_TEMPLATE_ID. They are kept in
        // nativeCustomFormatAd for binding and destroy, and are never stored in the cache.
        builder.forCustomFormatAd(SIMPLE_TEMPLATE_ID,
                new NativeCustomFormatAd.OnCustomFormatAdLoadedListener() {
                    @Override
                    public void onCustomFormatAdLoaded(
                            @NonNull NativeCustomFormatAd ad) {
                        nativeCustomFormatAd = ad;
                        if (listener != null) {
                            listener.onCustomFormatAdLoaded(NativeAdLoader.this, new NativeCustomFormatAdWrapper(ad));
                        }
                    }
                }, new NativeCustomFormatAd.OnCustomClickListener() {
                    @Override
                    public void onCustomClick(@NonNull NativeCustomFormatAd ad, @NonNull String assetName) {
                        // Called when a click is recorded for an asset name.
                        if (listener != null) {
                            listener.onCustomClick(NativeAdLoader.this, new NativeCustomFormatAdWrapper(ad), assetName);
                        }
                    }
                });
    }


    private void withAdListener(@NonNull AdLoader.Builder builder) {
        // Each SDK callback reaches whichever listener the most recent load call stored; the
        // callbacks are dropped while the listener is null.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClicked(NativeAdLoader.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClosed(NativeAdLoader.this);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (listener != null) {
                    listener.onError(NativeAdLoader.this, new AdErrorWrapper(loadAdError));
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onShow(NativeAdLoader.this);
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onLoaded(NativeAdLoader.this);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onOpened(NativeAdLoader.this);
                }
            }
        });
    }

    @Override
    public String getSubResponseInfo() {
        if (nativeAdData != null) {
            // Only the first 100 characters are returned; for example, a 250-character response
            // gives characters 0 to 99, while a shorter one is returned whole.
            if (nativeAdData.responseInfo.length() > 100) {
                return nativeAdData.responseInfo.substring(0, 100);
            }
            return nativeAdData.responseInfo;
        }
        return null;
    }

    public boolean bindAdView(@NonNull ViewGroup container) {
        // Type 0 selects the default layout.
        return bindAdView(container, 0);
    }

    /**
     * populate the native ad view
     * @param nativeAdType small, big, normal
     */
    public boolean bindAdView(@NonNull ViewGroup container, int nativeAdType) {
        // The container is cleared first, so binding again replaces the previous ad view instead
        // of stacking another one.
        container.removeAllViews();
        // The ad being shown leaves the shared cache, so no other loader can bind the same ad.
        // This runs even when nativeAdData is null.
        removeDataFromCache(nativeAdData);
        if (nativeAdData != null && nativeAdData.ad != null) {
            NativeAdView nativeAdView;
            // Type 1 selects the big layout and type 2 the small one; 0 and every other value use
            // the normal layout. inflate with a non-null root attaches the layout and returns the
            // container, which is then searched.
            switch (nativeAdType) {
                case 1: {
                    View item = LayoutInflater.from(container.getContext()).inflate(R.layout.native_ad_layout_big, container);
                    nativeAdView = item.findViewById(R.id.native_ad_view_container);
                }
                break;
                case 2: {
                    View item = LayoutInflater.from(container.getContext()).inflate(R.layout.native_ad_layout_small, container);
                    nativeAdView = item.findViewById(R.id.native_ad_view_container);
                }
                break;
                case 0:
                default: {
                    View item = LayoutInflater.from(container.getContext()).inflate(R.layout.native_ad_layout, container);
                    // find the item view
                    nativeAdView = item.findViewById(R.id.native_ad_view_container);
                }
                break;
            }
            // populate data
            populateNativeAdView(nativeAdData.ad, nativeAdView, nativeAdType);
            // isShowed makes destroy release this ad instead of putting it back into the cache.
            isShowed = true;
            return true;
        }
        // The custom-format ad is used only when no native ad is held. It is inflated with
        // attachToRoot set to false and then added explicitly.
        if (nativeCustomFormatAd != null) {
            View simpleTemplateView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_simple_custom_template, container, false);
            populateSimpleTemplateAdView(nativeCustomFormatAd, simpleTemplateView);
            container.addView(simpleTemplateView);
            isShowed = true;
            return true;
        }
        // When there is nothing to show, the method returns false and the container stays empty.
        return false;
    }

    /**
     * populate adView
     *
     * @param nativeAd   nativeAd
     * @param adView     adView
     * @param nativeAdType small, big, normal
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, int nativeAdType) {
        // The headline and media views are null-checked below, but the body, call-to-action and
        // icon views are used directly and must exist in all three layouts.
        ImageView adIconView = adView.findViewById(R.id.ad_app_icon);
        TextView adTitleTextView = adView.findViewById(R.id.ad_headline);
        TextView adBodyTextView = adView.findViewById(R.id.ad_body);
        MediaView adMediaView = adView.findViewById(R.id.ad_media);
        TextView adButton = adView.findViewById(R.id.ad_call_to_action);

        // Asset views are registered before setNativeAd, so the SDK knows which views belong to
        // the ad when the ad is assigned.
        adView.setMediaView(adMediaView);
        adView.setHeadlineView(adTitleTextView);
        adView.setBodyView(adBodyTextView);
        adView.setCallToActionView(adButton);
        adView.setIconView(adIconView);
        // Set other ad assets
        if (adTitleTextView != null) {
            adTitleTextView.setText(nativeAd.getHeadline());
        }
        if (adMediaView != null) {
            adMediaView.setMediaContent(nativeAd.getMediaContent());
        }
        // A missing body or call to action becomes INVISIBLE, which keeps its layout space,
        // whereas a missing icon uses GONE.
        if (nativeAd.getBody() == null) {
            adBodyTextView.setVisibility(View.INVISIBLE);
        } else {
            adBodyTextView.setVisibility(View.VISIBLE);
            adBodyTextView.setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adButton.setVisibility(View.INVISIBLE);
        } else {
            adButton.setVisibility(View.VISIBLE);
            adButton.setText(nativeAd.getCallToAction());
        }
        // Icon
        NativeAd.Image adIcon = nativeAd.getIcon();
        // The icon prefers the SDK drawable, then its URI, both loaded through Glide. With no icon
        // at all, only the small layout (type 2) shows a default image.
        if (adIcon != null) {
            if (adIcon.getDrawable() != null) {
                adIconView.setVisibility(View.VISIBLE);
                Glide.with(adIconView).load(adIcon.getDrawable()).into(adIconView);
            } else if (adIcon.getUri() != null) {
                adIconView.setVisibility(View.VISIBLE);
                Glide.with(adIconView).load(adIcon.getUri()).into(adIconView);
            } else {
                adIconView.setVisibility(View.GONE);
            }
        } else if (nativeAdType == 2) {
            adIconView.setVisibility(View.VISIBLE);
            adIconView.setImageResource(R.drawable.icon_default);
        } else {
            adIconView.setVisibility(View.GONE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
        // control video
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // The callback is set only for video content, and its onVideoEnd just calls super.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    private void populateSimpleTemplateAdView(NativeCustomFormatAd nativeCustomFormatAd, View view) {

        // The asset names Headline, Caption and MainImage must match the names defined in the
        // custom template.
        TextView headlineView = view.findViewById(R.id.simplecustom_headline);
        TextView captionView = view.findViewById(R.id.simplecustom_caption);

        headlineView.setText(nativeCustomFormatAd.getText("Headline"));
        captionView.setText(nativeCustomFormatAd.getText("Caption"));

        FrameLayout mediaPlaceholder = view.findViewById(R.id.simplecustom_media_placeholder);

        VideoController vc = nativeCustomFormatAd.getVideoController();
        // Video content uses the SDK's media view. Otherwise an ImageView shows the MainImage
        // drawable and reports clicks through performClick("MainImage").
        if (vc.hasVideoContent()) {
            mediaPlaceholder.addView(nativeCustomFormatAd.getVideoMediaView());

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            ImageView mainImage = new ImageView(view.getContext());
            mainImage.setAdjustViewBounds(true);
            mainImage.setImageDrawable(nativeCustomFormatAd.getImage("MainImage").getDrawable());
            mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nativeCustomFormatAd.performClick("MainImage");
                }
            });
            mediaPlaceholder.addView(mainImage);
        }
    }


    @Override
    public void destroy() {
        // The superclass is destroyed first, then this loader's own ads.
        super.destroy();
        // A shown ad is destroyed. An unshown, unexpired ad goes back into the shared cache for
        // another loader to use. An expired, unshown ad is neither destroyed nor cached.
        if (isShowed) {
            if (nativeAdData != null) {
                nativeAdData.destroy();
                nativeAdData = null;
            }
        } else if (nativeAdData != null && !nativeAdData.isExpired(false)) {
            putDataIntoCache(nativeAdData);
        }
        // The custom-format ad is destroyed whether or not it was shown, since it is never cached.
        if (nativeCustomFormatAd != null) {
            nativeCustomFormatAd.destroy();
            nativeCustomFormatAd = null;
        }
    }

    @Override
    protected String getClassName() {
        return NativeAdLoader.class.getSimpleName();
    }

}
