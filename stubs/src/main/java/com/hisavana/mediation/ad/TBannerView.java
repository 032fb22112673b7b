// Stand-in for the HiSavana ad SDK view com.hisavana.mediation.ad.TBannerView; no network, a load
// fills it with one test ad (a text line) for the ad unit id.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;

/**
 * A banner. {@link #loadAd()} answers on the main thread (onLoad or onError); once loaded and
 * attached to a window it reports onShow once per load, and a tap reports onClicked.
 */
public class TBannerView extends FrameLayout {

    private static final String TAG = "TBannerView";

    private String adUnitId;
    private int adSize;
    private boolean hideAdCloseView;
    private boolean containVulgarContent;
    private TAdRequestBody requestBody;
    private boolean loading;
    private boolean loaded;
    private boolean showReported;
    private boolean destroyed;
    /** Bumped by destroy() so answers posted before it are dropped. */
    private int generation;

    public TBannerView(Context context) {
        super(context);
    }

    public TBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }

    public void setHideAdCloseView(boolean hideAdCloseView) {
        this.hideAdCloseView = hideAdCloseView;
    }

    /** Marks the page as showing vulgar content, where brand ads must not appear. */
    public void setContainVulgarContent(boolean containVulgarContent) {
        this.containVulgarContent = containVulgarContent;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public TAdRequestBody getRequestBody() {
        return requestBody;
    }

    /** Requests one banner ad; a second call while one is pending is ignored. */
    public void loadAd() {
        if (destroyed) {
            Log.w(TAG, "loadAd() on a destroyed banner, adUnitId = " + adUnitId);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        final TAdErrorCode refusal = TestAdService.checkRequest(adUnitId);
        final int gen = generation;
        TestAdService.post(() -> {
            if (gen != generation) {
                return;
            }
            loading = false;
            TAdListener listener = listener();
            if (refusal != null) {
                if (listener != null) {
                    listener.onError(refusal);
                }
                return;
            }
            showTestAd();
            if (listener != null) {
                listener.onLoad();
            }
            reportShowIfVisible();
        });
    }

    /** Frees the banner: pending answers are dropped, the listener is let go. */
    public void destroy() {
        destroyed = true;
        generation++;
        loading = false;
        loaded = false;
        requestBody = null;
        removeAllViews();
        setOnClickListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShowIfVisible();
    }

    private void showTestAd() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("Test banner ad " + adUnitId + " (size " + adSize + ")");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            TAdListener listener = listener();
            if (listener != null) {
                listener.onClicked(TestAdService.SOURCE);
            }
        });
        loaded = true;
        showReported = false;
    }

    private void reportShowIfVisible() {
        if (!loaded || showReported || !isAttachedToWindow()) {
            return;
        }
        showReported = true;
        final int gen = generation;
        TestAdService.post(() -> {
            TAdListener listener = listener();
            if (gen == generation && listener != null) {
                listener.onShow(TestAdService.SOURCE);
            }
        });
    }

    private TAdListener listener() {
        return requestBody == null ? null : requestBody.getAdListener();
    }
}
