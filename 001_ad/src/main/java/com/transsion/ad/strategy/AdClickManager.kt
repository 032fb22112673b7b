package com.transsion.ad.strategy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.transsion.ad.AdLogger
import com.transsion.ad.db.pslink.AttributionPoint
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.ps.attribution.AttributionProduceManager

/**
 * 广告点击：打开素材的跳转链接，并记录 PS 点击归因。
 */
object AdClickManager {

    private fun getClassTag() = this.javaClass.simpleName

    /**
     * Opens [deeplink] when an app takes it, else [h5Link]; then [onClick] for [plan].
     */
    fun adClick(deeplink: String?, h5Link: String?, plan: AdPlans?) {
        val opened = openLink(deeplink) || openLink(h5Link)
        AdLogger.logSdk("${getClassTag()} --> adClick() --> opened = $opened --> deeplink = $deeplink --> h5Link = $h5Link --> planId = ${plan?.id}")
        onClick(plan)
    }

    /**
     * Click bookkeeping shared by every ad click: the PS click attribution of [plan]
     * (nothing for a null or non-PS plan).
     */
    fun onClick(plan: AdPlans?) {
        AttributionProduceManager.onBiddingBuyOutClick(plan, AttributionPoint.AttributionType.CLICK)
    }

    /**
     * Starts an ACTION_VIEW of [link] from the application context; false when the link is blank
     * or no app takes it. No resolveActivity check first: from Android 11 it answers null for apps
     * the host does not declare in <queries>, so the start itself is the test.
     */
    private fun openLink(link: String?): Boolean {
        if (link.isNullOrBlank()) return false
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            AdLogger.logSdkE("${getClassTag()} --> openLink() --> $e --> link = $link")
            false
        }
    }
}
