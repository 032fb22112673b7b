/*
 * Runs splash-ad bidding with the same log tag and ad type 5 that the splash activity uses. One
 * BiddingBuyOutSplashGemini instance is kept and reused, and showSplash launches the winning
 * plan's screen through it. When the buy-out ad closes, the manager notifies its listener and then
 * destroys itself.
 */
package com.transsion.ad.bidding.splash

import android.content.Context
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.AdLogger
import com.transsion.ad.bidding.base.AbsAdBidding
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.ad.bidding.gemini.AbsBiddingBuyOutGemini
import com.transsion.ad.bidding.gemini.BiddingBuyOutSplashGemini
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdType

class BiddingSplashManager : AbsAdBidding() {


    private val gemini = BiddingBuyOutSplashGemini()

    override fun getLogTag(): String = AdLogger.TAG_SDK_S

    override fun getAdType(): Int = MbAdType.MB_AD_TYPE_SPLASH

    override fun getGemini(): AbsBiddingBuyOutGemini {
        return gemini
    }

    override fun addHiSavanaProvider(
        biddingPlan: List<BiddingIntermediateMaterialBean>,
        adPlans: AdPlans
    ) {
    }

    override fun onBiddingBuyOutClose(plans: AdPlans?) {
        super.onBiddingBuyOutClose(plans)
        // The listener is called before destroy, so it gets the plans while the manager is still
        // intact.
        listener?.onBiddingBuyOutClose(plans)
        destroy()
    }

    fun showSplash(appLayout: Int?, context: Context?) {
        runCatching {
            // 没有可展示的计划时回调错误
            if (maxEcpmObject?.plans != null) {
                // A null context does nothing and reports no error; the layout id is stored on the
                // gemini before the launch call.
                context?.let {
                    gemini.setAppLayoutId(appLayout)
                    gemini.setListener(this@BiddingSplashManager).registerReceiver().startActivity(it, sceneId, maxEcpmObject?.plans)
                }
            } else {
                onBiddingError(TAdErrorCode(102, "getAdPlan() == null"))
            }
        }.onFailure {
            // Any exception from registering or starting the launch is reported as code 102 with
            // its message.
            onBiddingError(TAdErrorCode(102, it.message.toString()))
        }
    }
}
