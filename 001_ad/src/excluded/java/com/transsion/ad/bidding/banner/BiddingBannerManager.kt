/*
 * Runs banner bidding. A HiSavana banner provider is created on first use and loaded, and each
 * load success adds a candidate with its bid to biddingPlanList. When bidding settles,
 * onBiddingLoad attaches a view to the winner before passing it to the base class: a
 * BiddingBuyOutBannerView built from the winning plans, or the provider's own view. destroy
 * releases both views and empties the list.
 */
package com.transsion.ad.bidding.banner

import com.hisavana.common.bean.AdditionalInfo
import com.transsion.ad.AdLogger
import com.transsion.ad.bidding.base.AbsAdBidding
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.ad.bidding.gemini.AbsBiddingBuyOutGemini
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdType

/**
 * 底层返回的是BannerView视图
 */
class BiddingBannerManager : AbsAdBidding() {

    /**
     * Rebuilt on each buy-out win while a context exists, shown by showBannerAd and released in
     * destroy.
     */
    private var biddingBuyOutBannerView: BiddingBuyOutBannerView? = null
    private var hiSavanaBannerProvider: BiddingHiSavanaBannerProvider? = null
    /**
     * Plan of the latest HiSavana request; onLoadSuccess reads it to build the candidate.
     */
    private var hiAdPlans: AdPlans? = null

    override fun getAdType() = MbAdType.MB_AD_TYPE_BANNER

    override fun getGemini(): AbsBiddingBuyOutGemini? = null

    override fun getLogTag() = AdLogger.TAG_SDK_B

    override fun checkContextNonNull() = true

    override fun onLoadSuccess(additionalInfo: AdditionalInfo) {
        super.onLoadSuccess(additionalInfo)
        // The SDK's ecpm replaces the configured bid only when isUseHiEcpm allows it. For example,
        // an ecpm of 120 gives the candidate a bid of 120; otherwise the plan keeps its own
        // bidEcpmCent.
        if (isUseHiEcpm(hiAdPlans)) {
            hiAdPlans?.bidEcpmCent = additionalInfo.ecpm
        }
        // Each success appends one entry, and nothing is added while the list is null.
        biddingPlanList?.add(
            BiddingIntermediateMaterialBean(
                hiAdPlans?.bidEcpmCent,
                hiAdPlans, null, hiSavanaBannerProvider, null,
                null, false
            )
        )
    }

    override fun destroy() {
        super.destroy()
        biddingBuyOutBannerView?.destroy()
        hiSavanaBannerProvider?.destroy()
        biddingPlanList?.clear()
    }

    /**
     * The provider is built once and reused, so later calls only replace hiAdPlans and load again.
     */
    override fun addHiSavanaProvider(
        biddingPlan: MutableList<BiddingIntermediateMaterialBean>,
        adPlans: AdPlans
    ) {
        if (hiSavanaBannerProvider == null) {
            hiSavanaBannerProvider = BiddingHiSavanaBannerProvider().also {
                it.setSceneId(this.getSceneId())
                it.setCtxMap(this.getCtxMap())
                it.setContext(this.getContext())
                it.setListener(this)
            }
        }
        hiAdPlans = adPlans
        hiSavanaBannerProvider?.loadAd()
    }

    override fun onBiddingLoad(maxEcpmObject: BiddingIntermediateMaterialBean?) {
        if (maxEcpmObject?.hiSavanaBannerProvider == null) {
            // Without a context the previously created view is kept
            context?.let {
                // The view of an earlier load is released before it is replaced.
                biddingBuyOutBannerView?.destroy()
                BiddingBuyOutBannerView(it).also { buyOutView ->
                    biddingBuyOutBannerView = buyOutView
                    buyOutView.setAdPlans(maxEcpmObject?.plans)
                    buyOutView.setSceneId(getSceneId())
                    buyOutView.setListener(this)
                }
            }
            // With no context and no earlier view, this stays null.
            maxEcpmObject?.bannerView = biddingBuyOutBannerView
        } else {
            maxEcpmObject?.bannerView = hiSavanaBannerProvider?.getBannerView()
        }
        // Runs after bannerView is set, so the base class receives the winner together with its
        // view.
        super.onBiddingLoad(maxEcpmObject)
    }

    fun showBannerAd() {
        biddingBuyOutBannerView?.showAd()
    }

}
