/*
 * Reads a whole response stream into a string, hands it to the subclass's parseBody, tells an
 * optional listener, and returns the parsed object paired with the raw body.
 */
package ads.command;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 读取字节流并解析响应
 */
public abstract class JsonStreamParser<R> implements ResponseParser<R> {

    private long parseTime;

    @Override
    public long getParseTime() {
        return parseTime;
    }

    @Override
    public Pair<R, String> parse(int connCode, InputStream inputStream, long costTime, ResponseListener responseListener)
        throws IOException, JSONException {
        String body = com.huawei.openalliance.ad.ppskit.utils.E0_2.b(inputStream);
        // The timestamp is taken after the body is read and before it is parsed; getParseTime
        // returns 0 until parse has run.
        parseTime = System.currentTimeMillis();
        R response = parseBody(body);
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
        return new Pair<>(response, body);
    }

    public abstract R parseBody(String body) throws JSONException;

}
