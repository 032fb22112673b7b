/*
 * Supplies the interstitial settings to the shared buy-out base: the tag "interstitial", the
 * interstitial SDK log tag and the half-screen activity class.
 */
package com.transsion.ad.bidding.gemini

import com.transsion.ad.AdLogger
import com.transsion.ad.bidding.interstitial.BiddingBuyOutBuyOutInterstitialHalfScreenActivity

class BiddingBuyOutInterstitialGemini:AbsBiddingBuyOutGemini() {
    override fun getAdTag(): String {
       return "interstitial"
    }

    override fun getLogTag(): String {
        return AdLogger.TAG_SDK_I
    }

    override fun getActivityClass(): Class<*> {
       return BiddingBuyOutBuyOutInterstitialHalfScreenActivity::class.java
    }
}
