package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;

/**
 * splash failed handler
 *
 */
public class SplashFailedEventHandler extends AdResultNotifier {

    /**
     * default constructor
     */
    public SplashFailedEventHandler() {
        super("rptSplashFailedEvt");
    }

    /**
     * handle the event
     *
     * @param context context
     * @param callerPackage caller package name
     * @param calleePackage callee package name
     * @param content ad content string
     * @param callback callback
     * @throws JSONException JSONException
     */
    @Override
    public void execute(Context context, String callerPackage, String calleePackage, String content,
            AdCallback callback) throws JSONException {
        // The slot ID, request ID and error code sent later all come from this parsed report.
        AnalysisEventReport report = JsonUtil.fromJson(content, AnalysisEventReport.class);
        int errorCode = report.getErrorCode();
        // The error code is sent as its decimal string.
        String err = String.valueOf(errorCode);
        AdInvalidReporter invalidReporter = new AdInvalidReporter(context);
        invalidReporter.setPackageName(callerPackage);
        AdContentData adContentData = report.getAdContentData();
        String contentId = report.getContentId();
        ContentRecord contentRecord = null;
        // Show type 1 is used when the report has no ad content.
        int slotShowtype = 1;
        if (adContentData != null) {
            slotShowtype = adContentData.getShowType();
            // A content record is built only when metadata is present; otherwise the report goes
            // out with a null record.
            if (!TextUtils.isEmpty(adContentData.getMetaData())) {
                contentRecord = ContentRecordFactory.createContentRecord(
                        context, callerPackage, report.getContent(), report.getApiVersion(),
                        report.getTemplateId(), report.getAdType());
                // With metadata present, the ad content's ID takes the place of the report's
                // top-level content ID.
                contentId = adContentData.getContentId();
                contentRecord.setExtraInfo(adContentData.getExtraInfo());
            }
        }
        // The reporter was given the caller package, which also goes in the first
        // argument.
        invalidReporter.reportSplashFailed(callerPackage, report.getSlotId(), contentId, err,
            0, report.getRequestId(), slotShowtype, contentRecord);
        // Success is sent once the failure report call returns; a parse error skips it.
        notifySuccess(callback);
    }
}
