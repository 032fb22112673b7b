/*
 * Wraps a NativeCustomFormatAd and exposes only its custom format ID. That call fails if the
 * wrapped ad is null.
 */
package com.transsion.ad.sdk.wrap;

import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class NativeCustomFormatAdWrapper {
    private final NativeCustomFormatAd mNativeCustomFormatAd;

    public NativeCustomFormatAdWrapper(NativeCustomFormatAd nativeCustomFormatAd) {
        this.mNativeCustomFormatAd = nativeCustomFormatAd;
    }

    public String getCustomFormatId() {
        return mNativeCustomFormatAd.getCustomFormatId();
    }
}
