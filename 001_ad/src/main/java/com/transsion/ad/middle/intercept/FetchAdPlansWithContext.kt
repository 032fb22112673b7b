/*
 * Suspends to fetch a scene's ad plans with the caller's context map.
 */
package com.transsion.ad.middle.intercept

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans

// fetch plans with context map
suspend fun fetchAdPlansWithContext(sceneId: String, ctxMap: Map<String, Any>): AdPlans? {
    // entry code is left out, so getAdPlans' default applies
    return AdPlansStorageManager.getAdPlans(sceneId, ctxMap = ctxMap)
}
