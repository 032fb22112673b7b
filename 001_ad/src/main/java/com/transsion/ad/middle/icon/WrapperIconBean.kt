/*
 * Serializable holder for an icon item, kept by @Keep, whose type constant, 1 or 2, marks its
 * source beside nullable recommendation and native ad data.
 */
package com.transsion.ad.middle.icon

import androidx.annotation.Keep

import com.hisavana.common.bean.TAdNativeInfo
import com.transsion.ad.ps.model.RecommendInfo

import java.io.Serializable

@Keep
data class WrapperIconBean(
    var type: Int,
    var recommendInfo: RecommendInfo?,
    var nativeInfo: TAdNativeInfo?
) : Serializable {
    companion object {
        const val WRAPPER_ICON_ITEM_PS = 1
        const val WRAPPER_ICON_ITEM_HI = 2
    }
}
