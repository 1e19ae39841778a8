/*
 * Maps an event type string to a numeric code and builds the matching EventReporter for that code.
 * createHandlerForType chains the two steps, so any unknown, empty or null type falls back to code
 * 3 and the default reporter.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

/**
 * create event handler
 *
 */
public abstract class EventHandlerFactory {

    //transform type to code
    public static int eventTypeToCode(String type) {
        // A null or empty type yields 3, the same code as an unrecognized type.
        if (TextUtils.isEmpty(type)) {
            return 3;
        }
        int code;
        switch (type) {
            case "imp":
                code = 1;
                break;
            case "click":
                code = 2;
                break;
            case "exception":
                code = 4;
                break;
            default:
                code = 3;
                break;
        }
        return code;
    }

    public static EventReporter createHandlerForCode(Context context, EventStore ev,
                                                   int code) {
        EventReporter repo;
        // Codes 1, 2 and 4 pick the impression, click and exception reporters. Any other code,
        // including 3, gets the default reporter, and every reporter shares the given context and
        // event store.
        switch (code) {
            case 1:
                repo = new ImpressionEventReporter(context, ev);
                break;
            case 2:
                repo = new ClickEventReporter(context, ev);
                break;
            case 4:
                repo = new ExceptionEventReporter(context, ev);
                break;
            default:
                repo = new DefaultEventReporter(context, ev);
                break;
        }
        return repo;
    }

    public static EventReporter createHandlerForType(Context ctx, EventStore ev,
                                             String type) {
        int code = eventTypeToCode(type);
        return createHandlerForCode(ctx, ev, code);
    }
}
