/*
 * Finds the icon view inside the provider's ad layout and stores it in hiIconView, doing nothing
 * when the provider or its icon id is null.
 */
package com.transsion.ad.middle.icon

import android.content.Context

import com.transsion.ad.middle.nativead.AbsAdLayoutProvider

/**
 * 关联view id
 */
private suspend fun WrapperIconAdManager.bindHiIconView(
    absAdLayoutProvider: AbsAdLayoutProvider?,
    viewContext: Context
) {
    val iconId = absAdLayoutProvider?.getIconId() ?: return
    val adLayout = absAdLayoutProvider.getAdLayout(viewContext)
    hiIconView = adLayout.findViewById(iconId)
}
