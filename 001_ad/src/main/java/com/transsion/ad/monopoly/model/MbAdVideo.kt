/*
 * Parcelable description of an ad video: URL, bucket, size, dimensions, duration, frame rate and
 * bitrate, each nullable with a null default.
 */
package com.transsion.ad.monopoly.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MbAdVideo(
    val id: String? = null,
    val type: Int? = null,
    val definition: Int? = null,
    val url: String? = null,
    val duration: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val size: Int? = null,
    val fps: Int? = null,
    val bitrate: Int? = null,
    val bucket: String? = null,
    var path: String? = null,
) : Parcelable
