/*
 * Maps the ad layout provider's slots to views in a test native-ad layout: every override returns
 * one fixed layout or view resource id, computed afresh by a getter on each read.
 */
package com.transsion.ad.test

import android.content.Context
import com.transsion.ad.R
import com.transsion.ad.view.native_ad.AbsBiddingAdLayoutProvider

class TestAdNativeViewBinder(context: Context) : AbsBiddingAdLayoutProvider(context) {

    override val layoutId: Int
        get() = R.layout.test_ad_native_layout

    override val titleId: Int
        get() = R.id.native_ad_title

    override val iconId: Int
        get() = R.id.native_ad_icon

    override val mediaId: Int
        get() = R.id.coverview

    override val callToActionId: Int
        get() = R.id.call_to_action

    override val descriptionId: Int
        get() = R.id.native_ad_body

    /**
     * Both this and adStoreMarkView return view ids from R.id, just like the properties whose
     * names end in Id.
     */
    override val adChoicesView: Int
        get() = R.id.adChoicesView

    override val adStoreMarkView: Int
        get() = R.id.store_mark_view

    override val adTagId: Int
        get() = R.id.adIcon
}
