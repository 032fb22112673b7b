/*
 * Lets a plan through when its model list is empty or contains the device's Build.MODEL; otherwise
 * returns a rejection message.
 */
package com.transsion.ad.monopoly.intercept

import android.os.Build
import com.transsion.ad.db.plan.MbAdDbPlans

/** 机型白名单 */
class ModelInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val models = planList(plans.model)
        return if (models.isEmpty() || models.containsIgnoreCase(Build.MODEL)) null else "机型不在白名单 --> model = ${Build.MODEL}"
    }
}
