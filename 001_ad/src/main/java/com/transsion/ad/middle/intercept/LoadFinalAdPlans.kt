package com.transsion.ad.middle.intercept

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans

// load final plans
suspend fun loadFinalAdPlans(sceneId: String): AdPlans? {
    // The entry code is fixed to "AdShowFinal" and no context is sent; a null result passes
    // straight to the caller.
    return AdPlansStorageManager.getAdPlans(sceneId, entryCode = "AdShowFinal", mapOf())
}
