/*
 * Handles the "rptPlacePlayErr" command. The JSON command becomes an analysis event report, and a
 * content record is rebuilt from the ad's slot, content, request and creative-type values. A
 * record writer tagged with the caller's SDK version reports the error code, message and extra
 * info against that record. Success is signalled to the callback even when the report holds no ad
 * content and nothing is written.
 */
package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;

public class PlacePlayErrReportHandler extends AdResultNotifier
{
    public PlacePlayErrReportHandler()
    {
        super("rptPlacePlayErr");
    }

    @Override
    public void execute(Context context, String pkgName, String sdkVer, String cmd, AdCallback adCallback) throws JSONException
    {
        AnalysisEventReport analysisEventReport =
                JsonUtil.fromJson(cmd, AnalysisEventReport.class);
        // The writer is created and versioned before the content check, so it exists even on the
        // path that reports nothing.
        AdRecordWriter report = new AdRecordWriter(context);
        report.setSdkVersion(sdkVer);
        AdContentData adContent = analysisEventReport.getAdContentData();
        if (null != adContent) {
            ContentRecord contentRecord =
                    ContentRecordFactory.create(context, pkgName,
                            adContent.getSlotId(), adContent.getContentId(),
                            adContent.getRequestId(), adContent.getCreativeType());
            report.reportPlacePlayError(pkgName, analysisEventReport.getErrorCode(),
                    analysisEventReport.getErrorMessage(),
                    analysisEventReport.getExtraInfo(), contentRecord
            );
        }
        notifySuccess(adCallback);
    }
}
