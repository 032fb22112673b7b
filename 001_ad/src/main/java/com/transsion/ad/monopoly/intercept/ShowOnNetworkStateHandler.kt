/*
 * Rejects every plan while NetworkUtils.isConnected() reports no connection, whatever the plan or
 * scene; otherwise passes it.
 */
package com.transsion.ad.monopoly.intercept

import com.blankj.utilcode.util.NetworkUtils
import com.transsion.ad.db.plan.MbAdDbPlans

/** 无网络时不展示 */
class ShowOnNetworkStateHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (NetworkUtils.isConnected()) null else "当前无网络"
}
