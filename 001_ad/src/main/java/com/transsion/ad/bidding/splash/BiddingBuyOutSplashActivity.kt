/*
 * Shows a bidding splash ad on a full-screen activity. getSubContentView inflates the layout
 * binding and stores it in mBinding. The media, volume and countdown getters read their views from
 * that binding. onCreate later pushes the root below the status bar. Each countdown tick shows the
 * "skip" text, and ad completion or a tap on that text ends the activity.
 */
package com.transsion.ad.bidding.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.gyf.immersionbar.ImmersionBar
import com.transsion.ad.AdLogger
import com.transsion.ad.R
import com.transsion.ad.bidding.base.AbsBiddingActivity
import com.transsion.ad.databinding.ActivityBiddingBuyOutSplashBinding
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.scene.SceneCommonConfig
import com.transsion.ad.strategy.MeasureManager

@SuppressLint("CustomSplashScreen")
class BiddingBuyOutSplashActivity : AbsBiddingActivity(), MeasureManager.ViewVisibilityListener {

    /**
     * Set only inside getSubContentView, so every getter below returns null until that inflation
     * has happened.
     */
    private var mBinding: ActivityBiddingBuyOutSplashBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // mBinding is read only after super.onCreate returns; if it is still null, the padding
        // step is skipped silently.
        super.onCreate(savedInstanceState)
        // 将内容下移到状态栏以下
        mBinding?.clRoot?.apply {
            // post delays the change to a later main-thread pass; only the top padding changes, to
            // the status bar height, and the other sides keep their values.
            post {
                setPadding(paddingLeft, ImmersionBar.getStatusBarHeight(this@BiddingBuyOutSplashActivity), paddingRight, paddingBottom)
            }
        }
    }

    override fun getLogTag() = AdLogger.TAG_SDK_S

    override fun getAdType() = MbAdType.MB_AD_TYPE_SPLASH

    override fun getSubContentView(): View? {
        return ActivityBiddingBuyOutSplashBinding.inflate(layoutInflater).apply {
            mBinding = this
        }.root
    }

    override fun getMediaContain(): FrameLayout? {
        return mBinding?.container
    }

    override fun getVolumeContainer(): FrameLayout? {
        return mBinding?.flVolumeContainer
    }

    override fun getCountDownTimes(): Int {
        // The countdown length comes from scene config keyed by this screen's sceneId.
        return SceneCommonConfig.getSplashCountDown(sceneId)
    }

    @SuppressLint("StringFormatMatches")
    override fun refreshCountDownView(countdown: Int) {
        mBinding?.tvCountDown?.apply {
            visibility = View.VISIBLE
            // The countdown value fills the skip_ad string's format argument, so a countdown of 3
            // puts 3 in the text.
            text = String.format(getString(R.string.skip_ad, countdown))
        }
    }

    override fun onAdCompletion() {
        finishAdActivity()
    }

    override fun showCloseAdDialog() {

    }

    override fun getAdIcon(): View? {
        return findViewById(R.id.adIcon)
    }

    override fun showAdInformation() {
        // Any failure while inflating appLayoutId into movieBoxLayout is swallowed, so the skip
        // click below is still wired; removeAllViews stops repeated calls from stacking copies.
        runCatching {
            findViewById<FrameLayout>(R.id.movieBoxLayout)?.apply {
                removeAllViews()
                addView(LayoutInflater.from(this@BiddingBuyOutSplashActivity).inflate(appLayoutId, this, false))
            }
        }
        // Tapping the countdown text ends the ad before the countdown runs out.
        mBinding?.tvCountDown?.setOnClickListener {
            this@BiddingBuyOutSplashActivity.finishAdActivity()
        }
    }
}
