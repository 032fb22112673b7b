/*
 * Caches one interstitial manager per placement resolved from a scene id, and lazily builds the
 * interstitial ad for that placement with the manager itself registered as the ad listener. The
 * base class drives loading through getAdInstance. show hands the cached ad to the given activity.
 * reset drops the ad so that the next getAdInstance call builds a fresh one.
 */
package com.transsion.ad.middle.intercept.interstitial

import android.app.Activity
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdRequestBody
import com.hisavana.mediation.ad.TBaseAd
import com.hisavana.mediation.ad.TInterstitialAd
import com.transsion.ad.middle.intercept.BaseInterceptHiSavanaAdManager
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.scene.SceneCommonConfig
import com.transsion.ad.strategy.AdContextManager

@Deprecated("使用 BiddingBuyOutInterstitialManager")
class HiSavanaInterstitialAdManager(private val mSceneId: String) :
    BaseInterceptHiSavanaAdManager(mSceneId) {

    companion object {
        private val mAdMap by lazy { HashMap<String, HiSavanaInterstitialAdManager>() }

        /**
         * Returns null for an empty scene id or for one with no configured placement. Managers are
         * keyed by placement, so two scenes that share a placement share the first scene's manager
         * and its mSceneId.
         */
        fun getManager(sceneId: String?): HiSavanaInterstitialAdManager? {
            if (TextUtils.isEmpty(sceneId)) {
                return null
            }
            val placementId = SceneCommonConfig.getHiSavanaPlacementId(sceneId) ?: return null
            return mAdMap[placementId] ?: HiSavanaInterstitialAdManager(sceneId ?: "").also {
                mAdMap[placementId] = it
            }
        }
    }

    private var tInterstitialAd: TInterstitialAd? = null

    override fun getAdType(): Int {
        return MbAdType.MB_AD_TYPE_INTERSTITIAL
    }

    override fun getAdInstance(): TBaseAd<*>? {
        // The ad is built once per reset, so repeated calls return the same object with this
        // manager already attached as its listener.
        if (tInterstitialAd == null) {
            tInterstitialAd = TInterstitialAd(
                Utils.getApp(),
                SceneCommonConfig.getHiSavanaPlacementId(mSceneId)
            )
            tInterstitialAd?.setRequestBody(
                TAdRequestBody.AdRequestBodyBuild()
                    .setAdListener(this)
                    .build()
            )
        }
        return tInterstitialAd
    }

    override fun show(topActivity: Activity, ctxMap: Map<String, Any?>?) {
        // The vulgar-content flag is set only when the context map marks a danger genre. If
        // getAdInstance has not created an ad yet, nothing is shown.
        if (AdContextManager.isDangerGenre(ctxMap)) {
            tInterstitialAd?.setContainVulgarContent(true)
        }
        tInterstitialAd?.show(topActivity)
    }

    override fun reset() {
        tInterstitialAd = null
    }

}
