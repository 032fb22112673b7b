package com.transsion.ad.ps.model

import androidx.annotation.Keep

/**
 * Answer of the PS candidate list: [data] holds the offers of the page asked for.
 */
@Keep
data class PsLinkDto(
    val code: Int? = null,
    val msg: String? = null,
    val data: List<RecommendInfo>? = null,
)
