/*
 * Applies mute and unmute requests to a reward view, setting the mute flag first and then
 * refreshing its mute state so the view shows the change.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

/**
 * volume listener
 *
 */
public class VolumeToggleListener implements VolumeControl {
    public final PPSRewardView rewardView;

    public VolumeToggleListener(PPSRewardView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void mute() {
        rewardView.setMute(true);
        rewardView.refreshMuteState();
    }

    @Override
    public void unmute() {
        rewardView.setMute(false);
        rewardView.refreshMuteState();
    }
}
