/*
 * Extracts details from an ad plan's first material and picks the highest-bidding plan from a
 * list. The PS getters return null unless AdPlanSourceManager accepts the plan, and they also
 * return null on missing data or any thrown error.
 */
package com.transsion.ad.monopoly.plan

import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.AdPlans

object AdPlanUtil {
    fun getPsId(plan: AdPlans?): Long? {
        return try {
            if (!AdPlanSourceManager.isPsAdPlan(plan)) {
                null
            } else {
                // Only the first material counts; an empty list yields null instead of an index
                // error.
                plan?.adMaterialList?.takeIf { it.isNotEmpty() }?.get(0)?.psRecommendInfo?.id
            }
        } catch (e: Throwable) {
            null
        }
    }

    fun getPsPackageName(plan: AdPlans?): String? {
        return try {
            if (!AdPlanSourceManager.isPsAdPlan(plan)) {
                null
            } else {
                plan?.adMaterialList?.takeIf { it.isNotEmpty() }?.get(0)?.psRecommendInfo?.packageName
            }
        } catch (e: Throwable) {
            null
        }
    }

    fun getAdMaterial(plan: AdPlans?): AdMaterialList? {
        return plan?.adMaterialList?.takeIf { it.isNotEmpty() }?.get(0)
    }

    /**
     * 获取优先级列表中，出价最高的一条数据, ecpmCent相同，取sort升序
     */
    fun getHighestEcpmAdPlan(adPlansList: List<AdPlans>?): AdPlans? {
        val plans = adPlansList ?: return null
        if (plans.isEmpty()) {
            return null
        }
        // Descending ecpmCent makes the minimum the top bid; ties take the smaller sort, so (100,
        // 2) and (100, 1) yield sort 1.
        return plans.minWithOrNull(compareByDescending<AdPlans> {
            it.ecpmCent
        }.thenBy {
            it.sort
        })
    }
}
