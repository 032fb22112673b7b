/*
 * Shows one image ad from bound AdPlans and reports its display, on-screen time and clicks.
 * bindNonstandardView must be called first: it stores the scene, plan and first material, loads
 * the image with Glide, and registers the view with MeasureManager. MeasureManager then calls
 * onVisibilityChanged, where becoming visible starts a timer and reports display once per bind,
 * and becoming hidden reports the elapsed time. A tap goes to AdClickManager and is reported.
 * destroy unregisters the view and reports any time still being counted.
 */
package com.transsion.ad.middle.nonstandard

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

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

class NonstandardView : FrameLayout, MeasureManager.ViewVisibilityListener {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var mSceneId: String? = null
    private var mAdPlans: AdPlans? = null
    private var mAdMaterialList: AdMaterialList? = null

    /**
     * Threshold read by MeasureManager when it decides visibility for this session.
     */
    override val visibilityThreshold: Double get() {
        return 10.0
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            play()
        } else {
            pause()
        }
    }

    override val visibilityView: View get() {
        return this
    }

    /**
     * Reporting on each hide makes every visible stretch a separate time report.
     */
    private fun pause() {
        reportShowTime()
    }

    private var isReportAdDisplay = false
    private fun play() {
        // An earlier start time is kept, so repeated visible callbacks without a hide do not
        // restart the timer.
        if (showTime == 0L) {
            showTime = System.currentTimeMillis()
        }
        // Display is reported and show count saved at most once per bound ad, even if it becomes
        // visible again.
        if (!isReportAdDisplay) {
            //上报曝光
            isReportAdDisplay = true
            AdReportProvider.display(
                sceneId = mSceneId,
                planId = mAdPlans?.id,
                source = MbAdSource.MB_AD_SOURCE_NONSTANDARD,
                adId = mAdMaterialList?.id,
                adType = MbAdType.MB_AD_TYPE_NONSTANDARD,
                isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans),
                psId = AdPlanUtil.getPsId(mAdPlans)
            )
            AdLogger.logSdkNative("${this.javaClass.simpleName} --> 广告展示 --> sceneId = $mSceneId --> isAdShowFinal = ${MbAdShowLevel.isAdShowLevel(mAdPlans)}", false)
            //保存广告的展示次数
            NonAdShowedTimesManager.saveShowedTimes(mAdPlans)
        }
    }


    /**
     * Unregistering stops further visibility callbacks, and the final reportShowTime sends the
     * time of an ad still on screen.
     */
    fun destroy() {
        AdLogger.logSdkNative("${this.javaClass.simpleName} --> destroy() --> sceneId = $mSceneId --> isAdShowFinal = ${MbAdShowLevel.isAdShowLevel(mAdPlans)}", false)
        removeAllViews()
        MeasureManager.removeSession(this)
        reportShowTime()
    }

    fun bindNonstandardView(sceneId: String?, adPlans: AdPlans?) {
        // A reused view shows a new ad, whose display is reported once again.
        isReportAdDisplay = false
        mSceneId = sceneId
        // Only the first material of the plan is displayed and reported.
        mAdMaterialList = adPlans?.adMaterialList?.get(0)
        mAdPlans = adPlans
        val nonIV = ImageView(context)
        nonIV.scaleType = ImageView.ScaleType.FIT_CENTER
        // A stored local path is preferred; if the path is null or empty, the image is loaded from
        // its URL instead.
        if (TextUtils.isEmpty(mAdMaterialList?.image?.path)) {
            Glide.with(context).load(mAdMaterialList?.image?.url).into(nonIV)
        } else {
            Glide.with(context).load(mAdMaterialList?.image?.path).into(nonIV)
        }
        nonIV.setOnClickListener {
            clickAd()
        }
        val lp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(nonIV, lp)
        // Registration comes after the image is added, so visibility is measured for the view
        // holding the ad.
        MeasureManager.addSession(this)
    }


    /**
     * Start time in epoch milliseconds of the current visible stretch; 0 means no stretch is being
     * timed.
     */
    private var showTime: Long = 0L
    private fun reportShowTime() {
        // For example, visible at 1000 and hidden at 4000 reports 3000 ms; resetting to 0 keeps a
        // later pause or destroy from reporting the same stretch again.
        if (showTime > 0) {
            AdReportProvider.adShowTime(
                sceneId = mSceneId,
                planId = mAdPlans?.id,
                showTime = System.currentTimeMillis() - showTime,
                adId = mAdMaterialList?.id,
                adType = MbAdType.MB_AD_TYPE_NONSTANDARD,
                isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans)
            )
            showTime = 0L

        }
    }

    /**
     * Navigation uses the material's deeplink and H5 link, and each tap is reported, with no
     * once-only guard.
     */
    private fun clickAd() {
        AdClickManager.adClick(mAdMaterialList?.deeplink, mAdMaterialList?.h5Link, mAdPlans)
        AdLogger.logSdkNative("${this.javaClass.simpleName} --> 广告点击了 --> sceneId = $mSceneId --> isAdShowFinal = ${MbAdShowLevel.isAdShowLevel(mAdPlans)}", false)
        AdReportProvider.adClick(
            sceneId = mSceneId,
            planId = mAdPlans?.id,
            source = MbAdSource.MB_AD_SOURCE_NONSTANDARD,
            adId = mAdMaterialList?.id,
            adType = MbAdType.MB_AD_TYPE_NONSTANDARD,
            isFinal = MbAdShowLevel.isAdShowLevel(mAdPlans),
            psId = AdPlanUtil.getPsId(mAdPlans)
        )
    }


}
