/*
 * Skips a fragment replacement when the manager's state is already saved, when the manager is
 * destroyed, or when a fragment with the same tag is already added. Otherwise it replaces the
 * container's content and commits with state loss allowed, catching and printing any
 * IllegalStateException.
 */
package com.transsion.ad.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

object FragmentUtils {

    fun addFragmentSafely(
        fragmentManager: FragmentManager,
        containerId: Int,
        fragment: Fragment,
        addToBackStack: Boolean = false,
        tag: String? = fragment.javaClass.simpleName
    ) {
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        // A null tag skips this lookup, so no duplicate check is done and the replace always
        // proceeds.
        val existingFragment = tag?.let { fragmentManager.findFragmentByTag(it) }

        if (existingFragment?.isAdded == true) return

        val transaction = fragmentManager.beginTransaction()
        transaction.replace(containerId, fragment, tag)

        if (addToBackStack) {
            // The back stack entry takes the tag as its name.
            transaction.addToBackStack(tag)
        }

        commitFragmentTransaction(fragmentManager, transaction)
    }

    private fun commitFragmentTransaction(
        fragmentManager: FragmentManager,
        transaction: FragmentTransaction
    ) {
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return

        try {
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
