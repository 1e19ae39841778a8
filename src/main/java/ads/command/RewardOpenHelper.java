/*
 * Opens or downloads the app behind a reward ad's content record and reports to a listener.
 * openApp picks a launch action when z_2.i accepts the package, and a download action otherwise.
 * On success it sends event "1" at most once per helper and posts an open-in-reward message.
 * notifyResult forwards a final event and then calls finish, as release does.
 */
package ads.command;

import android.content.Context;
import android.content.Intent;

import action.AppDownloadAction;
import action.AppLaunchAction;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.inter.data.AppInfo;
import com.huawei.openalliance.ad.ppskit.msgnotify.PersistentMessageCenter;
import com.huawei.openalliance.ad.ppskit.utils.F0_2;
import com.huawei.openalliance.ad.ppskit.utils.z_2;

/**
 * 激励广告中打开应用并上报
 */
class RewardOpenHelper {

    private Context context;

    private AppInfo appInfo;

    private ContentRecord content;

    private RewardEventListener listener;

    private int scene;
    /**
     * Set after the first successful open even when no listener is attached, so a listener set
     * later never receives event "1".
     */
    private boolean reported = false;

    public RewardOpenHelper(Context context, ContentRecord content, int scene) {
        this.context = context;
        this.content = content;
        this.scene = scene;
        loadAppInfo();
    }

    public void release() {
        if (listener != null) {
            listener.finish();
        }
    }

    public void openApp(int adAct) {
        if (content == null) {
            return;
        }
        // Missing app info gives a null package name, which is still passed to z_2.i.
        String packageName = appInfo != null ? appInfo.getPackageName() : null;
        if ((z_2.i(context, packageName) ? new AppLaunchAction()
                : new AppDownloadAction()).execute(context, appInfo, content, 1)) {
            if (!reported) {
                if (listener != null) {
                    FullScreenInfo info = new FullScreenInfo();
                    info.setScene(F0_2.f(scene));
                    info.setAction(F0_2.f(adAct));
                    listener.onEvent("1", info);
                }
                reported = true;
            }
            // The message is posted after every successful execute, not only the first.
            Intent intent = new Intent(
                "com.huawei.hms.pps.action.OPEN_IN_ADREWARD");
            PersistentMessageCenter.getInstance()
                .notifyMessage(context.getPackageName(),
                    "com.huawei.hms.pps.action.OPEN_IN_ADREWARD", intent);
        }
    }

    public void notifyResult(String dismiss, FullScreenInfo info) {
        if (listener != null) {
            listener.onEvent(dismiss, info);
            listener.finish();
        }
    }

    public void setListener(RewardEventListener listener) {
        this.listener = listener;
    }

    private void loadAppInfo() {
        appInfo = content.p0();
    }

}
