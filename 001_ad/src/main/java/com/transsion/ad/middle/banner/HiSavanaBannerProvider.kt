/*
 * Loads one HiSavana banner for a scene and passes the results to a WrapperAdListener. It
 * registers itself as the SDK listener in the banner's request body. SDK callbacks then update a
 * state code, forward the view or error to the wrapper, and report shows and clicks through
 * AdReportProvider. Call loadAd first, because it stores the listener and resolves the placement
 * id. Call destroy last, because it detaches the view and drops the listener.
 */
package com.transsion.ad.middle.banner

import android.view.ViewGroup
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.bean.TAdRequestBody
import com.hisavana.common.interfacz.TAdListener
import com.hisavana.mediation.ad.TBannerView
import com.transsion.ad.AdLogger
import com.transsion.ad.hi.HiSavanaAdManager
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.scene.SceneCommonConfig
import com.transsion.ad.strategy.AdContextManager

class HiSavanaBannerProvider(val mSceneId: String?, private val adSize: Int) :
    TAdListener() {
    private var adview: TBannerView? = null
    /**
     * Set to LOADING by loadAd, then to LOADED, ERROR or SHOWED by the SDK callbacks.
     */
    private var currentState = AD_BANNER_STATE_NONE
    private var mListener: WrapperAdListener? = null
    private var mHiSavanaId: String? = null

    private fun getClassTag(): String {
        return javaClass.simpleName
    }

    override fun onLoad() {
        super.onLoad()
        currentState = AD_BANNER_STATE_LOADED
        // Hands the banner view itself to the listener, which is expected to place it in a layout.
        // This can be null if destroy ran first.
        mListener?.onBannerViewReady(adview)
    }

    override fun onError(errorCode: TAdErrorCode?) {
        currentState = AD_BANNER_STATE_ERROR
        mListener?.onError(errorCode)
    }

    override fun onShow(source: Int) {
        currentState = AD_BANNER_STATE_SHOWED
        AdReportProvider.display(
            null, mSceneId, "", source,
            mHiSavanaId, MbAdType.MB_AD_TYPE_BANNER, false, null, null, null, null, null
        )
    }

    override fun onClicked(source: Int) {
        AdReportProvider.adClick(
            null, mSceneId, "", source,
            mHiSavanaId, MbAdType.MB_AD_TYPE_BANNER, false, null, null, null, null, null
        )
    }

    override fun onClosed(source: Int) {}

    fun destroy() {
        // The listener is cleared first so callbacks that arrive during teardown reach nobody. The
        // view is then taken off its parent before the SDK view is destroyed. A later loadAd
        // builds a new view.
        AdLogger.logSdkBanner(getClassTag() + " --> destroy() -- sceneId = " + mSceneId)
        mListener = null
        (adview?.parent as? ViewGroup)?.removeView(adview)
        adview?.destroy()
        adview = null
    }

    fun loadAd(listener: WrapperAdListener, ctxMap: Map<String, Any>) {
        this.mListener = listener
        this.mHiSavanaId = SceneCommonConfig.getHiSavanaPlacementId(mSceneId)
        currentState = AD_BANNER_STATE_LOADING
        // If the SDK is not initialized, loadAd sends error code 103 and returns. The state stays
        // at LOADING.
        if (!HiSavanaAdManager.isInitialized()) {
            mListener?.onError(TAdErrorCode(103, "HiSavana 广告SDK未初始化 -- sceneId = $mSceneId"))
            return
        }
        // The view is built and configured only once. Later loadAd calls reuse it, so a new ctxMap
        // or placement id takes effect only after destroy.
        if (adview == null) {
            adview = TBannerView(Utils.getApp())
            if (AdContextManager.isDangerGenre(ctxMap)) {
                adview?.setContainVulgarContent(true)
            }
            adview?.setAdSize(adSize)
            adview?.setAdUnitId(mHiSavanaId)
            adview?.setHideAdCloseView(true)
            // construct request
            val tAdRequest = TAdRequestBody.AdRequestBodyBuild().setAdListener(this).build()
            adview?.setRequestBody(tAdRequest)
        }
        adview?.loadAd()
    }

    companion object {
        const val AD_BANNER_STATE_NONE = 0
        const val AD_BANNER_STATE_LOADING = 1
        const val AD_BANNER_STATE_ERROR = 2
        const val AD_BANNER_STATE_LOADED = 3
        const val AD_BANNER_STATE_SHOWED = 4
    }
}
