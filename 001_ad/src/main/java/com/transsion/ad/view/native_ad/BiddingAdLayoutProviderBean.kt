/*
 * Describes a native ad layout as one required container View plus optional Int ids, each
 * defaulting to null, for the child views that hold the title, icon, media and other ad parts.
 */
package com.transsion.ad.view.native_ad

import android.view.View

/**
 * As a data class it compares by value and offers copy(), so a caller can change just a few ids;
 * only layout must be given.
 */
data class BiddingAdLayoutProviderBean(
        val layoutId: Int? = null, // 自定义布局的id
        val layout: View, // 所有布局容器
        val titleId: Int? = null,
        val iconId: Int? = null,
        val callToActionId: Int? = null,
        val mediaId: Int? = null,
        val descriptionId: Int? = null,
        val ratingId: Int? = null,
        val priceId: Int? = null,
        val sponsoredId: Int? = null,
        val likesId: Int? = null,
        val downloadsId: Int? = null,
        val adDisclaimerView: Int? = null,
        val adBadgeView: Int? = null,
        val adChoicesView: Int? = null,
        val adCloseView: Int? = null,
        val adStoreMarkView: Int? = null,
        val domainId: Int? = null, //域名
        val feedbackId: Int? = null, //问题反馈icon
        val apkSizeId: Int? = null, //apk大小
        val burlBgId: Int? = null, //背景图
        val adTagId: Int? = null //Ad
)
