package com.transsion.ad.rewardedad;

import androidx.annotation.NonNull;

import com.transsion.ad.internal.ads.core.BaseAdListener;
import com.transsion.ad.internal.ads.log.AdLogger;
import com.transsion.ad.sdk.wrap.AdErrorWrapper;
import com.transsion.ad.sdk.wrap.RewardItemWrapper;

/**
 * Default callbacks only log, so a subclass overrides just the events it needs and the rest still
 * leave a trace under TAG.
 */
public class RewardedAdListener extends BaseAdListener<RewardedAdLoader> {
    /**
     * Called when the ad failed to show the full-screen content.在激励广告显示全屏内容失败时调用
     */
    public void onAdFailedToShowFullScreenContent(@NonNull RewardedAdLoader rewardedAdLoader, @NonNull AdErrorWrapper adError) {
        AdLogger.error(TAG, "onAdFailedToShowFullScreenContent loader = " + rewardedAdLoader + " adError = " + adError);
    }

    /**
     * Called when the ad showed the full-screen content.当激励广告显示全屏内容时调用
     */
    public void onAdShowedFullScreenContent(@NonNull RewardedAdLoader rewardedAdLoader) {
        AdLogger.info(TAG, "onAdShowedFullScreenContent loader = " + rewardedAdLoader);
    }

    /**
     * Called when the user earned the reward.当用户获得奖励时调用
     */
    public void onUserEarnedReward(@NonNull RewardItemWrapper rewardItem) {
        AdLogger.info(TAG, "onUserEarnedReward rewardItem = " + rewardItem);
    }

    @Override
    public String getClassName() {
        // Returned as a literal rather than derived from the class, so subclasses report this same
        // name unless they override it.
        return "RewardedAdListener";
    }
}
