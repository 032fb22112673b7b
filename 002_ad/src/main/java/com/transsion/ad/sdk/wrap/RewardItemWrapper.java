/*
 * Immutable pair of reward amount and type that RewardedAdLoader copies from the SDK's reward item
 * and passes to RewardedAdListener.onUserEarnedReward.
 */
package com.transsion.ad.sdk.wrap;

import androidx.annotation.NonNull;

public class RewardItemWrapper {

    public final int rewardAmount;

    public final String rewardType;

    public RewardItemWrapper(int rewardAmount, String rewardType) {
        this.rewardAmount = rewardAmount;
        this.rewardType = rewardType;
    }

    /**
     * Returns the amount of the reward.
     */
    public int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * Returns the type of the reward.
     */
    public String getRewardType() {
        return rewardType;
    }

    @NonNull
    @Override
    public String toString() {
        // Used when listeners log the earned reward, so both fields appear in log lines.
        return "RewardItemWrapper(" + "rewardAmount:" + rewardAmount + " rewardType:" + rewardType + ")";
    }

}
