/*
 * Handles clicks inside a reward ad view. The close control closes the view, and the mute icon
 * toggles sound by checking isMuted first. Clicks from views with any other id do nothing.
 */
package ads.command;

import android.view.View;

import com.draverio.ezanvakti.R;
import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

public class RewardViewClickListener implements View.OnClickListener {

    public final PPSRewardView rewardView;

    public RewardViewClickListener(PPSRewardView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onClick(View v) {
        if (R.id.reward_close == v.getId()) {
            rewardView.close(true);
        } else if (R.id.reward_mute_icon == v.getId()) {
            if (rewardView.isMuted()) {
                rewardView.unmute();
            } else {
                rewardView.mute();
            }
        }
    }
}
