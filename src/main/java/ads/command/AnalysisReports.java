/*
 * Builds AnalysisEventReport objects from ad content records and sends them as JSON through
 * HmsApiServiceManager.invokeApi, with one API name per kind of event. createReport copies fields
 * from a ContentRecord, createTimedReport adds a start and end time on top of that, and each
 * report method sets its event-specific values before sending. The last two arguments of every
 * invokeApi call here are null.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

public class AnalysisReports {
    public static AnalysisEventReport createReport(ContentRecord contentRecord) {
        AnalysisEventReport report = new AnalysisEventReport();
        // A null record yields a report with none of these six fields set instead of an exception,
        // so the report methods that take a record also accept null for it.
        if (contentRecord != null) {
            report.n(contentRecord.h());
            report.p(contentRecord.p1());
            report.t(contentRecord.h1());
            report.r(contentRecord.v1());
            report.v(contentRecord.B2());
            report.f(contentRecord.i1());
        }
        return report;
    }

    public static AnalysisEventReport createTimedReport(ContentRecord contentRecord, long startTime, long endTime) {
        // Builds on createReport, so the record fields and both times end up in the same report.
        AnalysisEventReport report = createReport(contentRecord);
        report.d(startTime);
        report.g(endTime);
        return report;
    }

    public static void reportPendingIntent(Context context, int eventType, String slotId, String contentId, String sequenceNum) {
        // Starts from an empty report rather than createReport because no ContentRecord is
        // involved; all four values come from the arguments.
        AnalysisEventReport report = new AnalysisEventReport();
        report.c(eventType);
        report.h(slotId);
        report.j(contentId);
        report.l(sequenceNum);
        HmsApiServiceManager.getInstance(context).invokeApi("rptReqAgPendingIntent", JsonUtil.toJson(report), null, null);
    }

    public static void reportNoCachePlay(Context context, ContentRecord contentRecord, int eventType) {
        // The record fields come first, then eventType is added through c before the report is
        // serialized.
        AnalysisEventReport report = createReport(contentRecord);
        report.c(eventType);
        HmsApiServiceManager.getInstance(context).invokeApi("reportNoCachePlayInCacheMode", JsonUtil.toJson(report), null, null);
    }

    public static void reportVideoStartCost(Context context, ContentRecord contentRecord, long startTime,long endTime) {
        AnalysisEventReport report = createTimedReport(contentRecord, startTime, endTime);
        HmsApiServiceManager.getInstance(context).invokeApi("rptVideoStartCostTime", JsonUtil.toJson(report), null, null);
    }

    public static void reportVideoPlayException(Context context, ContentRecord contentRecord, long startTime,long endTime,int eventType) {
        AnalysisEventReport report = createTimedReport(contentRecord, startTime, endTime);
        // eventType is sent as its decimal string through h, the same setter reportPendingIntent
        // uses for slotId; it is not set through c here.
        report.h(String.valueOf(eventType));
        HmsApiServiceManager.getInstance(context).invokeApi("reportVideoPlayException", JsonUtil.toJson(report), null, null);
    }

    public static void reportFullScreenNotify(Context context, ContentRecord contentRecord, String eventType, FullScreenInfo fullScreenInfo) {
        AnalysisEventReport report = createReport(contentRecord);
        report.h(eventType);
        // Without fullScreenInfo the report carries only the record fields and eventType.
        if (fullScreenInfo != null) {
            report.j(fullScreenInfo.getContentId());
            report.l(fullScreenInfo.getSequenceNum());
        }
        HmsApiServiceManager.getInstance(context).invokeApi("reportEventFullScreenNotify", JsonUtil.toJson(report), null, null);
    }
}
