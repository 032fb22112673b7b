package com.transsion.ad.monopoly.intercept

import android.text.TextUtils
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.util.TimeUtil

/**
 * 计划有效期: startTime and endTime are epoch milliseconds; an empty bound is open.
 */
class ValidTimeHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val now = TimeUtil.getCurrentTimestamp()
        val start = plans.startTime?.toLongOrNull()
        val end = plans.endTime?.toLongOrNull()
        return when {
            start != null && now < start -> "计划未开始 --> startTime = ${plans.startTime}"
            end != null && now > end -> "计划已结束 --> endTime = ${plans.endTime}"
            else -> null
        }
    }
}

/**
 * 每日派发时段 ("HH:mm:ss" to "HH:mm:ss"); a plan without both bounds is dispatched all day.
 */
class ValidDispatchTimeHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val start = plans.dispatchTimeStart
        val end = plans.dispatchTimeEnd
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) return null
        return if (TimeUtil.isCurrentTimeInRange(start!!, end!!)) null else "不在派发时段 --> $start - $end"
    }
}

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
