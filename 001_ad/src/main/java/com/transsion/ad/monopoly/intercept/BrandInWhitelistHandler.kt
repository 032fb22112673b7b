/*
 * Lets a plan through when its brand list is empty or contains the device's Build.BRAND; otherwise
 * returns a rejection message.
 */
package com.transsion.ad.monopoly.intercept

import android.os.Build
import com.transsion.ad.db.plan.MbAdDbPlans

/** 品牌白名单 */
class BrandInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val brands = planList(plans.brand)
        return if (brands.isEmpty() || brands.containsIgnoreCase(Build.BRAND)) null else "品牌不在白名单 --> brand = ${Build.BRAND}"
    }
}
