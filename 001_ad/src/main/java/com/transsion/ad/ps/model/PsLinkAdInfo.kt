package com.transsion.ad.ps.model

import androidx.annotation.Keep

/**
 * What a stored PS offer shows, with the local copies of its downloaded files; stored as JSON in
 * [com.transsion.ad.db.pslink.PsLinkAdPlan.materialInfo]. [advertiserAvatarPath] is empty when the
 * icon download failed.
 */
@Keep
data class PsLinkAdInfo(
    val advertiserName: String? = null,
    val advertiserAvatar: String? = null,
    val advertiserAvatarPath: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val buttonText: String? = null,
    val imageUrl: String? = null,
    val imagePath: String? = null,
)
