package com.transsion.ad.ps.attribution

import com.transsion.ad.AdLogger
import com.transsion.ad.db.AdDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Sends the stored attribution tasks: each due point's URL is hit with a GET; a success deletes the
 * point, a failure counts it and waits [RETRY_INTERVAL_MS] before the next try, and a point that
 * failed more than [MAX_FAIL_COUNT] times is dropped. One run at a time.
 */
object AttributionConsumeManager {

    private val classTag: String
        get() = javaClass.simpleName

    /** A failed point is tried again no sooner than this (ms) after its last try. */
    const val RETRY_INTERVAL_MS = 60 * 1000L

    /** A point that failed more often than this is deleted. */
    const val MAX_FAIL_COUNT = 5

    /** Bound of points handled in one run, against a database that does not change. */
    private const val MAX_POINTS_PER_RUN = 200

    private val mutex = Mutex()

    private val dao by lazy { AdDatabase.instance.attributionPointDao() }

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Sends every due point; returns when none is due. Never throws (but for cancellation).
     */
    suspend fun consume() {
        try {
            mutex.withLock {
                withContext(Dispatchers.IO) { consumeDuePoints() }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AdLogger.logPSE("$classTag --> consume() --> $e")
        }
    }

    private suspend fun consumeDuePoints() {
        repeat(MAX_POINTS_PER_RUN) {
            val now = System.currentTimeMillis()
            val point = dao.getTopAttributionPoints(now, RETRY_INTERVAL_MS) ?: return
            if (point.failCount > MAX_FAIL_COUNT) {
                dao.deleteAttributionPoint(point)
                return@repeat
            }
            if (send(point.reportUrl)) {
                AdLogger.logPS("$classTag --> consume() --> 归因上报成功 --> psId = ${point.psId} --> type = ${point.type} --> reportUrl = ${point.reportUrl}")
                dao.deleteAttributionPoint(point)
            } else {
                point.failCount++
                point.updateTimestamp = now
                AdLogger.logPSE("$classTag --> consume() --> 归因上报失败 --> psId = ${point.psId} --> type = ${point.type} --> failCount = ${point.failCount}")
                if (point.failCount > MAX_FAIL_COUNT) {
                    dao.deleteAttributionPoint(point)
                } else {
                    dao.updateAttributionPoint(point)
                }
            }
        }
    }

    /** True when the GET answers 2xx (after redirects). */
    private fun send(url: String): Boolean {
        return try {
            val request = Request.Builder().url(url).get().build()
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            AdLogger.logPSE("$classTag --> send() --> url = $url --> $e")
            false
        }
    }
}
