package com.transsion.ad.ps

import com.transsion.ad.AdLogger
import com.transsion.ad.MbAdContents
import com.transsion.ad.ps.model.RecommendInfo
import com.transsion.ad.report.AdReportManager

/**
 * Reports of the PS link requests and of each offer's material, sent through [AdReportManager]
 * like the other ad reports (the kind under "event", only non-null values).
 */
object PSReportUtil {

    private val classTag: String
        get() = javaClass.simpleName

    private const val EVENT_PS_LINK_REQUEST = "ps_link_request"
    private const val EVENT_PS_MATERIAL_STATE = "ps_material_state"

    enum class PSRequestState(val value: String) {
        REQUEST_TRIGGER("trigger"),
        REQUEST_SUCCESS("success"),
        REQUEST_FAIL("fail"),
    }

    /**
     * Who asked for PS offers: the PS plans, or a PS distribution (icon) scene.
     */
    enum class PsDistributeSceneEnum(val value: String) {
        PS_DISTRIBUTE_SCENE_AD_PLAN("ad_plan"),
        PS_DISTRIBUTE_SCENE_DISTRIBUTION("distribution"),
    }

    /**
     * A PS candidate request: triggered, answered with [count] offers, or failed with [msg].
     */
    fun reportPsLinkRequest(
        state: PSRequestState,
        count: Int?,
        msg: String?,
        scene: String?,
        distributeScene: String?
    ) {
        send(
            EVENT_PS_LINK_REQUEST,
            "state" to state.value,
            "count" to count,
            "msg" to msg,
            "scene" to scene,
            "distribute_scene" to distributeScene
        )
    }

    /**
     * One offer of an answer: taken up (trigger), its image stored (success) or not (fail).
     */
    fun reportMaterialState(
        state: PSRequestState,
        item: RecommendInfo?,
        scene: String?,
        adPlanId: String?
    ) {
        send(
            EVENT_PS_MATERIAL_STATE,
            "state" to state.value,
            "ps_id" to item?.id,
            "package_name" to item?.packageName,
            "scene" to scene,
            "ad_id" to adPlanId
        )
    }

    private fun send(event: String, vararg values: Pair<String, Any?>) {
        val map = LinkedHashMap<String, String>()
        map["event"] = event
        values.forEach { (key, value) ->
            if (value != null) map[key] = value.toString()
        }
        AdLogger.logPS("$classTag --> $event --> map = $map")
        runCatching { AdReportManager.onReport(MbAdContents.AD_EVENT_AD_LINK, map, null) }
            .onFailure { AdLogger.logPSE("$classTag --> $event --> report failed --> $it") }
    }
}
