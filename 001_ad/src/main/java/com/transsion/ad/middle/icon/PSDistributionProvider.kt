/*
 * Requests a page of recommendations for a scene and forwards the result to the listener set by
 * setListener. It can drop apps that are already installed on the device. This object is itself
 * the listener given to PSDistributionRequestManager, so results arrive in onPSDistributionReady,
 * which filters them and passes them on.
 */
package com.transsion.ad.middle.icon

import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.ps.PSDistributionRequestManager
import com.transsion.ad.ps.PsLinkUtils
import com.transsion.ad.ps.model.RecommendInfo
import com.transsion.ad.scene.SceneCommonConfig

class PSDistributionProvider : WrapperAdListener() {

    private var mListener: WrapperAdListener? = null
    private var isFilteringInstalled = false

    override fun onPSDistributionReady(data: MutableList<RecommendInfo>?) {
        super.onPSDistributionReady(data)
        var changeData: MutableList<RecommendInfo>? = null
        // With filtering on, a new list is built, and it stays empty when data is null. With
        // filtering off, data passes through unchanged, null included.
        if (isFilteringInstalled) {
            changeData = ArrayList()
            if (data != null) {
                for (itemInfo in data) {
                    if (!PsLinkUtils.checkAppInstalled(itemInfo.packageName)) {
                        changeData.add(itemInfo)
                    }
                }
            }
        } else {
            changeData = data
        }
        mListener?.onPSDistributionReady(changeData)
    }

    fun destroy() {
        mListener = null
    }

    fun setListener(listenerWrapper: WrapperAdListener?) {
        this.mListener = listenerWrapper
    }

    /**
     * 展示的时候是否需要过滤手机安装的应用
     */
    fun setFilteringInstalled(enable: Boolean) {
        isFilteringInstalled = enable
    }

    /**
     * @param scene 当前广告场景
     * @param retry 是否重试
     */
    suspend fun loadAd(
        pageIndex: Int = 0,
        retry: Boolean = true,
        scene: String,
        pushModel: String = ""
    ) {
        // Results come back through this object's onPSDistributionReady and not as a return value.
        PSDistributionRequestManager.getPsLinkListV2(
            startId = pageIndex,
            retry = retry,
            x = getX(scene),
            type = scene,
            pushModel = pushModel,
            listener = this
        )
    }


    /**
     * Reads the scene's value from SceneCommonConfig and passes 10 as the second argument.
     */
    private fun getX(scene: String): Int {
        return SceneCommonConfig.getSceneX(scene, 10)
    }


}
