/*
 * Renders one bought-out native ad plan into this FrameLayout. bindNativeView inflates or reuses
 * the binder's layout, and showData fills in the title, description, button and advertiser icon
 * from the plan's first material before showing either an image or a looping video. After binding,
 * the view registers with MeasureManager, and its visibility callbacks drive play and pause. play
 * starts timing a showing, starts the video and reports the display once per view; pause and
 * destroy report the elapsed show time and reset the timer. A tap on the root or the button goes
 * through AdClickManager, the click report and the callback.
 */
package com.transsion.ad.middle.nativead

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.hisavana.mediation.ad.ViewBinder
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
import com.transsion.ad.strategy.MeasureManager
import com.transsion.ad.view.blur.BlurTransformation
import com.transsion.player.MediaSource
import com.transsion.player.config.VodConfig
import com.transsion.player.orplayer.ORPlayer

@Deprecated("")
class BuyOutNativeView : FrameLayout, MeasureManager.ViewVisibilityListener {
    /**
     * Current mute state. It is set by bindNativeView, flipped by the volume icon, and read when
     * the player is built and when the icon is drawn.
     */
    private var mIsMute = true
    private var mIsShowVolumeIcon = true
    var mSceneId: String? = null
    private var mAdPlans: AdPlans? = null
    private var mAdMaterialList: AdMaterialList? = null
    private var mOrPlayer: ORPlayer? = null
    /**
     * Only true adds the blurred background to image materials; null and false both skip it.
     * showImage reads it during binding, so it must be set before bindNativeView.
     */
    private var enableBgBlur: Boolean? = null
    private var mCallback: WrapperAdListener? = null
    /**
     * Start of the current showing in milliseconds, or 0 when no showing is being timed. play sets
     * it only while it is 0, and reportShowTime clears it.
     */
    private var showTime: Long = 0
    /**
     * Never reset, so the display report and the show count happen at most once for each instance.
     */
    private var isReportAdDisplay = false
    private val classTag: String
        get() = this.javaClass.simpleName

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Visible starts playback and the show timer; hidden pauses and reports the time shown.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            play()
        } else {
            pause()
        }
    }

    private fun play() {
        // Only the first visible callback after a reset stamps the time. For example, visible at
        // 1000, visible again at 1500 and hidden at 4000 reports 3000 ms.
        if (showTime == 0L) {
            showTime = System.currentTimeMillis()
        }
        // For an image material mOrPlayer stays null, so only timing and reporting take place.
        if (mOrPlayer != null && !mOrPlayer!!.isPlaying) {
            mOrPlayer!!.play()
        }
        // The display is reported only once per view
        if (!isReportAdDisplay) {
            isReportAdDisplay = true
            AdReportProvider.display(
                null, mSceneId, mAdPlans?.id, MbAdSource.MB_AD_SOURCE_BUY_OUT,
                mAdMaterialList?.id, MbAdType.MB_AD_TYPE_NATIVE, MbAdShowLevel.isAdShowLevel(mAdPlans),
                null, AdPlanUtil.getPsId(mAdPlans), null, null, null
            )
            AdLogger.logSdkNative(this.javaClass.simpleName + " --> 广告展示 --> sceneId = " + mSceneId + " --> isAdShowFinal = " + MbAdShowLevel.isAdShowLevel(mAdPlans), false)
            // The shown count is saved together with the first display report, not on every
            // visible callback.
            saveShowCount()
        }
    }

    private fun pause() {
        if (mOrPlayer != null) {
            mOrPlayer!!.pause()
        }
        reportShowTime()
    }

    /**
     * MeasureManager measures this view itself.
     */
    override val visibilityView: View
        get() = this
    override val visibilityThreshold: Double
        get() = 10.0

    fun destroy() {
        AdLogger.logSdkNative(classTag + " --> destroy() --> sceneId = " + mSceneId + " --> isAdShowFinal = " + MbAdShowLevel.isAdShowLevel(mAdPlans), false)
        this.removeAllViews()
        if (mOrPlayer != null) {
            mOrPlayer!!.release()
        }
        // Ends the visibility session so play and pause stop being triggered after destroy.
        MeasureManager.removeSession(this)
        mCallback = null
        // Sends any showing still being timed; if pause already reported it, showTime is 0 and
        // nothing is sent.
        reportShowTime()
    }

    fun bindNativeView(
            sceneId: String?, adPlans: AdPlans?, viewBinder: ViewBinder?, isMute: Boolean = true,
            isShowVolumeIcon: Boolean = true
    ) {
        // Mute, icon and scene settings are stored even when a null plan or binder makes binding
        // return early.
        mIsMute = isMute
        mIsShowVolumeIcon = isShowVolumeIcon
        mSceneId = sceneId
        if (adPlans == null || viewBinder == null) {
            return
        }
        // A layout supplied by the binder takes priority over inflating layoutId. The inflated
        // view is not attached here but is added after showData fills it.
        val view = if (viewBinder.layout == null) {
            LayoutInflater.from(context).inflate(viewBinder.layoutId, this, false)
        } else {
            viewBinder.layout
        }
        // If showData returns early for a destroyed activity, the unfilled view is still added and
        // the session is still registered.
        showData(view, adPlans, viewBinder)
        this.addView(view)
        MeasureManager.addSession(this)
    }

    fun enableBgBlur(enableBgBlur: Boolean?) {
        this.enableBgBlur = enableBgBlur
    }

    fun setCallback(callback: WrapperAdListener?) {
        this.mCallback = callback
    }

    private fun showData(view: View?, adPlans: AdPlans, viewBinder: ViewBinder) {
        // When the context is not an Activity, the destroyed check is skipped.
        val activity = context as? Activity
        if (activity != null && activity.isDestroyed) {
            AdLogger.logSdkNative(this.javaClass.simpleName + " --> 当前Activity销毁，广告就不需要展示了", false)
            return
        }
        // Only the first material is used. A null list leaves mAdMaterialList null, so the text
        // fields below get null.
        mAdMaterialList = adPlans.adMaterialList?.get(0)
        mAdPlans = adPlans
        view?.findViewById<TextView>(viewBinder.titleId)?.let {
            it.text = mAdMaterialList?.title
        }
        view?.findViewById<TextView>(viewBinder.descriptionId)?.let {
            it.text = mAdMaterialList?.desc
        }
        view?.findViewById<TextView>(viewBinder.callToActionId)?.let {
            // Empty button text is replaced with "GO", and the new value is written back into the
            // material object.
            if (TextUtils.isEmpty(mAdMaterialList?.buttonText)) {
                mAdMaterialList?.buttonText = "GO"
            }
            it.text = mAdMaterialList?.buttonText
            it.setOnClickListener {
                clickAd()
            }
        }
        // The whole root is clickable, and it triggers the same clickAd as the button.
        view?.setOnClickListener {
            clickAd()
        }
        view?.findViewById<FrameLayout>(viewBinder.iconId)?.let {
            it.removeAllViews()
            it.visibility = View.VISIBLE
            val icon = ImageView(it.context)
            icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // A local avatar path is preferred; the remote avatar is loaded only when the path is
            // empty.
            if (TextUtils.isEmpty(adPlans.advertiserAvatarPath)) {
                Glide.with(it.context)
                        .load(adPlans.advertiserAvatar)
                        .fitCenter()
                        .into(icon)
            } else {
                Glide.with(it.context)
                        .load(adPlans.advertiserAvatarPath)
                        .fitCenter()
                        .into(icon)
            }
            it.addView(icon)
        }
        // Only the type "TextAdMaterial" is shown as an image; any other type, including null,
        // goes to video.
        if (mAdMaterialList?.type == "TextAdMaterial") {
            showImage(view, viewBinder, mAdMaterialList)
        } else {
            playVideo(view, viewBinder, mAdMaterialList)
        }
    }

    private fun clickAd() {
        val deeplink = mAdMaterialList?.deeplink
        // The deeplink, the H5 link and the plan are passed together, so AdClickManager decides
        // which target to open.
        AdClickManager.adClick(deeplink, mAdMaterialList?.h5Link, mAdPlans)
        AdLogger.logSdkNative(this.javaClass.simpleName + " --> 广告点击了 --> sceneId = " + mSceneId + " --> isAdShowFinal = " + MbAdShowLevel.isAdShowLevel(mAdPlans), false)
        AdReportProvider.adClick(
            null, mSceneId, mAdPlans?.id, MbAdSource.MB_AD_SOURCE_BUY_OUT, mAdMaterialList?.id, MbAdType.MB_AD_TYPE_NATIVE, MbAdShowLevel.isAdShowLevel(mAdPlans),
            null, AdPlanUtil.getPsId(mAdPlans), null, null, null
        )
        // The listener is notified after the click is reported; after destroy it is null and is
        // skipped.
        mCallback?.onClicked(MbAdSource.MB_AD_SOURCE_BUY_OUT)
    }

    private fun showImage(view: View?, viewBinder: ViewBinder, adMaterialList: AdMaterialList?) {
        view?.findViewById<FrameLayout>(viewBinder.mediaId)?.let {
            it.removeAllViews()
            // Blurred copy of the image as background
            if (enableBgBlur == true) {
                val imageView = ImageView(it.context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // The local image path is preferred; the URL is used only when the path is empty.
                var imgUrl = adMaterialList?.image?.path
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = adMaterialList?.image?.url
                }
                Glide.with(it.context)
                        .load(imgUrl)
                        .transform(BlurTransformation(25))
                        .into(imageView)
                it.addView(imageView)
            }
            val imageView = ImageView(it.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            var imgUrl = adMaterialList?.image?.path
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = adMaterialList?.image?.url
            }
            Glide.with(it.context)
                    .load(imgUrl)
                    .into(imageView)
            it.addView(imageView)
        }
    }

    private fun playVideo(view: View?, viewBinder: ViewBinder, adMaterialList: AdMaterialList?) {
        view?.findViewById<FrameLayout>(viewBinder.mediaId)?.let {
            it.removeAllViews()
            // The texture view is added first so the volume icon added later is drawn on top of
            // the video.
            val textureView = TextureView(it.context)
            it.addView(textureView)
            if (mIsShowVolumeIcon) {
                val imageView = ImageView(it.context)
                imageView.tag = "adVolumeImage"
                setVolumeImage(imageView)
                // The icon is 24 dp square, pinned to the top end corner with 8 dp margins.
                val layoutParams = LayoutParams(SizeUtils.dp2px(24f), SizeUtils.dp2px(24f))
                layoutParams.gravity = Gravity.END or Gravity.TOP
                layoutParams.topMargin = SizeUtils.dp2px(8f)
                layoutParams.marginEnd = SizeUtils.dp2px(8f)
                imageView.setOnClickListener { _ ->
                    AdLogger.logSdkNative(it.javaClass.simpleName + " --> playVideo() --> 点击了音频按钮", false)
                    // The click flips the stored state, then updates both the player and the icon,
                    // so they stay in step.
                    mIsMute = !mIsMute
                    mOrPlayer?.setMute(mIsMute)
                    setVolumeImage(imageView)
                }
                it.addView(imageView, layoutParams)
            }
            // A new player is built on every playVideo call, and it is stored in mOrPlayer so
            // pause, destroy and the volume icon act on it.
            mOrPlayer = ORPlayer.Builder(it.context)
                    .vodConfig(
                        VodConfig(
                            null, false, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, false, false,
                            false, false, false, null
                        )
                    ).builder()
            mOrPlayer?.setMute(mIsMute)
            mOrPlayer?.setTextureView(textureView)
            mOrPlayer?.setLooping(true)
            mOrPlayer?.setPlayerListener(BuyOutPlayerListener(this@BuyOutNativeView, mOrPlayer!!))
            // The local video path is preferred; otherwise the material's URL is used. The same
            // string is given as both MediaSource arguments.
            var videoUrl = adMaterialList?.video?.path
            if (TextUtils.isEmpty(videoUrl)) {
                videoUrl = adMaterialList?.video?.url
                mOrPlayer?.setDataSource(MediaSource(videoUrl ?: "", videoUrl ?: ""))
            } else {
                videoUrl = adMaterialList?.video?.path
                mOrPlayer?.setDataSource(MediaSource(videoUrl ?: "", videoUrl ?: ""))
            }
            // The player is only prepared here; playback starts when the visibility callback
            // reports visible.
            mOrPlayer?.prepare()
        }
    }

    private fun setVolumeImage(imageView: ImageView) {
        if (mIsMute) {
            imageView.setImageResource(R.mipmap.ad_volumeoff)
        } else {
            imageView.setImageResource(R.mipmap.ad_volumeon)
        }
    }

    private fun saveShowCount() {
        NonAdShowedTimesManager.saveShowedTimes(mAdPlans)
    }

    /**
     * Example: a showTime of 1000 and a current time of 4000 sends 3000 ms. Clearing showTime
     * afterwards means that a pause followed by destroy reports only once.
     */
    private fun reportShowTime() {
        if (showTime > 0) {
            AdReportProvider.adShowTime(
                    null,
                    mSceneId,
                    mAdPlans?.id,
                    System.currentTimeMillis() - showTime,
                    mAdMaterialList?.id,
                    MbAdType.MB_AD_TYPE_NATIVE,
                    MbAdShowLevel.isAdShowLevel(mAdPlans)
            )
            showTime = 0
        }
    }

}
