/*
 * Sets an ad tag view's visibility from the global scene setting.
 */
package com.transsion.ad.strategy

import android.view.View
import com.transsion.ad.scene.SceneGlobalConfig

/**
 * 广告标签管理
 */
object AdTagManager {
    /**
     *  处理广告标签展示
     */
    fun handleForAdTagView(view: View) {
        if (SceneGlobalConfig.isShowAdTag()) {
            view.visibility = View.VISIBLE
        } else {
            // GONE frees the tag's layout space, unlike INVISIBLE.
            view.visibility = View.GONE
        }
    }
}
