/*
 * Hands non-ad setup to MonopolyAdManager with the given config URL.
 */
package com.transsion.ad

import com.transsion.ad.monopoly.MonopolyAdManager

internal suspend fun initNonAd(adConfigUrl: String) {
    MonopolyAdManager.init(adConfigUrl)
}
