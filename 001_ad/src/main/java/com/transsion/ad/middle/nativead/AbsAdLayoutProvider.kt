package com.transsion.ad.middle.nativead

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdNativeInfo
import com.hisavana.mediation.ad.ViewBinder
import com.transsion.ad.strategy.AdLayoutProviderBean

/**
 * Subclasses describe one native ad layout by returning view ids from it. The layout id, title,
 * media, call-to-action, description, ad choices and store mark must be given, and any other view
 * is left out by returning null.
 */
abstract class AbsAdLayoutProvider() {

    fun getAdLayoutProvider(viewContext: Context?): AdLayoutProviderBean {
        // Arguments are positional, so their order must match the AdLayoutProviderBean constructor
        // exactly. Reordering them would bind ids to the wrong views without any compile error,
        // since most are Int?. Each call inflates a new view through getAdLayout.
        return AdLayoutProviderBean(
            getLayoutId(),
            getAdLayout(viewContext),
            getTitleId(),
            getIconId(),
            getCallToActionId(),
            getMediaId(),
            getDescriptionId(),
            getRatingId(),
            getPriceId(),
            getSponsoredId(),
            getLikesId(),
            getDownloadsId(),
            getAdDisclaimerView(),
            getAdBadgeView(),
            getAdChoicesView(),
            getAdCloseView(),
            getAdStoreMarkView(),
            getDomainId(),
            getFeedbackId(),
            getApkSizeId(),
            getBurlBgId(),
            getAdTagId()
        )
    }

    /**
     * 获取广告布局
     */
    fun getAdLayout(viewContext: Context?): View {
        // With no Context given, the application context is used, so the view is never themed by
        // an Activity. A null parent means root layout params from the XML are dropped until the
        // view is attached.
        return LayoutInflater.from(viewContext ?: Utils.getApp()).inflate(getLayoutId(), null)
    }

    /**
     * 获取广告布局id
     */
    abstract fun getLayoutId(): Int

    /**
     * get Title view id
     */
    abstract fun getTitleId(): Int?

    /**
     * media viewGroup id
     */
    abstract fun getMediaId(): Int?

    /**
     *  action button id
     */
    abstract fun getCallToActionId(): Int?

    /**
     * get description view id
     */
    abstract fun getDescriptionId(): Int?

    /**
     * the selection on Ad
     */
    abstract fun getAdChoicesView(): Int?


    /**
     * get hiViewBinder
     */
    abstract fun getHiViewBinder(adLayoutProvider: AdLayoutProviderBean, mNativeInfo: TAdNativeInfo?): ViewBinder

    /**
     * 获取广告库内部获取strore mark
     */
    abstract fun getAdStoreMarkView(): Int?


    /**
     * get icon view id
     */
    open fun getIconId(): Int? {
        // Null means the layout has no such view. The same applies to every open getter below.
        return null
    }

    /**
     * get rating view id
     */
    open fun getRatingId(): Int? {
        return null
    }

    /**
     * get price view id
     */
    open fun getPriceId(): Int? {
        return null
    }

    /**
     * get sponsored view id
     */
    open fun getSponsoredId(): Int? {
        return null
    }

    /**
     * get likes view id
     */
    open fun getLikesId(): Int? {
        return null
    }

    /**
     * get downloads view id
     */
    open fun getDownloadsId(): Int? {
        return null
    }

    /**
     * get AdDisclaimer view id
     */
    open fun getAdDisclaimerView(): Int? {
        return null
    }

    /**
     * get the badge of Ad
     */
    open fun getAdBadgeView(): Int? {
        return null
    }

    /**
     * get the close button view id
     */
    open fun getAdCloseView(): Int? {
        return null
    }

    /**
     * get the domain view id
     */
    open fun getDomainId(): Int? {
        return null
    }

    /**
     * get the feedback view id
     */
    open fun getFeedbackId(): Int? {
        return null
    }

    /**
     * get the apk size view id
     */
    open fun getApkSizeId(): Int? {
        return null
    }

    /**
     * bg for burl ad view id
     */
    open fun getBurlBgId(): Int? {
        return null
    }

    /**
     * get the ad tag
     */
    open fun getAdTagId(): Int? {
        return null
    }

}
