/*
 * Checks whether the time of day falls in a window, formats the current date, reads the current
 * timestamp and converts seconds to a date string, all in the default locale and time zone.
 */
package com.transsion.ad.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {

    fun isCurrentTimeInRange(strStart: String, strEnd: String): Boolean {
        return kotlin.runCatching {
            val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val startTime = sdf.parse(strStart)
            val endTime = sdf.parse(strEnd)
            // Formatting now and parsing it back puts all three values on the same epoch day, so
            // only the time of day is compared; for example, 11:30:00 lies inside 10:00:00 to
            // 12:00:00.
            val currentTime = sdf.parse(sdf.format(Date()))
            // Both bounds are exclusive, and any parse failure returns false through getOrDefault.
            currentTime != null && currentTime.after(startTime) && currentTime.before(endTime)
        }.getOrDefault(false)
    }

    fun getCurrentDate(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Calendar.getInstance().time)
    }

    fun getCurrentTimestamp(): Long {
        // Milliseconds since the epoch.
        return Date().time
    }

    fun convertTimestampToDate(timestampInSeconds: Long?, dateFormat: String = "yyyy-MM-dd"): String {
        // Date takes milliseconds, so the seconds are multiplied by 1000; null formats as the epoch.
        val date = Date((timestampInSeconds ?: 0) * 1000)
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        return sdf.format(date)
    }
}
