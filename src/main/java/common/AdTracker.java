package common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls an ad's tracking URL (click, impression, loaded) as the bid answer gave it; a blank URL is
 * not called.
 */
public final class AdTracker {

    private static final OkHttpClient client = new OkHttpClient();

    private AdTracker() {
    }

    public static void track(String url) {
        if (url == null || url.isEmpty()) return;
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLogger.sink.log("Tracking failed: " + url + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
