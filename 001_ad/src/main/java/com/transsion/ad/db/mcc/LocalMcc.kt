package com.transsion.ad.db.mcc

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The device's country as found at start: its ISO code (upper case, e.g. "NG") and, when the SIM
 * gives one, its mobile country code.
 */
@Keep
@Entity(tableName = "local_mcc")
data class LocalMcc(
    @PrimaryKey
    val Iso: String,
    val Mcc: String? = null,
)
