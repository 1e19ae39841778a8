package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdEventReport;

/** Base of the commands that report an SDK's ad event: each call's report goes out through a ReportSession. */
public abstract class BaseEventReportCmd extends AdResultNotifier {

    public BaseEventReportCmd(String commandName) {
        super(commandName);
    }

    public ReportSession createReportSession(Context context, String callerPkg, String sdkVersion,
        AdEventReport report) {
        return new ReportSession(context, callerPkg, sdkVersion, report);
    }
}
