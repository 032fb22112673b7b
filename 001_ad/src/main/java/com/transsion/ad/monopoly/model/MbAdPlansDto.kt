/*
 * Parcelable response envelope carrying an MbAdPlansBean payload with code, message and reason
 * strings, each defaulting to null.
 */
package com.transsion.ad.monopoly.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MbAdPlansDto(
    val code: String? = null,
    val data: MbAdPlansBean? = null,
    val message: String? = null,
    val reason: String? = null,
) : Parcelable
