/*
 * Sends an ad's stored events through separate reporters, each built fresh over the same event
 * store; reportAllEvents gates the whole batch on two context checks.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.utils.i0_2;

/**
 * 上报所有事件
 */
public class EventReporter2 {
    public static void reportAllEvents(Context context, String adId, EventStore eventStore, boolean interactTracking) {
        if (AdLogger.isDebugEnabled()) {
            AdLogger.debug("MultiEventReporter", "reportAllEvents");
        }
        // Both checks must pass, otherwise no reporter is created and nothing is sent.
        if (i0_2.j(context)
            && i0_2.h(context)) {
            reportEvents(context, adId, eventStore, interactTracking);
        }
    }

    /**
     * Reporters run in a fixed order (impression, click, close, play), with interaction last and
     * only when interactTracking is true.
     */
    public static void reportEvents(Context context, String adId, EventStore eventStore, boolean interactTracking) {
        new ImpressionEventReporter(context, eventStore).report(adId);
        new ClickEventReporter(context, eventStore).report(adId);
        new CloseEventReporter(context, eventStore).report(adId);
        new PlayEventReporter(context, eventStore).report(adId);
        if (interactTracking) {
            new InteractEventReporter(context, eventStore).report(adId);
        }
    }
}
