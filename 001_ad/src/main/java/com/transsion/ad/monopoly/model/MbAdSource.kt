/*
 * Int codes naming where an ad comes from; source retention keeps the annotation out of bytecode,
 * so only the constants reach runtime.
 */
package com.transsion.ad.monopoly.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class MbAdSource {

    companion object {
        /**
         * The trigger sources use 1 and 2, while the other sources use 101 to 105.
         */
        const val MB_AD_SOURCE_MB_TRIGGER = 1
        const val MB_AD_SOURCE_HISAVANA_TRIGGER = 2
        const val MB_AD_SOURCE_WRAPPER_AD = 101
        const val MB_AD_SOURCE_BUY_OUT =102
        const val MB_AD_SOURCE_HISAVANA =103
        const val MB_AD_SOURCE_NONSTANDARD = 104
        const val MB_AD_SOURCE_BIDDING = 105
    }
}
