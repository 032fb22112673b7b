package com.transsion.ad.ps.attribution

import com.transsion.ad.AdLogger
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.db.pslink.AttributionPoint
import com.transsion.ad.db.pslink.AttributionPointDao

/**
 * Stores attribution tasks (a URL to hit for an offer's display or click) for
 * [AttributionConsumeManager] to send. Database errors are logged, never thrown.
 */
abstract class BaseAttributionProvider {

    val classTag: String
        get() = javaClass.simpleName

    protected val attributionPointDao: AttributionPointDao by lazy {
        AdDatabase.instance.attributionPointDao()
    }

    /**
     * Whether a task for this offer, type and URL is stored already; false when the lookup fails.
     */
    suspend fun isAttributionPointExists(
        psId: String?,
        type: AttributionPoint.AttributionType,
        reportUrl: String?
    ): Boolean {
        return try {
            attributionPointDao.isAttributionPointExists(psId, type, reportUrl)
        } catch (e: Exception) {
            AdLogger.logPSE("$classTag --> isAttributionPointExists() --> $e")
            false
        }
    }

    /**
     * Stores a new task, due at once: its timestamp is set one retry interval back, since the
     * consumer only takes points whose last update is at least that old.
     */
    suspend fun insert(reportUrl: String, type: AttributionPoint.AttributionType, psId: String) {
        try {
            attributionPointDao.insertAttributionPoint(
                AttributionPoint(
                    psId = psId,
                    reportUrl = reportUrl,
                    type = type,
                    updateTimestamp = System.currentTimeMillis() - AttributionConsumeManager.RETRY_INTERVAL_MS
                )
            )
        } catch (e: Exception) {
            AdLogger.logPSE("$classTag --> insert() --> psId = $psId --> type = $type --> $e")
        }
    }
}
