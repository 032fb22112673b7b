package com.transsion.ad.db.pslink

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One PS offer stored for a plan. [uniqueId] is the hash of slot and offer id, so a refresh of the
 * same slot replaces the row; [rank] is the offer's position in its answer; [materialInfo] is a
 * [com.transsion.ad.ps.model.PsLinkAdInfo] and [response] the
 * [com.transsion.ad.ps.model.RecommendInfo], both as JSON; [createTime] in ms decides expiry.
 */
@Keep
@Entity(tableName = "ps_link_ad_plan")
data class PsLinkAdPlan(
    @PrimaryKey
    val uniqueId: Int,
    val adPlanId: String,
    val adSource: String,
    val slotId: String,
    val rank: Int,
    val materialId: String,
    val materialInfo: String,
    val response: String,
    val createTime: Long
)
