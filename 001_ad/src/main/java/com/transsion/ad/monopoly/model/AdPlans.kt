package com.transsion.ad.monopoly.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One ad plan as the config server sends it and as [com.transsion.ad.monopoly.plan.AdPlansTransform]
 * reads it back from the database. List fields are null when the plan sets no filter.
 */
@Parcelize
data class AdPlans(
    val id: String,
    val version: String? = null,
    val name: String? = null,
    val sort: Int? = Int.MAX_VALUE,
    val advertiserName: String? = null,
    val advertiserAvatar: String? = null,
    val advertiserAvatarPath: String? = null,
    val showedTimes: Int? = null,
    val showDate: String? = null,
    val scenes: List<String>? = null,
    val displayTimes: Int? = null,
    val country: List<String>? = null,
    val brand: List<String>? = null,
    val denyBrand: List<String>? = null,
    val model: List<String>? = null,
    val denyModel: List<String>? = null,
    val filterClientVersion: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val extraConfig: String? = null,
    val adMaterialList: List<AdMaterialList>? = null,
    val adPlanCreateTime: String? = null,
    val adPlanUpdateTime: String? = null,
    val adShowLevel: String? = null,
    val appStarDesc: String? = null,
    val appSizeDesc: String? = null,
    val ctxEnableExpr: String? = null,
    val ctxDisableExpr: String? = null,
    val ctxAttributeConfig: CtxAttributeConfig? = null,
    val dispatchTimeStart: String? = null,
    val dispatchTimeEnd: String? = null,
    val adSource: String? = null,
    val extAdSlot: String? = null,
    val extImage: MbAdImage? = null,
    val bidEcpmCent: Double? = null,
    val ecpmCent: Long? = null,
    val isValid: Boolean = false,
) : Parcelable
