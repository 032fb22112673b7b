/*
 * Holds a NativeAd, which may be null, without exposing it.
 */
package com.transsion.ad.sdk.wrap;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdWrapper {
    private final NativeAd nativeAd;

    public NativeAdWrapper(@Nullable NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
