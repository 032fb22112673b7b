/*
 * Half-screen interstitial screen built on the shared bidding activity. It inflates its own layout
 * as the sub content and hands the base its media container, volume container and ad icon. While
 * the ad plays, tvCd shows a countdown that starts from SceneGlobalConfig.interstitialCd. When the
 * ad completes, the countdown is hidden and the close container is shown, and tapping it finishes
 * the activity. No close-confirmation dialog is shown.
 */
package com.transsion.ad.bidding.interstitial

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.transsion.ad.AdLogger
import com.transsion.ad.R
import com.transsion.ad.bidding.base.AbsBiddingActivity
import com.transsion.ad.databinding.ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.scene.SceneGlobalConfig

/**
 * BidingSdK 内购插屏类型
 */
class BiddingBuyOutBuyOutInterstitialHalfScreenActivity : AbsBiddingActivity() {

    /**
     * Set only in getSubContentView, so every getter below returns null until the base has called
     * it.
     */
    private var binding: ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding? = null


    override fun getAdType(): Int {
        return MbAdType.MB_AD_TYPE_INTERSTITIAL
    }

    override fun getLogTag(): String {
        return AdLogger.TAG_SDK_I
    }

    override fun getSubContentView(): View? {
        binding = ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding.inflate(layoutInflater)
        return binding?.root
    }


    override fun showAdInformation() {
        // The listener is attached here, but the container is made visible only in onAdCompletion.
        binding?.flCloseContainer?.setOnClickListener {
            finishAdActivity()
        }
    }

    override fun showCloseAdDialog() {
        /**
         * 插屏类型暂不需要关闭 dialog
         */
    }

    @SuppressLint("StringFormatMatches")
    override fun refreshCountDownView(time: Int) {
        binding?.tvCd?.apply {
            visibility = View.VISIBLE
            // Shows the bare number of seconds, so 5 is shown as "5".
            text = "$time"
        }
    }

    override fun onAdCompletion() {
        binding?.flCloseContainer?.visibility = View.VISIBLE
        binding?.tvCd?.visibility = View.GONE
    }

    override fun getMediaContain(): FrameLayout? {
        return binding?.container
    }

    override fun getAdIcon(): View? {
        return findViewById(R.id.adIcon)
    }

    override fun getVolumeContainer(): FrameLayout? {
        return binding?.flVolumeContainer
    }


    override fun getCountDownTimes(): Int {
        return SceneGlobalConfig.interstitialCd
    }

}
