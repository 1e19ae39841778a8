/*
 * Handles the "rptExLinkedEvent" command. It parses the JSON payload into an AnalysisEventReport,
 * looks up a ContentRecord when the report carries content, hands everything to an AdRecordWriter
 * set to the caller's SDK version, and then signals success to the callback.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;
import com.huawei.android.hms.ppskit.AdCallback;

import org.json.JSONException;

public class ExLinkedEventCmd extends AdResultNotifier {
    public ExLinkedEventCmd() {
        super("rptExLinkedEvent");
    }

    @Override
    public void execute(final Context anchor, final String callerPackage, final String sdkVersion, final String payload, final AdCallback callback) throws JSONException {
        // If fromJson returns null, the getter calls below throw NullPointerException before
        // anything is written.
        AnalysisEventReport eventReport = JsonUtil.fromJson(payload, AnalysisEventReport.class);

        AdRecordWriter writer = new AdRecordWriter(anchor);
        writer.setSdkVersion(sdkVersion);
        AdContentData content = eventReport.i();
        String sign = eventReport.x();
        String extra = eventReport.o();
        String bizType = eventReport.k();
        long value = eventReport.w();

        ContentRecord record = null;
        // Reports without content data are still written, just with a null record.
        if (content != null) {
            record = ContentRecordFactory.getContentRecord(anchor,
                    callerPackage, eventReport.x(), eventReport.A(), eventReport.B(), eventReport.C());
        }

        // This also guards against the factory finding nothing, in which case content's f() value
        // is not attached.
        if (record != null) {
            record.L(content.f());
        }

        writer.reportExLinkedEvent(
                callerPackage,
                sign,
                extra,
                value,
                record,
                bizType);

        // An exception thrown earlier skips this, so the callback is not notified here.
        notifySuccess(callback);
    }
}
