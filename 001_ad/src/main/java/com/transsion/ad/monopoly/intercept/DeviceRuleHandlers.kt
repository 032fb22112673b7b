package com.transsion.ad.monopoly.intercept

import android.os.Build
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdPlansHitResponse
import com.transsion.ad.strategy.NationalInformationManager

/**
 * A list column of a plan (JSON text); null or empty means the plan sets no such filter.
 */
internal fun planList(json: String?): List<String> {
    return runCatching { GsonUtils.fromJson(json, Array<String>::class.java)?.toList() }.getOrNull().orEmpty()
}

internal fun List<String>.containsIgnoreCase(value: String?): Boolean = any { it.equals(value, true) }

/**
 * Base of the rules below: a plan that breaks the rule stops with [reason], else the next rule runs.
 */
abstract class AbsAdPlanRuleHandler : AbsAdPlanInterceptHandler() {

    abstract suspend fun reject(sceneId: String, plans: MbAdDbPlans): String?

    override suspend fun doHandle(sceneId: String, plans: MbAdDbPlans?, ctxMap: Map<String, Any>): AdPlansHitResponse? {
        if (plans == null) return AdPlansHitResponse(false, "${getClassTag()} --> plan == null")
        val reason = reject(sceneId, plans)
        if (reason != null) return AdPlansHitResponse(false, "${getClassTag()} --> $reason --> planId = ${plans.id}")
        return getChain()?.doHandle(sceneId, plans, ctxMap) ?: getDefaultRes()
    }
}

/** 无网络时不展示 */
class ShowOnNetworkStateHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (NetworkUtils.isConnected()) null else "当前无网络"
}

/** 计划的场景列表必须包含当前场景 */
class SceneInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (planList(plans.scenes).contains(sceneId)) null else "场景不在计划场景列表中 --> sceneId = $sceneId"
}

/** 国家白名单 */
class CountryInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val countries = planList(plans.country)
        val local = NationalInformationManager.getLocalCountry()
        return if (countries.isEmpty() || countries.containsIgnoreCase(local)) null else "国家不在白名单 --> country = $local"
    }
}

/** 品牌黑名单 */
class InDenyBrandHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (planList(plans.denyBrand).containsIgnoreCase(Build.BRAND)) "品牌在黑名单 --> brand = ${Build.BRAND}" else null
}

/** 品牌白名单 */
class BrandInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val brands = planList(plans.brand)
        return if (brands.isEmpty() || brands.containsIgnoreCase(Build.BRAND)) null else "品牌不在白名单 --> brand = ${Build.BRAND}"
    }
}

/** 机型黑名单 */
class InDenyModelHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans) =
        if (planList(plans.denyModel).containsIgnoreCase(Build.MODEL)) "机型在黑名单 --> model = ${Build.MODEL}" else null
}

/** 机型白名单 */
class ModelInWhitelistHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        val models = planList(plans.model)
        return if (models.isEmpty() || models.containsIgnoreCase(Build.MODEL)) null else "机型不在白名单 --> model = ${Build.MODEL}"
    }
}
