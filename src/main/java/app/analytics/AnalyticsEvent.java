/*
 * Contract for an analytics event: an identifier plus string parameters in an insertion-ordered
 * map.
 */
package app.analytics;

import java.util.LinkedHashMap;

public interface AnalyticsEvent {
    String getEventId();
    LinkedHashMap<String, String> build();
}
