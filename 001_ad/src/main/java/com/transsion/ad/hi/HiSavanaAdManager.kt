package com.transsion.ad.hi

import com.blankj.utilcode.util.Utils
import com.hisavana.mediation.config.TAdManager
import com.transsion.ad.AdLogger
import com.transsion.ad.MBAd

/**
 * Starts the HiSavana SDK; its ad managers load nothing until [isInitialized].
 */
object HiSavanaAdManager {

    fun init(params: MBAd.AdInitParams): Boolean {
        TAdManager.init(Utils.getApp(), TAdManager.AdConfig(params.hisavanaAppId, params.isDebug, params.adTestDevice))
        AdLogger.logAdInit("${javaClass.simpleName} --> init() --> hisavanaAppId = ${params.hisavanaAppId} --> isInitialized = ${isInitialized()}")
        return isInitialized()
    }

    fun isInitialized(): Boolean = TAdManager.isInit()
}
