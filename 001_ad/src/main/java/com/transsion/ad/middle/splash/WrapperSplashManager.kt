/*
 * Loads a splash ad plan for a scene and later opens a full-screen activity to show it.
 * loadSplashAd checks two scene switches and fails early if either is off. It then fetches a plan
 * on the IO dispatcher and falls back to a final-level plan when the first lookup finds nothing. A
 * found plan is kept in one shared field of this singleton. showSplash requires that field before
 * it launches NonSplashActivity, and destroy clears it, so calls are expected to run as load, then
 * show, then destroy.
 */
package com.transsion.ad.middle.splash

import android.content.Context
import android.content.Intent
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

@Deprecated("BiddingSplashManager")
object WrapperSplashManager {

    private val classTag: String
        get() = WrapperSplashManager::class.java.simpleName

    /**
     * 开屏广告加载器
     */
    suspend fun loadSplashAd(sceneId: String, listener: WrapperAdListener?) {
        // onStart fires before any check, so a listener sees a start even for scenes that are
        // switched off.
        listener?.onStart(sceneId)
        val errorMsg = SceneOnOff.isSceneOffV2(sceneId)
        if (!errorMsg.isNullOrEmpty()) {
            onFailCallback(listener, errorMsg)
            // Only this first switch is reported as a rejection; the non-standard scene check
            // below fails through the listener without a report.
            AdReportProvider.reject(
                sceneId = sceneId,
                adType = MbAdType.MB_AD_TYPE_SPLASH,
                triggerType = MbAdSource.MB_AD_SOURCE_MB_TRIGGER,
                rejectReason = errorMsg
            )
            return
        }

        if (SceneOnOff.isSceneNonOff(sceneId)) {
            onFailCallback(
                listener = listener,
                errorMsg = "非标广告场景关闭 --> sceneId = $sceneId"
            )
            return
        }

        innerLoadSplashAd(
            sceneId = sceneId,
            listener = listener
        )
    }

    /**
     * 显示开屏
     *
     * @param sceneId 广告场景ID
     * @param appLayout 开屏画面所在的布局ID
     * @param context
     */
    fun showSplash(sceneId: String, appLayout: Int, context: Context?) {
        // Without a successful earlier load nothing is launched and only an error is logged; a
        // null context likewise skips the launch without any log.
        if (adPlan != null) {
            context?.run {
                val intent = Intent(this, NonSplashActivity::class.java)
                intent.putExtra(NonSplashActivity.EXT_SCENE_ID, sceneId)
                intent.putExtra(NonSplashActivity.EXT_APP_LAYOUT, appLayout)
                startActivity(intent)
            }
        } else {
            AdLogger.logSdkSplashE("$classTag --> showSplash() --> getAdPlan() == null")
        }
    }

    /**
     * Written only by innerLoadSplashAd on success and cleared by destroy. A later failed load
     * leaves any earlier plan in place.
     */
    private var mAdPlan: AdPlans? = null
    val adPlan: AdPlans? get() = mAdPlan

    /**
     * 释放资源
     */
    fun destroy() {
        mAdPlan = null
    }

    private fun onFailCallback(listener: WrapperAdListener?, errorMsg: String) {
        AdLogger.logSdkSplashE(errorMsg)
        // Every failure is delivered with the same fixed code 101, so listeners can tell the cases
        // apart only by the message.
        listener?.onError(
            TAdErrorCode(
                101,
                errorMsg
            )
        )
    }

    /**
     * 加载开屏广告数据
     *
     * @param sceneId 广告场景id
     */
    private suspend fun innerLoadSplashAd(sceneId: String, listener: WrapperAdListener?) {
        val adPlan = withContext(Dispatchers.IO) {
            AdPlansStorageManager.getAdPlans(
                sceneId = sceneId,
                ctxMap = emptyMap()
            )
        }

        // The trigger is reported with the id from the first lookup only, so planId is null
        // whenever the fallback lookup is what supplies the plan.
        AdReportProvider.trigger(
            sceneId = sceneId,
            adType = MbAdType.MB_AD_TYPE_SPLASH,
            triggerType = MbAdSource.MB_AD_SOURCE_MB_TRIGGER,
            planId = adPlan?.id
        )

        val bottomAdPlan = adPlan ?: withContext(Dispatchers.IO) {
            AdPlansStorageManager.getAdPlans(
                sceneId = sceneId,
                entryCode = MbAdShowLevel.MB_AD_SHOW_FINAL,
                ctxMap = emptyMap()
            )
        }

        if (bottomAdPlan == null) {
            onFailCallback(
                listener = listener,
                errorMsg = "$classTag --> innerLoadSplashAd() --> 没有广告计划资源 --> sceneId = $sceneId"
            )
        } else {
            mAdPlan = bottomAdPlan
            listener?.onLoad()
        }
    }
}
