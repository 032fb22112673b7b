// Stand-in for the HiSavana ad SDK class com.hisavana.mediation.ad.TBaseAd; no network, answers
// each load with one test ad for the placement id.
package com.hisavana.mediation.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;

import java.util.function.Consumer;

/**
 * One ad placement. {@link #loadAd()} answers on the main thread: onLoad with a test ad, or onError
 * when the placement id is empty or the SDK is not initialised. {@code T} is what one load delivers.
 * After {@link #destroy()} the ad is dead: pending answers are dropped and further calls ignored.
 */
public abstract class TBaseAd<T> {

    private static final String TAG = "TBaseAd";

    protected final Context context;
    protected final String placementId;
    private TAdRequestBody requestBody;
    private T ad;
    private boolean loading;
    private boolean destroyed;
    /** Bumped by destroy() so answers posted before it are dropped. */
    private int generation;
    private String sceneId;
    private boolean containVulgarContent;

    protected TBaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Makes the ad that one successful load delivers. */
    protected abstract T newAd();

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public TAdRequestBody getRequestBody() {
        return requestBody;
    }

    /** Marks the page as showing vulgar content, where brand ads must not appear. */
    public void setContainVulgarContent(boolean containVulgarContent) {
        this.containVulgarContent = containVulgarContent;
    }

    public boolean hasAd() {
        return ad != null;
    }

    /** Requests one ad; a second call while one is pending is ignored. */
    public void loadAd() {
        if (destroyed) {
            Log.w(TAG, "loadAd() on a destroyed ad, placementId = " + placementId);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        final TAdErrorCode refusal = TestAdService.checkRequest(placementId);
        deliver(listener -> {
            loading = false;
            if (refusal != null) {
                listener.onError(refusal);
            } else {
                ad = newAd();
                listener.onLoad();
            }
        }, true);
    }

    /**
     * Records that the user entered the scene where the ad will show; returns the scene id, which
     * {@link TNativeAd#bindNativeView} takes.
     */
    public String enterScene(String sceneId, int type) {
        this.sceneId = sceneId;
        return sceneId;
    }

    /** Frees the ad: pending answers are dropped, the listener is let go. */
    public void destroy() {
        destroyed = true;
        generation++;
        loading = false;
        ad = null;
        requestBody = null;
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    /** The ad of the last load, not yet shown; null when none. */
    protected T peekAd() {
        return ad;
    }

    /**
     * Shows the loaded ad full screen: onShow, then (rewarded only) onRewarded, then onClosed, each
     * posted. Without an ad or activity it reports onShowError.
     */
    protected void showFullScreen(Activity activity, boolean rewarded) {
        if (destroyed) {
            Log.w(TAG, "show() on a destroyed ad, placementId = " + placementId);
            return;
        }
        if (activity == null || !hasAd()) {
            final TAdErrorCode error = new TAdErrorCode(TestAdService.ERROR_NO_AD,
                    activity == null ? "no activity to show the ad in" : "no ad loaded");
            deliver(listener -> listener.onShowError(error), false);
            return;
        }
        ad = null;
        deliver(listener -> listener.onShow(TestAdService.SOURCE), false);
        if (rewarded) {
            deliver(TAdListener::onRewarded, false);
        }
        deliver(listener -> listener.onClosed(TestAdService.SOURCE), false);
    }

    /**
     * Posts {@code call} to the main thread for the listener of the request body. It is dropped if
     * the ad is destroyed meanwhile; {@code evenWithoutListener} still runs it (on a listener that
     * ignores everything) so the load state moves on.
     */
    protected void deliver(Consumer<TAdListener> call, boolean evenWithoutListener) {
        final int gen = generation;
        TestAdService.post(() -> {
            if (gen != generation) {
                return;
            }
            TAdListener listener = requestBody == null ? null : requestBody.getAdListener();
            if (listener != null) {
                call.accept(listener);
            } else if (evenWithoutListener) {
                call.accept(new TAdListener() { });
            }
        });
    }
}
