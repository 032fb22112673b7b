/*
 * Starts the ad module on the caller's coroutine scope. It stores the app type and hot scene, runs
 * the first-open and local MCC checks, and creates both download folders before the foreground
 * step. After the network listener is registered, the two SDK setups run concurrently and are
 * awaited together. Any throwable is caught and logged, so setup stops at the failing step.
 */
package com.transsion.ad

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.tn.lib.net.env.Host
import com.transsion.ad.config.HotSceneManager
import com.transsion.ad.strategy.AdObserveNetworkState
import com.transsion.ad.strategy.AppManager
import com.transsion.ad.strategy.NationalInformationManager
import com.transsion.ad.strategy.NewUserManager
import com.transsion.ad.util.FileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.initAd(adInitParams: MBAd.AdInitParams) {
    try {
        AdLogger.logAdInit("${MBAd.classTag} --> initAd() --> 当前包名 = ${AppUtils.getAppPackageName()} --> monopoly广告SDK 开始初始化 --> hisavanaAppId = ${adInitParams.hisavanaAppId} --> adTestDevice = ${adInitParams.adTestDevice} --> isDebug = ${adInitParams.isDebug} --> appEnum = ${adInitParams.appEnum.value} --> host = ${Host.host}")

        // 设置应用类型
        AppManager.app = adInitParams.appEnum
        HotSceneManager.hotSceneId = adInitParams.hotSceneId
        // 检查用户是否是新用户
        NewUserManager.initFirstOpen()
        // 初始化本地MCC
        NationalInformationManager.initLocalMcc(Utils.getApp())
        FileUtil.createDirectoryIfNotExists(MbAdContents.NON_AD_VIDEO_DOWNLOAD_FILE_PATH)
        FileUtil.createDirectoryIfNotExists(MbAdContents.NON_AD_PS_DOWNLOAD_FILE_PATH)
        // When media handles foreground switches itself, initAdMainBlock is skipped; otherwise it
        // runs on the main dispatcher.
        if (adInitParams.mediaDisposeAppForeground) AdLogger.logAdInitE("${MBAd.classTag} --> initAd() --> 媒体自行处理宿主App前后台切换逻辑")
        else withContext(Dispatchers.Main) {
            initAdMainBlock()
        }

        // 监听网络变化
        AdObserveNetworkState().registerNetworkStatusChangedListener(adInitParams.adConfigUrl)

        // 初始化第三方和远程广告
        val sdkHi = async { initAdSdkHi(adInitParams) }

        val sdkMb = async { initAdSdkMb(adInitParams) }

        // Awaiting both suspends here until the slower setup ends, and an exception thrown by an
        // await lands in the catch below.
        AdLogger.logAdInitE(" ================= ${MBAd.classTag} --> initAd() --> ${sdkMb.await()} -- ${sdkHi.await()} ================= ")

    } catch (it: Throwable) {
        it.printStackTrace()
        AdLogger.logAdInitE("${MBAd.classTag} --> initAd() --> 初始化异常 --> it = $it")
    }
}
