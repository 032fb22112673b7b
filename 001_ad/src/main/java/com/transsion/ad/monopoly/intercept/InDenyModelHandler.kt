/*
 * Blacklist counterpart of ModelInWhitelistHandler: rejects a plan whose denyModel list contains
 * Build.MODEL, and passes every other plan.
 */
package com.transsion.ad.monopoly.intercept

import android.os.Build
import com.transsion.ad.db.plan.MbAdDbPlans

/** 机型黑名单 */
class InDenyModelHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (planList(plans.denyModel).containsIgnoreCase(Build.MODEL)) "机型在黑名单 --> model = ${Build.MODEL}" else null
}
