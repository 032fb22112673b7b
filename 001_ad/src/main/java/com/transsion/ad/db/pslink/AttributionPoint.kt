package com.transsion.ad.db.pslink

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@Entity(tableName = "attribution_points")
data class AttributionPoint(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val psId: String,

    var failCount: Int = 0,

    // GP,DIS,CLK URl
    val reportUrl: String,

    val type: AttributionType,

    var updateTimestamp: Long = System.currentTimeMillis() // 上次更新时间戳
) : Parcelable {

    enum class AttributionType {
        DISPLAY,
        CLICK,
        GP_CLICK
    }

    class TypeConverter {
        @androidx.room.TypeConverter
        fun fromAttributionType(type: AttributionType): String {
            return type.name
        }

        @androidx.room.TypeConverter
        fun toAttributionType(value: String): AttributionType {
            // valueOf throws for stored text that is not one of the three names.
            return AttributionType.valueOf(value)
        }
    }
}
