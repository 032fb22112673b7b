// Stand-in for the HiSavana ad SDK class com.hisavana.common.interfacz.TAdListener; no network.
package com.hisavana.common.interfacz;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;

/**
 * Callbacks of one ad request, all on the main thread. Every method is empty, so a listener
 * overrides only what it needs. {@code source} is the number of the ad network that served the ad.
 */
public abstract class TAdListener {

    public void onLoad() {
    }

    public void onError(TAdErrorCode errorCode) {
    }

    public void onShow(int source) {
    }

    public void onShowError(TAdErrorCode errorCode) {
    }

    public void onClicked(int source) {
    }

    public void onClosed(int source) {
    }

    public void onClosed(TAdNativeInfo nativeInfo) {
    }

    public void onRewarded() {
    }

    public void onNativeFeedShow(int source, TAdNativeInfo nativeInfo) {
    }

    public void onNativeFeedClicked(int source, TAdNativeInfo nativeInfo) {
    }
}
