/*
 * Rejects a plan whose startTime is still ahead of TimeUtil.getCurrentTimestamp() or whose endTime
 * has passed.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.util.TimeUtil

/**
 * 计划有效期: startTime and endTime are epoch milliseconds; an empty bound is open.
 */
class ValidTimeHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val now = TimeUtil.getCurrentTimestamp()
        // A non-numeric or null bound becomes null and never rejects.
        val start = plans.startTime?.toLongOrNull()
        val end = plans.endTime?.toLongOrNull()
        return when {
            // Strict comparisons keep both bounds inclusive.
            start != null && now < start -> "计划未开始 --> startTime = ${plans.startTime}"
            end != null && now > end -> "计划已结束 --> endTime = ${plans.endTime}"
            else -> null
        }
    }
}
