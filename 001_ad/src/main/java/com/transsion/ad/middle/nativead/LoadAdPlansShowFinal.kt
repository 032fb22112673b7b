/*
 * Suspending helper that fetches a scene's ad plans from AdPlansStorageManager at the
 * MB_AD_SHOW_FINAL show level, forwarding the context map.
 */
package com.transsion.ad.middle.nativead

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel

internal suspend fun loadAdPlansShowFinal(sceneId: String, ctxMap: Map<String, Any>): AdPlans? {
    return AdPlansStorageManager.getAdPlans(sceneId, MbAdShowLevel.MB_AD_SHOW_FINAL, ctxMap)
}
