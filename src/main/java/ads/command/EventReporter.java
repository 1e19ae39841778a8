/*
 * Declares the operations an event reporter offers: turning reporting on or off per event type,
 * reporting a typed event or a summary, and reporting click, error, failure and impression events.
 * Each report takes the event record and its related content record.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.db.bean.EventRecord;

public interface EventReporter {
    /**
     * setReportEnabled
     */
    void setReportEnabled(String type, boolean isReport);

    /**
     * report event
     *
     * @param type             event type
     * @param eventRecord      eventRecord
     * @param online           whether online
     * @param contentRecord    contentRecord
     */
    void reportEvent(String type, EventRecord eventRecord, boolean online,
        ContentRecord contentRecord);

    /**
     * report summary
     */
    void reportSummary(EventRecord eventRecord, ContentRecord contentRecord);

    /**
     * Unlike reportError and reportFailure, the click and impression reports also take the online
     * flag alongside the url.
     */
    void reportClick(String url, EventRecord eventRecord, boolean online,
                     ContentRecord contentRecord);

    void reportError(String url, EventRecord eventRecord,
                     ContentRecord contentRecord);

    void reportFailure(String url, EventRecord eventRecord,
                       ContentRecord contentRecord);

    void reportImpression(String url, EventRecord eventRecord,
                          boolean online, ContentRecord contentRecord);
}
