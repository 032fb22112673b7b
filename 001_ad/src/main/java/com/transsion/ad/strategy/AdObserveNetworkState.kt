/*
 * Registers a NetworkUtils listener; its connect callback starts a new IO coroutine that requests
 * the plan list from the URL given here, and disconnects do nothing.
 */
package com.transsion.ad.strategy

import com.blankj.utilcode.util.NetworkUtils
import com.transsion.ad.AdLogger
import com.transsion.ad.monopoly.manager.AdPlansRequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks for the plan list again whenever the network comes back.
 */
class AdObserveNetworkState {

    /**
     * Each call registers a new listener object, so two calls send two requests on every
     * reconnect.
     */
    fun registerNetworkStatusChangedListener(adConfigUrl: String) {
        NetworkUtils.registerNetworkStatusChangedListener(object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onDisconnected() {}

            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                AdLogger.logAdInit("${javaClass.simpleName} --> onConnected() --> 网络恢复 --> 重新请求广告计划")
                // A new coroutine for each reconnect keeps the blocking request off the callback's
                // thread.
                CoroutineScope(Dispatchers.IO).launch {
                    AdPlansRequestManager.requestNonAdPlanList(adConfigUrl, null)
                }
            }
        })
    }
}
