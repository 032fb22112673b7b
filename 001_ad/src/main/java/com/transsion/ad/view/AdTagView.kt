/*
 * Inflates the ad tag layout into itself at construction, so adding it from XML or from code needs
 * no further setup.
 */
package com.transsion.ad.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.transsion.ad.R

class AdTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.tag_ad_layout, this)
    }

}
