/*
 * Suspends to fetch a scene's ad plans with no caller context.
 */
package com.transsion.ad.middle.intercept

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans

// load plans without explicit entry code
suspend fun loadAdPlansWithDefaults(sceneId: String): AdPlans? {
    // empty context map and default entry code
    return AdPlansStorageManager.getAdPlans(sceneId, ctxMap = mapOf())
}
