/*
 * Shows one banner ad as an image or a looping video, and reports when it is displayed, clicked
 * and how long it stays on screen. loadAd stores the scene, plan and listener and takes the plan's
 * first material. It then calls assemble to rebuild the view and finally notifies the listener.
 * assemble registers the view with MeasureManager, which drives onVisibilityChanged: becoming
 * visible starts the timer and playback, and being hidden pauses and reports the elapsed time.
 * showTime and isReportAdDisplay are shared by the visibility callback, reportShowTime and
 * destroy, and destroy releases the player and unregisters the session.
 */
package com.transsion.ad.middle.banner

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.transsion.ad.AdLogger
import com.transsion.ad.R
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.monopoly.intercept.NonAdShowedTimesManager
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdShowLevel
import com.transsion.ad.monopoly.model.MbAdSource
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.monopoly.plan.AdPlanUtil
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.strategy.AdClickManager
import com.transsion.ad.strategy.AdTagManager
import com.transsion.ad.strategy.MeasureManager
import com.transsion.ad.view.AdTagView
import com.transsion.player.MediaSource
import com.transsion.player.config.VodConfig
import com.transsion.player.enum_.ScaleMode
import com.transsion.player.orplayer.IPlayerListener
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.orplayer.PlayError

@Deprecated("use BiddingBannerManager")
class NonBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), MeasureManager.ViewVisibilityListener {

    /**
     * Receives onBannerViewReady after each loadAd.
     */
    private var mListener: WrapperAdListener? = null

    /**
     * Passed to every report and log line so events can be tied to the scene.
     */
    var mSceneId: String = ""

    private var mAdPlans: AdPlans? = null

    /**
     * Set from the first element of the plan's material list, and only when that list is
     * non-empty.
     */
    private var mAdMaterialList: AdMaterialList? = null

    /**
     * Created only by playVideo; assemble clears it first, so for image materials it stays null
     * and the play, pause and mute calls do nothing.
     */
    private var mOrPlayer: ORPlayer? = null

    /**
     * Decides only whether the mute button is shown; the player itself starts muted in playVideo.
     */
    private var isMute = false

    /**
     * Start of the current visible period in milliseconds, with 0 meaning no period is open.
     * Visible at 10000 and hidden at 13500 reports 3500 and resets the value to 0.
     */
    private var showTime = 0L  // 曝光时间

    /**
     * Once true, the display report and show-count save are skipped for the rest of this
     * instance's life, including after a reload.
     */
    private var isReportAdDisplay = false // 是否已经曝光，只记录一次

    private fun getClassTag(): String {
        return javaClass.simpleName
    }

    /**
     * The start time is set only when it is 0, so repeated "visible" callbacks do not restart the
     * timer.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            if (showTime == 0L) {
                showTime = System.currentTimeMillis()
            }
            // Resumes a player that an earlier hide paused.
            mOrPlayer?.let {
                if(!it.isPlaying()){
                    it.play()
                }
            }
            if (!isReportAdDisplay) {
                isReportAdDisplay = true
                AdReportProvider.display(
                    adId = mAdMaterialList?.id,
                    source = MbAdSource.MB_AD_SOURCE_BUY_OUT,
                    sceneId = mSceneId,
                    planId = mAdPlans?.id,
                    adType = MbAdType.MB_AD_TYPE_BANNER,
                    psId = AdPlanUtil.getPsId(mAdPlans),
                    isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans)
                )
                AdLogger.logSdkBanner("${getClassTag()} --> Banner 广告展示 --> sceneId = $mSceneId --> isAdShowLevel = ${MbAdShowLevel.isAdShowLevel(mAdPlans)}")
                // The show count is saved together with the single display report.
                saveShowCount()
            }
        } else {
            // Hidden: stop playback and close the open visible period.
            mOrPlayer?.pause()
            reportShowTime()
        }
    }

    /**
     * MeasureManager measures this view itself.
     */
    override val visibilityView: View get() {
        return this
    }

    /**
     * Unregisters so no more visibility callbacks arrive, then reports any period still open.
     */
    fun destroy() {
        AdLogger.logSdkBanner("${getClassTag()} --> destroy() --> sceneId = $mSceneId")
        removeAllViews()
        mOrPlayer?.release()
        MeasureManager.removeSession(this)
        reportShowTime()
    }

    fun loadAd(sceneId: String, adPlans: AdPlans?, listener: WrapperAdListener?, isMute: Boolean) {
        mSceneId = sceneId
        mAdPlans = adPlans
        mListener = listener
        this.isMute = isMute
        adPlans?.adMaterialList?.let {
            if (it.isNotEmpty()) {
                mAdMaterialList = it[0]
            }
        }
        AdLogger.logSdkBanner("${getClassTag()} --> loadAd() --> sceneId = $sceneId")
        // The listener is told only after the views are built; a video may still be preparing at
        // that point.
        assemble()
        mListener?.onBannerViewReady(this)
    }

    private fun assemble() {
        // A repeated load replaces the previous ad's views and player.
        removeAllViews()
        mOrPlayer?.release()
        mOrPlayer = null
        MeasureManager.addSession(this)
        // Inflated detached and added only once the content, click handler and mute button are set
        // up.
        val root = LayoutInflater.from(Utils.getApp()).inflate(R.layout.non_banner_view_root_layout, this, false)
        root?.setOnClickListener {
            AdClickManager.adClick(mAdMaterialList?.deeplink, mAdMaterialList?.h5Link, mAdPlans)
            AdReportProvider.adClick(
                adId = mAdMaterialList?.id,
                source = MbAdSource.MB_AD_SOURCE_BUY_OUT,
                sceneId = mSceneId,
                planId = mAdPlans?.id,
                adType = MbAdType.MB_AD_TYPE_BANNER,
                psId = AdPlanUtil.getPsId(mAdPlans),
                isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans)
            )
        }
        // Only the "TextAdMaterial" type is shown as an image; every other type, including a null
        // material, goes to video.
        if (mAdMaterialList?.type == "TextAdMaterial") {
            showImage(root, mAdMaterialList)
        } else {
            playVideo(root, mAdMaterialList)
        }
        // Tapping flips the player's mute state and swaps the icon to match.
        root?.findViewById<AppCompatImageView>(R.id.mute)?.let {
            it.visibility = if (isMute) VISIBLE else GONE
            it.setOnClickListener { _ ->
                if (mOrPlayer?.isMute() == true) {
                    mOrPlayer?.setMute(false)
                    it.setImageResource(R.mipmap.ad_volumeon)
                } else {
                    mOrPlayer?.setMute(true)
                    it.setImageResource(R.mipmap.ad_volumeoff)
                }
            }
        }
        addView(root)

        // The ad tag is configured after the root is attached.
        root?.findViewById<AdTagView>(R.id.adIcon)?.let { AdTagManager.handleForAdTagView(it) }
    }

    private fun playVideo(root: View?, adMaterialList: AdMaterialList?) {
        root?.let {
            it.findViewById<FrameLayout>(R.id.flAdContainer)?.let { flContainer ->
                flContainer.removeAllViews()

                // The player renders into this new TextureView.
                val textureView = TextureView(flContainer.context)
                flContainer.addView(textureView)

                mOrPlayer = ORPlayer.Builder(flContainer.context)
                    .vodConfig(
                        VodConfig().apply {
                            isPrint = false
                        }
                    ).builder().apply {
                        // The player starts muted, loops, and fills the container by cropping to
                        // keep the aspect ratio.
                        setMute(true)
                        setTextureView(textureView)
                        setScaleMode(ScaleMode.SCALE_ASPECT_FILL)
                        setLooping(true)
                        setPlayerListener(object : IPlayerListener {
                            override fun onPrepare(mediaSource: MediaSource?) {
                                super.onPrepare(mediaSource)
                                // Playback starts as soon as the source is prepared, without
                                // waiting for a visibility callback.
                                play()
                            }

                            // Errors are only logged; the listener is not told.
                            override fun onPlayError(errorInfo: PlayError, mediaSource: MediaSource?) {
                                super.onPlayError(errorInfo, mediaSource)
                                AdLogger.logSdkBannerE("${getClassTag()} --> playVideo() --> onPlayError() --> errorInfo = $errorInfo -- sceneId = $mSceneId")
                            }
                        })
                    }

                // A local path is preferred; an empty or null path falls back to the URL, or to an
                // empty string if both are missing.
                if (TextUtils.isEmpty(adMaterialList?.video?.path)) {
                    val videoUrl = adMaterialList?.video?.url ?: ""
                    mOrPlayer?.setDataSource(MediaSource(videoUrl, videoUrl))
                } else {
                    val videoPath = adMaterialList?.video?.path ?: ""
                    mOrPlayer?.setDataSource(MediaSource(videoPath, videoPath))
                }
                // Once prepared, onPrepare above starts playback.
                mOrPlayer?.prepare()
            }
        }
    }

    private fun showImage(root: View?, adMaterialList: AdMaterialList?) {
        root?.let {
            it.findViewById<FrameLayout>(R.id.flAdContainer)?.let { flContainer ->
                flContainer.removeAllViews()

                val imageView = ImageView(flContainer.context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                // Images follow the same path-before-URL rule; a missing URL is passed to Glide as
                // null.
                if (TextUtils.isEmpty(adMaterialList?.image?.path)) {
                    val imageUrl = adMaterialList?.image?.url
                    Glide.with(flContainer.context).load(imageUrl).centerCrop().into(imageView)
                } else {
                    val imagePath = adMaterialList?.image?.path
                    Glide.with(flContainer.context).load(imagePath).centerCrop().into(imageView)
                }

                flContainer.addView(imageView)
            }
        }
    }

    private fun saveShowCount() {
        NonAdShowedTimesManager.saveShowedTimes(mAdPlans)
    }

    /**
     * The guard prevents a double report: after a hide resets showTime to 0, a later destroy sends
     * nothing.
     */
    private fun reportShowTime() {
        if (showTime > 0) {
            AdReportProvider.adShowTime(
                adId = mAdMaterialList?.id,
                sceneId = mSceneId,
                planId = mAdPlans?.id,
                adType = MbAdType.MB_AD_TYPE_BANNER,
                showTime = System.currentTimeMillis() - showTime,
                isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans)
            )
            showTime = 0
        }
    }
}
