/*
 * Maps integer event types to EventStore handlers, caching each in a SparseArray of soft
 * references. A handler is rebuilt by createHandler whenever the cache has none or its reference
 * was cleared. dispatchToAll walks the fixed type list and calls markReported with the same sign
 * on each handler.
 */
package ads.command;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ReportHandlerRegistry {
    /**
     * This eleven-entry list sets the order in which dispatchToAll visits handlers.
     */
    public static List<Integer> supportedTypes = new ArrayList();
    public static SparseArray<SoftReference<EventStore>> handlerCache = new SparseArray();

    static {
        supportedTypes.add(1);
        supportedTypes.add(16);
        supportedTypes.add(-1);
        supportedTypes.add(Integer.valueOf(60));
        supportedTypes.add(7);
        supportedTypes.add(3);
        supportedTypes.add(9);
        supportedTypes.add(12);
        supportedTypes.add(8);
        supportedTypes.add(13);
        supportedTypes.add(18);
    }

    /**
     * A miss or a cleared reference creates a fresh handler and replaces the entry. For example,
     * type 7 first builds a SecondDayRule, and later calls return that instance while it stays
     * reachable.
     */
    public static EventStore getHandler(Context anchor, int eventType) {
        EventStore handler = null;
        SoftReference<EventStore> handlerRef = handlerCache.get(eventType);

        if (handlerRef != null) {
            handler = handlerRef.get();
        }

        if (handler == null) {
            handler = createHandler(anchor, eventType);
            handlerCache.put(eventType, new SoftReference(handler));
        }
        return handler;
    }

    public static void dispatchToAll(String sign, Context anchor) {
        if (anchor == null) {
            return;
        }

        // Handlers are created on demand, so the first call builds all eleven.
        for (Integer eventType : supportedTypes) {
            EventStore handler = getHandler(anchor, eventType);
            handler.markReported(sign);
        }
    }

    public static EventStore createHandler(Context anchor, int eventType) {
        EventStore handler = null;
        // Types 3, 8, 9 and 13 and any unlisted type get a GenericReportHandler, and every branch
        // assigns a new object, so this never returns null.
        switch (eventType) {
            case 1: // fall through
            case 16: // fall through
            case 18:
                handler = new CountingRule(anchor, eventType);
                break;

            case -1:
                handler = new GlobalReportHandler(anchor);
                break;

            case 3: // fall through
            case 8: // fall through
            case 9: // fall through
            case 13: // fall through
            default:
                handler = new GenericReportHandler(anchor, eventType);
                break;

            case 7:
                handler = new SecondDayRule(anchor);
                break;

            case 12:
                handler = new VideoReportHandler(anchor);
                break;

            case 60:
                handler = new ExposureReportHandler(anchor);
                break;
        }
        return handler;
    }
}
