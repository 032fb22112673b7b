/*
 * Passes a plan whose country list is empty or holds the country from
 * NationalInformationManager.getLocalCountry(); any other country is rejected, with that value in
 * the message.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.strategy.NationalInformationManager

/** 国家白名单 */
class CountryInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val countries = planList(plans.country)
        val local = NationalInformationManager.getLocalCountry()
        return if (countries.isEmpty() || countries.containsIgnoreCase(local)) null else "国家不在白名单 --> country = $local"
    }
}
