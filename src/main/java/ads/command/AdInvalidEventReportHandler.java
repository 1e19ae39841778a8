/*
 * Handles the "rptAdInvalidEvt" command. The JSON command is parsed into an analysis event report,
 * and a content record is rebuilt from the ad's slot, content, request and creative-type values.
 * An invalid-event reporter, tagged with the caller's SDK version, then reports the event type and
 * detail against that record. The callback gets success afterwards, whether or not anything was
 * reported.
 */
package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;

public class AdInvalidEventReportHandler extends AdResultNotifier {

    public AdInvalidEventReportHandler() {
        super("rptAdInvalidEvt");
    }

    @Override
    public void execute(final Context context, final String pkgName, final String sdkVer, final String cmd,
                      final AdCallback adCallback)
            throws JSONException {
        AnalysisEventReport analysisEventReport =
                JsonUtil.fromJson(cmd, AnalysisEventReport.class);
        AdInvalidReporter report = new AdInvalidReporter(context);
        report.setSdkVersion(sdkVer);
        AdContentData adContent = analysisEventReport.getAdContentData();
        // With no ad content there is no record to build, so nothing is reported, yet the command
        // still ends in success.
        if (null != adContent) {
            ContentRecord contentRecord =
                    ContentRecordFactory.create(context, pkgName,
                            adContent.getSlotId(), adContent.getContentId(),
                            adContent.getRequestId(), adContent.getCreativeType());
            report.reportInvalidEvent(
                    pkgName, analysisEventReport.getEventType(),
                    contentRecord,
                    analysisEventReport.getEventDetail());
        }
        notifySuccess(adCallback);
    }
}
