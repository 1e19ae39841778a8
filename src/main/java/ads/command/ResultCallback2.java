/*
 * Callback that receives named events with string parameters and validates single string values.
 */
package ads.command;

import java.util.Map;

public interface ResultCallback2 {
    void onEvent(String event, Map<String, String> params);

    boolean validate(String value);
}
