/*
 * Forwards download and app callbacks to the reward view, calling its a() on open, progress and
 * status change, while install and removal are ignored.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.download.local.AppLocalDownloadTask;
import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

import download.DownloadStatusListener;

/**
 * 激励视频转下载任务监听对象
 */
class RewardDownloadListener implements DownloadStatusListener {

    private final PPSRewardView rewardView;

    public RewardDownloadListener(PPSRewardView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onAppInstalled(String pkgName) {

    }

    @Override
    public void onAppOpened(String pkgName) {
        rewardView.a();
    }

    @Override
    public void onAppRemoved(String pkgName) {

    }

    @Override
    public void onDownloadProgress(AppLocalDownloadTask task) {
        rewardView.a();
    }

    @Override
    public void onStatusChanged(AppLocalDownloadTask task) {
        AdLogger.info("RewardViewOLSCL", "onStatusChanged");
        if (task != null) {
            int status = task.getStatus();
            AdLogger.info("RewardViewOLSCL", "status:" + status);
            // Status 2 also calls b("3") before a(); a null task skips the status check, but a()
            // still runs.
            if (2 == status) {
                rewardView.b("3");
            }
        }
        rewardView.a();
    }

}
