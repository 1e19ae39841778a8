/*
 * Handles "reportWebOpen". It parses the payload into an AdEventReport, builds a report session
 * from it and the two other string arguments via createReportSession, records a web-open event,
 * and then notifies success.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;
import com.huawei.android.hms.ppskit.AdCallback;

import org.json.JSONException;

public class WebOpenReportCmd extends BaseEventReportCmd {
    public WebOpenReportCmd() {
        super("reportWebOpen");
    }

    @Override
    public void execute(final Context anchor,
                        final String urlJson,
                        final String baseConfig,
                        final String payload,
                        final AdCallback adCallback) throws JSONException {
        AdEventReport eventReport = JsonUtil.fromJson(payload, AdEventReport.class);
        createReportSession(anchor, urlJson, baseConfig, eventReport).reportWebOpen();
        notifySuccess(adCallback);
    }
}
