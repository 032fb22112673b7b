/*
 * Runs native-ad bidding for one scene. addHiSavanaProvider takes an already loaded native ad from
 * the scene's provider, prices it, adds it as a bidding candidate and subscribes this manager to
 * that provider. After the bid, the native ads of losing candidates are released. The winner stays
 * in maxEcpmObject, which isReady and isHiAd read, and destroy tears down the bound views, the
 * winner's ad and the subscription.
 */
package com.transsion.ad.bidding.nativead

import android.text.TextUtils
import com.hisavana.mediation.ad.TAdNativeView
import com.transsion.ad.AdLogger
import com.transsion.ad.bidding.base.AbsAdBidding
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.ad.bidding.gemini.AbsBiddingBuyOutGemini
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.monopoly.plan.AdPlanSourceManager
import com.transsion.ad.view.native_ad.BiddingBuyOutNativeView

class BiddingNativeManager : AbsAdBidding() {

    override fun getGemini(): AbsBiddingBuyOutGemini? {
        return null
    }

    fun bindBuyOutNativeView(view: BiddingBuyOutNativeView?) {
        buyoutNativeView = view
    }

    private var buyoutNativeView: BiddingBuyOutNativeView? = null

    fun bindHiNativeView(view: TAdNativeView?) {
        hiNativeView = view
    }

    private var hiNativeView: TAdNativeView? = null

    override fun addHiSavanaProvider(
        biddingPlan: MutableList<BiddingIntermediateMaterialBean>,
        adPlans: AdPlans
    ) {
        val nativeInfo = BiddingHiSavanaNativeProvider.getNativeManager(getSceneId())?.getAdsSync()
        if (nativeInfo != null) {
            // When isUseHiEcpm holds, the plan's bid is overwritten with the ad's own eCPM, so the
            // candidate competes at the ad's price instead of the plan's configured one.
            if (isUseHiEcpm(adPlans)) {
                adPlans.bidEcpmCent = nativeInfo.ecpmPrice
            }

            biddingPlan.add(
                BiddingIntermediateMaterialBean(
                    adPlans.bidEcpmCent,
                    adPlans,
                    nativeInfo,
                )
            )
            // The listener is registered only when an ad was available; destroy removes it.
            BiddingHiSavanaNativeProvider.getNativeManager(getSceneId())
                ?.addListener(this@BiddingNativeManager)
        }

    }

    override fun onBiddingLoad(maxEcpmObject: BiddingIntermediateMaterialBean?) {
        super.onBiddingLoad(maxEcpmObject)
        // Release the native ads of every plan that did not win the bid
        biddingPlanList?.forEach {
            if (it.nativeInfo != null) {
                // Candidates are matched by plan id, so any candidate whose id equals the winner's
                // keeps its ad.
                if (!TextUtils.equals(
                        maxEcpmObject?.plans?.id,
                        it.plans?.id
                    )
                ) {
                    it.nativeInfo?.release()
                }
            }
        }
    }


    fun isReady(): Boolean {
        // Reports ready as soon as a winner has been chosen.
        return maxEcpmObject != null
    }

    fun isHiAd() = AdPlanSourceManager.isHiAdPlan(maxEcpmObject?.plans)

    override fun destroy() {
        buyoutNativeView?.destroy()
        super.destroy()
        // The winner's ad is released here because onBiddingLoad releases only the losing ads.
        maxEcpmObject?.nativeInfo?.release()
        BiddingHiSavanaNativeProvider.getNativeManager(getSceneId())
            ?.removeListener(this@BiddingNativeManager)
        hiNativeView?.release()
    }

    override fun getLogTag(): String {
        return AdLogger.TAG_SDK_N
    }

    override fun getAdType(): Int {
        return MbAdType.MB_AD_TYPE_NATIVE
    }

}
