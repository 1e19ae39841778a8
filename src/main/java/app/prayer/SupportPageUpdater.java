/*
 * Keeps a device-help HTML page in the app's files directory up to date. init records the device's
 * SDK level as both launcherName and os. It then starts a background fetch when the page is
 * missing, stale or built for another OS. fetchSupportPage posts the device details, fills a
 * downloaded template with the reply, and saves the page and what it was built for in preferences.
 * init must run first, since the fetch methods read the fields it sets.
 */
package app.prayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class SupportPageUpdater {
    public Context context;
    public String launcherName;
    public int os;
    public SharedPreferences preferences;

    /**
     * Returns Build.VERSION.SDK_INT as a decimal string, for example "33"; the property lookup and
     * any failure in it do not change the result.
     */
    public final String getDeviceVersion() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            if (TextUtils.isEmpty((String) get.invoke(systemProperties, "ro.miui.ui.version.code"))) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
        }
        return "" + Build.VERSION.SDK_INT;
    }

    public void init(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        this.launcherName = getDeviceVersion();
        this.os = Build.VERSION.SDK_INT;
        // A missing page triggers a fetch. The staleness check below then does not start a second
        // one in the same call.
        boolean pageMissing = !new File(context.getFilesDir() + "/support.html").exists();
        if (pageMissing) {
            refreshAsync();
        }
        // A page saved for a different launcherName or OS resets "supportGosterme" to false. A
        // first run, with the saved values still at "0" and 0, always does so.
        if (!this.launcherName.equalsIgnoreCase(this.preferences.getString("supportLauncher", "0")) || this.os != this.preferences.getInt("supportOs", 0)) {
            this.preferences.edit().putBoolean("supportGosterme", false).apply();
        }
        // Refetches an existing page when the last check is more than 8,640,000,000 ms (100 days)
        // old or the OS changed. A never-checked install reads 0 and so counts as stale.
        if (!pageMissing && (Calendar.getInstance().getTimeInMillis() - this.preferences.getLong("supportLastCheck", 0L) > 8640000000L || this.os != this.preferences.getInt("supportOs", 0))) {
            refreshAsync();
        }
    }

    public final void fetchSupportPage() {
        // Without a connection it returns before stamping "supportLastCheck", so an offline
        // attempt does not reset the staleness clock.
        if (!NetworkUtil.hasConnectionOrTv(this.context)) {
            return;
        }
        String template = NetworkUtil.fetchTextFromUrl("https://downloads.app-vendor.example/devicehelp/android/template.txt");
        String body = "";
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.accumulate("launcher", this.launcherName);
            deviceJson.accumulate("brand", Build.BRAND);
            deviceJson.accumulate("model", Build.MODEL);
            deviceJson.accumulate("os", this.os);
            body = deviceJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("language", AppSetup.languageForIndex(this.preferences.getInt("local", 1)));
        String res = ApiClient.requestWithBodyAndParams("user", "3.0", "device/help", ApiClient.httpPost, body, params, false);
        if (res != null) {
            try {
                JSONObject pageJson = new JSONObject(res);
                if (!TextUtils.isEmpty(pageJson.getString("header"))) {
                    // The four placeholders are swapped by plain text replacement, not
                    // String.format. A null template or a missing JSON key throws here and is
                    // swallowed, leaving the old page in place.
                    String data = template.replace("%1$s", pageJson.getString("header")).replace("%2$s", pageJson.getString("description")).replace("%3$s", pageJson.getString("images")).replace("%4$s", pageJson.getString("indicators"));
                    File file = new File(this.context.getFilesDir() + "/support.html");
                    if (file.exists()) {
                        file.delete();
                    }
                    try (FileWriter fileWriter = new FileWriter(file)) {
                        fileWriter.write(data);
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.preferences.edit().putString("supportLauncher", this.launcherName).apply();
                    this.preferences.edit().putInt("supportOs", this.os).apply();
                }
            } catch (Exception ignored) {
            }
        }
        // Stamped whenever a connection was found, even if the request or the parse failed.
        this.preferences.edit().putLong("supportLastCheck", Calendar.getInstance().getTimeInMillis()).apply();
    }

    /**
     * Each call starts its own thread to run fetchSupportPage off the caller's thread.
     */
    public final void refreshAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SupportPageUpdater.this.fetchSupportPage();
            }
        }).start();
    }
}
