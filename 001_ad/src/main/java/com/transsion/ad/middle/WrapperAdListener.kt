/*
 * Collects every ad callback that the ad layer uses into one listener. It extends the SDK's
 * TAdListener and gives each SDK callback a body: some are empty and some only call super. It also
 * adds its own open callbacks for native info, icons, banner views and recommendations. Because it
 * is abstract, callers must subclass it and override only the events they need.
 */
package com.transsion.ad.middle

import android.view.View
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.bean.TAdNativeInfo
import com.hisavana.common.interfacz.TAdListener
import com.transsion.ad.middle.icon.WrapperIconBean
import com.transsion.ad.ps.model.RecommendInfo

abstract class WrapperAdListener : TAdListener() {
    override fun onLoad() {
        super.onLoad()
    }

    /**
     * These empty bodies mean errors, shows, clicks and closes are silently ignored unless a
     * subclass overrides them.
     */
    override fun onError(errorCode: TAdErrorCode?) {}

    override fun onShow(source: Int) {}

    override fun onClicked(source: Int) {}

    override fun onClosed(source: Int) {}

    override fun onClosed(nativeInfo: TAdNativeInfo?) {
        super.onClosed(nativeInfo)
    }

    override fun onRewarded() {
        super.onRewarded()
    }

    /**
     * The methods from here down are not TAdListener overrides. Only wrapper code that holds this
     * listener calls them, for example the banner provider calling onBannerViewReady.
     */
    open fun onDestroy() {}

    open fun onNativeInfoReady(nativeInfo: TAdNativeInfo?) {}

    open fun onHiIconAdReady(tAdNativeInfos: List<TAdNativeInfo>) {}

    open fun onBannerViewReady(bannerView: View?) {}

    open fun onPlanAdShowError(errorCode: TAdErrorCode?) {}

    open fun onPSDistributionReady(data: MutableList<RecommendInfo>?) {
        // do nothing
    }

    open fun onWrapperIconReady(data: List<WrapperIconBean>?) {
        // do nothing
    }

    open fun onStart(sceneId: String) {}

    open fun onMbIconShow(info: RecommendInfo?) {}

    open fun onMbIconClick(info: RecommendInfo?) {}
}
