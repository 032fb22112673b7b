/*
 * Suspending helper that fetches a scene's ad plans from AdPlansStorageManager, forwarding the
 * context map unchanged.
 */
package com.transsion.ad.middle.nativead

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans

//请求广告
internal suspend fun loadAdPlans(sceneId: String, ctxMap: Map<String, Any>): AdPlans? {
    return AdPlansStorageManager.getAdPlans(sceneId, ctxMap = ctxMap)
}
