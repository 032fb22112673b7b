/*
 * Loads a banner ad for one scene by choosing between a plan-driven NonBannerView, a
 * HiSavanaBannerProvider and a fallback plan, and passes itself to each of them as their listener.
 * loadBannerAd records the scene, context and caller listener, then fetches both plans off the
 * main thread before choosing a source. A ready banner view goes to the caller, and an error
 * starts the fallback plan or reports failure. destroy releases both loaders and drops the caller
 * listener and context.
 */
package com.transsion.ad.middle.banner

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.AdLogger
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel
import com.transsion.ad.monopoly.model.MbAdSource
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.scene.SceneOnOff
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated("use BiddingBannerManager")
class WrapperBanner : WrapperAdListener() {

    /**
     * The tag is the runtime class's simple name, so a subclass logs under its own name.
     */
    private fun getClassTag(): String {
        return javaClass.simpleName
    }

    private var mSceneId: String = ""
    private var mContext: Context? = null
    /**
     * This is the plan for the scene's normal show level; null means there is no plan, which sends
     * the load to HiSavana.
     */
    private var mAdPlans: AdPlans? = null
    /**
     * This plan is fetched with MB_AD_SHOW_FINAL and is only read by innerLoadAdShowFinal after a
     * failure.
     */
    private var mAdShowFinalPlan: AdPlans? = null
    private var mListener: WrapperAdListener? = null


    /**
     * It is kept here so that every later loadNonBannerAd, including the fallback one, uses the
     * mute choice of the latest load.
     */
    private var isMute = false
    private var nonBannerView: NonBannerView? = null
    private var hiSavanaBanner: HiSavanaBannerProvider? = null


    /**
     * Whichever child loader got this object as its listener calls this, and the view goes
     * straight to the caller.
     */
    override fun onBannerViewReady(bannerView: View?) {
        super.onBannerViewReady(bannerView)

        mListener?.onBannerViewReady(bannerView)
    }

    override fun onError(errorCode: TAdErrorCode?) {
        super.onError(errorCode)

        AdLogger.logSdkBannerE(
            "${getClassTag()} --> onError() " +
                    "--> Hi Banner 加载失败 --> p0 = ${errorCode?.errorMessage} " +
                    "--> 继续加载兜底广告",
        )

        // Any error reported to this object, from HiSavana or from a NonBannerView loaded with
        // this as listener, moves on to the fallback plan.
        innerLoadAdShowFinal()
    }

    /**
     * After this, callbacks from a loader find mListener null and reach nobody.
     */
    fun destroy() {
        mListener = null
        hiSavanaBanner?.destroy()
        hiSavanaBanner = null
        nonBannerView?.destroy()
        nonBannerView = null
        mContext = null
        AdLogger.logSdkBanner("${getClassTag()} --> destroy() --> sceneId = $mSceneId", false)
    }

    /**
     * adSize is only passed on to HiSavanaBannerProvider, and the plan-driven path ignores it.
     */
    suspend fun loadBannerAd(
        sceneId: String,
        context: Context,
        listener: WrapperAdListener?,
        ctxMap: Map<String, Any> = emptyMap(),
        isMute: Boolean = false,
        adSize: Int = 2,

        ) {
        this.isMute = isMute

        val msg = SceneOnOff.isSceneOffV2(sceneId)
        // A non-empty message means the scene is switched off; it is logged and sent as error code
        // 101 before any state is set.
        if (!TextUtils.isEmpty(msg)) {
            onFailCallback(listener, msg)
            return
        }

        innerLoadAd(sceneId, context, listener, ctxMap, adSize)


    }

    private fun onFailCallback(listener: WrapperAdListener?, msg: String?) {
        AdLogger.logSdkSplashE(msg.orEmpty())
        listener?.onError(TAdErrorCode(101, msg))
    }

    private suspend fun innerLoadAd(
        sceneId: String,
        context: Context,
        listener: WrapperAdListener?,
        ctxMap: Map<String, Any>,
        adSize: Int
    ) {
        mSceneId = sceneId
        mListener = listener
        mContext = context

        // Both lookups run on Dispatchers.IO one after the other, and the choice of source below
        // waits for both.
        mAdPlans = withContext(Dispatchers.IO) {
            AdPlansStorageManager.getAdPlans(sceneId, ctxMap = ctxMap)
        }

        mAdShowFinalPlan = withContext(Dispatchers.IO) {
            AdPlansStorageManager.getAdPlans(sceneId, MbAdShowLevel.MB_AD_SHOW_FINAL, ctxMap)
        }


        // The report names HiSavana as the source whenever no plan exists, and the plan source
        // otherwise, even when the plan path is switched off and HiSavana loads below.
        AdReportProvider.trigger(
            sceneId = sceneId,
            adType = MbAdType.MB_AD_TYPE_BANNER,
            triggerType = if (mAdPlans == null) MbAdSource.MB_AD_SOURCE_HISAVANA_TRIGGER else MbAdSource.MB_AD_SOURCE_MB_TRIGGER,
            planId = mAdPlans?.id
        )


        if (mAdPlans == null) {
            innerLoadHiSavanaAd(sceneId, ctxMap, adSize)
        } else if (!SceneOnOff.isSceneNonOff(sceneId)) {
            loadNonBannerAd(mAdPlans, sceneId,)
        } else {
            innerLoadHiSavanaAd(sceneId, ctxMap, adSize)
        }


    }

    private fun innerLoadHiSavanaAd(sceneId: String, ctxMap: Map<String, Any>, adSize: Int) {
        if (!SceneOnOff.isSceneHiOff(sceneId)) {
            // The provider is created once and then reused, so a later sceneId or adSize does not
            // replace it.
            if (hiSavanaBanner == null) {
                hiSavanaBanner = HiSavanaBannerProvider(sceneId, adSize)
            }
            hiSavanaBanner?.loadAd(this, ctxMap)

        } else {
            // With HiSavana switched off for the scene, the fallback plan is tried directly.
            innerLoadAdShowFinal()
        }


    }

    private fun loadNonBannerAd(adPlans: AdPlans?, sceneId: String) {
        // mContext is set in innerLoadAd and cleared in destroy, so this check fails only after
        // destroy.
        if (mContext != null) {
            // The view of an earlier load is released before it is replaced.
            nonBannerView?.destroy()
            nonBannerView = NonBannerView(mContext!!)
            nonBannerView?.loadAd(sceneId, adPlans, this, isMute)
        } else {
            onFailCallback(mListener, "mContext == null")
        }

    }


    // Falls back to the "AdShowFinal" plan, or reports failure when there is none
    private fun innerLoadAdShowFinal() {
        // For example, when the scene has no final plan, the caller gets onError with code 101 and
        // a message naming the scene.
        if (mAdShowFinalPlan == null) {
            onFailCallback(mListener, "${getClassTag()} --> innerLoadAdShowFinal() " +
                    "--> 当前没有兜底广告 --> sceneId = $mSceneId")
            return
        }

        loadNonBannerAd(mAdShowFinalPlan, mSceneId,)
    }


}
