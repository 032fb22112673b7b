/*
 * Sends ad events to the shared reporter, but only logs and drops them when the global scene
 * config reports the ad link closed.
 */
package com.transsion.ad.report

import com.transsion.ad.AdLogger
import com.transsion.ad.scene.SceneGlobalConfig
import com.transsion.baselib.report.Report

object AdReportManager {
    private fun getClassTag() = this.javaClass.simpleName

    fun onReport(event: String, map: Map<String, String>, pageName: String?) {
        if (SceneGlobalConfig.isAdLinkClosed()) {
            AdLogger.logAdReport("${getClassTag()} --> 广告数据上报链路已关闭，不上报 -- map = $map")
            return
        }
        // A null page name is sent as an empty string.
        Report.reportEventV2(event, map, pageName.orEmpty())
    }
}
