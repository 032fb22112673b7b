package com.transsion.ad.monopoly.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An image of a plan: [url] on the server, [path] of the downloaded copy once it is stored.
 */
@Parcelize
data class MbAdImage(
    var url: String? = null,
    var path: String? = null,
    val width: Int? = null,
    val height: Int? = null,
) : Parcelable
