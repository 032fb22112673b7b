/*
 * Supplies the video settings to the shared buy-out base: the tag "video", the same log tag as the
 * interstitial variant, and the video activity class.
 */
package com.transsion.ad.bidding.gemini

import com.transsion.ad.AdLogger
import com.transsion.ad.bidding.video.BiddingBuyOutBuyOutVideoActivity

class BiddingBuyOutVideoGemini : AbsBiddingBuyOutGemini() {
    override fun getAdTag(): String {
        return "video"
    }

    override fun getLogTag(): String {
        return AdLogger.TAG_SDK_I
    }

    override fun getActivityClass(): Class<*> {
        return BiddingBuyOutBuyOutVideoActivity::class.java
    }
}
