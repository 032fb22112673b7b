package com.transsion.ad.monopoly.manager

import com.blankj.utilcode.util.GsonUtils
import com.transsion.ad.AdLogger
import com.transsion.ad.MbAdContents
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.monopoly.model.MbAdPlansBean
import com.transsion.ad.monopoly.model.MbAdPlansDto
import com.transsion.ad.monopoly.plan.AdPlansTransform
import com.transsion.ad.ps.PSAdPlanRequestManager
import com.transsion.ad.scene.SceneStorage
import com.transsion.ad.strategy.AdMmkv
import com.transsion.ad.strategy.AdResDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Pulls the plan list and the scene config from the config server and stores them.
 */
object AdPlansRequestManager {

    private val classTag: String
        get() = javaClass.simpleName

    /**
     * Fetches [url]. A plan list of a new version replaces the stored plans (counts of plans that
     * stay are kept); the same version keeps them. A new scene version replaces the scene config.
     * Then PS links and media are refreshed. An answer that can't be used (HTTP error, empty body,
     * no data) changes nothing and gives false.
     */
    suspend fun requestNonAdPlanList(url: String, callback: ((Boolean) -> Unit)?) {
        val success = try {
            val dto = withContext(Dispatchers.IO) { fetch(url) }
            val data = dto?.data
            if (data == null) {
                AdLogger.logAdInitE("$classTag --> requestNonAdPlanList() --> 广告计划请求失败 --> url = $url")
                false
            } else {
                savePlans(data.version.orEmpty(), data)
                if (!data.sceneConfig.isNullOrEmpty() && data.sceneVersion != SceneStorage.getSceneVersion()) {
                    SceneStorage.saveSceneConfig(data.sceneVersion, data.sceneConfig)
                }
                PSAdPlanRequestManager.updatePsLink()
                AdPlansAssetsManager.saveAssets2Download()
                true
            }
        } catch (e: Throwable) {
            AdLogger.logAdInitE("$classTag --> requestNonAdPlanList() --> e = $e")
            false
        }
        callback?.invoke(success)
    }

    private fun fetch(url: String): MbAdPlansDto? {
        AdResDownloadManager.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val text = response.body?.string()
            if (!response.isSuccessful || text.isNullOrEmpty()) return null
            return GsonUtils.fromJson(text, MbAdPlansDto::class.java)
        }
    }

    private suspend fun savePlans(version: String, data: MbAdPlansBean) = withContext(Dispatchers.IO) {
        val dao = AdDatabase.instance.mbAdPlansDao()
        if (version == AdMmkv.adMMKV.getString(MbAdContents.NON_AD_PLAN_VERSION, "") && dao.getUnExpireAdPlans(version).isNotEmpty()) {
            AdLogger.logAdInit("$classTag --> savePlans() --> 广告计划版本未变 --> version = $version")
            return@withContext
        }
        val plans = data.adPlans.orEmpty().map { plan ->
            val old = dao.getPlanById(plan.id)
            AdPlansTransform.transformAdPlans2NonAdPlans(plan).apply {
                this.version = version
                isValid = true
                showedTimes = old?.showedTimes
                showDate = old?.showDate
            }
        }
        dao.insert(plans)
        dao.deleteExpireVersion(version)
        AdMmkv.adMMKV.putString(MbAdContents.NON_AD_PLAN_VERSION, version)
        AdLogger.logAdInit("$classTag --> savePlans() --> 广告计划已更新 --> version = $version --> size = ${plans.size}")
    }
}
