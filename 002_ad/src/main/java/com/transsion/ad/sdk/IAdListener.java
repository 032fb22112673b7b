/*
 * Callback contract for the lifecycle of an ad of type T: load, open, show, click, close, errors,
 * and cache-invalid checks.
 */
package com.transsion.ad.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.ad.sdk.wrap.AdErrorWrapper;

public interface IAdListener<T> {
    void onOpened(@NonNull T ad);

    void onLoaded(@NonNull T ad);

    /**
     * @return true：广告已过期/无效
     */
    boolean onCacheInvalid(@Nullable T ad);

    void onShow(@NonNull T ad);

    void onClosed(@NonNull T ad);

    void onClicked(@NonNull T ad);

    void onError(@NonNull T ad, @NonNull AdErrorWrapper error);
}
