/*
 * Opens a full-screen intercept ad activity for a set of ad plans and relays that activity's
 * lifecycle back to a WrapperAdListener through local broadcasts. showAd checks that the plans
 * hold a usable material path, registers a private receiver on a filter prepared by the subclass,
 * then starts the activity built by getIntent. The receiver and mCallback are the shared state:
 * broadcasts become rewarded, shown and closed callbacks until destroy clears the listener and
 * unregisters.
 */
package com.transsion.ad.middle.intercept

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.Utils
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.AdLogger
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.MbAdSource

@Deprecated(message = "使用 BiddingInterstitialManager")
abstract class BaseNonAdManager {
    /**
     * Single listener slot; while it is null, every broadcast and the no-resource error are
     * dropped without notice.
     */
    private var mCallback: WrapperAdListener? = null
    fun getClassTag(): String {
        return javaClass.simpleName
    }

    fun setListener(listener: WrapperAdListener?): BaseNonAdManager {
        mCallback = listener
        return this
    }

    /**
     * The listener is cleared before unregistering. showAd unregisters the receiver before it
     * registers it again, so a second showAd without destroy() does not register it twice.
     */
    fun destroy() {
        mCallback = null
        unregisterReceiver()
    }

    fun showAd(
        adPlans: AdPlans?,
        mSceneId: String?
    ) {
        val hasResource = checkResource(adPlans)
        if (hasResource) {
            // If no application is available, showAd returns without starting anything or telling
            // the listener.
            val app = Utils.getApp() ?: return
            val intentFilter = IntentFilter()
            // The subclass hook gets the empty filter before it is registered, so whichever
            // actions it adds are the ones myReceiver will hear.
            registerReceiver(intentFilter)
            unregisterReceiver()
            // Register the local brodcast
            LocalBroadcastManager.getInstance(app).registerReceiver(
                myReceiver,
                intentFilter
            )
            // Jump to the InterceptAdActivity
            val intent = getIntent(app,adPlans,mSceneId).apply {
                putExtra(BaseInterceptMbAdActivity.NON_INTERSTITIAL_AD_ACTIVITY_EXTRA_AD_PLAN, adPlans)
                putExtra(BaseInterceptMbAdActivity.NON_INTERSTITIAL_ACTIVITY_EXTRA_SCENE_ID, mSceneId)
                // The start comes from the application context rather than an activity, which
                // Android only allows with FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            app.startActivity(intent)
        } else {
            AdLogger.logSdkIntercept("${getClassTag()} --> showAd() --> hasResource == false --> 广告未加载成功")
            mCallback?.onPlanAdShowError(TAdErrorCode(102, "广告未加载成功"))
        }
    }

    abstract fun getIntent(context: Context, adPlans: AdPlans?, mSceneId: String?): Intent

    abstract fun registerReceiver(intentFilter: IntentFilter)

    /**
     * Either rewarded action calls onRewarded, either show action calls onShow, and either destroy
     * action calls onClosed, the last two with the buy-out source; any other action is only
     * logged.
     */
    private val myReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            AdLogger.logSdkInterceptE(
                "${getClassTag()} --> 包断广告 --> 接收到本地广播 --> action = ${intent.action} --> mCallback = $mCallback"
            )
            when (intent.action) {
                BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_REWARDED_INTERSTITIAL,
                BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_REWARDED_VIDEO -> {
                    mCallback?.onRewarded()
                }
                BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_SHOW_VIDEO,
                BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_SHOW_INTERSTITIAL -> {
                    mCallback?.onShow(MbAdSource.MB_AD_SOURCE_BUY_OUT)
                }
                BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_DESTROY_VIDEO,
                BaseInterceptMbAdActivity.NON_INTERCEPT_ACTIVITY_LOCAL_BROADCAST_ACTION_ON_DESTROY_INTERSTITIAL -> {
                    mCallback?.onClosed(MbAdSource.MB_AD_SOURCE_BUY_OUT)
                }
            }
        }
    }

    private fun unregisterReceiver() {
        // Unregister the local brodcast
        AdLogger.logSdkInterceptE(
            "${getClassTag()} --> unregisterReceiver() --> LocalBroadcastManager -- unregisterReceiver",
            false
        )
        LocalBroadcastManager.getInstance(Utils.getApp()).unregisterReceiver(myReceiver)
    }

    /**
     * Only the last entry of adMaterialList decides the result, because each pass overwrites the
     * flag. A text item with an image path followed by a video item with no video path gives
     * false. A null plan or a null or empty list also gives false.
     */
    private fun checkResource(adPlans: AdPlans?): Boolean {
        var hasResource = false
        adPlans?.adMaterialList?.forEach {
            if (it.type == "TextAdMaterial") {
                hasResource = !TextUtils.isEmpty(it.image?.path)
            } else {
                hasResource = !TextUtils.isEmpty(it.video?.path)
            }
        }
        return hasResource
    }
}
