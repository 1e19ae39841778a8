/*
 * Handles "reportEventFullScreenNotify". It packs the report's notify status and extra into a
 * FullScreenInfo and writes it through an AdRecordWriter with an optional ContentRecord, then
 * signals success.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;
import com.huawei.android.hms.ppskit.AdCallback;

public class FullScreenNotifyReportCmd extends AdResultNotifier {
    public FullScreenNotifyReportCmd() {
        super("reportEventFullScreenNotify");
    }

    @Override
    public void execute(final Context context, final String sdkName, final String version, final String json, final AdCallback callback) {
        AnalysisEventReport report = JsonUtil.fromJson(json, AnalysisEventReport.class);
        AdRecordWriter writer = new AdRecordWriter(context);

        String eventType = report.x();
        String contentId = report.y();
        String type = report.o();
        FullScreenInfo fullScreenInfo = new FullScreenInfo();
        fullScreenInfo.setNotifyStatus(report.q());
        fullScreenInfo.setNotifyExtra(report.s());
        // A non-empty y() replaces sdkName as the package. For example, an empty y() with sdkName
        // "com.example.app" uses "com.example.app".
        String pkgName = TextUtils.isEmpty(contentId) ? sdkName : contentId;
        // When x() is empty no lookup happens, and the writer receives a null record.
        ContentRecord content = !TextUtils.isEmpty(eventType) ?
                ContentRecordFactory.getContentRecord(context, pkgName, eventType, report.A(), report.B(), report.C()) : null;
        writer.reportFullScreenNotify(pkgName, content, type, fullScreenInfo);
        notifySuccess(callback);
    }
}
