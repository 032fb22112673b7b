/*
 * Suspends to query a scene's ad plans, forwarding the given context map.
 */
package com.transsion.ad.middle.intercept

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans

// query plans with context
suspend fun queryAdPlansWithContext(sceneId: String, ctxMap: Map<String, Any>): AdPlans? {
    // same call as fetchAdPlansWithContext; entry code takes its default
    return AdPlansStorageManager.getAdPlans(sceneId, ctxMap = ctxMap)
}
