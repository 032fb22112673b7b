/*
 * Fetches link offers from a remote service for each stored plan of the PS source, downloads each
 * offer's image, and stores every offer whose image is usable as a row keyed by slot. updatePsLink
 * walks the plans and throttles each one by a timestamp kept in MMKV, then calls getList. getList
 * resolves the scene and calls getPsLinkListBySlot, which moves to the IO dispatcher, builds the
 * JSON body with getParams, posts it through request and hands the response to analyzeData.
 * Request and per-material reports go out at trigger, success and failure.
 */
package com.transsion.ad.ps

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cloud.hisavana.sdk.common.util.MD5Utils
import com.tn.lib.net.utils.ParamHelper
import com.transsion.ad.AdLogger
import com.transsion.ad.MbAdContents
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.db.pslink.PsLinkAdPlan
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.MbAdImage
import com.transsion.ad.monopoly.plan.AdPlanMaterialManager
import com.transsion.ad.monopoly.plan.AdPlanSourceManager
import com.transsion.ad.ps.model.PsLinkAdInfo
import com.transsion.ad.ps.model.PsLinkDto
import com.transsion.ad.scene.SceneGlobalConfig
import com.transsion.ad.strategy.AdMmkv
import com.transsion.ad.strategy.AdResDownloadManager
import com.transsion.ad.util.FileUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

object PSAdPlanRequestManager {
    /**
     * Created on the first request; every call shares this one service instance.
     */
    private val service by lazy { createPsLinkApi() }
    private val classTag: String
        get() = javaClass.simpleName

    /**
     * Created on first use; analyzeData is its only user here.
     */
    private val psLinkAdPlanDao by lazy { createPsLinkAdPlanDao() }

    /**
     * Prefix of one MMKV key per plan: plan id "abc" gives "key_ps_link_request_gapabc", so plans
     * are throttled independently.
     */
    private const val KEY_PS_LINK_REQUEST_GAP = "key_ps_link_request_gap"
    /**
     * getList always asks for page 0 of this size, so at most this many offers per request,
     * depending on the server.
     */
    private const val PAGE_SIZE = 10

    /**
     * Default scene used when a plan has no extAdSlot, and the default psScene of
     * getPsLinkListBySlot.
     */
    const val SCENE_CON = 14

    suspend fun updatePsLink() {
        // A null result from storage skips the whole update, and so does an empty list.
        AdPlansStorageManager.getPlansBySource(AdPlanSourceManager.AdPlanEnum.AD_PLAN_AD_SOURCE_PS.value)?.let {
            for (dbPlan in it) {
                // Only plans that already hold offers are throttled; a plan without offers fetches
                // on every call.
                if (AdPlanMaterialManager.hasPsOffer(dbPlan)) {
                    val lastRequestTimestamp =
                        AdMmkv.adMMKV.getLong("$KEY_PS_LINK_REQUEST_GAP${dbPlan.id}", 0L)
                    val currentTimestamp = System.currentTimeMillis()
                    val interval = SceneGlobalConfig.psLinkInterval * 1000L
                    // Both timestamps are wall-clock milliseconds, which a reboot does not reset, and
                    // the configured interval is in seconds: an interval of 300 allows one request
                    // per plan every 300000 ms.
                    if (currentTimestamp - lastRequestTimestamp > interval) {
                        // 当前有资源，且超过请求最小间隔，请求缓存中是否有资源
                        getList(dbPlan)
                        // The timestamp is stored after getList returns; a failed request is
                        // reported there and also waits for the interval.
                        AdMmkv.adMMKV.putLong(
                            "$KEY_PS_LINK_REQUEST_GAP${dbPlan.id}",
                            currentTimestamp
                        )
                    } else {
                        // 当前有资源，且在请求间隔内 不做处理
                        var adSlot = dbPlan.extAdSlot ?: "14"
                        AdLogger.logPSW("$classTag --> updatePsLink() --> ID = ${dbPlan.id} --> name = ${dbPlan.name} --> adSlot = $adSlot --> 当前有资源，且在请求间隔内 --> 不做处理")
                    }
                } else {
                    // 当前计划没有资源，直接请求读取缓存
                    getList(dbPlan)
                    // The stamp is written here too, so once the plan has offers, its interval
                    // counts from this fetch.
                    AdMmkv.adMMKV.putLong(
                        "$KEY_PS_LINK_REQUEST_GAP${dbPlan.id}",
                        System.currentTimeMillis()
                    )
                }
            }
        }
    }

    /**
     * 获取 PS link's 列表
     */
    suspend fun getPsLinkListBySlot(
        pageIndex: Int = 0,
        retry: Boolean = true,
        pageSize: Int = PAGE_SIZE,
        psScene: Int? = SCENE_CON,
        nonId: String
    ) {
        // Sent before the try, so every call reports a trigger even when the request later throws.
        PSReportUtil.reportPsLinkRequest(
            PSReportUtil.PSRequestState.REQUEST_TRIGGER,
            null,
            null,
            psScene.toString(),
            PSReportUtil.PsDistributeSceneEnum.PS_DISTRIBUTE_SCENE_AD_PLAN.value
        )
        // The network call and the database work both run off the caller's thread.
        withContext(Dispatchers.IO) {
            val jsonObject = getParams(pageIndex, pageSize, psScene)

            // A failed request is reported and ends here: it must not fail the plan list request
            // nor escape the coroutine of PsAdPlanRetryManager. Stored offers are kept.
            try {
                request(jsonObject, psScene, nonId, "")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AdLogger.logPSE("$classTag --> getPsLinkListBySlot() --> psScene = $psScene --> adPlanId = $nonId --> $e")
                PSReportUtil.reportPsLinkRequest(
                    PSReportUtil.PSRequestState.REQUEST_FAIL,
                    null,
                    e.toString(),
                    psScene.toString(),
                    PSReportUtil.PsDistributeSceneEnum.PS_DISTRIBUTE_SCENE_AD_PLAN.value
                )
            }
        }
    }

    /**
     * The retry flag is passed as false here, and getPsLinkListBySlot does not read it.
     */
    private suspend fun getList(dbPlan: MbAdDbPlans) {
        var psScene = SCENE_CON
        if (!TextUtils.isEmpty(dbPlan.extAdSlot)) {
            // extAdSlot "20" gives scene 20, and an empty or null slot keeps 14.
            psScene = dbPlan.extAdSlot?.toInt() ?: SCENE_CON
        }
        getPsLinkListBySlot(
            pageIndex = 0,
            retry = false,
            pageSize = PAGE_SIZE,
            psScene = psScene,
            nonId = dbPlan.id
        )
    }

    /**
     * Builds the POST body: fixed fields first, then the common parameters stamped with the
     * current time.
     */
    private fun getParams(pageIndex: Int, pageSize: Int, scene: Int?): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("bu", "mb")
        jsonObject.put("pageIndex", pageIndex)
        jsonObject.put("pageSize", pageSize)
        jsonObject.put("media", 1)
        // With org.json, putting a null value removes the key, so a null scene leaves "scene" out
        // of the body.
        jsonObject.put("scene", scene)

        val map = PsLinkApi.commonParams(System.currentTimeMillis())
        // Common parameters are written last, so any key they share with the fields above
        // overwrites them.
        for ((key, value) in map) {
            jsonObject.put(key, value)
        }

        return jsonObject
    }

    /**
     * Any exception from the post or from analyzeData propagates to the catch in
     * getPsLinkListBySlot, which reports failure.
     */
    private suspend fun request(
        jsonObject: JSONObject,
        scene: Int?,
        adPlanId: String,
        content: String
    ) {
        val params = jsonObject.toString()
        val request = ParamHelper.createBody(params)
        val dto = service.postPsCandidateList(request, content)

        AdLogger.logPS("$classTag --> request() --> PS 接口返回 --> psScene = $scene --> adPlanId = $adPlanId --> data = ${dto?.data?.size}")
        // A null dto still counts as success, with a null size; analyzeData then inserts nothing.
        PSReportUtil.reportPsLinkRequest(
            PSReportUtil.PSRequestState.REQUEST_SUCCESS,
            dto?.data?.size,
            "",
            scene.toString(),
            PSReportUtil.PsDistributeSceneEnum.PS_DISTRIBUTE_SCENE_AD_PLAN.value
        )

        analyzeData(scene.toString(), adPlanId, dto)
    }

    /**
     * Stores the offers of one response in response order, linked to one plan and one slot.
     */
    private suspend fun analyzeData(sceneStr: String, adPlanId: String, dto: PsLinkDto?) {

        // Runs before the inserts, even when the response is null or empty, so that slot's expired
        // rows are cleared on every successful response.
        psLinkAdPlanDao.deleteExpiredPlansBySlot(sceneStr)

        // Rises only for stored items. If the second of three items fails its image, the stored
        // ranks are 0 and 1.
        var rank = 0
        dto?.data?.forEach { item ->
            // 判断是否有其它缓存池子，没有则 通过 Gp是否为空，判断是否有效 item
            if (!PsLinkUtils.isSupportPsLink && TextUtils.isEmpty(item.gpLink)) return@forEach

            PSReportUtil.reportMaterialState(
                PSReportUtil.PSRequestState.REQUEST_TRIGGER,
                item,
                sceneStr,
                adPlanId
            )
            val detail = item.detail

            // 直接下载 图片
            val image = MbAdImage()
            // The display image comes from showContent, or from the detail's img0 when showContent
            // is null.
            image.url = item.showContent ?: detail?.img0
            // The offer's image must be on disk before it is stored; a failed image drops that
            // offer and reports a material failure.
            val imageSuccess = downloadImage(image)

            if (imageSuccess) {
                val psLinkAdInfo = PsLinkAdInfo(
                    item.name,
                    item.iconUrl,
                    downloadAdvertiserAvatar(item.iconUrl),
                    detail?.name,
                    detail?.simpleDescription,
                    item.buttonText,
                    image.url,
                    image.path
                )

                // Scene "14" and item id 7 hash the string "147", so the same offer in the same
                // slot keeps the same uniqueId across requests.
                val uniqueId = "$sceneStr${item.id}".hashCode()

                val psLinkAdPlan = PsLinkAdPlan(
                    uniqueId = uniqueId,
                    adPlanId = adPlanId,
                    adSource = AdPlanSourceManager.AdPlanEnum.AD_PLAN_AD_SOURCE_PS.value,
                    slotId = sceneStr,
                    rank = rank++,
                    materialId = item.id.toString(),
                    materialInfo = GsonUtils.toJson(psLinkAdInfo),
                    response = GsonUtils.toJson(item),
                    createTime = System.currentTimeMillis()
                )
                // The success report is sent before the insert, so an insert failure follows a
                // success report for that material.
                PSReportUtil.reportMaterialState(
                    PSReportUtil.PSRequestState.REQUEST_SUCCESS,
                    item,
                    sceneStr,
                    adPlanId
                )

                psLinkAdPlanDao.insertPslinkAd(psLinkAdPlan)
            } else {
                PSReportUtil.reportMaterialState(
                    PSReportUtil.PSRequestState.REQUEST_FAIL,
                    item,
                    sceneStr,
                    adPlanId
                )
            }
        }
    }

    /**
     * Sets mbAdImage.path and returns true only when a non-empty file exists at the destination.
     */
    private fun downloadImage(mbAdImage: MbAdImage): Boolean {
        // Naming the file by the URL's MD5 lets a repeated URL reuse the same file instead of
        // downloading again.
        val fileName = MD5Utils.toMd5(mbAdImage.url)
        val destination =
            "${MbAdContents.NON_AD_PS_DOWNLOAD_FILE_PATH}${File.separatorChar}${fileName}.${MbAdContents.MINE_TYPE}"
        val localFile = File(destination)
        // A zero-length file from an earlier attempt is not reused and falls through to a new
        // download.
        if (localFile.isFile && localFile.exists()) {
            val localFileSize = localFile.length()
            if (localFileSize > 0) {
                // 文件不为空，且已经下载过，直接赋值本地路径
                mbAdImage.path = destination
                return true
            }
        }

        val result = AdResDownloadManager.downloadFile(mbAdImage.url, destination)
        val localCacheFile = File(destination)
        val localFileSize = localCacheFile.length()
        // The size check treats a reported success that left an empty file as a failure.
        return if (result && localFileSize > 0) {
            AdLogger.logPS("$classTag --> downloadAdPlan() --> 图片素材下载成功 --> -- destination = $destination")
            mbAdImage.path = destination
            true
        } else {
            AdLogger.logPSE("$classTag --> downloadAdPlan() --> 图片素材下载失败 --  downloadFileSuccess = $result -- localFileSize = $localFileSize -- destination = $destination")
            false
        }
    }

    /**
     * Returns the local path, or "" when the download fails.
     */
    private fun downloadAdvertiserAvatar(advertiserAvatar: String): String {
        // The name comes from the current time in milliseconds, so repeated calls normally write
        // new files instead of reusing one.
        val fileName = System.currentTimeMillis().toString()
        val destination =
            "${MbAdContents.NON_AD_PS_DOWNLOAD_FILE_PATH}${File.separatorChar}${fileName}.${MbAdContents.MINE_TYPE}"
        // A file that already exists under that name is returned without downloading.
        if (FileUtil.isFileExists(destination)) return destination
        val result = AdResDownloadManager.downloadFile(advertiserAvatar, destination)
        return if (result) destination else ""
    }
}
