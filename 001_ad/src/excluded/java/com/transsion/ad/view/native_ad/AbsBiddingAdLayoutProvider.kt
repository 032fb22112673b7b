/*
 * Subclasses name a layout resource and the ids of its ad views; getAdLayoutProvider inflates that
 * layout and packs it with the ids into a BiddingAdLayoutProviderBean, which getHiViewBinder then
 * turns into a ViewBinder. Call getAdLayoutProvider first, because getHiViewBinder reads both the
 * ids and the inflated layout from the bean. Binding registers only the ids that are non-null,
 * hides the ad tag view and adjusts the casing of the call-to-action text.
 */
package com.transsion.ad.view.native_ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdNativeInfo
import com.hisavana.mediation.ad.ViewBinder
import com.transsion.ad.util.AdUtils
import com.transsion.ad.view.AdTagView

abstract class AbsBiddingAdLayoutProvider(val context: Context) {

     abstract val layoutId: Int

     /**
      * A null id means the layout has no such view, and getHiViewBinder skips it.
      */
     abstract val titleId: Int?

     abstract val descriptionId: Int?

     abstract val mediaId: Int?

     abstract val iconId: Int?

     abstract val callToActionId: Int?

     abstract val adChoicesView: Int?

     abstract val adStoreMarkView: Int?

     abstract val adTagId: Int?

     open val ratingId: Int? = null
     /**
      * These optional ids default to null and are only copied into the bean; getHiViewBinder here
      * does not register them.
      */
     open val priceId: Int? = null
     open val sponsoredId: Int? = null
     open val likesId: Int? = null
     open val downloadsId: Int? = null
     open val adDisclaimerView: Int? = null
     open val adBadgeView: Int? = null
     open val adCloseView: Int? = null
     open val domainId: Int? = null
     open val feedbackId: Int? = null
     open val apkSizeId: Int? = null
     open val burlBgId: Int? = null

     open fun isShowVolumeIcon(): Boolean = true

    /**
     * Inflates a new view tree on every call, so each bean owns its own layout; arguments are
     * positional and must follow the bean constructor's order.
     */
    fun getAdLayoutProvider(): BiddingAdLayoutProviderBean {
        return BiddingAdLayoutProviderBean(
            layoutId,
            getAdLayout(context),
            titleId,
            iconId,
            callToActionId,
            mediaId,
            descriptionId,
            ratingId,
            priceId,
            sponsoredId,
            likesId,
            downloadsId,
            adDisclaimerView,
            adBadgeView,
            adChoicesView,
            adCloseView,
            adStoreMarkView,
            domainId,
            feedbackId,
            apkSizeId,
            burlBgId,
            adTagId
        )
    }

    /**
     * get Ad View layout
     *
     * @param viewContext viewContext
     * @return layout View
     */
    private fun getAdLayout(viewContext: Context? = null): View {
        // Uses the application context only when no context is passed; getAdLayoutProvider always
        // passes the constructor's context.
        val ctx = viewContext ?: Utils.getApp()
        // With a null parent, the root's layout_* attributes are not applied until the view is
        // added to a container.
        return LayoutInflater.from(ctx).inflate(layoutId, null)
    }

    /**
     * add view to native view binding
     */
    open fun getHiViewBinder(adLayoutProvider: BiddingAdLayoutProviderBean, mNativeInfo: TAdNativeInfo?): ViewBinder {
        val builder = ViewBinder.Builder(adLayoutProvider.layout)
        builder.contextMode(1)

        adLayoutProvider.titleId?.let {
            builder.titleId(it)
        }
        adLayoutProvider.descriptionId?.let {
            builder.descriptionId(it)
        }
        adLayoutProvider.mediaId?.let {
            builder.mediaId(it)
        }
        adLayoutProvider.iconId?.let {
            builder.iconId(it)
        }
        adLayoutProvider.callToActionId?.let {
            builder.callToActionId(it)
            // If the layout has no view with this id, the text is left unchanged.
            adLayoutProvider.layout.findViewById<AppCompatTextView>(it)?.let { btView->
                btView.post{
                    try {
                        val buttonTxt = btView.text.toString().lowercase()
                        // Only English button text gets capitalized
                        if (AdUtils.isEnglishString(buttonTxt)) {
                            btView.text = buttonTxt.capitalize()
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        }
        adLayoutProvider.adChoicesView?.let { adChoicesView ->
            builder.adChoicesView(adChoicesView)
        }
        adLayoutProvider.adStoreMarkView?.let { adStoreMarkView ->
            builder.storeMarkView(adStoreMarkView)
        }

        adLayoutProvider.adTagId?.let {
            // The tag view is hidden whenever an id is given, before the binder is built.
            val adTagView = adLayoutProvider.layout.findViewById<AdTagView>(it)
            adTagView.visibility = View.GONE
        }

        val viewBinder = builder.build()
        // Passes the built binder's layout and call-to-action id to
        // AdUtils.setTitleCapitalizeForView.
        rebuildButtonIfNeed(viewBinder)
        return viewBinder
    }

    private fun rebuildButtonIfNeed(viewBinder: ViewBinder) {
        val view = viewBinder.layout
        AdUtils.setTitleCapitalizeForView(view, viewBinder.callToActionId)
    }
}
