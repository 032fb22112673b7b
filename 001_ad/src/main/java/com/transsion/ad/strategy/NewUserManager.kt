/*
 * Stores the time of the first app open in the ad MMKV store and reports whether the user is still
 * inside a new-user mask window. The window length in days comes from the scene config, with 5 as
 * the default. If initFirstOpen has not run yet, the stored value is still -1, so the elapsed time
 * is huge and isNewUserMask returns false.
 */
package com.transsion.ad.strategy

import com.transsion.ad.AdLogger
import com.transsion.ad.scene.SceneStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NewUserManager {

    private const val MMKV_KEY_NEW_USER_FIRST_USE_TIME_STAMP = "mmkv_key_new_user_first_use_time_stamp"

    fun isNewUserMask(): Boolean {
        val firstUseTime = AdMmkv.adMMKV.getLong(MMKV_KEY_NEW_USER_FIRST_USE_TIME_STAMP, -1L);
        val currentTimeStamp = System.currentTimeMillis()
        return currentTimeStamp - firstUseTime <= getNewUserMaskTime()
    }

    suspend fun initFirstOpen() = withContext(Dispatchers.IO) {
        val firstUseTime = AdMmkv.adMMKV.getLong(MMKV_KEY_NEW_USER_FIRST_USE_TIME_STAMP, -1L)
        // Writes only when no timestamp is stored, so later calls keep the first one.
        if (firstUseTime < 0) {
            AdMmkv.adMMKV.putLong(MMKV_KEY_NEW_USER_FIRST_USE_TIME_STAMP, System.currentTimeMillis())
        }
        //只在第一次初始化的时候写入这个值,后续直接取值
        AdLogger.logAdInit("NewUserManager --> initFirstOpen() --> isNewUserMask = ${isNewUserMask()} ")
    }

    /**
     * 获取新用户屏蔽时间
     */
    private fun getNewUserMaskTime(): Long {
        return try {
            val glob = SceneStorage.getSceneConfig("GlobConfigScene")
            // A missing config or key falls back to 5 days: 5 × 86,400,000 = 432,000,000 ms.
            val maskDay = glob?.get("newUserMaskTime")?.asInt ?: 5
            maskDay * 24 * 60 * 60 * 1000L
        } catch (e: Throwable) {
            //获取新用户屏蔽天数异常,给默认5天
            5 * 24 * 60 * 60 * 1000L
        }
    }
}
