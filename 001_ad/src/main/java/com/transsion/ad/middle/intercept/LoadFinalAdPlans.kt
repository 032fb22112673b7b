/*
 * Suspends to fetch a scene's ad plans at the final show level, with an empty context map.
 */
package com.transsion.ad.middle.intercept

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel

// load final plans
suspend fun loadFinalAdPlans(sceneId: String): AdPlans? {
    // mapOf() is positional, so it fills the parameter after entryCode
    return AdPlansStorageManager.getAdPlans(sceneId, entryCode = MbAdShowLevel.MB_AD_SHOW_FINAL, mapOf())
}
