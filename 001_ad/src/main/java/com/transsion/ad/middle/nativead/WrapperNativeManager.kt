/*
 * Loads one native ad for a scene and shows it in a caller's container, picking between a
 * plan-based ad (AdPlans) and a HiSavana SDK ad, with a fallback plan if either path fails.
 * loadNativeAd checks the scene switch, fetches the normal and fallback plans on the IO
 * dispatcher, reports the request and then either uses the plan directly or registers this object
 * as a callback with HiSavanaNativeAdManager. SDK results come back through onNativeInfoReady,
 * onError and onClicked, and each outcome ends in the listener's onLoad or onError. showNativeAd
 * then builds a TAdNativeView when mNativeInfo is set and a BuyOutNativeView otherwise. destroy
 * detaches the callback, releases or pools the native info and clears all state.
 */
package com.transsion.ad.middle.nativead

import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.bean.TAdNativeInfo
import com.hisavana.mediation.ad.TAdNativeView
import com.hisavana.mediation.ad.ViewBinder
import com.transsion.ad.AdLogger
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdSource
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.scene.SceneCommonConfig
import com.transsion.ad.scene.SceneOnOff
import com.transsion.ad.strategy.AdContextManager
import com.transsion.ad.util.ViewUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

/**
 * 该类是统一对外暴露的接口 持有HiSavana 广告相关 加载实例[HiSavanaNativeAdManager]、展示实例[TAdNativeView]
 */
@Parcelize
@Deprecated("")
@Suppress("DEPRECATION")
class WrapperNativeManager : WrapperAdListener(), Parcelable {

    /**
     * Runtime simple class name, used as the prefix of every log line here.
     */
    private fun getClassTag(): String {
        return this@WrapperNativeManager.javaClass.simpleName
    }

    private var mSceneId: String? = null
    private var mNativeInfo: TAdNativeInfo? = null
    /**
     * Plan fetched for the scene on load; when non-null and the scene's non-HiSavana switch is on,
     * it is shown instead of a HiSavana ad.
     */
    private var mAdPlans: AdPlans? = null
    /**
     * Fallback plan, used by innerLoadAdShowFinal after any error.
     */
    private var mAdShowFinalPlan: AdPlans? = null
    /**
     * The plan actually chosen for display, either mAdPlans or mAdShowFinalPlan, set only by
     * onNonNativeReady.
     */
    private var mNonAdPlans: AdPlans? = null

    /**
     * 注册的监听回调 做回调处理 加载、点击事件的回调
     */
    private var mCallback: WrapperAdListener? = null
    /**
     * Container from the last show call, kept so destroy can empty it.
     */
    private var mAdContainer: FrameLayout? = null

    /**
     * 外投型实例 按需创建
     */
    private var buyOutNativeView: BuyOutNativeView? = null

    /**
     * HiSavana 广告View 按需创建
     */
    private var mTAdNativeView: TAdNativeView? = null

    /**
     * 上下文参数
     */
    private var ctxMap: Map<String, Any> = emptyMap()

    /**
     * Stays null until enableBgBlur is called, and is passed on as-is to BuyOutNativeView.
     */
    private var enableBgBlur: Boolean? = null

    @Suppress("DEPRECATION")
    override fun onNativeInfoReady(nativeInfo: TAdNativeInfo?) {
        super.onNativeInfoReady(nativeInfo)
        val genre = AdContextManager.getRemoteGenre()
        AdLogger.logSdkNative(
            msg = "${this@WrapperNativeManager.javaClass.simpleName} --> " +
                    "onNativeInfoReady() --> " +
                    "HiSavana 广告准备完成 --> " +
                    "isMatchVulgarBrand = ${nativeInfo?.isMatchVulgarBrand ?: false} --> " +
                    "genre = ${genre} " +
                    "-- ctxMap = ${ctxMap}",
            false
        )
        /**
         * 当时品牌广告时 不能展示出去
         */
        if (nativeInfo?.isMatchVulgarBrand == true) {
            // A vulgar-brand ad in a restricted context is refused: onError switches to the
            // fallback plan and the info goes back to the end of the pool. mNativeInfo stays null,
            // so a later show takes the non-HiSavana path.
            if (AdContextManager.isDangerGenre(ctxMap)) {
                // 回调错误 走兜底广告
                onError(null)
                // HiSavana 该广告放回到缓存池中
                HiSavanaNativeAdManager.getNativeManager(SceneCommonConfig.getHiSavanaPlacementId(mSceneId))?.addUnusedAdToPoolLast(nativeInfo)
                AdLogger.logSdkNativeE(
                    msg = "${getClassTag()} --> " +
                            "当前是品牌广告 -- " +
                            "当前是限制场景 --> " +
                            "需要屏蔽 --> " +
                            "重新添加到缓存池中 " +
                            "--> genre = ${genre} " +
                            "-- ctxMap = ${ctxMap}"
                )
                return
            }
        }
        // Tagging the info with the scene id marks it as in use; innerDestroy reads this ext to
        // choose between pooling and releasing it.
        nativeInfo?.setExt(mSceneId)
        this@WrapperNativeManager.mNativeInfo = nativeInfo
        // onLoad fires after mNativeInfo is stored, so a listener that calls isReady or
        // getNativeInfo from onLoad already sees the ad.
        this@WrapperNativeManager.mCallback?.onLoad()
    }

    /**
     * BuyOutNativeView also reports clicks here, because it gets this object as its callback.
     */
    override fun onClicked(source: Int) {
        super.onClicked(source)
        this@WrapperNativeManager.mCallback?.onClicked(source)
    }

    /**
     * Every error, from the SDK or from the brand check above, goes to the fallback plan; the
     * listener sees onError only when no fallback plan exists.
     */
    override fun onError(errorCode: TAdErrorCode?) {
        super.onError(errorCode)
        innerLoadAdShowFinal()
    }

    fun destroy() {
        innerDestroy()
    }

    /**
     * True whenever no HiSavana info is held, which also covers the time before a load and after
     * destroy.
     */
    fun isMonopolyAd(): Boolean {
        return mNativeInfo == null
    }

    fun getSceneId(): String? {
        return mSceneId
    }

    fun getNativeInfo(): TAdNativeInfo? {
        return this@WrapperNativeManager.mNativeInfo
    }

    /**
     * Must run in a coroutine; the plan fetches switch to Dispatchers.IO internally. When the
     * scene is switched off, the listener gets error 101 and no state is stored.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadNativeAd(
        sceneId: String,
        listener: WrapperAdListener?,
        ctxMap: Map<String, Any?> = emptyMap(),
    ) {
        /**
         * 场景关闭 直接回调错误信息
         */
        val errorMsg = SceneOnOff.isSceneOffV2(sceneId)
        if (!TextUtils.isEmpty(errorMsg)) {
            // 广告加载时 场景关闭
            onFailCallback(listener, errorMsg)
            return
        }
        // The cast is unchecked, so null values in the map are kept even though the field's type
        // says otherwise.
        this@WrapperNativeManager.ctxMap = ctxMap as Map<String, Any>
        innerLoadAd(sceneId, listener, ctxMap = ctxMap)
    }

    /**
     * Only mAdPlans and mNativeInfo are checked; mNonAdPlans and mAdShowFinalPlan are not.
     */
    fun isReady(): Boolean {
        return mAdPlans != null || mNativeInfo != null
    }

    /**
     * Any Throwable thrown while showing is logged and swallowed, and no callback is invoked.
     */
    fun showNativeAd(
        adContainer: FrameLayout?,
        isMute: Boolean = true,
        isShowVolumeIcon: Boolean = true,
        viewBinder: ViewBinder?,
    ) {
        try {
            innerAddViewShowAd(adContainer, isMute, isShowVolumeIcon, viewBinder)
        } catch (it: Throwable) {
            AdLogger.logSdkNative(
                msg = "${getClassTag()} --> " +
                        "showNativeAd() -->" +
                        " 广告加载失败 --> it = ${it}"
            )
        }
    }

    /**
     * Takes effect only when BuyOutNativeView is first created, so it has to be called before the
     * first plan ad is shown.
     */
    fun enableBgBlur(enableBgBlur: Boolean) {
        this.enableBgBlur = enableBgBlur
    }

    private suspend fun innerLoadAd(
        sceneId: String,
        listener: WrapperAdListener?,
        ctxMap: Map<String, Any>,
    ) {
        AdLogger.logSdkNative(
            msg = "${getClassTag()} --> loadNativeAd() -->" +
                    " 开始加载广告 --> sceneId = ${sceneId} --> " +
                    "ctxMap = ${ctxMap}",
            false
        )
        // Listener and scene id are stored before the suspending fetches, so SDK callbacks that
        // arrive later find them.
        mCallback = listener
        mSceneId = sceneId
        mAdPlans = withContext(Dispatchers.IO) {
            loadAdPlans(sceneId = sceneId, ctxMap = ctxMap)
        }
        mAdShowFinalPlan = withContext(Dispatchers.IO) {
            loadAdPlansShowFinal(sceneId = sceneId, ctxMap = ctxMap)
        }

        // Reported fill type is 1 when a plan was found and 2 when it was not; the request type is
        // always 2.
        val adFillType = if (mAdPlans == null) {
            MbAdSource.MB_AD_SOURCE_HISAVANA_TRIGGER
        } else {
            MbAdSource.MB_AD_SOURCE_MB_TRIGGER
        }
        AdReportProvider.trigger(
            sceneId = sceneId,
            adType = MbAdType.MB_AD_TYPE_NATIVE,
            triggerType = adFillType,
            planId = mAdPlans?.id
        )
        // No plan leads to HiSavana. A plan with the non-HiSavana switch on is shown directly. A
        // plan with that switch off still leads to HiSavana, and mAdPlans is then left unused.
        if (mAdPlans == null) {
            innerLoadHiSavanaAd(sceneId)
        } else if (!SceneOnOff.isSceneNonOff(sceneId)) {
            innerLoadAdPlan()
        } else {
            innerLoadHiSavanaAd(sceneId)
        }
    }

    private fun innerLoadHiSavanaAd(sceneId: String) {
        // If HiSavana is off for the scene, or the left side below evaluates to null (for example
        // when no manager exists for the placement id), the fallback runs at once.
        if (!SceneOnOff.isSceneHiOff(sceneId)) {
            val nativeAdManager = HiSavanaNativeAdManager.getNativeManager(SceneCommonConfig.getHiSavanaPlacementId(mSceneId))
            nativeAdManager?.addCallback(this, mSceneId)
                ?: innerLoadAdShowFinal()
        } else {
            innerLoadAdShowFinal()
        }
    }

    private fun innerLoadAdPlan() {
        AdLogger.logSdkNative(
            msg = "${getClassTag()} --> " +
                    "innerLoadAdPlan() --> " +
                    "包断广告可以使用 --> sceneId = ${mSceneId}",
            false
        )
        // A plan ad is ready at once, with no SDK round trip.
        onNonNativeReady(mAdPlans)
    }

    /**
     * Error code 101 is sent when no fallback plan exists; otherwise the fallback is offered
     * through the same onLoad path as a normal plan.
     */
    private fun innerLoadAdShowFinal() {
        if (mAdShowFinalPlan == null) {
            AdLogger.logSdkNative(
                msg = "${getClassTag()} --> " +
                        "innerLoadAdShowFinal() --> " +
                        "当前没有兜底广告 --> " +
                        "sceneId = ${mSceneId}",
                false
            )
            mCallback?.onError(
                TAdErrorCode(
                    101, "没有兜底广告 --> " +
                            "sceneId = ${mSceneId}"
                )
            )
        } else {
            AdLogger.logSdkNative(
                msg = "${getClassTag()} --> " +
                        "innerLoadAdShowFinal() --> " +
                        "当前有兜底广告可用 --> " +
                        "sceneId = ${mSceneId}",
                false
            )
            onNonNativeReady(mAdShowFinalPlan)
        }
    }

    /**
     * mNativeInfo is not changed here, so showing depends on it still being null.
     */
    private fun onNonNativeReady(adPlan: AdPlans?) {
        mNonAdPlans = adPlan
        mCallback?.onLoad()
    }

    private fun innerAddViewShowAd(
        adContainer: FrameLayout?,
        isMute: Boolean,
        isShowVolumeIcon: Boolean,
        viewBinder: ViewBinder?,
    ) {
        this@WrapperNativeManager.mAdContainer = adContainer
        // Chooses the view type by mNativeInfo alone: any held HiSavana info wins over a chosen
        // plan.
        if (mNativeInfo == null) {
            // 展示非HiSavana 广告
            innerShowNonNativeAd(adContainer, isMute, isShowVolumeIcon, viewBinder)
        } else {
            // 展示HiSavana 广告
            innerShowHiSavanaAd(adContainer, viewBinder)
        }
    }

    private fun innerShowNonNativeAd(
        adContainer: FrameLayout?,
        isMute: Boolean,
        isShowVolumeIcon: Boolean,
        viewBinder: ViewBinder?,
    ) {
        // The view is built once and reused. On reuse it is cleared and taken out of its old
        // parent first, because a View can have only one parent and addView would throw otherwise.
        if (this@WrapperNativeManager.buyOutNativeView == null) {
            this@WrapperNativeManager.buyOutNativeView =
                BuyOutNativeView(Utils.getApp())//把自己当做回调监听
            this@WrapperNativeManager.buyOutNativeView?.enableBgBlur(enableBgBlur)
            this@WrapperNativeManager.buyOutNativeView?.setCallback(this)
        } else {
            this@WrapperNativeManager.buyOutNativeView?.removeAllViews()
            ViewUtil.removeSelfFromParent(this@WrapperNativeManager.buyOutNativeView)
        }
        this@WrapperNativeManager.buyOutNativeView?.bindNativeView(
            mSceneId,
            mNonAdPlans,
            viewBinder,
            isMute,
            isShowVolumeIcon
        )
        innerAddViewShowAd(this@WrapperNativeManager.buyOutNativeView, adContainer)
    }

    /**
     * Shows nothing, without logging, when no manager or nativeAd exists for the placement id;
     * only a missing nativeInfo or viewBinder is logged.
     */
    private fun innerShowHiSavanaAd(adContainer: FrameLayout?, viewBinder: ViewBinder?) {
        val nativeManager = HiSavanaNativeAdManager.getNativeManager(SceneCommonConfig.getHiSavanaPlacementId(mSceneId))
        val nativeAdHiSavana = nativeManager?.nativeAd
        if (nativeAdHiSavana != null) {
            val nativeInfo = mNativeInfo
            if (nativeInfo != null && viewBinder != null) {
                // Same reuse rule as BuyOutNativeView: the view is created once, then emptied and
                // detached before rebinding.
                if (this@WrapperNativeManager.mTAdNativeView == null) {
                    this@WrapperNativeManager.mTAdNativeView = TAdNativeView(Utils.getApp())
                } else {
                    this@WrapperNativeManager.mTAdNativeView?.removeAllViews()
                    ViewUtil.removeSelfFromParent(this@WrapperNativeManager.mTAdNativeView)
                }
                this@WrapperNativeManager.mTAdNativeView?.let { adView ->
                    nativeAdHiSavana.bindNativeView(
                        adView,
                        nativeInfo,
                        viewBinder,
                        nativeAdHiSavana.enterScene(mSceneId, 1)
                    )
                    // Set after binding; a null or empty scene id is replaced with the fixed tag
                    // string.
                    nativeInfo.setSceneId(if (TextUtils.isEmpty(mSceneId)) "tag_mSceneId" else mSceneId)
                    innerAddViewShowAd(adView, adContainer)
                }
            } else {
                AdLogger.logSdkNative(
                    msg = "${getClassTag()} --> " +
                            "bindNativeView() --> " +
                            "sceneId = $mSceneId " +
                            "场景接受到回调了 --> " +
                            "null == mNativeInfo"
                )
            }
        }
    }

    /**
     * Replaces whatever the container held with the single ad view, full width and content height,
     * and makes the container visible.
     */
    private fun innerAddViewShowAd(
        view: View?,
        adContainer: FrameLayout?,
    ) {
        adContainer?.apply {
            removeAllViews()
            visibility = View.VISIBLE
            addView(
                view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    private fun innerDestroy() {
        AdLogger.logSdkNative(
            msg = "${getClassTag()} --> " +
                    "destroy() --> " +
                    "sceneId = ${mSceneId} " +
                    "场景资源回收了",
            false
        )
        // Unregistering first keeps late SDK callbacks from reaching this object after teardown.
        HiSavanaNativeAdManager.getNativeManager(SceneCommonConfig.getHiSavanaPlacementId(mSceneId))?.removeCallback(this)
        // An info without ext was never tagged by onNativeInfoReady and is released. A tagged one
        // goes back to the pool so it can be reused.
        mNativeInfo?.let { native ->
            if (TextUtils.isEmpty(native.ext)) {
                /**
                 * 预加载 和 曝光 的HiSavana 广告
                 */
                native.release()
            } else {
                /**
                 * 被使用中的HiSavana 广告
                 */
                HiSavanaNativeAdManager.getNativeManager(SceneCommonConfig.getHiSavanaPlacementId(mSceneId))?.addUnusedAdToPool(native)
            }
        }
        // The views are torn down and all references cleared, so the same instance can run
        // loadNativeAd again.
        buyOutNativeView?.destroy()
        buyOutNativeView = null

        mTAdNativeView?.release()
        mTAdNativeView = null

        mAdContainer?.removeAllViews()
        mAdContainer = null

        mCallback = null
        mNativeInfo = null
        mAdShowFinalPlan = null
        mAdPlans = null
        mNonAdPlans = null
    }

    private fun onFailCallback(
        listener: WrapperAdListener?,
        errorMsg: String?,
    ) {
        // The failure is logged through the splash error logger and sent to the given listener as
        // code 101, not to mCallback.
        AdLogger.logSdkSplashE(msg = errorMsg.orEmpty())
        listener?.onError(
            TAdErrorCode(
                101,
                errorMsg
            )
        )
    }

    /**
     * Returns 0, so no special objects are flagged to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

}
