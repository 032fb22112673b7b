/*
 * Rejects a plan whose scenes list lacks sceneId; unlike the whitelists, an empty list rejects
 * every scene.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans

/** 计划的场景列表必须包含当前场景 */
class SceneInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (planList(plans.scenes).contains(sceneId)) null else "场景不在计划场景列表中 --> sceneId = $sceneId"
}
