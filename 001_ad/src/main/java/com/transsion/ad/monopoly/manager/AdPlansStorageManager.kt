package com.transsion.ad.monopoly.manager

import com.transsion.ad.AdLogger
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.intercept.AdPlanIntercept
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel
import com.transsion.ad.monopoly.plan.AdPlanMaterialManager
import com.transsion.ad.monopoly.plan.AdPlanSourceManager
import com.transsion.ad.monopoly.plan.AdPlansTransform
import com.transsion.ad.ps.PsAdPlanRetryManager

/**
 * Reads the stored plans and picks the ones a scene may show through [AdPlanIntercept].
 */
object AdPlansStorageManager {

    private val classTag: String
        get() = javaClass.simpleName

    private val dao get() = AdDatabase.instance.mbAdPlansDao()

    /**
     * The first valid plan of the level ("AdShowFirst" unless [entryCode] asks for "AdShowFinal"),
     * in sort order, that every rule lets through for the scene; null when none does.
     */
    suspend fun getAdPlans(sceneId: String, entryCode: String = MbAdShowLevel.MB_AD_SHOW_FIRST, ctxMap: Map<String, Any>): AdPlans? {
        val dbPlans = if (entryCode == MbAdShowLevel.MB_AD_SHOW_FINAL) dao.getAdShowFinalPlans() else dao.getAdShowFirstPlans()
        for (dbPlan in dbPlans) {
            val plan = hitPlan(sceneId, dbPlan, ctxMap) ?: continue
            AdLogger.logSdk("$classTag --> getAdPlans() --> sceneId = $sceneId --> entryCode = $entryCode --> planId = ${plan.id}")
            return plan
        }
        AdLogger.logSdk("$classTag --> getAdPlans() --> 没有可用的广告计划 --> sceneId = $sceneId --> entryCode = $entryCode")
        return null
    }

    /**
     * Every valid plan of the [source] that the scene may show.
     */
    suspend fun getAdPlan(sceneId: String, ctxMap: Map<String, Any>, source: AdPlanSourceManager.AdPlanEnum): List<AdPlans>? {
        return dao.getAllAdPlans().filter { AdPlanSourceManager.getSource(it.adSource) == source }
            .mapNotNull { hitPlan(sceneId, it, ctxMap) }
    }

    suspend fun getPlansBySource(source: String): List<MbAdDbPlans>? {
        return dao.getPlansBySource(source).filter { it.isValid }
    }

    /**
     * The plan when it is valid and passes the rules. A PS plan gets its stored offers as materials;
     * one without offers asks for them again and is passed over.
     */
    private suspend fun hitPlan(sceneId: String, dbPlan: MbAdDbPlans, ctxMap: Map<String, Any>): AdPlans? {
        if (!dbPlan.isValid) return null
        val hit = AdPlanIntercept.isHit(sceneId, dbPlan, ctxMap)
        if (!hit.isHit) {
            AdLogger.logSdk("$classTag --> hitPlan() --> sceneId = $sceneId --> planId = ${dbPlan.id} --> ${hit.msg}", false)
            return null
        }
        val plan = AdPlansTransform.transformPlanDb2Bean(dbPlan) ?: return null
        if (!AdPlanSourceManager.isPsAdPlan(plan)) return plan
        val materials = AdPlanMaterialManager.getPsMaterials(plan.id)
        if (materials.isEmpty()) {
            PsAdPlanRetryManager.retry(plan)
            return null
        }
        return plan.copy(adMaterialList = materials)
    }
}
