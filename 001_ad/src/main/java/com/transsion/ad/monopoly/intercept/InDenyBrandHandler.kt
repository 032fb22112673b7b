/*
 * Blacklist counterpart of BrandInWhitelistHandler: rejects a plan whose denyBrand list contains
 * Build.BRAND, and passes every other plan.
 */
package com.transsion.ad.monopoly.intercept

import android.os.Build
import com.transsion.ad.db.plan.MbAdDbPlans

/** 品牌黑名单 */
class InDenyBrandHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (planList(plans.denyBrand).containsIgnoreCase(Build.BRAND)) "品牌在黑名单 --> brand = ${Build.BRAND}" else null
}
