/*
 * Base frame for native ad views that react to visibility reports from MeasureManager. The first
 * visible report records the show time and triggers display() once, and every hidden report calls
 * adShowTime(). Subclasses implement both hooks and read the callback and scene id set on the
 * view.
 */
package com.transsion.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.strategy.MeasureManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class AbsBuyOutNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), MeasureManager.ViewVisibilityListener {

    protected val classTag = javaClass.simpleName
    protected var mCallback: WrapperAdListener? = null
    private var mSceneId: String? = null
    /**
     * Set on the first visible report and never reset in this class, so it keeps the earliest show
     * time.
     */
    private var showTime: Long = 0L
    /**
     * Marks that display() has already been triggered, so later visible reports skip it.
     */
    private val isReportAdDisplay = AtomicBoolean(false)

    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            if (showTime == 0L) showTime = System.currentTimeMillis()
            if (!isReportAdDisplay.get()) {
                isReportAdDisplay.set(true)
                display()
            }
        } else {
            adShowTime()
        }
    }

    /**
     * The view itself is the one whose visibility is measured.
     */
    override val visibilityView: View? get() = this

    abstract fun display()

    abstract fun adShowTime()

    fun setCallback(callback: WrapperAdListener?) {
        mCallback = callback
    }

    fun setSceneId(sceneId: String?) {
        mSceneId = sceneId
    }

    /**
     * Returns an empty string when no scene id has been set.
     */
    fun getSceneId() = mSceneId ?: ""

    fun getWrapperAdListener() = mCallback

}
