/*
 * Handles the "reportShowEvent" command. The JSON is parsed into an ad event report, and a report
 * session is obtained from the base class. The session then reports a show with its duration, an
 * easter-egg or interact impression chosen by impression type, or a plain show. Success is always
 * signalled afterwards.
 */
package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;

public class ShowEventReportHandler extends BaseEventReportCmd
{
    public ShowEventReportHandler()
    {
        super("reportShowEvent");
    }


    @Override
    public void execute(Context context, String pkgName, String sdkVer, String cmd, AdCallback adCallback) throws JSONException
    {
        AdEventReport report = JsonUtil.fromJson(cmd, AdEventReport.class);
        ReportSession reportSession = createReportSession(context, pkgName, sdkVer, report);
        // Duration wins over impression type, so a report with a show duration and impType
        // "interactImp" is sent as a duration show.
        if (report.hasShowDuration()) {
            // Only the exposure scene and source are carried over into the extras.
            ReportExtras extras = new ReportExtras();
            extras.setExposureScene(report.getExposureScene());
            extras.setExposureSource(report.getExposureSource());
            reportSession.reportShowWithDuration(report.getShowDuration(), report.getMaxShowRatio(), extras);
        } else if (report.getImpType() != null && "easterEggImp".equals(report.getImpType())) {
            reportSession.reportEasterEggImp(report);
        } else if (report.getImpType() != null && "interactImp".equals(report.getImpType())) {
            reportSession.reportInteractImp(report);
        } else{
            reportSession.reportShow(report);
        }

        notifySuccess(adCallback);
    }
}
