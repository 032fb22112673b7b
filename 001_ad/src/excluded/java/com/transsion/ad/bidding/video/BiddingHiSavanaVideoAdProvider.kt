/*
 * Supplies HiSavana rewarded-video ads to the bidding layer, with one cached provider for each
 * placement id resolved from a scene id. getManager resolves the placement and reuses or creates
 * its provider. getAdInstance lazily builds one TRewardedAd with this provider as its additional
 * listener. show displays that ad, and reset destroys it so a new one is built later.
 */
package com.transsion.ad.bidding.video

import android.app.Activity
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdRequestBody
import com.hisavana.mediation.ad.TBaseAd
import com.hisavana.mediation.ad.TRewardedAd
import com.transsion.ad.bidding.base.AbsBiddingInterceptHiSavanaAdManager
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.scene.SceneCommonConfig
import com.transsion.ad.strategy.AdContextManager

class BiddingHiSavanaVideoAdProvider : AbsBiddingInterceptHiSavanaAdManager() {

    companion object {
        // One provider per HiSavana placement id
        private val mAdMap by lazy { HashMap<String, BiddingHiSavanaVideoAdProvider>() }
        /**
         * Returns null when the scene id is empty or maps to no placement. Scenes that resolve to
         * the same placement id get the same provider and so share one ad.
         */
        fun getManager(sceneId: String?): BiddingHiSavanaVideoAdProvider? {
            if (TextUtils.isEmpty(sceneId)) {
                return null
            }
            val placementId = SceneCommonConfig.getHiSavanaPlacementId(sceneId)
                ?: return null
            var provider = mAdMap[placementId]
            if (provider == null) {
                provider = BiddingHiSavanaVideoAdProvider().apply {
                    this.placementId = placementId
                }
                mAdMap[placementId] = provider
            }
            return provider
        }
    }

    private var tTVideoAd: TRewardedAd? = null

    override fun getAdInstance(): TBaseAd<*>? {
        val placementId = placementId
        if (TextUtils.isEmpty(placementId)) {
            return null
        }
        // The ad is built once and then reused until reset clears it.
        if (tTVideoAd == null) {
            tTVideoAd = TRewardedAd(Utils.getApp(), placementId)
            tTVideoAd?.requestBody = TAdRequestBody.AdRequestBodyBuild()
                .setAdditionalListener(this).build()
        }
        return tTVideoAd
    }


    override fun getAdType(): Int {
        return MbAdType.MB_AD_TYPE_VIDEO
    }

    override fun show(topActivity: Activity, ctxMap: Map<String, Any?>?) {
        // The vulgar-content flag is set before show. If getAdInstance was never called, or reset
        // has run since, tTVideoAd is null and nothing is shown.
        if (AdContextManager.isDangerGenre(ctxMap)) {
            tTVideoAd?.setContainVulgarContent(true)
        }
        tTVideoAd?.show(topActivity)
    }

    /**
     * The field is nulled after destroy so that the next getAdInstance builds a fresh ad instead
     * of returning the destroyed one.
     */
    override fun reset() {
        tTVideoAd?.destroy()
        tTVideoAd = null
    }
}
