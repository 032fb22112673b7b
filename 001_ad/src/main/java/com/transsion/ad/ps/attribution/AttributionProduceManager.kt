/*
 * Turns display and click events on PS ad plans into stored attribution tasks. Both public entry
 * points drop non-PS plans, then the helper takes the link for the given type from the first
 * material's recommend info. A background coroutine then runs a consume pass, discards links not
 * starting with "http", skips a task already stored for the same id, type and link, inserts the
 * new one, and consumes again.
 */
package com.transsion.ad.ps.attribution

import com.transsion.ad.AdLogger
import com.transsion.ad.db.pslink.AttributionPoint.AttributionType
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.plan.AdPlanSourceManager
import com.transsion.ad.ps.model.RecommendInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AttributionProduceManager : BaseAttributionProvider() {

    /**
     * 展示归因
     * @param plans AdPlans
     */
    fun onBiddingBuyOutDisplay(plans: AdPlans?) {
        //不是PS广告的话，不合法
        if (!AdPlanSourceManager.isPsAdPlan(plans)) {
            return
        }
        //创建一个归因任务，关联类型为展示
        getAttributionUrlAndReport(plans, AttributionType.DISPLAY)
    }

    /**
     * 点击归因
     * @param plans AdPlans
     * @param type AttributionType
     */
    fun onBiddingBuyOutClick(plans: AdPlans?, type: AttributionType) {
        //不是PS广告的话，不合法
        if (!AdPlanSourceManager.isPsAdPlan(plans)) {
            return
        }
        //创建一个归因任务，关联类型为点击
        getAttributionUrlAndReport(plans, type)
    }

    private fun getAttributionUrlAndReport(plans: AdPlans?, type: AttributionType) {
        // Any exception while reading the plan is swallowed here, so it never reaches the caller.
        runCatching {
            plans?.adMaterialList?.let {
                // Only the first material is used; a null plan, null list or empty list reports
                // nothing.
                if (it.isNotEmpty()) {
                    val material = it[0]
                    val recommendInfo = material.psRecommendInfo
                    var url = when (type) {
                        AttributionType.DISPLAY -> {
                            recommendInfo?.showAttributionLink
                        }

                        AttributionType.CLICK -> {
                            recommendInfo?.attributionLink
                        }

                        AttributionType.GP_CLICK -> {
                            recommendInfo?.gpAttributionLink
                        }
                    }
                    // A missing link becomes an empty string, which then fails the "http" check
                    // and is discarded.
                    url = url ?: ""
                    reportUrl(recommendInfo, type, url)
                }
            }
        }
    }

    private fun reportUrl(recommendInfo: RecommendInfo?, type: AttributionType, reportUrl: String) {
        // Each call starts its own IO-dispatcher scope tied to no lifecycle, so the caller returns
        // before any database work runs.
        CoroutineScope(Dispatchers.IO).launch {
            //消费一遍
            AttributionConsumeManager.consume()
            //链接判断
            if (!reportUrl.startsWith("http")) {
                //不是以http开头则不允许插入
                AdLogger.logPSE("$classTag --> reportUrl() --> 创建一个归因任务 --> psId = ${recommendInfo?.id} --> type = $type --> reportUrl = $reportUrl --> 链接异常 --> 抛弃")
                return@launch
            }
            //判断是否存在
            val isExist = isAttributionPointExists(recommendInfo?.id.toString(), type, reportUrl)
            if (isExist) {
                //已存在不需要提交，结束
                AdLogger.logPS("$classTag --> reportUrl() --> Offer 归因任务已经存在 --> psId = ${recommendInfo?.id} --> type = $type --> reportUrl = $reportUrl")
                return@launch
            }
            //写入数据库
            insert(reportUrl, type, recommendInfo?.id.toString())
            AdLogger.logPS("$classTag --> reportUrl() --> 创建一个归因任务 --> psId = ${recommendInfo?.id} --> type = $type --> reportUrl = $reportUrl")
            //消费一遍
            AttributionConsumeManager.consume()
        }
    }
}
