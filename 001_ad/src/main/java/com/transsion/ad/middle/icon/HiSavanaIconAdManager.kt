/*
 * Wraps one TNativeAd for the scene given to setSceneId and relays its callbacks to a
 * WrapperAdListener. loadAd checks that the SDK is initialised and that SceneCommonConfig gives
 * the scene a placement id, creates the TNativeAd on first use with this object as its listener,
 * and starts a load. onLoad then passes the loaded native info on through onHiIconAdReady.
 * isLoading blocks overlapping requests until onLoad or onError clears it. setSceneId and
 * setListener should come before loadAd.
 */
package com.transsion.ad.middle.icon

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.bean.TAdNativeInfo
import com.hisavana.common.bean.TAdRequestBody
import com.hisavana.common.interfacz.TAdListener
import com.hisavana.mediation.ad.TNativeAd
import com.transsion.ad.AdLogger
import com.transsion.ad.hi.HiSavanaAdManager
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.scene.SceneCommonConfig

class HiSavanaIconAdManager : TAdListener() {

    private val tag: String
        get() = javaClass.simpleName

    private var mListener: WrapperAdListener? = null
    private var mSceneId: String? = null
    private var tNativeAd: TNativeAd? = null
    /**
     * This flag is true from the start of a load until onLoad or onError, and any loadAd call in
     * between is ignored.
     */
    private var isLoading = false

    override fun onLoad() {
        super.onLoad()
        isLoading = false
        dispense()
    }

    override fun onError(error: TAdErrorCode?) {
        isLoading = false
        // A null error is dropped. Otherwise the placement id is added to the message before it is
        // forwarded.
        if (error != null) {
            mListener?.onError(
                TAdErrorCode(
                    error.errorCode,
                    error.errorMessage + "-- placementId = " + placementId
                )
            )
        }
    }

    override fun onShow(source: Int) {
        mListener?.onShow(source)
    }

    override fun onNativeFeedShow(source: Int, tNativeInfo: TAdNativeInfo?) {
        super.onNativeFeedShow(source, tNativeInfo)
        mListener?.onNativeFeedShow(source, tNativeInfo)
    }

    override fun onShowError(error: TAdErrorCode?) {
        super.onShowError(error)
        mListener?.onShowError(error)
    }

    override fun onClicked(source: Int) {
        mListener?.onClicked(source)
    }

    override fun onNativeFeedClicked(source: Int, tNativeInfo: TAdNativeInfo?) {
        super.onNativeFeedClicked(source, tNativeInfo)
        // Native feed clicks are reported through the plain onClicked.
        mListener?.onClicked(source)
    }

    override fun onClosed(source: Int) {
        mListener?.onClosed(source)
    }

    /**
     * After destroy, the next loadAd builds a new TNativeAd because the reference is cleared.
     */
    fun destroy() {
        mListener = null
        tNativeAd?.destroy()
        tNativeAd = null
    }

    fun setListener(listener: WrapperAdListener) {
        this.mListener = listener
    }

    fun setSceneId(sceneId: String) {
        this.mSceneId = sceneId
    }

    fun getSceneId(): String? {
        return mSceneId
    }

    fun getNativeAd(): TNativeAd? {
        return tNativeAd
    }

    fun loadAd() {
        if (!HiSavanaAdManager.isInitialized()) {
            // Both failed checks report error code 103 and return before isLoading is set, so a
            // later retry is not blocked.
            mListener?.onError(TAdErrorCode(103, "广告SDK没有初始化"))
            return
        }
        if (TextUtils.isEmpty(placementId)) {
            mListener?.onError(TAdErrorCode(103, "当前场景配置不存在"))
            return
        }
        if (isLoading) {
            return
        }
        isLoading = true
        // The TNativeAd is built once and reused. A placement id that changes after the first load
        // therefore does not reach it.
        if (tNativeAd == null) {
            tNativeAd = TNativeAd(Utils.getApp(), placementId)
            tNativeAd?.setRequestBody(
                TAdRequestBody.AdRequestBodyBuild().setAdListener(this).build()
            )
            AdLogger.logSdkIcon("$tag --> loadAd() --> mPlacementId = $placementId --> create TNativeAd() =================== ")
        }
        tNativeAd?.loadAd()
    }

    /**
     * The placement id is read again on every access from the current scene. A scene without one
     * gives "", which loadAd rejects.
     */
    private val placementId: String
        get() = SceneCommonConfig.getHiSavanaPlacementId(mSceneId) ?: ""

    /**
     * Nothing is forwarded when the loaded ad has no native info.
     */
    private fun dispense() {
        val nativeMaterial = tNativeAd?.nativeAdInfo
        if (nativeMaterial != null) {
            mListener?.onHiIconAdReady(nativeMaterial)
        }
    }
}
