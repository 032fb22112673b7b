/*
 * Supplies the splash settings to the shared buy-out base, plus an optional app layout id that
 * callers store through setAppLayoutId and the base reads back through getAppLayoutId.
 */
package com.transsion.ad.bidding.gemini

import com.transsion.ad.AdLogger
import com.transsion.ad.bidding.splash.BiddingBuyOutSplashActivity

class BiddingBuyOutSplashGemini : AbsBiddingBuyOutGemini() {

    /**
     * Stays null until setAppLayoutId is called, and a null argument clears it again.
     */
    private var mLayoutId: Int? = null


    fun setAppLayoutId(layoutId: Int?) {
        mLayoutId = layoutId
    }


    override fun getAdTag(): String {
        return "splash"
    }

    override fun getLogTag(): String {
        return AdLogger.TAG_SDK_S
    }

    override fun getActivityClass(): Class<*> {
        return BiddingBuyOutSplashActivity::class.java
    }

    override fun getAppLayoutId(): Int? {
        return mLayoutId
    }


}
