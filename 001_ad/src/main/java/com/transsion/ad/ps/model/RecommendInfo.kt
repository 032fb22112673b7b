package com.transsion.ad.ps.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * One PS offer (an app to promote) as the PS candidate list returns it. Parsed by Gson, kept in a
 * plan's material ([com.transsion.ad.monopoly.model.AdMaterialList.psRecommendInfo]) and stored as
 * JSON in [com.transsion.ad.db.pslink.PsLinkAdPlan.response]; Keep stops shrinking from renaming the
 * fields. Serializable too, since [com.transsion.ad.middle.icon.WrapperIconBean] carries it.
 *
 * @property showContent the offer's image (falls back to [RecommendDetail.img0])
 * @property gpLink the store link the click opens when the app is not installed
 * @property showAttributionLink reported on display, [attributionLink] on click,
 * [gpAttributionLink] on the store jump
 */
@Keep
@Parcelize
data class RecommendInfo(
    val id: Long? = null,
    val packageName: String? = null,
    val name: String? = null,
    val iconUrl: String = "",
    val buttonText: String? = null,
    val showContent: String? = null,
    val gpLink: String? = null,
    val detail: RecommendDetail? = null,
    val showAttributionLink: String? = null,
    val attributionLink: String? = null,
    val gpAttributionLink: String? = null,
) : Parcelable, Serializable

/**
 * The store details of an offer: [sourceSize] in bytes (a number, possibly as text), [star] the
 * rating as shown.
 */
@Keep
@Parcelize
data class RecommendDetail(
    val name: String? = null,
    val simpleDescription: String? = null,
    val img0: String? = null,
    val sourceSize: String? = null,
    val star: String? = null,
) : Parcelable, Serializable
