// Stand-in for the HiSavana ad SDK class com.hisavana.common.bean.TAdNativeInfo; no network,
// each instance is one test ad of a placement.
package com.hisavana.common.bean;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * One loaded native ad. It expires {@link #VALID_MILLIS} after it was loaded, or at once when
 * released.
 */
public class TAdNativeInfo implements Serializable {

    /** How long a loaded ad may be shown. */
    public static final long VALID_MILLIS = 60L * 60L * 1000L;

    private final String adId;
    private final String title;
    private final long expiresAt;
    private double ecpmPrice;
    private String sceneId;
    private String ext;
    private boolean matchVulgarBrand;
    private boolean released;

    /** @param adId the placement id the ad was loaded for */
    public TAdNativeInfo(String adId, String title, double ecpmPrice) {
        this.adId = adId;
        this.title = title;
        this.ecpmPrice = ecpmPrice;
        this.expiresAt = SystemClock.elapsedRealtime() + VALID_MILLIS;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public double getEcpmPrice() {
        return ecpmPrice;
    }

    public void setEcpmPrice(double ecpmPrice) {
        this.ecpmPrice = ecpmPrice;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /** True when the ad comes from a brand that must not appear beside vulgar content. */
    public boolean isMatchVulgarBrand() {
        return matchVulgarBrand;
    }

    public void setMatchVulgarBrand(boolean matchVulgarBrand) {
        this.matchVulgarBrand = matchVulgarBrand;
    }

    public boolean isExpired() {
        return released || SystemClock.elapsedRealtime() > expiresAt;
    }

    /** Frees the ad; it counts as expired afterwards. */
    public void release() {
        released = true;
    }

    @Override
    public String toString() {
        return "TAdNativeInfo{adId='" + adId + "', sceneId='" + sceneId + "', ext='" + ext
                + "', ecpmPrice=" + ecpmPrice + ", released=" + released + "}";
    }
}
