package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdEventReport;

import org.json.JSONException;

/**
 * Handles "reportWebOpen" by parsing the payload into an AdEventReport and reporting it through
 * the base reporter.
 */
public class WebOpenReportCmd extends BaseEventReportCmd {
    public WebOpenReportCmd() {
        super("reportWebOpen");
    }

    @Override
    public void execute(final Context anchor,
                        final String urlJson,
                        final String baseConfig,
                        final String payload,
                        final com.huawei.android.hms.ppskit.a_2 adCallback) throws JSONException {
        AdEventReport eventReport = com.huawei.openalliance.ad.ppskit.utils.T_2.g(payload, AdEventReport.class);
        buildReporter(anchor, urlJson, baseConfig, eventReport).reportWebOpen();
        // Success is signalled only after reportWebOpen returns without throwing.
        notifySuccess(adCallback);
    }
}
