package com.transsion.ad.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.blankj.utilcode.util.Utils
import com.transsion.ad.db.mcc.LocalMcc
import com.transsion.ad.db.mcc.LocalMccDao
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.db.plan.MbAdPlansDao
import com.transsion.ad.db.pslink.AttributionPoint
import com.transsion.ad.db.pslink.AttributionPointDao
import com.transsion.ad.db.pslink.PsLinkAdPlan
import com.transsion.ad.db.pslink.PsLinkAdPlanDao

/**
 * The library's one Room database: plans, attribution points, the local country and PS offers.
 */
@Database(
    entities = [MbAdDbPlans::class, AttributionPoint::class, LocalMcc::class, PsLinkAdPlan::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(AttributionPoint.TypeConverter::class)
abstract class AdDatabase : RoomDatabase() {

    abstract fun mbAdPlansDao(): MbAdPlansDao

    abstract fun attributionPointDao(): AttributionPointDao

    abstract fun localMccDao(): LocalMccDao

    abstract fun psLinkAdPlanDao(): PsLinkAdPlanDao

    companion object {
        val instance: AdDatabase by lazy {
            Room.databaseBuilder(Utils.getApp(), AdDatabase::class.java, "mb_ad_database")
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
