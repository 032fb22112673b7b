/*
 * Shows a full-screen splash ad taken from WrapperSplashManager, drawing an image or a looping
 * video into the container along with a skip label and an optional app layout chosen through the
 * intent. onCreate sets things up in order: the ad layout fills mAdPlans and mAdMaterialList
 * before the countdown registers the visibility session, and that session's callbacks read both
 * fields. Each visible stretch starts a show-time window, and the window is reported and reset
 * when the view hides or the activity pauses. onDestroy removes the session, calls
 * WrapperSplashManager.destroy and releases the player.
 */
package com.transsion.ad.middle.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.transsion.ad.AdLogger
import com.transsion.ad.R
import com.transsion.ad.monopoly.intercept.NonAdShowedTimesManager
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel
import com.transsion.ad.monopoly.model.MbAdSource
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.monopoly.plan.AdPlanUtil
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.scene.SceneStorage
import com.transsion.ad.strategy.AdClickManager
import com.transsion.ad.strategy.AdTagManager
import com.transsion.ad.strategy.MeasureManager
import com.transsion.ad.util.FastClickUtils
import com.transsion.ad.view.AdTagView
import com.transsion.player.MediaSource
import com.transsion.player.config.VodConfig
import com.transsion.player.orplayer.ORPlayer
import kotlinx.coroutines.launch

@Deprecated("BiddingSplashManager")
@SuppressLint("CustomSplashScreen")
class NonSplashActivity : AppCompatActivity(), MeasureManager.ViewVisibilityListener {
    private val classTag: String
        get() = javaClass.simpleName

    companion object {
        /**
         * Intent extra key for a layout resource id that is inflated into movieBoxLayout; when the
         * extra is missing the value is 0.
         */
        const val EXT_APP_LAYOUT = "app_layout"
        /**
         * Intent extra key for the scene id, used in every report and for looking up the scene's
         * countdown config.
         */
        const val EXT_SCENE_ID = "scene_id"
        /**
         * Countdown length used when the scene config has no "countDown" entry.
         */
        const val DEFAULT_COUNT_DOWN_SECONDS = 5
    }

    /**
     * Nothing in this class changes this, so video ads always get the volume toggle.
     */
    private var mIsShowVolumeIcon = true
    /**
     * Videos start muted; each tap on the toggle flips this value and pushes it to the player.
     */
    private var mIsMute = true
    private var mOrPlayer: ORPlayer? = null
    private var mAdPlans: AdPlans? = null
    private var mAdMaterialList: AdMaterialList? = null
    internal var tvCountDown: TextView? = null
    /**
     * Start of the current visible stretch in epoch milliseconds; 0 means no window is open, and
     * reportShowTime checks for that.
     */
    private var showTime = 0L
    /**
     * Makes the display report and the show-count save happen once per activity instance, even if
     * visibility flips several times.
     */
    private var isReportAdDisplay = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_non_splash)
        // With no plan there is nothing to show, so the activity closes without registering a
        // visibility session.
        val adPlan = WrapperSplashManager.adPlan
        if (adPlan != null) {
            // This must run before showCountDown, because the visibility callbacks that
            // showCountDown starts read the plan and material set here.
            showAdLayout(adPlan) // 展示广告的布局
            showCountDown() // 进行倒计时
            showAppInfo() // 展示应用信息
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the open window so time in the background is not counted; the next visible
        // callback opens a new one.
        reportShowTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        MeasureManager.removeSession(this)
        WrapperSplashManager.destroy()
        mOrPlayer?.release()
        AdLogger.logSdkSplash("$classTag --> onDestroy() --> 开屏广告关闭 -- 资源回收")
    }


    override fun onVisibilityChanged(isVisible: Boolean) { // 广告展示
        if (isVisible) {
            // Repeated visible callbacks keep the first start time; for example, visible at 1000
            // ms and again at 1500 ms, then hidden at 4000 ms, reports 3000 ms.
            if (showTime == 0L) {
                showTime = System.currentTimeMillis()
            }

            // Skips the play call when the video is already playing.
            if (mOrPlayer != null && !mOrPlayer!!.isPlaying) {
                mOrPlayer?.play()
            }
            if (!isReportAdDisplay) {
                isReportAdDisplay = true
                AdReportProvider.display(
                    sceneId = getSceneId(),
                    planId = mAdPlans?.id,
                    source = MbAdSource.MB_AD_SOURCE_BUY_OUT,
                    adId = mAdMaterialList?.id,
                    adType = MbAdType.MB_AD_TYPE_SPLASH,
                    isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans),
                    psId = AdPlanUtil.getPsId(mAdPlans)
                )
                AdLogger.logSdkSplash("$classTag --> 开屏广告展示 --> isAdShowLevel = ${MbAdShowLevel.isAdShowLevel(mAdPlans)}")
                saveShowCount() // 记录这个广告的展示次数
            }
        } else {
            // When hidden, the video pauses and the current show-time window is reported.
            mOrPlayer?.pause()
            reportShowTime()
        }
    }

    /**
     * MeasureManager watches this container for visibility.
     */
    override val visibilityView: View? get() {
        return findViewById(R.id.container)
    }

    private fun saveShowCount() {
        NonAdShowedTimesManager.saveShowedTimes(mAdPlans)
    }


    private fun reportShowTime() {
        // Nothing is reported if the ad was never visible or the window was already closed; for
        // example, onPause after a hide finds 0 and reports nothing.
        if (showTime > 0) {
            AdReportProvider.adShowTime(
                sceneId = getSceneId(),
                planId = mAdPlans?.id,
                showTime = System.currentTimeMillis() - showTime,
                adId = mAdMaterialList?.id,
                adType = MbAdType.MB_AD_TYPE_SPLASH,
                isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans)
            )
            showTime = 0L
        }
    }

    private fun showAdLayout(adPlans: AdPlans) {
        mAdPlans = adPlans
        // Only the first material is used, and its type decides between the image and the video
        // path.
        mAdMaterialList = adPlans.adMaterialList?.get(0)
        val container = findViewById<FrameLayout>(R.id.container)
        container?.setOnClickListener {
            // Taps on the same view within 500 ms are ignored, so a burst of taps gives one click
            // report and one navigation.
            if (FastClickUtils.isFastClick(it.id, 500L)) return@setOnClickListener
            // 处理点击事件
            AdReportProvider.adClick(
                sceneId = getSceneId(),
                source = MbAdSource.MB_AD_SOURCE_BUY_OUT,
                planId = adPlans.id,
                adId = mAdMaterialList?.id,
                adType = MbAdType.MB_AD_TYPE_SPLASH,
                isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans),
                psId = AdPlanUtil.getPsId(mAdPlans)
            )
            // The deeplink and H5 link go to AdClickManager, and the splash then closes.
            AdClickManager.adClick(mAdMaterialList?.deeplink, mAdMaterialList?.h5Link, mAdPlans)
            finish()
        }

        val adIcon = findViewById<AdTagView>(R.id.adIcon) // 广告标签
        adIcon?.let {
            AdTagManager.handleForAdTagView(it)
        }

        // "TextAdMaterial" is drawn as an image; every other type, null included, takes the video
        // path.
        when (mAdMaterialList?.type) {
            "TextAdMaterial" -> {
                showImage()
            }
            else -> {
                playVideo()
            }
        }
    }

    private fun playVideo() {
        val container = findViewById<FrameLayout>(R.id.container)
        container?.let { fl ->
            fl.removeAllViews()
            val textureView = TextureView(fl.context)
            fl.addView(textureView)
            if (mIsShowVolumeIcon) {
                val imageView = ImageView(fl.context)
                setVolumeImage(imageView)
                val layoutParams = FrameLayout.LayoutParams(
                    SizeUtils.dp2px(20f),
                    SizeUtils.dp2px(20f)
                )
                layoutParams.gravity = Gravity.TOP or Gravity.END
                layoutParams.topMargin = SizeUtils.dp2px(10f)
                layoutParams.marginEnd = SizeUtils.dp2px(10f)
                imageView.setOnClickListener {
                    AdLogger.logSdkSplash("${fl.javaClass.simpleName} --> playVideo() --> 点击了音频按钮")
                    mIsMute = !mIsMute
                    this.mOrPlayer?.setMute(mIsMute)
                    setVolumeImage(imageView)
                }
                fl.addView(imageView, layoutParams)
            }
            // The player is built fresh here, bound to the texture view, set to loop and released
            // in onDestroy.
            mOrPlayer = ORPlayer.Builder(fl.context)
                .vodConfig(
                    VodConfig()
                ).builder()
            mOrPlayer?.setMute(mIsMute)
            mOrPlayer?.setTextureView(textureView)
            fl.setBackgroundColor(ContextCompat.getColor(fl.context, R.color.ad_bg_01))
            mOrPlayer?.setLooping(true)
            mOrPlayer?.setPlayerListener(PlayVideoPlayerListener(player = mOrPlayer!!))
            // A non-empty local path is preferred over the remote url; for example, an empty path
            // with a url set plays from the url. If both are missing the source is empty strings.
            if (TextUtils.isEmpty(mAdMaterialList?.video?.path)) {
                mOrPlayer?.setDataSource(
                    MediaSource(
                        mAdMaterialList?.video?.url ?: "",
                        mAdMaterialList?.video?.url ?: ""
                    )
                )
            } else {
                mOrPlayer?.setDataSource(
                    MediaSource(
                        mAdMaterialList?.video?.path ?: "",
                        mAdMaterialList?.video?.path ?: ""
                    )
                )
            }

            // Only prepares here; onVisibilityChanged also starts playback when the container
            // becomes visible.
            mOrPlayer?.prepare()
        }
    }

    private fun showImage() {
        val container = findViewById<FrameLayout>(R.id.container)
        container?.let { fl ->
            fl.removeAllViews()
            val imageView = ImageView(fl.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Same choice as for video: a non-empty local path wins, otherwise the url is loaded.
            if (TextUtils.isEmpty(mAdMaterialList?.image?.path)) {
                Glide.with(fl.context).load(mAdMaterialList?.image?.url).into(imageView)
            } else {
                Glide.with(fl.context).load(mAdMaterialList?.image?.path).into(imageView)
            }
            fl.addView(imageView)
        }
    }

    private fun setVolumeImage(imageView: ImageView) {
        // The icon follows mIsMute; it is set when the view is created and again after each
        // toggle.
        if (mIsMute) {
            imageView.setImageResource(R.mipmap.ad_volumeoff)
        } else {
            imageView.setImageResource(R.mipmap.ad_volumeon)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun showCountDown() {
        // Registers this activity for onVisibilityChanged callbacks; onDestroy removes it.
        MeasureManager.addSession(this) // 进行视图可见性的监听

        val sceneConfig = SceneStorage.getSceneConfig(getSceneId())
        // For example, a scene config of {"countDown": 3} gives 3, and a missing config or key
        // gives 5.
        val totalTime = sceneConfig?.get("countDown")?.asInt ?: DEFAULT_COUNT_DOWN_SECONDS
        tvCountDown = findViewById<TextView>(R.id.tvCountDown) // 获取 TextView 的引用
        tvCountDown?.visibility = View.VISIBLE
        // The first label shows the full duration.
        tvCountDown?.text = String.format(getString(R.string.skip_ad, totalTime))
        // Tapping the label skips the ad by finishing the activity.
        tvCountDown?.setOnClickListener {
            finish()
        }
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            runCountDown(totalTime)
        }
    }

    private fun getSceneId(): String? {
        // Null when the extra is absent, and passed on as null to reports and the scene lookup.
        return intent?.getStringExtra(EXT_SCENE_ID)
    }

    private fun getAppLayout(): Int {
        return intent?.getIntExtra(EXT_APP_LAYOUT, 0) ?: 0
    }

    private fun showAppInfo() {
        // A layout id of 0 or an invalid one makes inflation throw; the catch absorbs it, which
        // leaves movieBoxLayout emptied while the ad still shows.
        try {
            val movieBoxLayout = findViewById<FrameLayout>(R.id.movieBoxLayout)
            val layoutId = getAppLayout()
            movieBoxLayout?.let {
                it.removeAllViews()
                val movieBoxView = LayoutInflater.from(this).inflate(layoutId, it, false)
                it.addView(movieBoxView)
            }
        } catch (_: Throwable) {
        }
    }
}
