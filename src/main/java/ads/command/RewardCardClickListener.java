/*
 * Turns a card click result into actions on the reward view. It picks a click result and
 * destination from whether the click is app related, the click type, and whether the end-card
 * close button was pressed. It then clears the view's click info.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

/**
 * reward card click listener
 *
 */
public class RewardCardClickListener implements StatusCallback {
    public final String clickUrl;

    public final PPSRewardView rewardView;

    public RewardCardClickListener(PPSRewardView rewardView, String clickUrl) {
        this.clickUrl = clickUrl;
        this.rewardView = rewardView;
    }

    @Override
    public void onResult(boolean isAppRelated, boolean isHanlded, String clickType, boolean isEndCardCloseBtn) {
        AdLogger.info("RewardViewECCL", "onCardClick, isAppRelated: %s, isHanlded: %s, destination: %s, "
                + "isButtonClicked: %s", isAppRelated, isHanlded, clickType, isEndCardCloseBtn);
        // This shared result marks the click as handled; only the non-app-related branch keeps the
        // caller's isHanlded value.
        ClickResult clickResult = new ClickResult(isAppRelated, true, clickType, 20);

        if (!isAppRelated) {
            rewardView.handleClickResult(new ClickResult(false, isHanlded, clickType, 20));
        } else if ("app".equals(clickType)) {
            rewardView.setClickDestination("4");
            rewardView.handleClickResult(clickResult);
            if (!isEndCardCloseBtn) {
                rewardView.getEndCardView().handleAppClick();
            }
        } else {
            PPSRewardView view = rewardView;
            // For a non-app click type, the close button sets destination 3 without opening a URL;
            // otherwise the click URL is opened.
            if (isEndCardCloseBtn) {
                rewardView.setClickDestination("3");
                rewardView.handleClickResult(clickResult);
            } else {
                view.handleClickResult(clickResult);
                rewardView.openClickUrl(clickUrl);
            }
        }
        rewardView.setClickInfo(null);
    }
}
