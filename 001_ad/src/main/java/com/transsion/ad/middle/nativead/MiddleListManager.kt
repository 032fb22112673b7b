/*
 * Watches a RecyclerView's scrolling and, once it settles far enough down the list, loads a native
 * ad through WrapperNativeManager and passes it with a target list position to the registered
 * callback. Each scroll state change records the last visible item. On idle, a 300 ms debounced
 * runnable on the main looper either inserts a ready pending ad or starts a load in the supplied
 * coroutine scope. The scroll listener, the load listener and insert() share the pending delegate,
 * the last ad position and the idle flag. Scene id, scope and callback are read when a fetch runs.
 */
package com.transsion.ad.middle.nativead

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.AdLogger
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.scene.SceneCommonConfig
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MiddleListManager {
    internal var mCtxMap: Map<String, Any> = mutableMapOf()

    private var mScope: CoroutineScope? = null
    /**
     * The ad waiting to be shown: non-null means a load is in flight or a loaded ad is not yet
     * inserted, and either case stops getDelegate from starting another load.
     */
    internal var delegate: WrapperNativeManager? = null

    /**
     * Last visible adapter position seen at the latest scroll state change, or -1 before any
     * scroll or after refresh.
     */
    var mLastItemPosition: Int = -1

    /**
     * Position last passed to the callback; -1 means no ad yet, so the first ad only has to pass
     * the X threshold, not the Y spacing.
     */
    var mLastAdPosition: Int = -1
    private var wrRv: WeakReference<RecyclerView?>? = null
    var mCallback: ((Int, WrapperNativeManager) -> Unit)? = null
    /**
     * Holds every delegate created, including ones already inserted, so refresh can destroy them
     * all.
     */
    private val delegateList: MutableList<WrapperNativeManager> = mutableListOf()

    /**
     * onLoad inserts only while this is true; an ad that loads mid-scroll stays pending until the
     * next idle fetch calls insert.
     */
    internal var isIdle = false
    internal var sceneId: String = ""
    private var isEnable = true

    private val debounceDelay: Long = 300
    private val handler = Handler(Looper.getMainLooper())

    fun refresh() {
        AdLogger.logSdkNative("${javaClass.simpleName} --> refresh() --> 资源回收 " +
                "--> delegateList.forEach{it.destroy()} -- sceneId = $sceneId", false)
        // Destroys every loaded ad, including ones already handed to the list, drops them and the
        // pending delegate, and resets positions so spacing starts again from the top.
        delegateList.forEach { it.destroy() }
        delegateList.clear()
        delegate = null
        mLastItemPosition = -1
        mLastAdPosition = -1
    }

    fun destroy() {
        refresh()
        // No ad is fetched after destroy: the pending fetch is dropped and scrolls are ignored.
        handler.removeCallbacks(debounceRunnable)
        isEnable = false
        wrRv?.clear()
        mCallback = null
    }

    fun setAdCallback(callback: ((Int, WrapperNativeManager) -> Unit)?) {
        mCallback = callback
    }

    fun setSceneId(sceneId: String) {
        this.sceneId = sceneId
    }

    fun setEnable(enable: Boolean) {
        isEnable = enable
    }

    fun setCtxMap(ctxMap: Map<String, Any>) {
        mCtxMap = ctxMap
    }

    fun setCoroutineScope(scope: CoroutineScope?) {
        mScope = scope
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        wrRv = WeakReference(recyclerView)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!isEnable) {
                    return
                }
                val layoutManager = recyclerView.layoutManager
                (layoutManager as? LinearLayoutManager)?.let {
                    mLastItemPosition = it.findLastVisibleItemPosition()
                }
                (layoutManager as? GridLayoutManager)?.let {
                    mLastItemPosition = it.findLastVisibleItemPosition()
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isIdle = true
                    // Example with X=5, Y=10: the first fetch runs once the last visible item
                    // reaches 5; after an ad at 6, the next runs when the last visible item
                    // reaches 16.
                    if (mLastItemPosition >= getX() && mLastAdPosition == -1) {
                        postDelayGet()
                    } else if (mLastItemPosition >= getX() && (mLastItemPosition - mLastAdPosition >= getY())) {
                        postDelayGet()
                    }
                } else {
                    isIdle = false
                }
            }
        })
    }

    private fun getX(): Int {
        return SceneCommonConfig.getSceneX(sceneId)
    }

    private fun getY(): Int {
        return SceneCommonConfig.getSceneY(sceneId)
    }

    // Debounces ad fetching so it only runs once scrolling has settled.
    private fun postDelayGet() {
        AdLogger.logSdkNative("${javaClass.simpleName} --> mLastItemPosition = $mLastItemPosition " +
                "--> mLastAdPosition = $mLastAdPosition --> hashCode = ${hashCode()}")
        handler.removeCallbacks(debounceRunnable)
        handler.postDelayed(debounceRunnable, debounceDelay)
    }

    private var debounceRunnable = Runnable { getDelegate() }

    private fun getDelegate() {
        AdLogger.logSdkNative("${javaClass.simpleName} --> getDelegate()" +
                " --> 滚动结束了 --> 插入广告 -- sceneId = $sceneId", false)
        // A ready pending ad is inserted at once, while one still loading makes this return
        // without starting a second load.
        if (delegate?.isReady() == true) {
            insert()
        } else if (delegate != null) {
            AdLogger.logSdkNative("${javaClass.simpleName} --> null != delegate", false)
            return
        } else {
            WrapperNativeManager().also {
                delegate = it
                delegateList.add(it)
                // With no scope set, the delegate is stored but never loaded, so it stays pending
                // and blocks new fetches until refresh.
                mScope?.launch {
                    it.loadNativeAd(sceneId, object : WrapperAdListener() {
                        override fun onLoad() {
                            super.onLoad()
                            if (isIdle) insert()
                        }

                        override fun onError(errorCode: TAdErrorCode?) {
                            super.onError(errorCode)
                            delegate?.destroy()
                            // Clearing the pending slot lets the next settled scroll start a fresh
                            // load; the failed delegate remains in delegateList.
                            delegate = null
                        }
                    }, mCtxMap)
                }
            }
        }
    }

    internal fun insert() {
        delegate?.let {
            // The ad goes just after the last visible item: last visible 15 and last ad 6 with
            // Y=10 gives 16-6=10, so the ad goes to 16. Below Y, the delegate stays pending for a
            // later call.
            val tempPosition = mLastItemPosition + 1
            if (tempPosition - mLastAdPosition < getY()) return
            mLastAdPosition = tempPosition
            mCallback?.invoke(mLastAdPosition, it)
            AdLogger.logSdkNative("${javaClass.simpleName} --> insert() --> 触发插入广告 " +
                    "--- mLastItemPosition = $mLastItemPosition -- mLastAdPosition = $mLastAdPosition")
            // The inserted ad stays in delegateList for refresh, and clearing this slot lets the
            // next fetch create a new delegate.
            delegate = null
        }
    }
}
