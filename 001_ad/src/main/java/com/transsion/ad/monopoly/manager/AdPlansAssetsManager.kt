package com.transsion.ad.monopoly.manager

import com.blankj.utilcode.util.GsonUtils
import com.cloud.hisavana.sdk.common.util.MD5Utils
import com.transsion.ad.AdLogger
import com.transsion.ad.MbAdContents
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.monopoly.model.MbAdImage
import com.transsion.ad.monopoly.plan.AdPlansTransform
import com.transsion.ad.strategy.AdResDownloadManager
import com.transsion.ad.util.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Downloads the images, videos and avatars of the valid plans, records their local paths in the
 * plans and removes files that no plan uses any more.
 */
object AdPlansAssetsManager {

    private val classTag: String
        get() = javaClass.simpleName

    suspend fun saveAssets2Download() = withContext(Dispatchers.IO) {
        val dao = AdDatabase.instance.mbAdPlansDao()
        val used = HashSet<String>()
        for (dbPlan in dao.getAllAdPlans()) {
            val plan = AdPlansTransform.transformPlanDb2Bean(dbPlan) ?: continue
            val materials = plan.adMaterialList?.map { material ->
                material.image?.let { download(it.url)?.let { path -> it.path = path; used.add(path) } }
                material.video?.let { download(it.url)?.let { path -> it.path = path; used.add(path) } }
                material
            }
            plan.extImage?.let { download(it.url)?.let { path -> it.path = path; used.add(path) } }
            val avatarPath = download(plan.advertiserAvatar)?.also { used.add(it) }
            dbPlan.adMaterialList = GsonUtils.toJson(materials)
            dbPlan.extImage = GsonUtils.toJson(plan.extImage)
            dbPlan.advertiserAvatarPath = avatarPath
            dao.update(dbPlan)
        }
        FileUtil.deleteFile(File(MbAdContents.NON_AD_VIDEO_DOWNLOAD_FILE_PATH), used)
        AdLogger.logAdInit("$classTag --> saveAssets2Download() --> 素材文件数 = ${used.size}")
    }

    /**
     * The local file of [url], named by its MD5; downloaded unless it is already there. Null when it
     * can't be had.
     */
    private fun download(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val destination = MbAdContents.NON_AD_VIDEO_DOWNLOAD_FILE_PATH + File.separatorChar + MD5Utils.toMd5(url) + "." + MbAdContents.MINE_TYPE
        if (File(destination).length() > 0 || AdResDownloadManager.downloadFile(url, destination)) return destination
        return null
    }
}
