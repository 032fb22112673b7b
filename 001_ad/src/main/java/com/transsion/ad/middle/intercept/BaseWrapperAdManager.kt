/*
 * Gates ad loading and showing behind scene and global-dialog switches, then picks between a plan
 * ("包断") ad, a HiSavana ad and a final fallback plan for one scene. Plans are fetched on
 * Dispatchers.IO; a missing plan or an on/off switch sends the flow to HiSavana, and a disabled or
 * failed HiSavana path drops to the fallback plan. The class passes itself as the listener to
 * subclass load and show calls, so their callbacks come back here before they are forwarded to
 * mListener. mSceneId, mListener and mAdShowFinalPlan are overwritten by every load or show, and
 * destroy clears them.
 */
package com.transsion.ad.middle.intercept

import android.text.TextUtils

import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.bean.TAdNativeInfo
import com.transsion.ad.AdLogger
import com.transsion.ad.config.GlobalDialogSwitch
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdSource
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.scene.SceneOnOff

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated("使用 BiddingInterstitialManager")
abstract class BaseWrapperAdManager: WrapperAdListener() {

    /**
     * Set only by innerLoadAd; null selects the HiSavana path and the HiSavana trigger type.
     */
    private var mAdPlans: AdPlans? = null
    /**
     * Fallback plan, refetched by both innerLoadAd and innerShowAd; loadAdShowFinal and
     * showInnerAdShowFinal choose their branch only by whether it is null.
     */
    private var mAdShowFinalPlan: AdPlans? = null
    var mSceneId: String? = null
    /**
     * Outer listener that receives every forwarded callback; replaced on each load or show and
     * nulled by destroy.
     */
    var mListener: WrapperAdListener? = null
    /**
     * Becomes true on onShow, and false on onClosed(code), onPlanAdShowError or a tagged show
     * error; onClosed(info) leaves it unchanged.
     */
    var isShow = false
        private set

    override fun onLoad() {
        super.onLoad()
        mListener?.onLoad()
    }

    override fun onError(errorCode: TAdErrorCode?) {
        super.onError(errorCode)
        // Only errors whose message contains the "showing" tag reach the outer listener directly;
        // any other error, including a null errorCode (isHiAd false), goes to loadAdShowFinal,
        // which reports onLoad if a fallback plan exists.
        val isHiAd =  errorCode?.errorMessage != null &&
                errorCode.errorMessage.contains(BaseInterceptHiSavanaAdManager.HI_SAVANA_AD_SHOW_ERROR_IS_SHOWING_TAG)
        if(isHiAd) {
            mListener?.onError(errorCode)
        } else {
            loadAdShowFinal()
        }
    }

    override fun onShowError(errorCode: TAdErrorCode?) {
        super.onShowError(errorCode)
        // An untagged show error retries with the fallback plan through showInnerAdShowFinal; only
        // tagged errors reset isShow and are forwarded.
        val isHiAd =  errorCode?.errorMessage != null &&
                errorCode.errorMessage.contains(BaseInterceptHiSavanaAdManager.HI_SAVANA_AD_SHOW_ERROR_IS_SHOWING_TAG)
        if(isHiAd) {
            isShow = false
            mListener?.onShowError(errorCode)
        } else {
            showInnerAdShowFinal()
        }
    }

    override fun onShow(code: Int) {
        super.onShow(code)
        isShow = true
        mListener?.onShow(code)
    }

    override fun onClicked(code: Int) {
        super.onClicked(code)
        mListener?.onClicked(code)
    }

    override fun onClosed(code: Int) {
        super.onClosed(code)
        isShow = false
        mListener?.onClosed(code)
    }

    override fun onClosed(info: TAdNativeInfo?) {
        super.onClosed(info)
        mListener?.onClosed(info)
    }

    override fun onRewarded() {
        super.onRewarded()
        mListener?.onRewarded()
    }

    override fun onPlanAdShowError(errorCode: TAdErrorCode?) {
        // Plan-ad show errors do not try the fallback; they are reported to the outer listener as
        // an ordinary show error.
        super.onPlanAdShowError(errorCode)
        isShow = false
        mListener?.onShowError(errorCode)
    }

    abstract val nonAdManager: BaseNonAdManager

    /**
     *  获取当前模块的 classTag
     *
     *  @return 当前模块的 classTag
     */
    @Suppress("ALL")
    val classTag: String
        get() {
            // Resolves to the runtime subclass name, so log and failure messages name the concrete
            // manager.
            return javaClass.simpleName
        }

    /**
     *  释放当前广告资源
     */
    fun destroy() {
        // Subclass release runs first, while mSceneId still holds the scene.
        onAdDestroy(mSceneId)
        mSceneId = null
        mAdShowFinalPlan = null
        mListener = null
    }

    /**
     *  释放当前广告资源，由内部调用
     *
     *  @param sceneId 当前广告位
     */
    abstract fun onAdDestroy(sceneId: String?)

    /**
     *  获取当前广告广告的 AdType类型
     */
    abstract val adType: Int

    /**
     *  加载广告
     *
     *  @param listener 广告状态监听
     */
    suspend fun loadAd(sceneId: String, listener: WrapperAdListener?) {
        //判断场景广告位是否配置关闭
        val sceneIdError = SceneOnOff.isSceneOffV2(sceneId)
        // A non-empty result from isSceneOffV2 means the scene is off; that text becomes the error
        // message passed to the listener.
        if(!TextUtils.isEmpty(sceneIdError)) {
            onFailCallback(listener, sceneIdError)
            return
        }
        //判断全局弹窗广告是否展示
        val isDialogShow = GlobalDialogSwitch.isDialogShow
        // Refuses to load while a global dialog is showing.
        if(isDialogShow) {
            onFailCallback(listener, "$classTag --> loadAd() --> 全局弹窗展示的时候不加载广告")
            return
        }
        //加载广告
        innerLoadAd(sceneId, listener)
    }

    /**
     *  展示广告
     *
     *  @param sceneId 当前广告位
     *  @param listener 监听
     *  @param immediatelyShow 立即展示
     *  @param ctxMap 与包断交互的额外参数
     */
    suspend fun showAd(
        sceneId: String,
        listener: WrapperAdListener?,
        immediatelyShow: Boolean = false,
        ctxMap: Map<String, Any> = emptyMap()
    ) {
        //判断场景广告位是否配置关闭
        val sceneIdError = SceneOnOff.isSceneOffV2(sceneId)
        if(!TextUtils.isEmpty(sceneIdError)) {
            onFailCallback(listener, sceneIdError)
            return
        }
        //判断全局弹窗广告是否展示
        val isDialogShow = GlobalDialogSwitch.isDialogShow
        if(isDialogShow) {
            onFailCallback(listener, "$classTag --> showAd() --> 全局弹窗展示的时候不加载广告")
            return
        }
        innerShowAd(sceneId, listener, immediatelyShow, ctxMap)
    }

    //加载或展示广告失败回调
    private fun onFailCallback(listener: WrapperAdListener?, errorMsg: String?) {
        AdLogger.logSdkSplashE("$classTag --> onFailCallback --> $errorMsg")
        // Failure goes to the caller's listener directly with code 101, without storing it or
        // going through this wrapper's fallback logic.
        listener?.onError(TAdErrorCode(101, errorMsg))
    }

    private suspend fun innerLoadAd(sceneId: String, listener: WrapperAdListener?) {
        AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerLoadAd() --> sceneId = $sceneId")
        // Stored before the IO work, so callbacks arriving during or after loading use this scene
        // and listener.
        this.mSceneId = sceneId
        this.mListener = listener
        //加载包断数据层
        mAdPlans = withContext(Dispatchers.IO) {
            loadAdPlansWithDefaults(sceneId)
        }
        //兜底的最终包断数据
        mAdShowFinalPlan = withContext(Dispatchers.IO) {
            loadFinalAdPlans(sceneId)
        }
        //上报 trigger
        if(mListener != null) {
            // Trigger is reported only when a listener was supplied; the type is HiSavana when no
            // plan was found, otherwise MB with the plan id.
            AdReportProvider.trigger(
                sceneId = sceneId,
                adType = adType,
                triggerType = if(mAdPlans == null) MbAdSource.MB_AD_SOURCE_HISAVANA_TRIGGER else MbAdSource.MB_AD_SOURCE_MB_TRIGGER,
                planId = mAdPlans?.id
            )
        }
        //没有包断数据，则加载HiSavana广告
        if(mAdPlans == null) {
            innerLoadHiSavanaAd(sceneId)
        } else {
            //判断非标开关
            val isNonOff = SceneOnOff.isSceneNonOff(sceneId)
            // Even with a plan, a true isSceneNonOff result skips the plan ad and loads HiSavana
            // instead.
            if(!isNonOff) {
                //加载包断广告
                loadPlanAd(sceneId)
            } else {
                //继续加载HiSavana广告
                innerLoadHiSavanaAd(sceneId)
            }
        }
    }

    private fun innerLoadHiSavanaAd(sceneId: String) {
        val isHiOff = SceneOnOff.isSceneHiOff(sceneId)
        // If HiSavana is switched off for the scene, the fallback plan decides the outcome.
        if (!isHiOff) {
            AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerLoadHiSavanaAd() --> 加载HiSavana广告 --> sceneId = $sceneId")
            // Without an outer listener, null is passed, so HiSavana results never reach this
            // wrapper's forwarding or fallback handlers.
            if (mListener == null) {
                loadHiSavanaAd(sceneId, null)
            } else {
                loadHiSavanaAd(sceneId, this)
            }
        } else {
            loadAdShowFinal()
        }
    }
    /**
     *  加载HiSavana广告
     *
     *  @param sceneId 当前广告位
     *  @param listener 当前广告的状态监听
     */
    abstract fun loadHiSavanaAd(sceneId: String, listener: WrapperAdListener?)

    /**
     *  MB 包断广告可用时回调加载成功
     *  @param sceneId 广告场景
     */
    open fun loadPlanAd(sceneId: String) {
        AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerLoadHiSavanaAd() --> 当前包断广告可用 --> sceneId = $mSceneId")
        // Default behaviour only reports success, since the plan was already fetched; subclasses
        // may override it to do real loading.
        mListener?.onLoad()
    }

    /**
     *  加载最终广告数据
     */
    open fun loadAdShowFinal() {
        // Example: no fallback plan gives onError with code 101; otherwise the listener gets
        // onLoad without anything else being loaded.
        if(mAdShowFinalPlan == null) {
            AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerLoadHiSavanaAd() --> 当前没有兜底广告 --> sceneId = $mSceneId")
            mListener?.onError(TAdErrorCode(101, "没有兜底广告 --> sceneId = $mSceneId"))
        } else {
            AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerLoadHiSavanaAd() --> 当前有兜底广告可用 --> sceneId = $mSceneId")
            mListener?.onLoad()
        }
    }

    private suspend fun innerShowAd(
        sceneId: String,
        listener: WrapperAdListener?,
        immediatelyShow: Boolean,
        ctxMap: Map<String, Any>
    ) {
        AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerShowAd() --> sceneId = $sceneId")
        this.mSceneId = sceneId
        this.mListener = listener
        //获取当前包断
        val adPlan = withContext(Dispatchers.IO) {
            fetchAdPlansWithContext(sceneId, ctxMap)
        }
        //兜底的最终包断数据展示
        mAdShowFinalPlan = withContext(Dispatchers.IO) {
            showFinalAdPlans(sceneId)
        }
        //上报 trigger
        if(immediatelyShow) {
            AdReportProvider.trigger(
                sceneId = sceneId,
                adType = adType,
                triggerType = if(adPlan == null) MbAdSource.MB_AD_SOURCE_HISAVANA_TRIGGER else MbAdSource.MB_AD_SOURCE_MB_TRIGGER,
                planId = adPlan?.id
            )
        }
        //没有包断数据，则展示HiSavana广告
        if(adPlan == null) {
            // This wrapper is the listener, so HiSavana show failures come back to onShowError and
            // can fall back.
            innerShowHiSavanaAd(sceneId, this, ctxMap)
        } else {
            //判断非标开关
            val isNonOff = SceneOnOff.isSceneNonOff(sceneId)
            if(!isNonOff) {
                //展示包断广告
                showMbAd(sceneId, adPlan, this)
            } else {
                AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerShowAd() --> 非标广告场景关闭 --> 继续加载HiSavana广告 --> sceneId = $sceneId", false)
                innerShowHiSavanaAd(sceneId, this, ctxMap)
            }
        }
    }

    private fun innerShowHiSavanaAd(sceneId: String, listener: WrapperAdListener?, ctxMap: Map<String, Any>) {
        val isHiOff = SceneOnOff.isSceneHiOff(sceneId)
        if (!isHiOff) {
            AdLogger.logSdkIntercept("${javaClass.simpleName} --> innerShowHiSavanaAd() --> 展示HiSavana广告 --> sceneId = $sceneId")
            showHiSavanaAd(sceneId, listener, ctxMap)
        } else {
            // HiSavana switched off for the scene: tries the fallback plan instead.
            showInnerAdShowFinal()
        }
    }

    abstract fun showHiSavanaAd(sceneId: String, listener: WrapperAdListener?, ctxMap: Map<String, Any>)

    abstract fun showMbAd(sceneId: String, adPlans: AdPlans?, listener: WrapperAdListener?)

    fun showInnerAdShowFinal() {
        // No fallback plan: the outer listener gets a show error with code 101.
        if(mAdShowFinalPlan == null) {
            AdLogger.logSdkIntercept("${javaClass.simpleName} --> showInnerAdShowFinal() --> 没有兜底广告可用于展示 --> sceneId = $mSceneId")
            mListener?.onShowError(TAdErrorCode(101, "没有兜底广告可用于展示"))
        } else {
            AdLogger.logSdkIntercept("${javaClass.simpleName} --> showInnerAdShowFinal() --> 加载包断兜底广告 --> sceneId = $mSceneId")
            // Shows the fallback plan with this wrapper as listener, so show, click and close
            // events are still forwarded.
            showMbAd(mSceneId.orEmpty(), mAdShowFinalPlan, this)
        }
    }

    /**
     * Checks only whether a plan exists for the scene and context; it reads and writes none of the
     * stored state.
     */
    suspend fun isAdPlansExist(sceneId: String, ctxMap: Map<String, Any>): Boolean {
        val plans = withContext(Dispatchers.IO) {
            queryAdPlansWithContext(sceneId, ctxMap)
        }
        return plans != null
    }
}
