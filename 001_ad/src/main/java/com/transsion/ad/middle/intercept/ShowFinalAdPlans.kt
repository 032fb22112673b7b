package com.transsion.ad.middle.intercept

import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel

// load final plans for a scene before showing
suspend fun showFinalAdPlans(sceneId: String): AdPlans? {
    // This makes the same call as loadFinalAdPlans, so both must keep the same entry code to stay
    // in step.
    return AdPlansStorageManager.getAdPlans(sceneId, entryCode = MbAdShowLevel.MB_AD_SHOW_FINAL, mapOf())
}
