/*
 * Detects repeated clicks on the same view id within a time window, using one last id and
 * timestamp shared by every caller in the process.
 */
package com.transsion.ad.util

object FastClickUtils {
    private var lastClickTime: Long = 0
    private var lastClickViewId: Int = 0

    /** 判断是否为快速点击
     * @param time <= 拦截时间(fastTime)
     */
    fun isFastClick(id: Int, time: Long): Boolean {
        if (lastClickViewId != id) {
            lastClickViewId = id
            lastClickTime = System.currentTimeMillis()
            return false
        }
        val elapsed: Long = System.currentTimeMillis() - lastClickTime
        // A blocked click keeps the old timestamp. With time 500, clicks on one id at 0, 300 and
        // 600 ms return false, true and false.
        if (elapsed <= time) {
            return true
        }
        lastClickViewId = id
        lastClickTime = System.currentTimeMillis()
        return false
    }
}
