/*
 * Holds the reward view for RewardViewCallback and declares no methods of its own.
 */
package ads.command;

import callback.RewardViewCallback;

import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

class RewardViewListener implements RewardViewCallback {

    private final PPSRewardView rewardView;

    public RewardViewListener(PPSRewardView rewardView) {
        this.rewardView = rewardView;
    }
}
