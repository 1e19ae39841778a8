package ads.command;

/**
 * Hears about a response once it is parsed.
 *
 * @param <R> type of the response
 */
public interface ResponseListener<R> {
    void onResponse(R response);
}
