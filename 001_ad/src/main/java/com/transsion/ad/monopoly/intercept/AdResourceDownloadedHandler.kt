package com.transsion.ad.monopoly.intercept

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.plan.AdPlanSourceManager
import com.transsion.ad.util.FileUtil

/**
 * 素材是否已下载: every material's image (TextAdMaterial) or video must be on disk. PS plans take
 * their creatives from the stored offers, so they pass here.
 */
class AdResourceDownloadedHandler : AbsAdPlanRuleHandler() {
    override suspend fun reject(sceneId: String, plans: MbAdDbPlans): String? {
        if (AdPlanSourceManager.getSource(plans.adSource) == AdPlanSourceManager.AdPlanEnum.AD_PLAN_AD_SOURCE_PS) return null
        val materials = runCatching {
            GsonUtils.fromJson<List<AdMaterialList>>(plans.adMaterialList, object : TypeToken<List<AdMaterialList>>() {}.type)
        }.getOrNull()
        if (materials.isNullOrEmpty()) return "计划没有素材"
        val missing = materials.firstOrNull {
            val path = if (it.type == "TextAdMaterial") it.image?.path else it.video?.path
            path.isNullOrEmpty() || !FileUtil.isFileExists(path)
        }
        return if (missing == null) null else "素材未下载 --> materialId = ${missing.id}"
    }
}
