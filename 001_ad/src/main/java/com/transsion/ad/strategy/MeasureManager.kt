/*
 * Polls registered listeners' views on a dedicated worker thread and reports each one as visible
 * or not against its own percentage threshold. Adding and removing sessions and every measuring
 * pass are all posted to one worker handler, so they run in order on one thread. The first session
 * added starts a pass. Each pass reschedules itself 500 ms later while any session remains, and
 * the loop ends once the list is empty.
 */
package com.transsion.ad.strategy

import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import com.transsion.ad.AdLogger
import java.util.concurrent.CopyOnWriteArrayList

object MeasureManager {
    /**
     * Reused by checkVisibility, which runs on the worker thread only; isVisibility, called from
     * other threads, measures into a Rect of its own.
     */
    private val mClipRect = Rect()

    /**
     * Each pass compares visibilityThreshold with the visible share of visibilityView. The
     * threshold is a percentage from 0 to 100, and the default of 10.0 means a tenth of the view
     * must be on screen.
     */
    interface ViewVisibilityListener {
        val visibilityView: View?
        val visibilityThreshold: Double
            get() = 10.0

        // Called on the worker thread on every pass with true or false, not only when the state
        // flips.
        fun onVisibilityChanged(isVisible: Boolean)
    }

    /**
     * Read only inside myWorkerHandler's lazy block, whose default synchronized initializer guards
     * this unsynchronized one.
     */
    private val myWorkerThread by lazy(LazyThreadSafetyMode.NONE) {
        HandlerThread("MyHandlerThread").apply {
            start()
        }
    }
    private val myWorkerHandler by lazy {
        Handler(myWorkerThread.looper)
    }

    val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val measureRunnable = Runnable {
        measure()
    }

    private fun checkVisibility(view: View?, callBack: ((Double) -> Unit)? = null) {
        view?.apply {
            if (windowVisibility != View.VISIBLE) {
                callBack?.invoke(0.0)//窗口不可见，则不曝光
                return
            }
            val isClip = getGlobalVisibleRect(mClipRect)
            if (!isClip || !isShown) {
                callBack?.invoke(0.0)//窗口不可见，则不曝光
                return
            }
            // The share is the clipped area over the full area, in percent: a 200×100 view clipped
            // to 200×50 gives 10000·100/20000 = 50.0, which passes the default threshold.
            val clipViewArea = mClipRect.height().toDouble() * mClipRect.width()
            val viewArea = height.toDouble() * width
            if (viewArea <= 0) {
                callBack?.invoke(0.0)//窗口不可见，则不曝光
                return
            }
            val visibilityPct = clipViewArea * 100 / viewArea
            callBack?.invoke(visibilityPct)
        }
    }

    fun isVisibility(view: View?): Boolean {
        return view?.run {
            if (windowVisibility != View.VISIBLE) {
                return@run false
            }
            val clipRect = Rect()
            val isClip = getGlobalVisibleRect(clipRect)
            if (!isClip || !isShown) {
                return@run false
            }
            val clipViewArea = clipRect.height().toDouble() * clipRect.width()
            val viewArea = height.toDouble() * width

            if (viewArea <= 0) {
                return@run false
            }
            val visibilityPct = clipViewArea * 100 / viewArea
            // Any visible pixel counts here, and no threshold applies.
            return@run visibilityPct > 0
        } ?: false
    }

    private fun getClassTag(): String {
        return this::class.java.simpleName
    }

    private val sessionList = CopyOnWriteArrayList<ViewVisibilityListener>()
    fun addSession(listener: ViewVisibilityListener) {
        myWorkerHandler.post {
            if (!sessionList.contains(listener)) {
                sessionList.add(listener)
            }
            // Adding a duplicate while one session exists also calls start, but measure first
            // drops any pending poll, so only one loop runs.
            if (sessionList.size == 1) {
                start()
            }
        }
    }

    fun removeSession(listener: ViewVisibilityListener) {
        myWorkerHandler.post {
            // No explicit stop is needed: the next pass sees the empty list and does not
            // reschedule.
            sessionList.remove(listener)
        }
    }

    fun start() {
        myWorkerHandler.post {
            measure()
        }
    }

    fun stop() {
        // The last measure runs on the worker thread like every other, then the poll is dropped.
        myWorkerHandler.post {
            measure()
            myWorkerHandler.removeCallbacks(measureRunnable)
        }
    }

    private fun measure() {
        // Clears any queued poll, so calls from start, stop and the poll itself never leave two
        // loops scheduled.
        myWorkerHandler.removeCallbacks(measureRunnable)
        sessionList.forEach {
            checkVisibility(it.visibilityView) { visibility ->
                if (visibility >= it.visibilityThreshold) {
                    it.onVisibilityChanged(true)
                } else {
                    it.onVisibilityChanged(false)
                }
            }
        }
        if (sessionList.isEmpty()) {
            AdLogger.logSdk("${getClassTag()} --> measure() --> true = sessionList.isEmpty()", false)
        } else {
            myWorkerHandler.postDelayed(measureRunnable, 500)
        }
    }
}
