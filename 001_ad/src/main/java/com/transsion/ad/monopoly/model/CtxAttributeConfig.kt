package com.transsion.ad.monopoly.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Names of the context attributes a plan's enable/disable expressions read.
 */
@Parcelize
data class CtxAttributeConfig(
    val attrs: List<String>? = null,
) : Parcelable
