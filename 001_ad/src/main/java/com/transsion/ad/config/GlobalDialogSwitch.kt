/*
 * Keeps an in-memory dialog-shown flag that only setShowDialogState can change.
 */
package com.transsion.ad.config

object GlobalDialogSwitch {

    var isDialogShow = false
        private set

    fun setShowDialogState(isShow: Boolean) {
        isDialogShow = isShow
    }
}
