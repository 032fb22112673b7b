/*
 * Watches each touch event in dispatchTouchEvent, before the children see it, and reports vertical
 * drags to one listener without consuming anything. A drag starts when the vertical move between
 * two consecutive events exceeds the threshold. It then reports every move with its deltas and
 * direction, and ends on up or cancel.
 */
package com.transsion.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class ScrollDetectFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScrollStart()
        fun onScroll(deltaX: Float, deltaY: Float, direction: ScrollDirection)
        fun onScrollEnd()
    }

    enum class ScrollDirection {
        UP, DOWN
    }

    private var scrollListener: OnScrollListener? = null
    /**
     * Pixel threshold, compared with deltaY between consecutive events rather than with the
     * distance from the down point, so a slow drag of small steps never starts.
     */
    private val defaultMinMove = 10
    private var lastX = 0f
    private var lastY = 0f
    private var isScrolling = false

    fun setOnScrollListener(listener: OnScrollListener) {
        this.scrollListener = listener
    }

    /**
     * Always hands the event to super, so the children handle touches as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
                isScrolling = false
            }
            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x
                val curY = ev.y
                val deltaX = curX - lastX
                val deltaY = curY - lastY

                // Example: lastY 100, curY 112 gives deltaY 12 > 10, so onScrollStart fires and
                // the same event is reported as DOWN with deltaY 12.
                if (!isScrolling && abs(deltaY) > defaultMinMove) {
                    isScrolling = true
                    scrollListener?.onScrollStart()
                }

                if (isScrolling) {
                    // A deltaY of 0 is reported as UP.
                    val direction = if (deltaY > 0) ScrollDirection.DOWN else ScrollDirection.UP
                    scrollListener?.onScroll(deltaX, deltaY, direction)
                }

                // Updated on every move, even before a drag starts, so deltas are always per
                // event.
                lastX = curX
                lastY = curY
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (isScrolling) {
                    scrollListener?.onScrollEnd()
                }

                isScrolling = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
