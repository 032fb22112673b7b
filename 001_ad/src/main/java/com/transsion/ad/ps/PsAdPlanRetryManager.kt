/*
 * Throttles refetches of PS link plans for a plan that has no orders, and runs each accepted
 * refetch in a new coroutine on the IO dispatcher.
 */
package com.transsion.ad.ps

import android.os.SystemClock
import android.text.TextUtils
import com.transsion.ad.AdLogger
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.scene.SceneGlobalConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PsAdPlanRetryManager {

    private var lastTime: Long = 0

    private val classTag: String
        get() = javaClass.simpleName

    /**
     * PS 直投的虚拟计划无商单时重新请求 PS 商单接口；在 psLinkInterval 间隔内的重复调用直接忽略
     */
    fun retry(plan: AdPlans?) {
        // psLinkInterval is in seconds: with 30, any call within 30000 ms of the last accepted one
        // returns at once, while the first call passes as lastTime starts at 0.
        if (SystemClock.elapsedRealtime() - lastTime < SceneGlobalConfig.psLinkInterval * 1000L) {
            return
        }

        // The timestamp is set before the request launches, so the next interval is blocked
        // whether or not the request succeeds.
        lastTime = SystemClock.elapsedRealtime()

        AdLogger.logAdInitE("$classTag --> retry() --> PS 直投的虚拟计划 --> 无商单重试 --> 请求PS商单接口")
        CoroutineScope(Dispatchers.IO).launch {
            // 未配置 extAdSlot 时使用默认场景 14
            val scene: Int =
                if (TextUtils.isEmpty(plan?.extAdSlot)) PSAdPlanRequestManager.SCENE_CON else Integer.parseInt(plan?.extAdSlot)

            // A null plan sends an empty id and the default scene.
            PSAdPlanRequestManager.getPsLinkListBySlot(
                0,
                false,
                10,
                scene,
                plan?.id ?: ""
            )
        }
    }
}
