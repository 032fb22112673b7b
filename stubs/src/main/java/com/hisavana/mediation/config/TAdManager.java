// Stand-in for the HiSavana ad SDK's start entry (com.hisavana.mediation.config.TAdManager);
// no network: it only records that the SDK was started with an app id.
package com.hisavana.mediation.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/** Starts the ad SDK. Ads load only after {@link #init} succeeded. */
public final class TAdManager {

    private static final String TAG = "TAdManager";

    private static volatile boolean initialized;
    private static volatile AdConfig config;

    private TAdManager() {
    }

    /** Starts the SDK; refused (stays not initialised) without a context or an app id. */
    public static synchronized void init(Context context, AdConfig adConfig) {
        if (context == null || adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
            Log.w(TAG, "init() refused: context or app id missing");
            return;
        }
        config = adConfig;
        initialized = true;
        Log.i(TAG, "init() appId = " + adConfig.getAppId() + " debug = " + adConfig.isDebug()
                + " testDevice = " + adConfig.isTestDevice());
    }

    public static boolean isInit() {
        return initialized;
    }

    /** The configuration given to the successful {@link #init}, or null. */
    public static AdConfig getConfig() {
        return config;
    }

    /** Start settings: the app id, debug logging and whether this is a test device. */
    public static final class AdConfig {

        private final String appId;
        private final boolean debug;
        private final boolean testDevice;

        public AdConfig(String appId, boolean debug, boolean testDevice) {
            this.appId = appId;
            this.debug = debug;
            this.testDevice = testDevice;
        }

        public String getAppId() {
            return appId;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isTestDevice() {
            return testDevice;
        }
    }
}
