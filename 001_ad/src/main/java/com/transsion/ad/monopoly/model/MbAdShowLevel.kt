/*
 * String constants for an ad plan's show level, plus a check of a plan's adShowLevel against the
 * final level.
 */
package com.transsion.ad.monopoly.model

import android.text.TextUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class MbAdShowLevel {

    companion object {
        const val MB_AD_SHOW_LEVEL_UN_KNOWN = "AdShowLevelUnknown"
        const val MB_AD_SHOW_FIRST = "AdShowFirst"
        const val MB_AD_SHOW_FINAL = "AdShowFinal"


        /**
         * True only when adShowLevel equals MB_AD_SHOW_FINAL, so a null plan, a null level or
         * MB_AD_SHOW_FIRST all give false.
         */
        fun isAdShowLevel(mAdPlan: AdPlans?) =
            TextUtils.equals(MB_AD_SHOW_FINAL, mAdPlan?.adShowLevel)

    }

}
