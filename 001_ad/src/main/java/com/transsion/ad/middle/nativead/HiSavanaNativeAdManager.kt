/*
 * Keeps one native ad loader per placement id, along with a pool of loaded ads and a queue of
 * callbacks still waiting for an ad. Callers use addCallback or getAdsSync, and a pooled ad is
 * handed out at once. Otherwise the callback is queued and loadAd starts one request at a time.
 * When a load succeeds, dispense gives fresh ads to the queued callbacks and stores the rest in
 * the pool sorted by price. It then requests again while callbacks still wait or while the pool is
 * below the configured limit.
 */
package com.transsion.ad.middle.nativead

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
import com.transsion.ad.monopoly.model.MbAdType
import com.transsion.ad.report.AdReportProvider
import com.transsion.ad.scene.SceneGlobalConfig
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedDeque

@Deprecated("")
class HiSavanaNativeAdManager constructor(
    private var mPlacementId: String
) : TAdListener() {
    /**
     * This is the pool of ready ads, handed out from the front. After dispense adds a batch to a
     * non-empty queue, the pool is ordered by descending ecpmPrice.
     */
    private val nativeInfoList: LinkedList<TAdNativeInfo> = LinkedList()
    /**
     * addCallback pushes onto the front and dispense takes from the front, so the most recently
     * queued callback is served first.
     */
    private val taskList: ConcurrentLinkedDeque<WrapperAdListener?> = ConcurrentLinkedDeque()
    private var tNativeAd: TNativeAd? = null
    /**
     * loadAd sets this flag, and onLoad or onError clears it. It keeps one request in flight, and
     * calls made during that request return at once.
     */
    private var isLoading = false
    /** The callback each handed-out ad went to, so that its clicks reach that callback alone. */
    private val callbackList = mutableMapOf<TAdNativeInfo?, WrapperAdListener?>()

    override fun onLoad() {
        super.onLoad()
        // The flag is cleared before dispense so that dispense can start a follow-up request.
        isLoading = false
        dispense()
    }


    override fun onError(errorCode: TAdErrorCode?) {
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onError() --> p0 = $errorCode -- mPlacementId = $mPlacementId")
        isLoading = false
        // Every waiting callback is told of the failure, but none is removed. Each one stays
        // queued for the next successful load.
        taskList.forEach {
            it?.onError(TAdErrorCode(103, "请求广告失败"))
        }
    }


    override fun onShow(source: Int) {
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onShow() --> source = $source", false)
    }

    override fun onNativeFeedShow(source: Int, tNativeInfo: TAdNativeInfo?) {
        super.onNativeFeedShow(source, tNativeInfo)
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onNativeFeedShow() --> source = $source -- pageName = ${tNativeInfo?.sceneId}", false)
        AdReportProvider.display(
            null,
            getSceneId(tNativeInfo),
            "",
            source,
            tNativeInfo?.adId,
            MbAdType.MB_AD_TYPE_NATIVE,
            false
        )
        tNativeInfo?.ext = ""
    }

    override fun onShowError(errorCode: TAdErrorCode?) {
        super.onShowError(errorCode)
        AdLogger.logSdkNativeE("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onShowError() --> source = $errorCode")
    }


    override fun onClicked(source: Int) {
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onClicked() --> source = $source", false)
    }

    override fun onNativeFeedClicked(source: Int, tNativeInfo: TAdNativeInfo?) {
        super.onNativeFeedClicked(source, tNativeInfo)
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onNativeFeedClicked --> pageName = ${tNativeInfo?.sceneId}", false)
        AdReportProvider.adClick(
            null,
            getSceneId(tNativeInfo),
            "",
            source,
            tNativeInfo?.adId,
            MbAdType.MB_AD_TYPE_NATIVE,
            false
        )
        // Only the callback that received the clicked ad is notified.
        callbackList[tNativeInfo]?.onClicked(source)

    }


    override fun onClosed(source: Int) {
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onClosed --> ", false)
    }


    private fun loadAd(msg: String = "") {
        // Without an initialized SDK, no request is made. All waiting callbacks get an error, and
        // isLoading stays unchanged.
        if (!HiSavanaAdManager.isInitialized()) {
            taskList.forEach {
                it?.onError(TAdErrorCode(103, "广告SDK没有初始化"))
            }
            return
        }
        if (isLoading) {
            return
        }
        isLoading = true
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> loadAd() --> mag = $msg")
        // The loader is created on the first load, with this manager as its listener, and reused
        // for every later request.
        if (tNativeAd == null) {
            tNativeAd = TNativeAd(Utils.getApp(), mPlacementId)
            tNativeAd?.requestBody = TAdRequestBody.AdRequestBodyBuild().setAdListener(this).build()
            AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> loadAd() --> mPlacementId = $mPlacementId --> create TNativeAd() =================== ")
        }
        tNativeAd?.loadAd()
    }


    // Hands freshly loaded ads to waiting callbacks first, the rest go into the cache pool.
    private fun dispense() {
        // The ads given out are removed from the loader's own current ad list.
        tNativeAd?.nativeAdInfo.also {
            AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onLoad() -- 获取到的广告总数 -- size = ${it?.size}")
            it?.let {
                if (it.isNotEmpty()) {

                    if (taskList.isNotEmpty()) {
                        // Each round pairs one ad with one callback and records the pair for click
                        // routing. With 3 ads and 2 callbacks, both callbacks are served and 1 ad
                        // goes to the pool.
                        while (taskList.isNotEmpty() && it.isNotEmpty()) {
                            it.removeAt(0).also { e: TAdNativeInfo? ->
                                taskList.removeFirst().also { callbackList[e] = it }?.onNativeInfoReady(e)
                            }
                        }
                        // When there are more callbacks than ads, every ad is used up and another
                        // request is made.
                        if (taskList.isNotEmpty()) {
                            loadAd("dispense() --> 还有任务没有获得返回，继续请求")
                        } else {
                            nativeInfoList.addAll(it)
                            AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onLoad() --> 没有使用全部保存到缓存池 -- addAll(it) --> nativeInfoList.size = ${nativeInfoList.size}")
                            if (nativeInfoList.size > 1) {
                                nativeInfoList.sortByDescending { tAdNativeInfo: TAdNativeInfo? -> tAdNativeInfo?.ecpmPrice }
                            }
                            // The pool keeps filling until its size reaches the configured upper
                            // limit.
                            if (!isUpperLimit()) {
                                loadAd("dispense() --> 缓存池没有达到阈值，继续请求")
                            }
                        }
                    } else {
                        // With no callback waiting, the whole batch goes to the pool unsorted, and
                        // no further request is made.
                        nativeInfoList.addAll(it)
                    }
                } else {
                    AdLogger.logSdkNativeE("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> onLoad() --> 获取到的广告集合是空的 -- p0 = empty")
                }

            }

        }
    }

    companion object {
        /**
         * The process holds one manager per placement id once it has been created.
         */
        private val map by lazy { mutableMapOf<String, HiSavanaNativeAdManager>() }

        fun getNativeManager(placementId: String?): HiSavanaNativeAdManager? {
            if(placementId.isNullOrEmpty()){
                return null
            }
            val manager = map[placementId]
            if (manager == null) {
                val adNativeManager = HiSavanaNativeAdManager(placementId)
                map[placementId] = adNativeManager
                return adNativeManager
            }
            return manager

        }

    }


    fun hasCache(): Boolean {
        return nativeInfoList.isNotEmpty()
    }

    val nativeAd: TNativeAd? get() = tNativeAd

    /**
     * Ads are taken from the front, and expired ones are released and skipped. With 2 expired ads
     * in front, the third is returned, or null if the pool runs out.
     */
    private fun getNativeInfo(): TAdNativeInfo? {
        if (nativeInfoList.isEmpty()) {
            return null
        }
        val info = nativeInfoList.pop()
        if (info?.isExpired == true) {
            info.release()
            return getNativeInfo()
        }else{
            return info
        }
    }
    private fun isUpperLimit(): Boolean {
        val cacheUpperLimit = SceneGlobalConfig.getNativeCacheUpperLimit()
        // With a limit of 5, a pool holding 5 or more ads counts as full and stops refilling.
        val isUpper = nativeInfoList.size >= cacheUpperLimit
        if (isUpper) {
            AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> isUpperLimit() --- 达到阈值了 --> nativeInfoList.size = ${nativeInfoList.size} -- cacheUpperLimit = $cacheUpperLimit")
        }
        return isUpper
    }
    /**
     * Returns a pooled ad or null at once without queuing the caller. In both cases it requests
     * more ads if the pool is below the limit.
     */
    fun getAdsSync(): TAdNativeInfo? {
        val nativeInfo = getNativeInfo()
        if (!isUpperLimit()) {
            loadAd("addCallback() --> 同步获取成功 --> 继续装填缓存池")
        }
        return nativeInfo
    }

    private fun getSceneId(tNativeInfo: TAdNativeInfo?): String {
        // Ads with a null or empty sceneId are reported under the fallback name.
        return if (TextUtils.isEmpty(tNativeInfo?.sceneId)) {
            "hi_native"
        } else {
            tNativeInfo?.sceneId ?: "hi_native"
        }
    }

    fun addCallback(
        callback: WrapperAdListener?,
        sceneName: String?
    ) {
        // A pooled ad goes to the callback immediately and is bound to it for clicks. Refilling
        // starts if the pool is below the limit.
        getNativeInfo()?.let {
            callbackList[it] = callback
            callback?.onNativeInfoReady(it)
            if (!isUpperLimit()) {
                loadAd("addCallback() --> 同步获取成功 --> 继续装填缓存池")
            }
            return
        }
        // A callback that is already waiting is not queued twice, but a load is still attempted.
        if (taskList.contains(callback).not()) {
            taskList.push(callback)
            AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> addCallback() --> 创建了任务 -- sceneName = $sceneName")
        }
        loadAd("addCallback() --> 同步没有获取到 --> 进行异步加载")
    }

    fun removeCallback(callback: WrapperAdListener?) {
        taskList.remove(callback)
        // The callback's ad bindings are dropped too, so later clicks on those ads reach no
        // callback.
        callbackList.values.removeAll { it == callback }
        AdLogger.logSdkNative("${this@HiSavanaNativeAdManager.javaClass.simpleName} --> removeCallback() --> 还有 ${taskList.size} 个任务")
    }

    fun addUnusedAdToPool(nativeInfo: TAdNativeInfo?) {
        nativeInfo?.let {
            // Placed at the front, a returned ad becomes the next one handed out.
            nativeInfoList.addFirst(nativeInfo)
        }
    }

    fun addUnusedAdToPoolLast(nativeInfo: TAdNativeInfo?) {
        nativeInfo?.let {
            // Placed at the back, the ad is handed out after every other pooled ad.
            nativeInfoList.addLast(nativeInfo)
        }
    }


}
