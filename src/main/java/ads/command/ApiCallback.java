package ads.command;

/**
 * Receives the answer of a call to the ad service's API.
 *
 * @param <T> type of the result data
 */
public interface ApiCallback<T> {
    void onResult(String apiName, ApiResult<T> result);
}
