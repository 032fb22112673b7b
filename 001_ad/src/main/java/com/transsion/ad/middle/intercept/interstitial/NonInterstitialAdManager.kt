/*
 * Gives the intercept flow an intent that opens NonInterstitialAdActivity, and adds the
 * interstitial broadcast actions to the base manager's receiver filter so it can react to that
 * activity's events.
 */
package com.transsion.ad.middle.intercept.interstitial

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.transsion.ad.middle.intercept.BaseInterceptMbAdActivity
import com.transsion.ad.middle.intercept.BaseNonAdManager
import com.transsion.ad.monopoly.model.AdPlans

@Deprecated("使用 BiddingBuyOutInterstitialManager")
class NonInterstitialAdManager : BaseNonAdManager() {
    override fun getIntent(context: Context, adPlans: AdPlans?, mSceneId: String?): Intent {
        return Intent(context, NonInterstitialAdActivity::class.java)
    }

    override fun registerReceiver(filter: IntentFilter) {
        // Intent filters match actions by exact string, so each entry must equal the action the
        // activity broadcasts.
        filter.addAction(BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_DESTROY_INTERSTITIAL)
        filter.addAction(BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_REWARDED_INTERSTITIAL)
        filter.addAction(BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_SHOW_INTERSTITIAL)
    }

}
