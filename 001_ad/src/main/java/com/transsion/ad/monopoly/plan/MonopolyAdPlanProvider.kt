/*
 * Looks up ad plans for a scene and reports each plan's trigger, click, show and show-time events.
 * The three lookups delegate to AdPlansStorageManager: two of them switch to the IO dispatcher,
 * and getAdPlan picks the highest-ecpm plan through AdPlanUtil. The material accessors read only
 * the first entry of adMaterialList, preferring a local path over a url. Each event method except
 * onAdPlanTrigger returns silently on a null plan and otherwise forwards to AdReportProvider, and
 * onAdPlanShow records the plan's showed times first.
 */
package com.transsion.ad.monopoly.plan

import android.text.TextUtils
import com.transsion.ad.monopoly.intercept.NonAdShowedTimesManager
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdImage
import com.transsion.ad.monopoly.model.MbAdShowLevel
import com.transsion.ad.monopoly.model.MbAdSource
import com.transsion.ad.monopoly.model.MbAdVideo
import com.transsion.ad.report.AdReportProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Monopoly AD plan get Provider
 */
object MonopolyAdPlanProvider {
    /**
     * 获取主动请求且需要优先展示的广告计划
     * @param sceneId 当前展示场景
     * @return 需要展示的广告计划
     */
    suspend fun getShowFirstAdPlan(sceneId: String, ctxMap:Map<String, Any>): AdPlans? {
        // Running on Dispatchers.IO keeps the storage read off the caller's thread; no show level
        // is passed here, so the storage manager's default level applies.
        return withContext(Dispatchers.IO) {
            AdPlansStorageManager.getAdPlans(sceneId, ctxMap = ctxMap)
        }
    }

    /**
     * 获取主动请求且需要最后才展示的广告计划
     * @param sceneId 当前展示场景
     * @return 需要展示的广告计划
     */
    suspend fun getShowFinalAdPlan(sceneId: String, ctxMap:Map<String, Any>): AdPlans? {
        return withContext(Dispatchers.IO) {
            AdPlansStorageManager.getAdPlans(sceneId, MbAdShowLevel.MB_AD_SHOW_FINAL, ctxMap)
        }
    }

    /**
     * 获取广告计划，如果有多个广告计划，返回 ecpm 最高的广告计划
     * @param sceneId 当前展示场景
     * @return 需要展示的广告计划
     */
    suspend fun getAdPlan(sceneId: String, ctxMap:Map<String, Any>): AdPlans? {
        // Unlike the two lookups above, this runs on the caller's dispatcher with no withContext,
        // and the default ad source enum selects which plans are gathered before the ecpm
        // comparison.
        val adPlanList = AdPlansStorageManager.getAdPlan(sceneId, ctxMap, AdPlanSourceManager.AdPlanEnum.AD_PLAN_DEFAULT_AD_SRC)
        return AdPlanUtil.getHighestEcpmAdPlan(adPlanList)
    }


    fun isVideo(plan: AdPlans): Boolean {
        val material = getMaterial(plan)
        // A plan with no material yields null here, and null never equals the string, so such a
        // plan is not treated as video.
        return material?.type == "VideoAdMaterial"
    }

    fun getMaterial(plan: AdPlans): AdMaterialList? {
        val adMaterial = plan.adMaterialList
        // Only the first material counts; a null or empty list gives null, which every accessor
        // below passes on.
        return if (adMaterial.isNullOrEmpty()) null else adMaterial[0]
    }

    fun getImageUrl(plan: AdPlans): String?{
        val adMaterial = getMaterial(plan)
        // A non-empty local path wins over the url; for example, a path of "" with a url set
        // returns the url, and a missing image returns null.
        return if(TextUtils.isEmpty(getMaterial(plan)?.image?.path)) adMaterial?.image?.url else adMaterial?.image?.path
    }

    fun getImage(plan: AdPlans): MbAdImage?{
        return getMaterial(plan)?.image;
    }

    fun getVideoUrl(plan: AdPlans): String?{
        val adMaterial = getMaterial(plan)
        return if(TextUtils.isEmpty(getMaterial(plan)?.video?.path)) adMaterial?.video?.url else adMaterial?.video?.path
    }

    fun getExtImage(plan: AdPlans): MbAdImage?{
        return plan.extImage;
    }

    private fun getAdId(adPlan: AdPlans): String {
        // Falls back to the literal text "null" when the list is empty or the first id is null, so
        // the reports always receive a non-null ad id.
        return if (adPlan.adMaterialList.isNullOrEmpty()) {
            "null"
        } else adPlan.adMaterialList[0].id ?: "null"
    }

    fun onAdPlanTrigger(sceneId: String, id: String?, triggerId: String) {
        // Reports a count of 1 with the bidding source, while click and show report the buy-out
        // source.
        AdReportProvider.trigger(triggerId, sceneId, 1, MbAdSource.MB_AD_SOURCE_BIDDING, id)
    }


    fun onAdPlanClick(sceneId: String, adType: Int, adPlan: AdPlans?, triggerId: String) {
        if (adPlan == null) {
            return
        }
        AdReportProvider.adClick(
            triggerId,
            sceneId,
            adPlan.id,
            MbAdSource.MB_AD_SOURCE_BUY_OUT,
            getAdId(adPlan),
            adType,
            MbAdShowLevel.isAdShowLevel(adPlan),
            emptyMap(),
            AdPlanUtil.getPsId(adPlan),
            bidEcpmCent = adPlan.bidEcpmCent,
            ecpmCent = adPlan.ecpmCent
        )
    }
    fun onAdPlanShow(sceneId: String, adType: Int, adPlan: AdPlans?, triggerId: String,) {
        if (adPlan == null) {
            return
        }
        // The showed count is saved for every non-null plan before the display report is sent.
        NonAdShowedTimesManager.saveShowedTimes(adPlan)
        AdReportProvider.display(
            triggerId,
            sceneId,
            adPlan.id,
            MbAdSource.MB_AD_SOURCE_BUY_OUT,
            getAdId(adPlan),
            adType,
            MbAdShowLevel.isAdShowLevel(adPlan),
            emptyMap(),
            AdPlanUtil.getPsId(adPlan),
            bidEcpmCent = adPlan.bidEcpmCent,
            ecpmCent = adPlan.ecpmCent
        )
    }
    fun onAdPlanShowTime(sceneId: String, adType: Int, showTime: Long, adPlan: AdPlans?, triggerId: String) {
        if (adPlan == null) {
            return
        }
        // Sends no source, extra map, psId or ecpm values, unlike the click and display reports.
        AdReportProvider.adShowTime(
            triggerId,
            sceneId,
            adPlan.id,
            showTime,
            getAdId(adPlan),
            adType,
            MbAdShowLevel.isAdShowLevel(adPlan)
        )
    }

}
