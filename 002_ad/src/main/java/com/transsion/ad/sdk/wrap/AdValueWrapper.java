package com.transsion.ad.sdk.wrap;

import com.google.android.gms.ads.AdValue;

/**
 * 广告数据worker，封装API数据
 */
public class AdValueWrapper {
    private final AdValue adValue;
    private String adRevenueUnit;
    private String adRevenueNetwork;
    private String adRevenuePlacement;

    public AdValueWrapper(AdValue adValue) {
        this.adValue = adValue;
    }

    /**
     * Returns the value of the ad in full currency units (micros divided by 1 million),
     * in the currency specified in {@link #getCurrencyCode()}.
     */
    public Double getValueMicros() {
        return adValue.getValueMicros()/1e6;
    }

    /**
     * Returns the currency code associated with this value.
     */
    public String getCurrencyCode() {
        return adValue.getCurrencyCode();
    }

    /**
     * Returns the {@link AdValue.PrecisionType} of the ad value.
     */
    public int getPrecisionType() {
        return adValue.getPrecisionType();
    }

    public String getAdRevenueUnit() {
        return adRevenueUnit;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        this.adRevenueUnit = adRevenueUnit;
    }

    public String getAdRevenueNetwork() {
        return adRevenueNetwork;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        this.adRevenueNetwork = adRevenueNetwork;
    }

    public String getAdRevenuePlacement() {
        return adRevenuePlacement;
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
        this.adRevenuePlacement = adRevenuePlacement;
    }
}
