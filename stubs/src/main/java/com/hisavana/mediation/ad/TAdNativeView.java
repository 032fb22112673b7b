// Stand-in for the HiSavana ad SDK view com.hisavana.mediation.ad.TAdNativeView; no network.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame a native ad is bound into by {@link TNativeAd#bindNativeView}. */
public class TAdNativeView extends FrameLayout {

    public TAdNativeView(Context context) {
        super(context);
    }

    public TAdNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the bound ad layout. */
    public void release() {
        removeAllViews();
    }
}
