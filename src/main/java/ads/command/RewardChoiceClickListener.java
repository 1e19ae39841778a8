/*
 * Click handler for a reward view's choice control. If the view's reward ad or its content data is
 * missing, it logs a warning and stops. Otherwise it shows the ad info directly when the content
 * has no compliance entries. When such entries exist, it opens the compliance activity for the
 * clicked view.
 */
package ads.command;

import android.view.View;

import com.huawei.openalliance.ad.ppskit.activity.ComplianceActivity;
import com.huawei.openalliance.ad.ppskit.utils.CollectionUtil;
import com.huawei.openalliance.ad.ppskit.utils.DeviceUtil;
import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

public class RewardChoiceClickListener implements View.OnClickListener
{
    public final PPSRewardView rewardView;

    public RewardChoiceClickListener(PPSRewardView rewardView)
    {
        this.rewardView = rewardView;
    }

    @Override
    public void onClick(View v)
    {
        // Both null checks are needed because each later branch reads the content data.
        if (rewardView.getRewardAd() == null || rewardView.getRewardAd().getContentData() == null)
        {
            AdLogger.warn("ChoiceViewOCL", "AdInfo is null or contentData is null");
            return;
        }
        if (CollectionUtil.isEmpty(rewardView.getRewardAd().getContentData().getCompliance()))
        {
            DeviceUtil.showAdInfo(
                    rewardView.getContext(),
                    rewardView.getRewardAd().getContentData()
            );
        }
        else
        {
            ComplianceActivity.start(
                    rewardView.getContext(),
                    v,
                    rewardView.getRewardAd().getContentData(),
                    true
            );
        }
    }
}
