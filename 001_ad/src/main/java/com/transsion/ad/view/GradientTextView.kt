/*
 * Text view whose paint draws the text with a horizontal linear gradient. The colors come from
 * defaults, from the GradientTextView styleable attributes, or from setGradientColors. The shader
 * is rebuilt whenever the colors change or the layout bounds change.
 */
package com.transsion.ad.view

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.transsion.ad.R

open class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var startColor = ContextCompat.getColor(context, R.color.ad_white_6)
    private var endColor = ContextCompat.getColor(context, R.color.ad_bg_01)

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.GradientTextView)
            startColor = ta.getColor(R.styleable.GradientTextView_startColor, startColor)
            endColor = ta.getColor(R.styleable.GradientTextView_endColor, endColor)
            ta.recycle()
        }
        // Width is still 0 here, so the gradient has no span until onLayout rebuilds it with the
        // real width.
        updateShader()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            updateShader()
        }
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        updateShader()
    }

    private fun updateShader() {
        val width = this.width.toFloat()
        // Repeating the end color with null positions spaces the stops evenly. For a width of 200,
        // the blend runs from x 0 to 100 and the end color holds to 200; CLAMP extends the edge
        // colors beyond that.
        val colors = intArrayOf(startColor, endColor, endColor)
        val shader = LinearGradient(
            0f, 0f, width, 0f, colors, null, Shader.TileMode.CLAMP
        )
        paint.shader = shader
        // Requests a redraw so the text is painted with the new shader.
        invalidate()
    }
}
