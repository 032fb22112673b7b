package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.util.TimeUtil

/**
 * 每日展示次数: a plan shown displayTimes times today stops until tomorrow; no limit when unset.
 */
class ValidTimesHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val limit = plans.displayTimes ?: return null
        if (limit <= 0 || plans.showDate != TimeUtil.getCurrentDate()) return null
        val showed = plans.showedTimes ?: 0
        return if (showed < limit) null else "今日展示次数已用完 --> showedTimes = $showed -- displayTimes = $limit"
    }
}
