package com.transsion.ad.monopoly.intercept

import android.text.TextUtils
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.util.TimeUtil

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
