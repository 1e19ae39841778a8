/*
 * Contract for a store holding a token, a user id, Integer-keyed string values and an enabled
 * flag.
 */
package ads.command;

public interface KeyValueStore {
    String getToken();

    void setToken(String token);

    String getUserId();

    void setUserId(String userId);

    String getValue(Integer key);

    void putValue(Integer key, String value);

    void remove(Integer key);

    boolean isEnabled();
}
