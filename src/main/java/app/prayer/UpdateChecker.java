/*
 * Checks for a newer app version through Huawei's AppUpdate client and, if one is found, asks the
 * user whether to update. checkForUpdate starts the check, and UpdateListener receives the result
 * intent and passes the upgrade info to showUpdatePrompt. That method drops the info if its
 * version code is not above the installed one, or if a prompt was recorded within the last 48
 * hours in the activity's preferences. Accepting hands the same info to the client's own update
 * dialog.
 */
package app.prayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Handles update checking via Huawei AppUpdate API.
 */
public class UpdateChecker {

    public HolderActivity activity;

    public UpdateChecker(HolderActivity activity) {
        this.activity = activity;
    }

    /** Show update prompt dialog if a newer version is available */
    public void showUpdatePrompt(Object o_) {
        // The cast throws if o_ is of another type; UpdateListener only passes ApkUpgradeInfo.
        ApkUpgradeInfo info = (ApkUpgradeInfo) o_;
        if (info == null)
            return;

        try {
            PackageInfo pInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            int installedVersionCode = pInfo.versionCode;
            // An offered version equal to the installed one, such as 12 against 12, ends here. If
            // the package lookup throws, the prompt goes ahead.
            if (info.getVersionCode_() <= installedVersionCode)
                return;
        } catch (Exception e_) {
        }

        // Remind at most once every 48 hours
        long lastReminderTime = activity.preferences.getLong("sonversionhatirlatmazamani", 0);
        // 48 hours is 172,800,000 ms. The default of 0 lets the first check through.
        if (new Date().getTime() - lastReminderTime < 1000L * 60 * 60 * 48)
            return;
        // The time is stored before the paused check, so a dialog skipped because the activity was
        // paused still starts a new 48-hour wait.
        activity.preferences.edit().putLong("sonversionhatirlatmazamani", new Date().getTime()).apply();

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setMessage(activity.getString(R.string.net_version_hatirlat)).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.versiyonyardicisimain_guncelle),
                        (dialog_, id) -> onUpdateAccepted(o_, dialog_, id))
                .setNegativeButton(activity.getString(R.string.cizelgegoster_iptal),
                        (dialog_, id) -> dismissDialog(dialog_, id));
        Dialog d = dialog.create();
        if (!activity.paused)
            d.show();
    }

    public final void onUpdateAccepted(Object o_, DialogInterface d_, int id_) {
        // Receives the same upgrade info that produced the prompt and closes the prompt
        // afterwards.
        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) o_, false);
        d_.dismiss();
    }

    public static void dismissDialog(DialogInterface d_, int id_) {
        d_.dismiss();
    }

    /** Check for app updates via Huawei AppUpdate API */
    public void checkForUpdate() {
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);
        appUpdateClient.checkAppUpdate(activity, new UpdateListener(activity));
    }

    /** Callback for Huawei update check results */
    public class UpdateListener implements CheckUpdateCallBack {
        /**
         * The weak reference does not keep the activity reachable while the update check is
         * pending.
         */
        public WeakReference<HolderActivity> activityRef;

        public UpdateListener(HolderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // The referenced activity only gates the call; showUpdatePrompt itself uses the
                // outer class's activity field.
                HolderActivity currentActivity = (activityRef != null && activityRef.get() != null) ? activityRef.get() : null;
                intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo && currentActivity != null) {
                    showUpdatePrompt(info);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {}

        @Override
        public void onMarketStoreError(int arg) {}

        @Override
        public void onUpdateStoreError(int arg) {}
    }
}
