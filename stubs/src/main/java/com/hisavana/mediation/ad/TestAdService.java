// Stand-in for the HiSavana ad SDK's ad service (package-private helper of the stand-in classes);
// no network: every request is answered on the main thread with one test ad.
package com.hisavana.mediation.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.mediation.config.TAdManager;

/** Shared rules of the stand-in ads: when a request is refused, how answers reach the main thread. */
final class TestAdService {

    /** The ad network number reported as {@code source}: the local test service. */
    static final int SOURCE = 1;

    static final int ERROR_NO_PLACEMENT = 1001;
    static final int ERROR_NOT_INITIALIZED = 1002;
    static final int ERROR_NO_AD = 1003;

    private TestAdService() {
    }

    /** Why a load for {@code placementId} is refused, or null when it gets a test ad. */
    static TAdErrorCode checkRequest(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return new TAdErrorCode(ERROR_NO_PLACEMENT, "placement id is empty");
        }
        if (!TAdManager.isInit()) {
            return new TAdErrorCode(ERROR_NOT_INITIALIZED, "ad SDK is not initialized");
        }
        return null;
    }

    /** Runs {@code task} later on the main thread. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
