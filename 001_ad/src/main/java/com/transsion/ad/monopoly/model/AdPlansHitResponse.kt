package com.transsion.ad.monopoly.model

/**
 * Result of the plan rule chain: [isHit] when the plan may be shown, else [msg] tells why not.
 */
data class AdPlansHitResponse(
    val isHit: Boolean,
    val msg: String?,
)
