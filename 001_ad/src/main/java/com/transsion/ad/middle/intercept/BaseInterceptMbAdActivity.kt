/*
 * Shows one full-screen ad from an ad plan passed in the launching intent, either as an image with
 * a countdown or as a video in a texture view, leaving the layout, countdown length, close dialog
 * and broadcast intents to subclasses. onCreate reads the plan and scene id, picks the image or
 * video path from the first material, and wires the back button so the screen can only finish once
 * allowed. MeasureManager visibility callbacks drive play and pause, and these start and stop the
 * display report and the on-screen time report. Local broadcasts announce when the ad is first
 * shown and when the activity is destroyed.
 */
package com.transsion.ad.middle.intercept

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.transsion.ad.AdLogger
import com.transsion.ad.monopoly.intercept.NonAdShowedTimesManager
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel
import com.transsion.ad.monopoly.model.MbAdSource
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.monopoly.plan.AdPlanUtil
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.strategy.AdClickManager
import com.transsion.ad.strategy.MeasureManager
import com.transsion.player.MediaSource
import com.transsion.player.config.VodConfig
import com.transsion.player.orplayer.ORPlayer

/**
 * Subclasses supply the layout, views, ad type and intents; the base class owns the player,
 * countdown and reporting state.
 */
@Deprecated(message = "使用 BiddingInterstitialManager")
abstract class BaseInterceptMbAdActivity : AppCompatActivity(), MeasureManager.ViewVisibilityListener {
    var mAdPlan: AdPlans? = null
    var mAdMaterialList: AdMaterialList? = null
    internal var mSceneId: String? = null

    private var mOrPlayer: ORPlayer? = null
    /**
     * Gates finishing: set when the countdown runs out or closeAd is called, and read by the back
     * callback.
     */
    internal var isCanFinish = false
    /**
     * When true, play() will not resume the video, so it stays paused behind the close dialog.
     */
    private var isShowCloseAdDialog = false

    private var mIsMute = true
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Start of the current visible span in epoch milliseconds; 0 means no span is open.
     */
    private var showTime: Long = 0
    /**
     * Makes the display report and show broadcast happen at most once per activity instance.
     */
    private var isReportAdDisplay = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced on every API level except Android 8.0, and it is set before
        // super.onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(setAdContentView())
        // initData has to run before showAd, since showAd reads the plan that initData loads.
        initData()
        showAd()

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Until finishing is allowed, back only opens the close dialog for ad type 3,
                    // and every other type ignores it.
                    if (!isCanFinish) {
                        if (getAdType() == MbAdType.MB_AD_TYPE_VIDEO) {
                            showCloseAdDialog()
                        }
                    } else {
                        finish()
                    }
                }
            },
        )

        setAdClick()
    }

    abstract fun setAdContentView(): Int

    abstract fun setAdClick()

    abstract fun getAdType(): Int

    abstract fun getAdDestroyIntent(): Intent

    abstract fun getAdShowIntent(): Intent

    override fun onDestroy() {
        super.onDestroy()
        pauseCountDown()
        mOrPlayer?.release()
        // Subclasses send this through LocalBroadcastManager, so only receivers in the same
        // process hear about the close.
        getAdDestroyIntent().let {
            it.putExtra("key", "value")
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
        MeasureManager.removeSession(this)
    }

    abstract fun getAdImageView(): ImageView?

    abstract fun getAdTextureView(): TextureView?

    abstract fun getCountDownTimes(): Int

    abstract fun refreshCountDownView(seconds: Int)

    abstract fun showCloseAdDialog()

    abstract fun onAdCompletion()

    /**
     * Toggles and returns the new mute state; it starts muted to match the player's initial
     * setMute(true).
     */
    fun setMute(): Boolean {
        mIsMute = !mIsMute
        mOrPlayer?.setMute(mIsMute)
        return mIsMute
    }

    /**
     * Setting the flag first makes the dispatched back press reach finish() instead of the dialog
     * branch.
     */
    fun closeAd() {
        isCanFinish = true
        onBackPressedDispatcher.onBackPressed()
    }

    fun setShowCloseAdDialog(isShow: Boolean) {
        isShowCloseAdDialog = isShow
    }

    /**
     * Reports the click with the same scene, plan, material and ad type fields as the display
     * report, then opens the material's deep link or H5 link through AdClickManager.
     */
    fun adClick() {
        AdReportProvider.adClick(
            null,
            mSceneId,
            mAdPlan?.id,
            MbAdSource.MB_AD_SOURCE_BUY_OUT,
            mAdMaterialList?.id,
            getAdType(),
            MbAdShowLevel.isAdShowLevel(mAdPlan),
            null,
            AdPlanUtil.getPsId(mAdPlan),
        )
        val deepLink = mAdMaterialList?.deeplink
        val h5Link = mAdMaterialList?.h5Link
        AdClickManager.adClick(deepLink, h5Link, mAdPlan)
    }

    companion object {
        const val NON_INTERSTITIAL_AD_ACTIVITY_EXTRA_AD_PLAN = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.AdPlan"
        const val NON_INTERSTITIAL_ACTIVITY_EXTRA_SCENE_ID = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.SceneId"

        const val NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_DESTROY_INTERSTITIAL = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.Action.onDestroy.Interstitial"
        const val NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_REWARDED_INTERSTITIAL = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.Action.onRewarded.Interstitial"
        const val NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_SHOW_INTERSTITIAL = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.Action.onShow.Interstitial"

        const val NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_DESTROY_VIDEO = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.Action.onDestroy.Video"
        const val NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_REWARDED_VIDEO = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.Action.onRewarded.Video"
        const val NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_SHOW_VIDEO = "com.transsion.wrapperad.middle.intercept.BaseInterceptAdActivity.Action.onShow.Video"
    }

    /**
     * The MeasureManager session registered in initData calls this whenever the ad's visibility
     * changes.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            play()
        } else {
            pause()
        }
    }

    fun play() {
        // Keeps the first start time when play runs more than once before a pause; pause resets it
        // to 0 so the next play opens a new span.
        if (showTime == 0L) {
            showTime = System.currentTimeMillis()
        }
        // For image ads mOrPlayer is null, so both comparisons with false fail and nothing plays.
        // A finished, non-looping video is not restarted.
        if (mOrPlayer?.isPlaying() == false && !isShowCloseAdDialog) {
            if (mOrPlayer?.isComplete() == false) {
                mOrPlayer?.play()
            }
        }

        if (!isReportAdDisplay) {
            isReportAdDisplay = true
            AdReportProvider.display(
                null,
                mSceneId,
                mAdPlan?.id,
                MbAdSource.MB_AD_SOURCE_BUY_OUT,
                mAdMaterialList?.id,
                getAdType(),
                MbAdShowLevel.isAdShowLevel(mAdPlan),
                null,
                AdPlanUtil.getPsId(mAdPlan),
            )
            AdLogger.logSdkIntercept(
                "${javaClass.simpleName} --> 广告展示 --> sceneId = $mSceneId --> isAdShowLevel = ${MbAdShowLevel.isAdShowLevel(mAdPlan)}",
                false,
            )
            // Posts the show broadcast on the UI thread after the display report; the same flag
            // also guards the monopoly show count.
            runOnUiThread {
                val adShowIntent = getAdShowIntent()
                adShowIntent.putExtra("key", "value")
                LocalBroadcastManager.getInstance(this).sendBroadcast(adShowIntent)
            }
            // monopoly 广告累计展示
            NonAdShowedTimesManager.saveShowedTimes(mAdPlan)
        }
    }

    fun pause() {
        mOrPlayer?.pause()
        reportShowTime()
    }

    /**
     * Sends the elapsed time of the current visible span. Example: play at 10,000 ms and pause at
     * 13,500 ms report 3,500. Resetting showTime stops a second pause from reporting again.
     */
    private fun reportShowTime() {
        if (showTime > 0) {
            val duration = System.currentTimeMillis() - showTime
            AdReportProvider.adShowTime(
                null,
                mSceneId,
                mAdPlan?.id,
                duration,
                mAdMaterialList?.id,
                getAdType(),
                MbAdShowLevel.isAdShowLevel(mAdPlan),
            )
            showTime = 0L
        }
    }

    private var countDownTimes: Int = 0
    /**
     * Each tick shows the current value, then decrements it and reschedules. With
     * getCountDownTimes() returning 3, the view shows 3, 2, 1, 0 a second apart, and the value -1
     * then unlocks finishing.
     */
    private val countdownRunnable = Runnable {
        refreshCountDownView(countDownTimes)
        countDownTimes--
        startCountDown()
    }

    private fun showAd() {
        // Only the first material is shown. A null plan or material falls through to the video
        // branch.
        mAdMaterialList = mAdPlan?.adMaterialList?.get(0)
        // A TextAdMaterial shows the image and texture views together and uses the countdown. Any
        // other type hides the image and plays the video.
        if (mAdMaterialList?.type == "TextAdMaterial") {
            getAdImageView()?.visibility = View.VISIBLE
            getAdTextureView()?.visibility = View.VISIBLE
            showImage()
        } else {
            getAdImageView()?.visibility = View.GONE
            getAdTextureView()?.visibility = View.VISIBLE
            playVideo()
        }
    }

    private fun showImage() {
        changeAudioIconContainer(false)
        startCountDown()
        getAdImageView()?.let {
            // A non-empty local path is loaded in preference to the remote URL.
            if (TextUtils.isEmpty(mAdMaterialList?.image?.path)) {
                Glide.with(this).load(mAdMaterialList?.image?.url).into(it)
            } else {
                Glide.with(this).load(mAdMaterialList?.image?.path).into(it)
            }
        }
    }

    abstract fun changeAudioIconContainer(showAudioIcon: Boolean)

    private fun playVideo() {
        changeAudioIconContainer(true)
        // Preload is off, so nothing loads until prepare() is called at the end of this setup.
        mOrPlayer = ORPlayer.Builder(this)
            .vodConfig(
                VodConfig().apply {
                    mmdncReportEnable = true
                    preload = false
                },
            )
            .builder()
        // The player is muted and bound to the texture view before any data source is set.
        mOrPlayer?.setMute(true)
        mOrPlayer?.setTextureView(getAdTextureView())
        // 用于循环播放广告
        mOrPlayer?.setLooping(getAdType() == MbAdType.MB_AD_TYPE_INTERSTITIAL)
        // With looping on for type 4, completion is left to the player's looping behavior.
        mOrPlayer?.setPlayerListener(PlayVideoListener(this, mOrPlayer!!))
        // Same rule as the image: a non-empty local path wins, and the chosen string fills both
        // MediaSource arguments.
        if (TextUtils.isEmpty(mAdMaterialList?.video?.path)) {
            mOrPlayer?.setDataSource(
                MediaSource(
                    mAdMaterialList?.video?.url ?: "",
                    mAdMaterialList?.video?.url ?: "",
                ),
            )
        } else {
            mOrPlayer?.setDataSource(
                MediaSource(
                    mAdMaterialList?.video?.path ?: "",
                    mAdMaterialList?.video?.path ?: "",
                ),
            )
        }
        AdLogger.logSdkIntercept(
            "${this.javaClass.simpleName} --> playVideo() --> url = ${mAdMaterialList?.video?.url} --> path = ${mAdMaterialList?.video?.path}",
        )
        mOrPlayer?.prepare()
    }

    /**
     * Clearing pending callbacks first keeps only one tick queued, so repeated calls do not speed
     * up the countdown.
     */
    fun startCountDown() {
        pauseCountDown()
        if (countDownTimes < 0) {
            isCanFinish = true
        } else {
            mHandler.postDelayed(countdownRunnable, 1000)
        }
    }

    fun pauseCountDown() {
        // A null token removes every callback and message on mHandler. Only the countdown posts to
        // it.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initData() {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFinishOnTouchOutside(false)
        MeasureManager.addSession(this)
        // API 33 and later use the typed getParcelableExtra overload, and older versions use the
        // untyped one.
        mAdPlan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(NON_INTERSTITIAL_AD_ACTIVITY_EXTRA_AD_PLAN, AdPlans::class.java)
        } else {
            intent?.getParcelableExtra(NON_INTERSTITIAL_AD_ACTIVITY_EXTRA_AD_PLAN)
        }

        mSceneId = intent?.getStringExtra(NON_INTERSTITIAL_ACTIVITY_EXTRA_SCENE_ID) ?: ""
        AdLogger.logSdkIntercept("${javaClass.simpleName} --> onCreate --> 开始展示广告了 --> mSceneId = $mSceneId -- mAdPlan = $mAdPlan")
        // Taken from the subclass once here, and the runnable then counts this copy down.
        countDownTimes = getCountDownTimes()
    }
}
