/*
 * Declares a splash provider that inherits all its behavior from TAdditionalListener.
 */
package com.transsion.ad.bidding.splash

import com.hisavana.common.interfacz.TAdditionalListener

class BiddingHiSavanaSplashProvider: TAdditionalListener()
