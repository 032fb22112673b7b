package com.transsion.ad.view.irregular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.AdLogger
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.nonstandard.WrapperNonstandardManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Floating ("irregular") ad of a scene: loads the scene's nonstandard ad through
 * [WrapperNonstandardManager] and shows it inside itself. While the bound RecyclerView scrolls it
 * fades and slides half out towards its side, and comes back when the list is idle.
 */
class IrregularAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val SCROLL_ALPHA = 0.3f
        private const val ANIM_DURATION = 200L
    }

    private val classTag: String
        get() = javaClass.simpleName

    private var mSceneId: String? = null
    private var mManager: WrapperNonstandardManager? = null
    private var mScope: CoroutineScope? = null
    private var mRecyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) showAside(false) else showAside(true)
        }
    }

    fun setSceneId(sceneId: String?) {
        mSceneId = sceneId
    }

    /** Loads the scene's ad and shows it here once loaded; hidden when there is none. */
    fun loadAd() {
        val sceneId = mSceneId
        if (sceneId.isNullOrEmpty()) {
            AdLogger.logSdkIrregularE("$classTag --> loadAd() --> sceneId is empty")
            return
        }
        val manager = mManager ?: WrapperNonstandardManager().also { mManager = it }
        val scope = mScope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e ->
            // A failed load only hides the view; it never takes the host screen down.
            AdLogger.logSdkIrregularE("$classTag --> loadAd() --> sceneId = $mSceneId --> $e")
            visibility = View.GONE
        }).also { mScope = it }
        AdLogger.logSdkIrregular("$classTag --> loadAd() --> sceneId = $sceneId")
        scope.launch {
            manager.loadNonstandardAd(sceneId, object : WrapperAdListener() {
                override fun onLoad() {
                    super.onLoad()
                    AdLogger.logSdkIrregular("$classTag --> onLoad() --> sceneId = $sceneId")
                    manager.showNonstandardAd(this@IrregularAdView)
                }

                override fun onError(errorCode: TAdErrorCode?) {
                    AdLogger.logSdkIrregularE("$classTag --> onError() --> sceneId = $sceneId --> $errorCode")
                    visibility = View.GONE
                }
            })
        }
    }

    /** Binds the list whose scrolling moves this view out of the way. */
    fun setRecyclerView(recyclerView: RecyclerView?) {
        mRecyclerView?.removeOnScrollListener(scrollListener)
        mRecyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
    }

    fun onAdViewDestroy() {
        AdLogger.logSdkIrregular("$classTag --> onAdViewDestroy() --> sceneId = $mSceneId")
        mRecyclerView?.removeOnScrollListener(scrollListener)
        mRecyclerView = null
        animate().cancel()
        mScope?.cancel()
        mScope = null
        mManager?.destroy()
        mManager = null
    }

    /** Aside: faded and half moved out towards the side it sits on; else in place. */
    private fun showAside(aside: Boolean) {
        val offset = if (aside) width / 2f else 0f
        val direction = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -1 else 1
        animate().cancel()
        animate()
            .alpha(if (aside) SCROLL_ALPHA else 1f)
            .translationX(offset * direction)
            .setDuration(ANIM_DURATION)
            .start()
    }
}
