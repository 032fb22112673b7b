/*
 * Full-screen interstitial activity that supplies the intercept base class with its layout, ad
 * views, click area, broadcast actions and countdown length, while the base class drives playback
 * and the countdown. onCreate binds the close button, the mute toggle and the ad tag. The base
 * class then calls refreshCountDownView with falling values, and the close button stays hidden
 * until the count reaches zero.
 */
package com.transsion.ad.middle.intercept.interstitial

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.transsion.ad.AdLogger
import com.transsion.ad.R
import com.transsion.ad.middle.intercept.BaseInterceptMbAdActivity
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.scene.SceneGlobalConfig
import com.transsion.ad.strategy.AdTagManager
import com.transsion.ad.util.ViewUtil
import com.transsion.ad.view.AdTagView

@Deprecated("使用 BiddingBuyOutInterstitialManager")
class NonInterstitialAdActivity : BaseInterceptMbAdActivity() {

    private var tvCd: AppCompatTextView? = null
    private var tvClose: ConstraintLayout? = null
    private var viewCd: LinearLayoutCompat? = null
    private var tvAudioContainer: ConstraintLayout? = null
    private var tvAudio: AppCompatImageView? = null

    /**
     * Starts muted. Each audio tap replaces it with whatever setMute returns, and setVolumeImage
     * reads it afterwards.
     */
    private var mIsMute = true;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tvCd = findViewById(R.id.tvCd)
        viewCd = findViewById(R.id.viewCd)
        tvAudio = findViewById(R.id.tvAudio)
        tvAudioContainer = findViewById(R.id.tvAudioContainer)
        tvClose = findViewById(R.id.tvClose)
        tvClose?.setOnClickListener {
            // Closing goes through the back dispatcher, so it follows the same path as a system
            // back press.
            onBackPressedDispatcher.onBackPressed()
        }
        tvAudioContainer?.setOnClickListener {
            AdLogger.logSdkSplash(
                this.javaClass.simpleName + " --> playVideo() --> 点击了音频按钮"
            )

            // The new mute state is stored before the icon refresh, so setVolumeImage shows the
            // state just applied.
            mIsMute = setMute()
            setVolumeImage()
        }
        findViewById<AdTagView>(R.id.adIcon)?.let {
            AdTagManager.handleForAdTagView(it)
        }
    }

    override val visibilityView: View? get() {
        return findViewById(R.id.rlRoot)
    }

    override fun setAdContentView(): Int {
        return R.layout.activity_non_interstitial_ad
    }

    override fun getAdType(): Int {
        return MbAdType.MB_AD_TYPE_INTERSTITIAL
    }

    override fun setAdClick() {
        // Only the view with id view triggers adClick, through the multiple-click helper.
        ViewUtil.multipleClickListener(arrayOf<View?>(findViewById(R.id.view))) { adClick() }
    }

    override fun getAdDestroyIntent(): Intent {
        // These action strings must match the ones NonInterstitialAdManager adds to its receiver
        // filter, or its receiver never matches these broadcasts.
        return Intent(BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_DESTROY_INTERSTITIAL)
    }

    override fun getAdShowIntent(): Intent {
        return Intent(BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_SHOW_INTERSTITIAL)
    }

    override fun getAdImageView(): ImageView? {
        return findViewById(R.id.ivAd)
    }

    override fun getAdTextureView(): TextureView? {
        return findViewById(R.id.textureView)
    }

    override fun showCloseAdDialog() {

    }

    override fun getCountDownTimes(): Int {
        // refreshCountDownView also compares against this value to detect the first tick.
        return SceneGlobalConfig.interstitialCd
    }

    override fun onAdCompletion() {

    }

    override fun refreshCountDownView(seconds: Int) {
        // The first tick equals the full countdown, for example 5 when the config returns 5, and
        // it hides the close button and shows the countdown. Ticks 4 to 1 only update the text. At
        // 0 the close button returns and the number is hidden. If the config returns 0, both
        // branches run on the same call, and the close button ends up visible.
        if (seconds == getCountDownTimes()) {
            tvClose?.isClickable = false
            tvClose?.visibility = View.GONE
            viewCd?.visibility = View.VISIBLE
        }
        AdLogger.logSdkIntercept(
            this.javaClass.simpleName + " --> refreshCountDownView() --> i = " + seconds
                    + " -- getCountDownTimes() = " + getCountDownTimes()
        )
        tvCd?.setText(seconds.toString())
        if (seconds == 0) {
            tvClose?.isClickable = true
            tvClose?.visibility = View.VISIBLE
            tvCd?.visibility = View.GONE
            tvCd?.setTextColor(Color.parseColor("#92969E"))
        }
    }

    /**
     * A muted state shows the volume-off image and an unmuted state shows the volume-on image.
     */
    private fun setVolumeImage() {
        if (mIsMute) {
            tvAudio?.setImageResource(R.mipmap.ad_volumeoff)
        } else {
            tvAudio?.setImageResource(R.mipmap.ad_volumeon)
        }
    }

    /**
     * 是否显示音频播放
     */
    override fun changeAudioIconContainer(showAudioIcon: Boolean) {
        // The base class calls this from its onCreate, before this class's onCreate looks the view up.
        findViewById<ConstraintLayout>(R.id.tvAudioContainer)?.visibility = if (showAudioIcon) View.VISIBLE else View.GONE
    }
}
