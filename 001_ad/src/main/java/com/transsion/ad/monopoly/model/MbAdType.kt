/*
 * Int codes for ad formats, numbered from 1 for banner to 7 for nonstandard; source retention
 * keeps only these constants at runtime.
 */
package com.transsion.ad.monopoly.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class MbAdType {

    companion object {
        const val MB_AD_TYPE_BANNER = 1
        const val MB_AD_TYPE_NATIVE = 2
        const val MB_AD_TYPE_VIDEO = 3
        const val MB_AD_TYPE_INTERSTITIAL = 4
        const val MB_AD_TYPE_SPLASH = 5
        const val MB_AD_TYPE_ICON = 6
        const val MB_AD_TYPE_NONSTANDARD = 7

    }
}
