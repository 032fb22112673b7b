/*
 * Keeps one interstitial provider per HiSavana placement, each wrapping a lazily created
 * TInterstitialAd. getManager maps a scene id to a placement id and returns the cached provider,
 * creating it on the first request. getAdInstance builds the ad with this provider as its
 * additional listener. show marks danger-genre contexts as vulgar before displaying. reset
 * destroys the ad, so the next getAdInstance builds a fresh one.
 */
package com.transsion.ad.bidding.interstitial

import android.app.Activity

import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdRequestBody
import com.hisavana.mediation.ad.TBaseAd
import com.hisavana.mediation.ad.TInterstitialAd
import com.transsion.ad.bidding.base.AbsBiddingInterceptHiSavanaAdManager
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.scene.SceneCommonConfig
import com.transsion.ad.strategy.AdContextManager

class BiddingHiSavanaInterstitialProvider : AbsBiddingInterceptHiSavanaAdManager() {
    companion object {
        /**
         * Keyed by placement id, not by scene id, so scenes that map to the same placement share
         * one provider and its ad.
         */
        private val mAdMap by lazy { HashMap<String, BiddingHiSavanaInterstitialProvider>() }

        fun getManager(sceneId: String?): BiddingHiSavanaInterstitialProvider? {
            // A null or empty scene id, or a scene with no configured placement, yields null and
            // creates nothing.
            if (sceneId.isNullOrEmpty()) {
                return null
            }
            val placementId = SceneCommonConfig.getHiSavanaPlacementId(sceneId) ?: return null
            if (mAdMap[placementId] == null) {
                val manager = BiddingHiSavanaInterstitialProvider()
                manager.placementId = placementId
                mAdMap[placementId] = manager
            }
            return mAdMap[placementId]
        }
    }

    private var tInterstitialAd: TInterstitialAd? = null

    override fun getAdType(): Int {
       return MbAdType.MB_AD_TYPE_INTERSTITIAL
    }

    override fun getAdInstance(): TBaseAd<*>? {
        if (tInterstitialAd == null) {
            tInterstitialAd = TInterstitialAd(Utils.getApp(), placementId)
            tInterstitialAd?.setRequestBody(
                TAdRequestBody.AdRequestBodyBuild()
                    .setAdditionalListener(this)
                    .build()
            )
        }
        return tInterstitialAd
    }

    override fun show(topActivity: Activity, ctxMap: Map<String, Any?>?) {
        if (AdContextManager.isDangerGenre(ctxMap)) {
            // Set before show so that it applies to this display; if no instance has been built
            // yet, neither call does anything.
            tInterstitialAd?.setContainVulgarContent(true)
        }
        tInterstitialAd?.show(topActivity)
    }

    override fun reset() {
        tInterstitialAd?.destroy()
        tInterstitialAd = null
    }

}
