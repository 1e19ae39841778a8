/*
 * Bridges web page lifecycle callbacks to a WebEventStats instance bound to one content record,
 * logging each event before forwarding it. Open, load-finish and close are forwarded; progress
 * updates are ignored.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

public class WebEventReporter implements I7.WebEventListener
{
    public WebEventStats reporter;
    public ContentRecord content;

    public WebEventReporter(Context context, ContentRecord contentRecord) {
        this.content = contentRecord;
        // The stats handler is chosen by the record's F0() value, so a null record fails here
        // before any callback arrives.
        this.reporter = new WebEventStats(context, ReportHandlerRegistry.getHandler(context, contentRecord.F0()));
        this.reporter.setContentRecord(this.content);
    }

    @Override
    public void onWebOpen() {
        AdLogger.info("WebEventReporter", "onWebOpen");
        this.reporter.onWebOpen();
    }

    @Override
    public void onWebLoadFinish() {
        AdLogger.info("WebEventReporter", "onWebloadFinish");
        this.reporter.onWebLoadFinish();
    }

    @Override
    public void onWebClose(int storeX, long contentHeight) {
        AdLogger.info("WebEventReporter", "onWebClose");
        this.reporter.onWebClose(storeX, contentHeight);
    }

    @Override
    public void onWebProgress(int newProgress) {
    }
}
