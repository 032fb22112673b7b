/*
 * Singleton that routes interstitial requests either to the placement-based HiSavana manager or to
 * the local non-ad manager. When no HiSavana manager exists for the scene, it falls back to the
 * base class's final-ad paths. A one-shot flag set through setInterceptFinal decides whether an
 * error goes straight to the listener or through the base class's handling.
 */
package com.transsion.ad.middle.intercept.interstitial

import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.intercept.BaseNonAdManager
import com.transsion.ad.middle.intercept.BaseWrapperAdManager
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdType

@Deprecated("使用 BiddingBuyOutInterstitialManager")
object WrapperInterstitialAdManager : BaseWrapperAdManager() {
    private var isInterceptFinalAd = false

    override fun onAdDestroy(sceneId: String?) {
        HiSavanaInterstitialAdManager.getManager(sceneId)?.destroy()
        nonAdManager.destroy()
    }

    override val adType: Int get() {
        return MbAdType.MB_AD_TYPE_INTERSTITIAL
    }

    override fun loadHiSavanaAd(sceneId: String, listener: WrapperAdListener?) {
        // getManager returns null for an empty or unplaced scene id, so the chain falls through to
        // loadAdShowFinal.
        HiSavanaInterstitialAdManager.getManager(sceneId)?.setListener(listener)?.load()
            ?: loadAdShowFinal()
    }

    override fun showHiSavanaAd(
        sceneId: String,
        listener: WrapperAdListener?,
        ctxMap: Map<String, Any>
    ) {
        HiSavanaInterstitialAdManager.getManager(sceneId)?.setListener(listener)?.showAd(ctxMap)
            ?: showInnerAdShowFinal()
    }

    override fun showMbAd(sceneId: String, adPlans: AdPlans?, listener: WrapperAdListener?) {
        nonAdManager.setListener(listener).showAd(adPlans, sceneId)
    }

    override val nonAdManager: BaseNonAdManager = NonInterstitialAdManager()

    override fun onLoad() {
        super.onLoad()
        isInterceptFinalAd = false;
    }

    /**
     * The flag is cleared by the first error it affects and also by onLoad, so it applies to at
     * most one error reported after it is set.
     */
    override fun onError(errorCode: TAdErrorCode?) {
        if (isInterceptFinalAd) {
            mListener?.onError(errorCode)
        } else {
            super.onError(errorCode)
        }
        isInterceptFinalAd = false
    }

    fun setInterceptFinal(isIntercept: Boolean) {
        isInterceptFinalAd = isIntercept
    }
}
