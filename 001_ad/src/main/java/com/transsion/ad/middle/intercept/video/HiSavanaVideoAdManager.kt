/*
 * Manages HiSavana rewarded-video ads, keeping one manager per placement id on top of the shared
 * intercept base class. getManager resolves a scene to its placement and reuses or caches a
 * manager. getAdInstance lazily builds the TRewardedAd, with this manager as its listener. show
 * displays that ad, and reset drops it so a fresh one is built next time.
 */
package com.transsion.ad.middle.intercept.video

import android.app.Activity
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdRequestBody
import com.hisavana.mediation.ad.TBaseAd
import com.hisavana.mediation.ad.TRewardedAd
import com.transsion.ad.middle.intercept.BaseInterceptHiSavanaAdManager
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.scene.SceneCommonConfig
import com.transsion.ad.strategy.AdContextManager

@Deprecated("使用 BiddingInterstitialManager")
class HiSavanaVideoAdManager constructor(private val mSceneId: String) :
    BaseInterceptHiSavanaAdManager(mSceneId) {
    override fun getAdType(): Int {
        return MbAdType.MB_AD_TYPE_VIDEO
    }

    companion object {
        // Managers cached by HiSavana placement id
        private val mAdMap: HashMap<String, HiSavanaVideoAdManager> by lazy {
            HashMap()
        }

        fun getManager(sceneId: String?): HiSavanaVideoAdManager? {
            if (TextUtils.isEmpty(sceneId)) {
                return null
            }
            // The non-null assertion holds because the empty check above also rejects null.
            val plaId = SceneCommonConfig.getHiSavanaPlacementId(sceneId!!)
            if (plaId != null) {
                var bean = mAdMap[plaId]
                if (null == bean) {
                    // Scenes mapping to the same placement share this manager, which keeps the
                    // first scene's id.
                    bean = HiSavanaVideoAdManager(sceneId)
                    mAdMap[plaId] = bean
                }
                return bean
            }
            return null
        }
    }

    private var tTVideoAd: TRewardedAd? = null


    override fun getAdInstance(): TBaseAd<*>? {
        if (null == tTVideoAd) {
            val hiSavanaPlacementId = SceneCommonConfig.getHiSavanaPlacementId(mSceneId)
            tTVideoAd = TRewardedAd(Utils.getApp(), hiSavanaPlacementId)
            tTVideoAd?.setRequestBody(
                TAdRequestBody.AdRequestBodyBuild()
                    .setAdListener(this).build()
            )
        }
        return tTVideoAd
    }

    /**
     * Does nothing when getAdInstance has not run since the last reset, because tTVideoAd is null
     * then.
     */
    override fun show(topActivity: Activity, ctxMap: Map<String, Any?>?) {
        if (AdContextManager.isDangerGenre(ctxMap)) {
            tTVideoAd?.setContainVulgarContent(true)
        }
        tTVideoAd?.show(topActivity)
    }


    override fun reset() {
        tTVideoAd = null
    }
}
