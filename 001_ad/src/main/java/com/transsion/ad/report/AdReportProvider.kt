package com.transsion.ad.report

import com.transsion.ad.AdLogger
import com.transsion.ad.MbAdContents

/**
 * 广告链路埋点：触发、拒绝、展示、点击、展示时长。
 *
 * Every report is sent as the [MbAdContents.AD_EVENT_AD_LINK] event through
 * [AdReportManager.onReport]; the map holds the kind under "event" and only the non-null values.
 *
 * Common parameters:
 * - triggerId: id of one trigger of a plan (only the monopoly plans have one)
 * - sceneId: ad scene
 * - planId: plan id ("" for HiSavana ads)
 * - source: where the shown ad comes from (102 plan, 104 nonstandard plan, or the HiSavana source)
 * - adId: material id of a plan, or the HiSavana ad / placement id
 * - adType: ad format (1 banner, 2 native, 5 splash, 7 nonstandard, ...)
 * - isFinal: the plan is a final ("AdShowFinal") level plan
 * - triggerType: 1 a plan took the trigger, 2 none did (HiSavana); other values name special triggers
 */
object AdReportProvider {

    private fun getClassTag() = this.javaClass.simpleName

    private const val EVENT_TRIGGER = "ad_trigger"
    private const val EVENT_REJECT = "ad_reject"
    private const val EVENT_DISPLAY = "ad_display"
    private const val EVENT_CLICK = "ad_click"
    private const val EVENT_SHOW_TIME = "ad_show_time"

    /**
     * 广告触发
     */
    fun trigger(
        triggerId: String? = null,
        sceneId: String?,
        adType: Int,
        triggerType: Int,
        planId: String?
    ) {
        send(
            EVENT_TRIGGER, null,
            "trigger_id" to triggerId,
            "scene_id" to sceneId,
            "ad_type" to adType,
            "trigger_type" to triggerType,
            "plan_id" to planId
        )
    }

    /**
     * 广告被拒绝（场景关闭等）
     */
    fun reject(sceneId: String?, adType: Int, triggerType: Int, rejectReason: String?) {
        send(
            EVENT_REJECT, null,
            "scene_id" to sceneId,
            "ad_type" to adType,
            "trigger_type" to triggerType,
            "reject_reason" to rejectReason
        )
    }

    /**
     * 广告展示
     */
    fun display(
        triggerId: String? = null,
        sceneId: String?,
        planId: String? = null,
        source: Int,
        adId: String?,
        adType: Int,
        isFinal: Boolean,
        ext: Map<String, String>? = null,
        psId: Long? = null,
        hiId: String? = null,
        bidEcpmCent: Double? = null,
        ecpmCent: Long? = null
    ) {
        sendShowOrClick(EVENT_DISPLAY, triggerId, sceneId, planId, source, adId, adType, isFinal, ext, psId, hiId, bidEcpmCent, ecpmCent)
    }

    /**
     * 广告点击
     */
    fun adClick(
        triggerId: String? = null,
        sceneId: String?,
        planId: String? = null,
        source: Int,
        adId: String?,
        adType: Int,
        isFinal: Boolean,
        ext: Map<String, String>? = null,
        psId: Long? = null,
        hiId: String? = null,
        bidEcpmCent: Double? = null,
        ecpmCent: Long? = null
    ) {
        sendShowOrClick(EVENT_CLICK, triggerId, sceneId, planId, source, adId, adType, isFinal, ext, psId, hiId, bidEcpmCent, ecpmCent)
    }

    /**
     * 广告展示时长，showTime 单位毫秒
     */
    fun adShowTime(
        triggerId: String? = null,
        sceneId: String?,
        planId: String?,
        showTime: Long,
        adId: String?,
        adType: Int,
        isFinal: Boolean
    ) {
        send(
            EVENT_SHOW_TIME, null,
            "trigger_id" to triggerId,
            "scene_id" to sceneId,
            "plan_id" to planId,
            "show_time" to showTime,
            "ad_id" to adId,
            "ad_type" to adType,
            "is_final" to isFinal
        )
    }

    private fun sendShowOrClick(
        event: String, triggerId: String?, sceneId: String?, planId: String?, source: Int,
        adId: String?, adType: Int, isFinal: Boolean, ext: Map<String, String>?, psId: Long?,
        hiId: String?, bidEcpmCent: Double?, ecpmCent: Long?
    ) {
        send(
            event, ext,
            "trigger_id" to triggerId,
            "scene_id" to sceneId,
            "plan_id" to planId,
            "source" to source,
            "ad_id" to adId,
            "ad_type" to adType,
            "is_final" to isFinal,
            "ps_id" to psId,
            "hi_id" to hiId,
            "bid_ecpm_cent" to bidEcpmCent,
            "ecpm_cent" to ecpmCent
        )
    }

    /**
     * Builds the map (ext entries first, so the named values win) and hands it to [AdReportManager].
     */
    private fun send(event: String, ext: Map<String, String>?, vararg values: Pair<String, Any?>) {
        val map = LinkedHashMap<String, String>()
        ext?.let { map.putAll(it) }
        map["event"] = event
        values.forEach { (key, value) ->
            if (value != null) map[key] = value.toString()
        }
        AdLogger.logAdReport("${getClassTag()} --> $event --> map = $map")
        AdReportManager.onReport(MbAdContents.AD_EVENT_AD_LINK, map, null)
    }
}
