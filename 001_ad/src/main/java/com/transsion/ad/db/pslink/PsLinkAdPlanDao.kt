package com.transsion.ad.db.pslink

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Stored PS offers. An abstract class, so [deleteExpiredPlansBySlot] can work out the cut-off
 * itself.
 */
@Dao
abstract class PsLinkAdPlanDao {

    /**
     * Deletes the rows of [slotId] created more than [VALID_MS] ago.
     */
    open suspend fun deleteExpiredPlansBySlot(slotId: String) {
        deletePlansBySlotCreatedBefore(slotId, System.currentTimeMillis() - VALID_MS)
    }

    @Query("DELETE FROM ps_link_ad_plan WHERE slotId = :slotId AND createTime < :expireBefore")
    abstract suspend fun deletePlansBySlotCreatedBefore(slotId: String, expireBefore: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertPslinkAd(plan: PsLinkAdPlan)

    /** The offers stored for a plan, in answer order (newest batch first on equal rank). */
    @Query("SELECT * FROM ps_link_ad_plan WHERE adPlanId = :adPlanId ORDER BY `rank` ASC, createTime DESC")
    abstract suspend fun getPlansByAdPlanId(adPlanId: String): List<PsLinkAdPlan>

    @Query("SELECT COUNT(*) FROM ps_link_ad_plan WHERE adPlanId = :adPlanId")
    abstract suspend fun countByAdPlanId(adPlanId: String): Int

    companion object {
        /** How long a stored offer stays valid: one day. */
        const val VALID_MS = 24 * 60 * 60 * 1000L
    }
}
