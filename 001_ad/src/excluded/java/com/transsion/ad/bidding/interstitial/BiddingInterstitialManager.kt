/*
 * Interstitial form of the bidding flow. It plugs the interstitial buy-out settings into the base
 * class. When the base builds a bidding plan, it adds the cached HiSavana provider for the current
 * scene as a candidate. The candidate is added only when that provider exists and already returns
 * additional info. Otherwise a failure is logged at level 6.
 */
package com.transsion.ad.bidding.interstitial

import com.hisavana.common.bean.AdditionalInfo
import com.transsion.ad.AdLogger
import com.transsion.ad.bidding.base.AbsAdBidding
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.ad.bidding.gemini.AbsBiddingBuyOutGemini
import com.transsion.ad.bidding.gemini.BiddingBuyOutInterstitialGemini
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdType

class BiddingInterstitialManager : AbsAdBidding() {

    private val gemini = BiddingBuyOutInterstitialGemini()

    override fun getGemini(): AbsBiddingBuyOutGemini {
        return  gemini
    }

    companion object {
        fun preLoadAd(sceneId : String){
            BiddingHiSavanaInterstitialProvider.getManager(sceneId)?.loadAd()
        }
    }

    override fun getAdType(): Int {
        return MbAdType.MB_AD_TYPE_INTERSTITIAL
    }

    override fun addHiSavanaProvider(
        biddingPlan: MutableList<BiddingIntermediateMaterialBean>,
        adPlans: AdPlans
    ) {
        val interstitial = BiddingHiSavanaInterstitialProvider.getManager(sceneId)
        val additionalInfo: AdditionalInfo? = interstitial?.getAdditionalInfo()
        if (interstitial != null && additionalInfo != null){
            // When allowed, HiSavana's eCPM overwrites the bid on adPlans itself, so the bean
            // below and any later reader of adPlans see that value.
            if (isUseHiEcpm(adPlans)){
                adPlans.bidEcpmCent = additionalInfo.getECPM()
            }
            biddingPlan.add(
                BiddingIntermediateMaterialBean(
                    adPlans.bidEcpmCent, adPlans, null, interceptHiSavanaAdManager = interstitial
                )
            )
            // Called only after the provider has been added to the plan for this scene.
            interstitial.enterScene(sceneId)
        }else{
            onLog(6, "插屏广告同步获取失败")
        }
    }

    override fun getLogTag() : String{
       return AdLogger.TAG_SDK_I
    }

}
