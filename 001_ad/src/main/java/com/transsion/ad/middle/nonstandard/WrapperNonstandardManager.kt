/*
 * Loads a nonstandard ad plan for a scene, then shows it in a container the caller supplies.
 * Loading checks the scene switch, fetches a plan on the IO dispatcher with a final-show-level
 * fallback, and stores the listener, scene id and plan in fields. Showing reads those fields, so
 * it depends on a prior load. One NonstandardView is reused across shows until destroy releases
 * everything.
 */
package com.transsion.ad.middle.nonstandard

import android.text.TextUtils
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.blankj.utilcode.util.Utils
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
import com.transsion.ad.util.ViewUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WrapperNonstandardManager {

    /**
     * Uses the runtime class name, so log lines from a subclass carry the subclass name.
     */
    private fun getClassTag(): String {
        return this::class.java.simpleName
    }

    private var mCallback: WrapperAdListener? = null
    private var mAdContainer: FrameLayout? = null
    private var mAdPlans: AdPlans? = null
    private var mSceneId: String? = null

    private var nonstandardView: NonstandardView? = null

    suspend fun loadNonstandardAd(sceneId: String, listener: WrapperAdListener?) {
        // A non-empty message means the scene is switched off; null or empty lets loading
        // continue.
        val errMsg = SceneOnOff.isSceneOffV2(sceneId)
        if (!TextUtils.isEmpty(errMsg)) {
            listener?.onError(TAdErrorCode(101, errMsg))
            return
        }
        innerLoadAd(sceneId, listener)
    }

    fun showNonstandardAd(adContainer: FrameLayout?) {
        innerAddViewShowAd(adContainer)
    }

    /**
     * After this, a later show builds a new view bound to null scene id and plan.
     */
    fun destroy() {
        mCallback = null
        mAdPlans = null
        mSceneId = null
        mAdContainer?.removeAllViews()
        mAdContainer = null
        nonstandardView?.destroy()
        nonstandardView = null
    }

    /**
     * 加载广告数据
     */
    private suspend fun innerLoadAd(sceneId: String, listener: WrapperAdListener?) {
        AdLogger.logSdkNative("${getClassTag()} --> innerLoadAd() --> 开始加载广告 --> sceneId = $sceneId", false)
        mCallback = listener
        mSceneId = sceneId
        // #1 获取当前有无剧本和普J计划
        mAdPlans = withContext(Dispatchers.IO) { AdPlansStorageManager.getAdPlans(sceneId, ctxMap = emptyMap()) }
        // Reports the trigger with the first lookup's id, before the fallback, so planId is null
        // when only the final-level plan exists.
        AdReportProvider.trigger(sceneId = sceneId, adType = MbAdType.MB_AD_TYPE_NONSTANDARD, triggerType = MbAdSource.MB_AD_SOURCE_NONSTANDARD, planId = mAdPlans?.id)

        // #2 获取覆盖层计划
        val adShowFinalPlan =
            withContext(Dispatchers.IO) { AdPlansStorageManager.getAdPlans(sceneId, MbAdShowLevel.MB_AD_SHOW_FINAL, emptyMap()) }
        // The final-level plan is used only when the first lookup found nothing.
        if (mAdPlans == null) {
            mAdPlans = adShowFinalPlan
        }

        // #3 判断是否有参与计划
        if (mAdPlans != null) {
            // 通知加载成功
            listener?.onLoad()
        } else {
            // 通知加载失败
            listener?.onError(TAdErrorCode(101, "${getClassTag()} --> innerLoadAd() --> 当前没有广告计划资源"))
        }
    }


    /**
     * 展示广告
     */
    private fun innerAddViewShowAd(adContainer: FrameLayout?) {
        mAdContainer = adContainer
        // 准备NonstandardView
        nonstandardView?.let {
            // Clearing and detaching the reused view lets addView below attach it again, since
            // Android rejects a child that still has a parent.
            it.removeAllViews()
            ViewUtil.removeSelfFromParent(it)
        } ?: NonstandardView(Utils.getApp()).also { nonstandardView = it }
        nonstandardView?.bindNonstandardView(mSceneId, mAdPlans)
        adContainer?.removeAllViews()
        adContainer?.isVisible = true
        // Both -1 values are MATCH_PARENT, so the view fills the container.
        adContainer?.addView(nonstandardView, FrameLayout.LayoutParams(-1, -1))
    }

}
