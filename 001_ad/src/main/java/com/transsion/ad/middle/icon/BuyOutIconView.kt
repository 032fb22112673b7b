/*
 * Renders one RecommendInfo recommendation into a layout supplied by an AdLayoutProviderBean and
 * reports its show and click events. bindNativeView stores the data and provider, fills every view
 * whose id the provider sets, makes that layout the only child of this view and registers a
 * MeasureManager session. display() and both click paths pass mRecommendInfo to mCallback, which
 * is inherited from AbsBuyOutNativeView. destroy() undoes the binding by removing the children,
 * the session and the callback, so call it once the view is no longer shown.
 */
package com.transsion.ad.middle.icon

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.transsion.ad.ps.PsLinkUtils
import com.transsion.ad.ps.model.RecommendInfo
import com.transsion.ad.strategy.AdClickManager
import com.transsion.ad.strategy.AdLayoutProviderBean
import com.transsion.ad.strategy.MeasureManager
import com.transsion.ad.view.AbsBuyOutNativeView
import com.transsion.ad.view.blur.BlurTransformation
import kotlinx.coroutines.runBlocking

class BuyOutIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbsBuyOutNativeView(
    context, attrs
) {
    /**
     * Holds the last bound recommendation and is passed to the callback on both show and click.
     */
    private var mRecommendInfo: RecommendInfo? = null
    /**
     * Holds the last bound layout; clickAd() needs it, so it stays null until bindNativeView gets
     * two non-null arguments.
     */
    private var mAdLayoutProvider: AdLayoutProviderBean? = null

    /**
     * Only notifies the callback, because rendering already happened in bindNativeView.
     */
    override fun display() {
        onShow()
    }

    override fun adShowTime() {}

    /**
     * After this call, show and click events no longer reach any callback, and the bound layout is
     * detached.
     */
    fun destroy() {
        removeAllViews()
        MeasureManager.removeSession(this)
        mCallback = null
    }

    /**
     * Simulates a tap: performClick runs the layout listener set in showData, so the effect
     * matches a user click. It does nothing before a successful bind.
     */
    fun clickAd() {
        mAdLayoutProvider?.let {
            it.layout.performClick()
        }
    }

    fun bindNativeView(recommendInfo: RecommendInfo?, adLayoutProvider: AdLayoutProviderBean?) {
        // If either argument is null, the previous binding stays as it was.
        if (recommendInfo == null || adLayoutProvider == null) {
            return
        }
        mRecommendInfo = recommendInfo
        mAdLayoutProvider = adLayoutProvider
        // Fields are filled before the layout is attached, so the layout already holds its data
        // when it joins this view.
        showData(getSceneId(), mAdLayoutProvider, recommendInfo)
        removeAllViews()
        addView(adLayoutProvider.layout, FrameLayout.LayoutParams(-1, -1))
        MeasureManager.addSession(this)
    }

    private fun showData(
        sceneId: String,
        adLayoutProvider: AdLayoutProviderBean?,
        recommendInfo: RecommendInfo?
    ) {
        // If the context is not an Activity, the destroyed check is skipped and binding goes
        // ahead.
        val activity = context as? Activity
        if (activity?.isDestroyed == true) {
            return
        }
        // Each block runs only when the provider sets that id and the layout contains the view, so
        // a layout may leave out any field.
        adLayoutProvider?.titleId?.let {
            adLayoutProvider.layout.findViewById<TextView>(it)?.setText(recommendInfo?.detail?.name)
        }
        adLayoutProvider?.descriptionId?.let {
            adLayoutProvider.layout.findViewById<TextView>(it)
                ?.setText(recommendInfo?.detail?.simpleDescription)
        }
        adLayoutProvider?.callToActionId?.let {
            val tv = adLayoutProvider.layout.findViewById<TextView>(it)
            tv?.text = recommendInfo?.buttonText
            // A null or empty button text hides the button, but the button still gets its click
            // listener.
            if (TextUtils.isEmpty(recommendInfo?.buttonText)) {
                tv?.visibility = View.GONE
            }
            tv?.setOnClickListener { clickAd(sceneId, recommendInfo) }
        }
        runBlocking {
            // sourceSize is a string. A missing or non-numeric value shows as 0 bytes, and
            // "1572864" shows as 1.5MB with one decimal place.
            adLayoutProvider?.apkSizeId?.let {
                adLayoutProvider.layout.findViewById<TextView>(it)?.setText(
                    ConvertUtils.byte2FitMemorySize(
                        recommendInfo?.detail?.sourceSize?.toLongOrNull() ?: 0L,
                        1
                    )
                )
            }
        }
        adLayoutProvider?.ratingId?.let {
            val ratingTextView = adLayoutProvider.layout.findViewById<TextView>(it)
            ratingTextView?.setText(recommendInfo?.detail?.star)
        }
        // A tap anywhere on the layout is handled the same way as a tap on the button.
        adLayoutProvider?.let {
            it.layout.setOnClickListener {
                clickAd(sceneId, recommendInfo)
            }
        }
        // Both images load from the same iconUrl: a sharp icon and a blurred background copy.
        showImage(adLayoutProvider, recommendInfo)
        showBlur(adLayoutProvider, recommendInfo)
    }


    private fun showBlur(adLayoutProvider: AdLayoutProviderBean?, recommendInfo: RecommendInfo?) {
        adLayoutProvider?.burlBgId?.let {
            val imageViewBlur = adLayoutProvider.layout.findViewById<ImageView>(it)!!
            imageViewBlur.setScaleType(ImageView.ScaleType.CENTER_CROP)
            Glide.with(context).load(recommendInfo?.iconUrl)
                .transform(BlurTransformation(25)).into(imageViewBlur)
        }
    }

    /**
     * A click first goes to AdClickManager, then to the callback, and last PsLinkUtils records it
     * with the scene id.
     */
    private fun clickAd(sceneId: String, recommendInfo: RecommendInfo?) {
        AdClickManager.onClick(null)
        onClick()
        PsLinkUtils.adClick(recommendInfo, true, sceneId)
    }

    private fun showImage(adLayoutProvider: AdLayoutProviderBean?, recommendInfo: RecommendInfo?) {
        adLayoutProvider?.iconId?.let {
            adLayoutProvider.layout.findViewById<FrameLayout>(it)?.let {
                // The container is cleared first, so rebinding replaces the icon instead of adding
                // a second one.
                it.removeAllViews()
                val imageView = ImageView(it.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(it.context).load(recommendInfo?.iconUrl)
                    .into(imageView)
                it.addView(imageView)
            }
        }
    }


    private fun onClick() {
        if (mCallback != null) {
            mCallback?.onMbIconClick(mRecommendInfo)
        }
    }

    private fun onShow() {
        if (mCallback != null) {
            mCallback?.onMbIconShow(mRecommendInfo)
        }
    }
}
