package com.transsion.ad.monopoly.plan

import com.transsion.ad.monopoly.model.AdPlans

/**
 * Where a plan's creative comes from, by its adSource: the plan's own materials (the default, also
 * when adSource is empty) or PS offers.
 */
object AdPlanSourceManager {

    enum class AdPlanEnum(val value: String) {
        AD_PLAN_DEFAULT_AD_SRC("DEFAULT"),
        AD_PLAN_AD_SOURCE_PS("PS"),
    }

    fun getSource(adSource: String?): AdPlanEnum {
        return AdPlanEnum.values().firstOrNull { it.value.equals(adSource, true) } ?: AdPlanEnum.AD_PLAN_DEFAULT_AD_SRC
    }

    fun isPsAdPlan(plan: AdPlans?): Boolean = plan != null && getSource(plan.adSource) == AdPlanEnum.AD_PLAN_AD_SOURCE_PS
}
