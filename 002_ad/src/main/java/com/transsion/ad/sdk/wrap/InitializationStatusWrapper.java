/*
 * Holds an InitializationStatus and keeps it private, without exposing it.
 */
package com.transsion.ad.sdk.wrap;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class InitializationStatusWrapper {
    private final InitializationStatus initializationStatus;

    public InitializationStatusWrapper(InitializationStatus status) {
        this.initializationStatus = status;
    }
}
