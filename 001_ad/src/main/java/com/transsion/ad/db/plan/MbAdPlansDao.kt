/*
 * Room access to the mb_ad_db_plans table, where each row holds a version string and an isValid
 * flag. Rows whose version differs from a given one can be flagged with updateAllValid or removed
 * with deleteExpireVersion, and getUnExpireAdPlans returns only the rows whose version matches.
 * getAllAdPlans returns only rows flagged valid, sorted by sort, while the two adShowLevel queries
 * ignore the flag. A null id in getPlanById makes `id = NULL`, which matches no row in SQL.
 */
package com.transsion.ad.db.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MbAdPlansDao {

    // 设置所有: 非指定version的记录全部设为 isValid
    @Query(value = "UPDATE mb_ad_db_plans SET isValid = :isValid WHERE version !=:newVersion")
    suspend fun updateAllValid(isValid: Boolean, newVersion: String)

    // 按id查询
    @Query(value = "SELECT * FROM mb_ad_db_plans where id=:id")
    suspend fun getPlanById(id: String?): MbAdDbPlans?

    // 按adSource查询
    @Query(value = "SELECT * FROM mb_ad_db_plans where adSource=:adSource")
    suspend fun getPlansBySource(adSource: String?): List<MbAdDbPlans>

    // 查询所有有效
    @Query(value = "SELECT * FROM mb_ad_db_plans WHERE isValid = 1 ORDER BY sort")
    suspend fun getAllAdPlans(): List<MbAdDbPlans>

    //按条件查询
    @Query(value = "SELECT * FROM mb_ad_db_plans where adShowLevel='AdShowFirst' ORDER BY sort")
    suspend fun getAdShowFirstPlans(): List<MbAdDbPlans>

    /**
     * Like the AdShowFirst query, this does not filter on isValid, so rows that updateAllValid set
     * to false are still returned.
     */
    @Query(value = "SELECT * FROM mb_ad_db_plans where adShowLevel='AdShowFinal' ORDER BY sort")
    suspend fun getAdShowFinalPlans(): List<MbAdDbPlans>


    /**
     * Matches version exactly and applies no ordering, unlike the sort-ordered queries above.
     */
    @Query(value = "SELECT * FROM mb_ad_db_plans where version=:newVersion")
    suspend fun getUnExpireAdPlans(newVersion: String): List<MbAdDbPlans>

    // 增加, 冲突时替换
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mbAdDbPlans: MbAdDbPlans)

    // 增加
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mbAdDbPlans: List<MbAdDbPlans>)

    // 修改
    @Update
    suspend fun update(mbAdDbPlans: MbAdDbPlans)

    // 删除所有
    @Query(value = "DELETE FROM mb_ad_db_plans")
    suspend fun deleteAll()

    // 删除非指定version的数据
    @Query(value = "DELETE FROM mb_ad_db_plans WHERE version !=:newVersion")
    suspend fun deleteExpireVersion(newVersion: String)

}
