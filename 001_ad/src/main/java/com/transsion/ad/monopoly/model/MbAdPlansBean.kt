package com.transsion.ad.monopoly.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of the plan list answer: the plan version and its plans, the scene version and the scene
 * config (a JSON object keyed by scene id, sent as text).
 */
@Parcelize
data class MbAdPlansBean(
    val version: String? = null,
    val adPlans: List<AdPlans>? = null,
    val sceneVersion: String? = null,
    val sceneConfig: String? = null,
) : Parcelable
