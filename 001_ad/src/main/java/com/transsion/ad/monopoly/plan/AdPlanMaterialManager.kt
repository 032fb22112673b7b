package com.transsion.ad.monopoly.plan

import com.blankj.utilcode.util.GsonUtils
import com.transsion.ad.AdLogger
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.MbAdImage
import com.transsion.ad.ps.createPsLinkAdPlanDao
import com.transsion.ad.ps.model.PsLinkAdInfo
import com.transsion.ad.ps.model.RecommendInfo
import kotlinx.coroutines.CancellationException

/**
 * The PS offers stored for plans (see [com.transsion.ad.ps.PSAdPlanRequestManager]), as plan
 * materials. Database errors count as no offer.
 */
object AdPlanMaterialManager {

    private val classTag: String
        get() = javaClass.simpleName

    private val psLinkAdPlanDao by lazy { createPsLinkAdPlanDao() }

    /**
     * Whether any offer is stored for the plan.
     */
    suspend fun hasPsOffer(dbPlan: MbAdDbPlans): Boolean {
        return try {
            psLinkAdPlanDao.countByAdPlanId(dbPlan.id) > 0
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AdLogger.logPSE("$classTag --> hasPsOffer() --> id = ${dbPlan.id} --> $e")
            false
        }
    }

    /**
     * The plan's stored offers in answer order, each as an image material ("TextAdMaterial") whose
     * web link is the store link; rows that do not parse are skipped.
     */
    suspend fun getPsMaterials(planId: String): List<AdMaterialList> {
        val rows = try {
            psLinkAdPlanDao.getPlansByAdPlanId(planId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AdLogger.logPSE("$classTag --> getPsMaterials() --> planId = $planId --> $e")
            return emptyList()
        }
        return rows.mapNotNull { row ->
            runCatching {
                val info = GsonUtils.fromJson(row.materialInfo, PsLinkAdInfo::class.java)
                val offer = GsonUtils.fromJson(row.response, RecommendInfo::class.java)
                AdMaterialList(
                    id = row.materialId,
                    type = TEXT_AD_MATERIAL,
                    title = info?.title ?: offer?.detail?.name ?: offer?.name,
                    desc = info?.desc ?: offer?.detail?.simpleDescription,
                    buttonText = info?.buttonText ?: offer?.buttonText,
                    h5Link = offer?.gpLink,
                    image = MbAdImage(info?.imageUrl, info?.imagePath),
                    psRecommendInfo = offer
                )
            }.onFailure {
                AdLogger.logPSE("$classTag --> getPsMaterials() --> planId = $planId --> materialId = ${row.materialId} --> $it")
            }.getOrNull()
        }
    }

    private const val TEXT_AD_MATERIAL = "TextAdMaterial"
}
