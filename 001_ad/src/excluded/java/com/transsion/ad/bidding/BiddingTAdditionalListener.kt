/*
 * Collects the callbacks that a bidding flow reports through, on top of those of
 * TAdditionalListener. Every callback has an empty body, so a subclass overrides only the events
 * it needs. The callbacks fall into three groups: the bidding outcome (the chosen material or an
 * error), events of an agent-bid rewarded video identified by an integer adSource, and Banner,
 * Interstitial, Native or rewarded buy-out events that carry the AdPlans involved.
 */
package com.transsion.ad.bidding

import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.interfacz.TAdditionalListener
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.ad.monopoly.model.AdPlans

/**
 * Abstract without any abstract member, so it can only be instantiated through a subclass that
 * picks the callbacks it handles.
 */
abstract class BiddingTAdditionalListener : TAdditionalListener() {

    /**
     * @param maxEcpmObject bidding比价之后合适的素材
     */
    open fun onBiddingLoad(maxEcpmObject: BiddingIntermediateMaterialBean?) {
    }

    /**
     * 其他收入加载失败
     */
    open fun onBiddingError(errorCode: TAdErrorCode?) {
    }

    /**
     * 代理商出价的激励视频展示
     */
    open fun onBiddingWrapperAdDisplay(adSource: Int) {
    }

    /**
     * 代理商出价的激励视频点击
     */
    open fun onBiddingWrapperAdClick(adSource: Int) {
    }

    /**
     * 代理商出价的激励视频关闭
     */
    open fun onBiddingWrapperAdClose(adSource: Int) {
    }

    /**
     * 代理商出价的激励视频奖励回调
     */
    open fun onBiddingWrapperAdRewarded(adSource: Int) {
    }

    /**
     * 代理商出价的激励视频展示错误
     */
    open fun onBiddingWrapperAdShowError(adSource: Int) {
    }

    /**
     * 通用买量(Banner/Interstitial/Native)广告展示时回调
     */
    open fun onBiddingBuyOutDisplay(plans: AdPlans?) {
    }

    /**
     * 通用买量(Banner/Interstitial/Native)广告展示时回调
     * 该回调需要传出曝光时间戳
     */
    open fun onBiddingBuyOutDisplayTimestamp(plans: AdPlans?,displayTimestamp : Long) {
    }

    /**
     * 通用买量(Banner/Interstitial/Native)广告发生点击时回调
     */
    open fun onBiddingBuyOutClick(plans: AdPlans?) {
    }

    /**
     * 通用买量(Banner/Interstitial/Native)广告加载失败时回调
     */
    open fun onBiddingBuyOutError(errorCode: TAdErrorCode?, plans: AdPlans?) {
    }

    /**
     * 通用买量(Banner/Interstitial/Native)广告展示失败时回调
     */
    open fun onBiddingBuyOutShowError(errorCode: TAdErrorCode?, plans: AdPlans?) {
    }

    /**
     * 通用买量(Banner/Interstitial/Native)广告关闭时回调
     */
    open fun onBiddingBuyOutClose(plans: AdPlans?) {
    }

    /**
     * 通用买量(激励)广告奖励回调
     */
    open fun onBiddingBuyOutRewarded(plans: AdPlans?) {
    }
}
