/*
 * Handles confirm and cancel on the reward ad's landing-page pop-up dialog. Each reports its own
 * event code to the reward presenter when one is set, then calls the pop-up's g(), detaches it
 * from the reward view and clears the dialog-shown flag. Confirm also fires the app download
 * button with source 5 and the pop-up's click info; dismiss does nothing.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.views.AppDownloadButton;
import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

/**
 * 用于接收激励广告落地页弹窗点击事件
 */

public class RewardDialogListener implements RewardDialogCallback {

    private final PPSRewardView rewardView;

    public RewardDialogListener(PPSRewardView view) {
        this.rewardView = view;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onConfirm() {
        AppDownloadButton appDownloadButton = rewardView.getAppDetailView().getAppDownloadButton();
        if (rewardView.getRewardPresenter() != null) {
            rewardView.getRewardPresenter().b("128");
        }
        if (appDownloadButton != null) {
            // Click info is read from the pop-up here, before the pop-up reference is cleared
            // below.
            appDownloadButton.setClickInfo(rewardView.getWebPopUpView().getClickInfo());
            appDownloadButton.setSource(5);
            appDownloadButton.performClick();
        }
        rewardView.getWebPopUpView().g();
        rewardView.setWebPopUpView(null);
        rewardView.setConfirmDialogShow(false);
    }

    @Override
    public void onCancel() {
        if (rewardView.getRewardPresenter() != null) {
            rewardView.getRewardPresenter().b("129");
        }
        rewardView.getWebPopUpView().g();
        rewardView.setWebPopUpView(null);
        rewardView.setConfirmDialogShow(false);
    }
}
