package com.transsion.ad.ps

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.transsion.ad.AdLogger
import com.transsion.ad.db.pslink.AttributionPoint.AttributionType
import com.transsion.ad.ps.attribution.AttributionConsumeManager
import com.transsion.ad.ps.attribution.AttributionProduceManager
import com.transsion.ad.ps.model.RecommendInfo
import com.transsion.ad.util.AppUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * PS offer helpers: installed check and the click on an offer.
 */
object PsLinkUtils {

    private val classTag: String
        get() = javaClass.simpleName

    /**
     * Whether another PS cache pool serves the offers; without one, an offer lacking a store link
     * ([RecommendInfo.gpLink]) is useless and dropped.
     */
    var isSupportPsLink = false

    fun checkAppInstalled(packageName: String?): Boolean {
        return AppUtil.isAppInstalled(Utils.getApp(), packageName)
    }

    /**
     * Opens the offer: the app when installed, else its store link (or the store page of its
     * package when it has none). With [reportAttribution], stores the click attribution of the
     * offer (click, and the store jump when the store opens) and sends it.
     */
    fun adClick(recommendInfo: RecommendInfo?, reportAttribution: Boolean, sceneId: String?) {
        if (recommendInfo == null) return
        val context = Utils.getApp()
        val installed = checkAppInstalled(recommendInfo.packageName)
        AdLogger.logPS("$classTag --> adClick() --> sceneId = $sceneId --> psId = ${recommendInfo.id} --> packageName = ${recommendInfo.packageName} --> installed = $installed")
        val toStore = !installed
        val intent = if (installed) {
            context.packageManager.getLaunchIntentForPackage(recommendInfo.packageName ?: "")
        } else {
            val link = recommendInfo.gpLink?.takeIf { it.isNotEmpty() }
                ?: "https://play.google.com/store/apps/details?id=${recommendInfo.packageName}"
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }
        runCatching {
            // Started from the application context, hence a new task.
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)?.let { context.startActivity(it) }
        }.onFailure {
            AdLogger.logPSE("$classTag --> adClick() --> open failed --> $it")
        }
        if (reportAttribution) {
            reportClick(recommendInfo, toStore)
        }
    }

    private fun reportClick(info: RecommendInfo, toStore: Boolean) {
        val points = mutableListOf(AttributionType.CLICK to info.attributionLink)
        if (toStore) points.add(AttributionType.GP_CLICK to info.gpAttributionLink)
        CoroutineScope(Dispatchers.IO).launch {
            val psId = info.id.toString()
            for ((type, url) in points) {
                // Only http(s) links are stored, once per offer, type and link.
                if (url == null || !url.startsWith("http")) continue
                if (AttributionProduceManager.isAttributionPointExists(psId, type, url)) continue
                AttributionProduceManager.insert(url, type, psId)
                AdLogger.logPS("$classTag --> reportClick() --> 创建一个归因任务 --> psId = $psId --> type = $type --> reportUrl = $url")
            }
            AttributionConsumeManager.consume()
        }
    }
}
