/*
 * Handles the rptVideoStartCostTime command: parses the JSON extra parameter into an analysis
 * event report, fills missing package and caller values from the request, looks up the matching
 * content record and hands the report's u() and w() values to the record writer. Unparseable input
 * returns without notifying the callback; otherwise success is notified after the report call.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;

/**
 * 视频起播耗时上报程序入口
 */

public class VideoStartCostCmd extends AdResultNotifier {

    public VideoStartCostCmd() {
        super("rptVideoStartCostTime");
    }

    @Override
    public void execute(Context context, String callerPkg, String callerPkgFromReq,
                     String extraParam, AdCallback callback) throws JSONException {
        AnalysisEventReport analysisEventReport = JsonUtil.fromJson(extraParam, AnalysisEventReport.class);
        if (analysisEventReport == null) {
            return;
        }

        AdRecordWriter adRecordWriter = new AdRecordWriter(context);
        String contentId = analysisEventReport.x();
        String appPkg = analysisEventReport.y();
        String caller = analysisEventReport.z();
        // Empty fields in the report fall back to the package names that came with the request.
        if (TextUtils.isEmpty(appPkg)) {
            appPkg = callerPkg;
        }
        if (TextUtils.isEmpty(caller)) {
            caller = callerPkgFromReq;
        }
        adRecordWriter.setCallerPackage(caller);
        // Without a content id no lookup is made and a null record is passed to the report.
        ContentRecord contentRecord = TextUtils.isEmpty(contentId) ? null : ContentRecordFactory.getContentRecord(context, appPkg,
                analysisEventReport.x(), analysisEventReport.A(), analysisEventReport.B(),
                analysisEventReport.C());

        adRecordWriter.reportVideoStartCostTime(appPkg, contentRecord, analysisEventReport.u(), analysisEventReport.w());

        notifySuccess(callback);
    }

}
