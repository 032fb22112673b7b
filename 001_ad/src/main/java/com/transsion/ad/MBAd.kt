package com.transsion.ad

import android.app.Activity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.config.FullSearchModel
import com.transsion.ad.config.HotSceneManager
import com.transsion.ad.hi.HiSavanaAdManager
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.splash.WrapperSplashManager
import com.transsion.ad.strategy.AppManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The library's start: the host app calls [init] once with its settings.
 */
object MBAd {

    val classTag: String = MBAd::class.java.simpleName

    /**
     * @param adConfigUrl where the plan list and scene config are fetched
     * @param hotSceneId the splash scene shown when the app comes back to the foreground
     * @param mediaDisposeAppForeground true when the host app handles foreground switching itself
     */
    data class AdInitParams(
        val hisavanaAppId: String,
        val adTestDevice: Boolean = false,
        val isDebug: Boolean = false,
        val appEnum: AppManager.AppEnum = AppManager.AppEnum.APP_MOVIE_BOX,
        val hotSceneId: String = "",
        val mediaDisposeAppForeground: Boolean = false,
        val adConfigUrl: String,
    )

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Runs every start step in the background; the returned job ends when they have.
     */
    fun init(params: AdInitParams): Job = scope.launch { initAd(params) }
}

/**
 * Follows the host app between background and foreground; coming back shows the hot splash of
 * [HotSceneManager.hotSceneId] unless [FullSearchModel.isSkipHotSplash].
 */
internal fun initAdMainBlock() {
    AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
        private var isBackground = false

        override fun onForeground(activity: Activity?) {
            if (!isBackground) return
            isBackground = false
            val sceneId = HotSceneManager.hotSceneId
            if (sceneId.isEmpty() || FullSearchModel.isSkipHotSplash) {
                AdLogger.logAdInit("${MBAd.classTag} --> onForeground() --> 不展示热启动开屏 --> sceneId = $sceneId --> isSkipHotSplash = ${FullSearchModel.isSkipHotSplash}")
                return
            }
            MainScope().launch {
                WrapperSplashManager.loadSplashAd(sceneId, object : WrapperAdListener() {
                    override fun onLoad() {
                        WrapperSplashManager.showSplash(sceneId, 0, activity)
                    }

                    override fun onError(errorCode: TAdErrorCode?) {
                        AdLogger.logAdInitE("${MBAd.classTag} --> 热启动开屏加载失败 --> errorCode = $errorCode")
                    }
                })
            }
        }

        override fun onBackground(activity: Activity?) {
            isBackground = true
        }
    })
}

internal fun initAdSdkHi(params: MBAd.AdInitParams): Boolean = HiSavanaAdManager.init(params)

internal suspend fun initAdSdkMb(params: MBAd.AdInitParams): Boolean {
    initNonAd(params.adConfigUrl)
    return true
}
