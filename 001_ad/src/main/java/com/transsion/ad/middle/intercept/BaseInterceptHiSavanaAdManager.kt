/*
 * Wraps a HiSavana ad, whose instance, type and show logic come from the subclass, and acts as its
 * TAdListener: each SDK callback is logged, some are reported, and all are forwarded to an
 * optional WrapperAdListener. load and showAd both check the shared isShowing flag, which onShow
 * sets and onClosed clears. onClosed notifies the caller first, then destroys the ad instance,
 * calls reset, drops the listener and preloads the next ad. Because that path and a failed showAd
 * both clear the listener, callers must call setListener again before the next load or showAd to
 * receive results.
 */
package com.transsion.ad.middle.intercept

import android.app.Activity

import com.blankj.utilcode.util.ActivityUtils
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.interfacz.TAdListener
import com.hisavana.mediation.ad.TBaseAd
import com.transsion.ad.AdLogger
import com.transsion.ad.hi.HiSavanaAdManager
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.scene.SceneCommonConfig

/**
 * 拦截层广告基类
 * Hi广告
 */
@Deprecated("使用 BiddingInterstitialManager")
abstract class BaseInterceptHiSavanaAdManager(private val mSceneId: String) :
    TAdListener() {
    companion object {
        const val HI_SAVANA_AD_SHOW_ERROR_IS_SHOWING_TAG = "当前正在展示Hi广告"
    }

    /**
     * Uses the runtime subclass name, so log lines name the concrete manager rather than this base
     * class.
     */
    protected val classTag: String
        get() = this.javaClass.simpleName

    override fun onLoad() {
        super.onLoad()
        AdLogger.logSdkIntercept("$classTag --> onLoad() --> 广告加载成功 --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        mListener?.onLoad()
    }

    override fun onError(errorCode: TAdErrorCode?) {
        AdLogger.logSdkInterceptE("$classTag --> onError() --> errorCode = $errorCode --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        mListener?.onError(errorCode)
    }

    override fun onShowError(errorCode: TAdErrorCode?) {
        super.onShowError(errorCode)
        AdLogger.logSdkInterceptE("$classTag --> onShowError() --> errorCode = $errorCode --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        mListener?.onShowError(errorCode)
    }

    override fun onShow(source: Int) {
        isShowing = true
        AdLogger.logSdkIntercept("$classTag --> onShow() --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        // Reports the display with the source given by the SDK and the placement id resolved from
        // the scene; the ad id is passed empty and isFinal is false.
        AdReportProvider.display(sceneId = mSceneId, adId = "", source = source, hiId = getHiId(), adType = getAdType(), isFinal = false, ext = null)
        mListener?.onShow(source)
    }

    override fun onClicked(source: Int) {
        AdLogger.logSdkIntercept("$classTag --> onClicked() --> source = $source --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        AdReportProvider.adClick(sceneId = mSceneId, adId = "", source = source, hiId = getHiId(), adType = getAdType(), isFinal = false, ext = null)
        mListener?.onClicked(source)
    }

    override fun onClosed(source: Int) {
        isShowing = false
        AdLogger.logSdkIntercept("$classTag --> onClosed() --> source = $source --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        mListener?.onClosed(source)     // 先回调通知外部，再回收
        innerReset()
    }

    override fun onRewarded() {
        super.onRewarded()
        AdLogger.logSdkIntercept("$classTag --> onRewarded() --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        mListener?.onRewarded()
    }

    abstract fun getAdType(): Int

    abstract fun getAdInstance(): TBaseAd<*>?

    abstract fun show(topActivity: Activity, ctxMap: Map<String, Any?>?)

    abstract fun reset()

    /**
     * Every callback calls this with a safe call, so while it is null the events are logged but
     * reach no one.
     */
    private var mListener: WrapperAdListener? = null
    fun setListener(mListener: WrapperAdListener?): BaseInterceptHiSavanaAdManager {
        this.mListener = mListener
        return this
    }

    /**
     * Blocks both load and showAd from the moment the SDK reports onShow until onClosed.
     */
    private var isShowing = false

    /**
     * Only detaches the listener; the ad instance itself is left intact.
     */
    fun destroy() {
        setListener(null)
    }

    fun load(tag: String? = null) {
        AdLogger.logSdkIntercept("$classTag --> load() --> $tag --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        innerLoad()
    }

    fun showAd(ctxMap: Map<String, Any?>?) {
        AdLogger.logSdkIntercept("$classTag --> showAd() --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        innerShowAd(ctxMap)
    }

    private fun innerLoad() {
        if (!HiSavanaAdManager.isInitialized()) {
            AdLogger.logSdkIntercept("$classTag --> innerLoad() --> 广告SDK没有初始化 --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
            mListener?.onError(TAdErrorCode(103, "广告SDK没有初始化 --> mSceneId = $mSceneId"))
            return
        }
        if (isShowing) {
            AdLogger.logSdkIntercept("$classTag --> innerLoad() --> $HI_SAVANA_AD_SHOW_ERROR_IS_SHOWING_TAG --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
            mListener?.onError(TAdErrorCode(103, HI_SAVANA_AD_SHOW_ERROR_IS_SHOWING_TAG))
            return
        }
        // This branch runs only when an instance exists without an ad; a null instance gives null
        // == false, which is false, so it falls to the else branch and reports onLoad.
        if (getAdInstance()?.hasAd() == false) {
            getAdInstance()?.loadAd()
        } else {
            AdLogger.logSdkIntercept(
                "$classTag --> innerLoad() --> 广告已经加载完成 不需要重复加载了 -- isShowing = $isShowing" +
                    " -- hasAd = ${getAdInstance()?.hasAd()} --> mSceneId = $mSceneId -- hiId = ${getHiId()}"
            )
            mListener?.onLoad()     // 补偿 补偿
        }
    }

    private fun innerShowAd(ctxMap: Map<String, Any?>?) {
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity == null) {
            AdLogger.logSdkInterceptE("$classTag --> null == topActivity --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
            mListener?.onShowError(TAdErrorCode(103, "null == topActivity --> mSceneId = $mSceneId"))
            return
        }
        if (isShowing) {
            AdLogger.logSdkInterceptE("$classTag --> showAd() --> isShowing = $isShowing -- 当前正在展示插屏广告，return -- hiId = ${getHiId()}")
            mListener?.onShowError(TAdErrorCode(103, "showAd() --> $HI_SAVANA_AD_SHOW_ERROR_IS_SHOWING_TAG --> mSceneId = $mSceneId"))
            return
        }
        // A null instance makes this comparison false, so the else branch reports a show error
        // instead of crashing.
        if (getAdInstance()?.hasAd() == true) {
            AdLogger.logSdkIntercept("$classTag --> showAd() --> 开始展示广告 --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
            // Registers the scene with the ad instance before the subclass displays it.
            getAdInstance()?.enterScene(mSceneId, 1)
            show(topActivity, ctxMap)

        } else {
            AdLogger.logSdkIntercept("$classTag --> showAd() --> 开始展示广告 -- 当前还没有广告 --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
            mListener?.onShowError(TAdErrorCode(103, "当前还没有广告 --> mSceneId = $mSceneId"))
            // The listener is cleared before reloading, so the outcome of this reload is not
            // delivered to the caller who received the show error.
            destroy()
            load("showAd() -- 当前还没有广告 -- load()")
        }
    }

    /**
     * The order matters: destroy the SDK ad, let the subclass reset, drop the listener, then
     * preload; the preload's onLoad or onError therefore reaches no listener until setListener is
     * called again.
     */
    private fun innerReset() { // 资源回收 然后预加载一个广告
        getAdInstance()?.destroy()
        reset()
        mListener = null
        AdLogger.logSdkIntercept("$classTag --> destroy() --> 资源回收 -- tInterstitialAd = null -->  load() --> mSceneId = $mSceneId -- hiId = ${getHiId()}")
        load("innerReset() -- 预加载一个插屏广告")
    }

    /**
     * Falls back to an empty string when the scene has no configured placement id, so log text and
     * reports never receive null.
     */
    private fun getHiId(): String = SceneCommonConfig.getHiSavanaPlacementId(mSceneId).orEmpty()
}
