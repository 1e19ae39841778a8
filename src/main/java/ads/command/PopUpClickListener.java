/*
 * Routes clicks from a reward pop-up to its PPSRewardView. The app button passes the pop-up's
 * click info to the detail view's download button and clicks it in code. Skip only calls a("129"),
 * and other areas forward the click info through l0 when the listener was built clickable.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.views.AppDownloadButton;
import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

public class PopUpClickListener implements RewardDialogCallback {
    public final boolean clickable;
    public final PPSRewardView rewardView;

    public PopUpClickListener(PPSRewardView rewardView, boolean clickable) {
        this.clickable = clickable;
        this.rewardView = rewardView;
    }

    @Override
    public void onAppButtonClick() {
        AppDownloadButton downloadButton = rewardView.getAppDetailView().getAppDownloadButton();
        if (downloadButton != null) {
            downloadButton.setClickInfo(rewardView.getPopUpView().getClickInfo());
            // These settings must come before performClick so the programmatic click uses them.
            downloadButton.setNeedShowConfirmDialog(false);
            downloadButton.setSource(16);
            downloadButton.performClick();
            rewardView.a("128");
        }
        // This runs even when no download button exists, so both button paths end with P0(true).
        rewardView.P0(true);
    }

    @Override
    public void onSkipClick() {
        rewardView.a("129");
        rewardView.P0(true);
    }

    @Override
    public void onNonButtonClick() {
        AdLogger.info("PopUpViewClickListener", "popUpView, non button area clicked, is clickable: %s", clickable);
        if (!clickable) {
            return;
        }
        rewardView.l0(rewardView.getPopUpView().getClickInfo());
    }
}
