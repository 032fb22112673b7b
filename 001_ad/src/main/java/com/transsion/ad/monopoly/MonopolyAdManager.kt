/*
 * Runs the monopoly ad start-up in a fixed order inside one suspend call: plan assets, then scene
 * assets, then attribution data, then the plan-list request for the given URL.
 */
package com.transsion.ad.monopoly

import com.transsion.ad.monopoly.manager.AdPlansAssetsManager
import com.transsion.ad.monopoly.manager.AdPlansRequestManager
import com.transsion.ad.monopoly.manager.AdSceneAssetsManager
import com.transsion.ad.ps.attribution.AttributionConsumeManager

object MonopolyAdManager {

    /**
     * Only the final plan-list request receives the callback; the three earlier steps report
     * nothing through it.
     */
    suspend fun init(adConfigUrl: String, callback: ((Boolean) -> Unit)? = null) {
//        1:下载广告计划素材
        AdPlansAssetsManager.saveAssets2Download()
//        2:copy场景素材
        AdSceneAssetsManager.saveAssetsFile()
//        3:消费归因数据
        AttributionConsumeManager.consume()
//        4:加载广告计划
        AdPlansRequestManager.requestNonAdPlanList(adConfigUrl, callback)
    }

}
