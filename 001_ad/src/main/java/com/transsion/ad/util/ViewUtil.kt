/*
 * Detaches a view from its parent, shares one click listener across several views, and checks
 * whether a view or any of its descendants can scroll in any direction.
 */
package com.transsion.ad.util

import android.view.View
import android.view.ViewGroup

object ViewUtil {

    /**
     * Null views, and views whose parent is not a ViewGroup, are left alone.
     */
    fun removeSelfFromParent(child: View?) {
        (child?.parent as? ViewGroup)?.removeView(child)
    }

    fun multipleClickListener(view: Array<View?>, click: View.OnClickListener) {
        view.forEach {
            it?.setOnClickListener(click)
        }
    }

    fun isScrollable(view: View): Boolean {
        return view.canScrollVertically(1) ||
                view.canScrollVertically(-1) ||
                view.canScrollHorizontally(1) ||
                view.canScrollHorizontally(-1)
    }

    /**
     * Depth-first search that checks the view itself before its children and stops at the first
     * view that can scroll.
     */
    fun hasAnyScrollable(view: View): Boolean {
        if (isScrollable(view)) return true

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (hasAnyScrollable(view.getChildAt(i))) {
                    return true
                }
            }
        }
        return false
    }

}
