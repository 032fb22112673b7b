/*
 * Room data access for the local_mcc table, with suspend calls to find a row by its Iso column,
 * read every row or read one row, plus inserts that overwrite a row with the same key. LIMIT 1 has
 * no ORDER BY, so no particular row is promised.
 */
package com.transsion.ad.db.mcc

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Every method is a suspend function, so it must be called from a coroutine.
 */
@Dao
interface LocalMccDao {

    // 按 Iso 字段查询
    @Query(value = "SELECT * FROM local_mcc WHERE Iso = :value")
    suspend fun getLocalMccByColumnValue(value: String): LocalMcc?

    // 查询整个表
    @Query(value = "SELECT * FROM local_mcc")
    suspend fun getAllLocalMccList(): List<LocalMcc>

    // 查询表的第一个数据
    @Query(value = "SELECT * FROM local_mcc LIMIT 1")
    suspend fun getFirstLocalMcc(): LocalMcc?

    // 增加, 冲突时替换
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(localMcc: LocalMcc)

    // 增加, 冲突时替换
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(localMccList: List<LocalMcc>)

    // 删除所有, 删除表中所有的数据
    @Query(value = "DELETE FROM local_mcc")
    suspend fun deleteAll()

}
