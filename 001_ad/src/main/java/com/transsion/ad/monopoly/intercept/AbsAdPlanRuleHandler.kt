package com.transsion.ad.monopoly.intercept

import com.blankj.utilcode.util.GsonUtils
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdPlansHitResponse

/**
 * A list column of a plan (JSON text); null or empty means the plan sets no such filter.
 */
internal fun planList(json: String?): List<String> {
    return runCatching { GsonUtils.fromJson(json, Array<String>::class.java)?.toList() }.getOrNull().orEmpty()
}

internal fun List<String>.containsIgnoreCase(value: String?): Boolean = any { it.equals(value, true) }

/**
 * Base of the plan rules: a plan that breaks the rule stops with [reject]'s reason, else the next rule runs.
 */
abstract class AbsAdPlanRuleHandler : AbsAdPlanInterceptHandler() {

    abstract suspend fun reject(sceneId: String, plans: MbAdDbPlans): String?

    override suspend fun doHandle(sceneId: String, plans: MbAdDbPlans?, ctxMap: Map<String, Any>): AdPlansHitResponse? {
        if (plans == null) return AdPlansHitResponse(false, "${getClassTag()} --> plan == null")
        val reason = reject(sceneId, plans)
        if (reason != null) return AdPlansHitResponse(false, "${getClassTag()} --> $reason --> planId = ${plans.id}")
        return getChain()?.doHandle(sceneId, plans, ctxMap) ?: getDefaultRes()
    }
}
