package com.transsion.ad.monopoly.model

import android.os.Parcelable
import com.transsion.ad.ps.model.RecommendInfo
import kotlinx.parcelize.Parcelize

/**
 * One creative of a plan. [type] is "TextAdMaterial" (an image) or "VideoAdMaterial"; a PS plan
 * carries its offer in [psRecommendInfo].
 */
@Parcelize
data class AdMaterialList(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val desc: String? = null,
    var buttonText: String? = null,
    val deeplink: String? = null,
    val h5Link: String? = null,
    val image: MbAdImage? = null,
    val video: MbAdVideo? = null,
    val psRecommendInfo: RecommendInfo? = null,
) : Parcelable
