package ads.command;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Reads a server response body into a response object.
 *
 * @param <R> type of the response
 */
public interface ResponseParser<R> {
    /** When the body was read, in ms since the epoch. */
    long getParseTime();

    /** The response and the raw body it was read from. */
    Pair<R, String> parse(int connCode, InputStream inputStream, long costTime, ResponseListener responseListener)
        throws IOException, JSONException;
}
