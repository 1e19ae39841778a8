package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.prayer.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void apiClientReachesTheServerThroughTheSettingAndGetsTimesForTheCityNearItsPosition() throws Exception {
        HashMap<String, String> near = new HashMap<>();
        near.put("lat", "50.940000");
        near.put("lon", "6.950000");
        near.put("language", "en");
        JSONObject city = new JSONObject(ApiClient.requestWithParams("azan", "3.0", "city/near", ApiClient.httpGet, near, false));
        assertEquals("Cologne", city.getString("name"));

        HashMap<String, String> times = new HashMap<>();
        times.put("authorityCityId", "" + city.getJSONArray("authorities").getJSONObject(0).getInt("id"));
        JSONArray days = new JSONObject(ApiClient.requestWithParams("azan", "3.0", "times", ApiClient.httpGet, times, false)).getJSONArray("days");
        assertEquals(30, days.length());
        // dhuhr is near local solar noon: 12:00 + zone offset - longitude/15 (Cologne, UTC+1 in winter: about 12:32)
        String dhuhr = days.getJSONObject(0).getString("dhuhr");
        int minutes = Integer.parseInt(dhuhr.substring(11, 13)) * 60 + Integer.parseInt(dhuhr.substring(14, 16));
        java.util.TimeZone tz = java.util.TimeZone.getTimeZone("Europe/Berlin");
        double noon = 12 * 60 + tz.getOffset(System.currentTimeMillis()) / 60000.0 - 6.95 * 4;
        assertTrue(dhuhr, Math.abs(minutes - noon) < 20);
    }

    @Test
    public void aBackupIsKeptForItsUserAndAnsweredWithItsDate() throws Exception {
        JSONObject user = new JSONObject(ApiClient.requestWithBody("user", "3.0", "user/authorize", ApiClient.httpPost,
                new JSONObject().put("googleUid", "uid-1").put("email", "a@b.c").toString(), false));
        int id = user.getInt("id");
        assertEquals("true", ApiClient.requestWithBody("user", "3.0", "backup/set", ApiClient.httpPost,
                new JSONObject().put("userId", id).put("data", "{\"tema\":4}").toString(), false));

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + id);
        assertEquals("{\"tema\":4}", new JSONObject(ApiClient.requestWithParams("user", "3.0", "backup/get", ApiClient.httpGet, params, false)).getString("data"));
        params.put("userId", "" + (id + 1));
        assertEquals("-99", ApiClient.requestWithParams("user", "3.0", "backup/get", ApiClient.httpGet, params, false));
    }
}
