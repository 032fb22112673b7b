package com.transsion.ad.strategy

import android.view.View

/**
 * 广告布局视图
 * 第一组参数: 广告布局ID
 * 第二组参数: 广告布局View
 * 第三组参数: 广告上各可选控件ID
 *
 * @property adCloseView 关闭广告按钮
 */
data class AdLayoutProviderBean(
    val layoutId: Int? = null,
    val layout: View,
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
    val domainId: Int? = null,
    val feedbackId: Int? = null,
    val apkSizeId: Int? = null,
    val burlBgId: Int? = null,
    val adTagId: Int? = null
)
