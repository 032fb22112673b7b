/*
 * Room access to attribution_points. Rows are deleted and updated by their id, and
 * getTopAttributionPoints picks the next row that is due. The table has no unique constraint on
 * psId, type and reportUrl, so the existence check is the only guard against duplicate rows.
 */
package com.transsion.ad.db.pslink

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface AttributionPointDao {

    /**
     * Uses the default ABORT strategy: id 0 gets a generated key, but reusing an existing id
     * fails.
     */
    @Insert
    suspend fun insertAttributionPoint(attributionPoint: AttributionPoint)

    @Delete
    suspend fun deleteAttributionPoint(attributionPoint: AttributionPoint)

    @Update
    suspend fun updateAttributionPoint(attributionPoint: AttributionPoint)

    @Query("SELECT * FROM attribution_points WHERE type = :type")
    suspend fun getAttributionPointsByType(type: AttributionPoint.AttributionType): List<AttributionPoint>

    @Query("SELECT * FROM attribution_points")
    suspend fun getAllAttributionPoints(): List<AttributionPoint>

    //psId & type & reportUrl  pair is exist
    @Query("SELECT EXISTS(SELECT 1 FROM attribution_points WHERE psId = :psId AND type = :type AND reportUrl = :reportUrl)")
    suspend fun isAttributionPointExists(psId: String?, type: AttributionPoint.AttributionType, reportUrl: String?): Boolean

    /**
     * Needs currentTimestamp in the same units as updateTimestamp (epoch milliseconds by default).
     * With now 10000 and threshold 3000, a row at 8000 is skipped and a row at 6000 qualifies.
     * CLICK rows come first, then rows with fewer failures, then newer rows. GP_CLICK ranks with
     * DISPLAY.
     */
    @Query("SELECT * FROM attribution_points WHERE :currentTimestamp - updateTimestamp >= :timeThreshold ORDER BY CASE type WHEN 'CLICK' THEN 0 ELSE 1 END, failCount ASC, updateTimestamp DESC LIMIT 1")
    suspend fun getTopAttributionPoints(
        currentTimestamp: Long,
        timeThreshold: Long
    ): AttributionPoint?
}
