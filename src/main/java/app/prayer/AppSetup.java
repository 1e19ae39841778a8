/*
 * Groups start-up helpers around one SharedPreferences object. The constructor reads or creates
 * the install identifier. prepareRecipes downloads and unpacks the current year's recipes file
 * during Hijri months 8 and 9. getPermissionItems builds a list of StatusFlags items for things
 * the user still has to grant. The static helpers check Do-Not-Disturb access, open
 * battery-optimisation screens and map language codes to 1-based indexes and back. The prefs field
 * is set from the application in the constructor and read again, with a fallback to the "AYARLAR"
 * file, in prepareRecipes.
 */
package app.prayer;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.models.RamazanTarifi;
import adapters.TranslationListAdapter;
import feedback.AmelItem;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Install identifier, yearly recipes download, the permission checklist and the
 * interface-language index helpers.
 */
public class AppSetup {

    public Context context;
    public SharedPreferences prefs;
    public String installId;

    /** Resolves (and creates on first run) the stable install identifier. */
    public AppSetup(Context context) {
        this.context = context;
        // This cast has no fallback, so the context's application must be an EzanVaktiApplication
        // or construction throws ClassCastException.
        prefs = ((EzanVaktiApplication) context.getApplicationContext()).preferences;

        installId = prefs.getString("identifier", "");
        // A missing or empty value gets a random UUID, which is saved at once so later instances
        // return the same identifier.
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("identifier", installId).apply();
        }
    }

    /** The stable identifier of this installation. */
    public String getInstallId() {
        return installId;
    }

    /** Downloads and unpacks the current year's recipes file if it is missing, in Hijri months 8 and 9. */
    public void prepareRecipes() {
        try {
            // The preferences are read again, falling back to the "AYARLAR" file when the
            // application cast fails.
            prefs = ((EzanVaktiApplication) context.getApplicationContext()).preferences;
        } catch (Exception ex) {
            prefs = context.getSharedPreferences("AYARLAR", 0);
        }

        // Only runs while "local" is 1, which is also the default when the key is absent.
        if (prefs.getInt("local", 1) == 1) {
            HijriCalculator takvim = new HijriCalculator(Calendar.getInstance(), 0, context);
            // The month comes from HijriCalculator.getMonth; in any other month the method does
            // nothing.
            if (takvim.getMonth() == 9 || takvim.getMonth() == 8) {
                // The target name is "recipes" plus the current Gregorian year plus ".json", in
                // the app's files directory.
                File file = new File(context.getFilesDir().getAbsolutePath()
                        + "/recipes" + Calendar.getInstance().get(Calendar.YEAR) + ".json");
                // Both a missing file and a connection (or TV) are required; an existing file is
                // never downloaded again.
                if (!file.exists() && NetworkUtil.hasConnectionOrTv(context)) {
                    String zipName = "recipes" + Calendar.getInstance().get(Calendar.YEAR) + ".zip";
                    try {
                        boolean isDownloaded = NetworkUtil.downloadFile(NetworkUtil.buildPrimaryBase() + "/recipes/" + Calendar.getInstance().get(Calendar.YEAR) + "/" + zipName, context.getCacheDir() + "/recipes.zip");
                        if (isDownloaded) {
                            // The zip is unpacked into the files directory. The third argument is
                            // the URL-safe Base64 of the zip name; without NO_WRAP, Android's
                            // Base64 adds a trailing newline, which trim removes.
                            TranslationListAdapter.extractZip(context.getCacheDir() + "/recipes.zip", context.getFilesDir().getAbsolutePath(), new String(Base64.encode(zipName.getBytes(), Base64.URL_SAFE)).trim());
                            try {
                                new File(context.getCacheDir() + "/recipes.zip").delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The JSON is parsed with Gson only as a check and the object is
                            // discarded. Any failure deletes the json file, so the next call
                            // downloads it again.
                            try {
                                Gson gson = new Gson();
                                try (FileReader reader = new FileReader(context.getFilesDir().getAbsolutePath() + "/recipes" + Calendar.getInstance().get(Calendar.YEAR) + ".json")) {
                                    RamazanTarifi _temp = gson.fromJson(reader, RamazanTarifi.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the checklist of items (battery optimisation, overlay, DND, MIUI) that still
     * need the user's attention.
     */
    public ArrayList<StatusFlags> getPermissionItems(final Context context) {
        // Each item's count field holds a code for its kind: 1 for the amel prompt, 3 battery, 4
        // overlay, 5 Do-Not-Disturb and 6 MIUI.
        ArrayList<StatusFlags> items = new ArrayList<>();

        // The parameter context shadows the field, so everything here uses the caller's context.
        SharedPreferences settings = ((EzanVaktiApplication) context.getApplicationContext()).preferences;

        if (AmelItem.Companion.getInstance().shouldShow(context, false)) {
            StatusFlags tmpItem = new StatusFlags();
            tmpItem.count = 1;
            tmpItem.enabled = false;
            tmpItem.active = false;
            tmpItem.index = R.drawable.ic_thumb_up_black_24dp;
            tmpItem.label = context.getString(R.string.amelteffekmesaj);
            items.add(tmpItem);
        }

        PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pMgr != null) {
            StatusFlags tmpItem = new StatusFlags();
            tmpItem.count = 3;
            // enabled is true while the app is not exempt from battery optimisation. This item is
            // added whenever a PowerManager is available, exempt or not.
            tmpItem.enabled = !pMgr.isIgnoringBatteryOptimizations(context.getPackageName());
            tmpItem.active = true;
            tmpItem.index = R.drawable.ic_battery_charging_full_24dp;
            tmpItem.label = context.getString(R.string.pilsorunumesaj);
            items.add(tmpItem);
        }

        // Above P means API 29 and up. The item is added only when overlay permission is missing
        // and "notifonly" is false, so its enabled value is always false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!Settings.canDrawOverlays(context)) {
                if (!settings.getBoolean("notifonly", false)) {
                    StatusFlags tmpItem = new StatusFlags();
                    tmpItem.count = 4;
                    tmpItem.enabled = Settings.canDrawOverlays(context);
                    tmpItem.active = false;
                    tmpItem.label = context.getString(R.string.overlaymesage);
                    items.add(tmpItem);
                }
            }
        }

        // Added only when access is missing, so the repeated check makes enabled false.
        if (needsDndAccess(context)) {
            StatusFlags tmpItem = new StatusFlags();
            tmpItem.count = 5;
            tmpItem.enabled = !needsDndAccess(context);
            tmpItem.active = true;
            tmpItem.label = context.getString(R.string.zilismesaj);
            items.add(tmpItem);
        }

        String miuiCode;
        try {
            // SystemProperties is reached by reflection. get is static, so the context passed to
            // invoke is ignored as the receiver. Any reflection failure returns the list built so
            // far, without the MIUI item.
            @SuppressLint("PrivateApi") Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class);
            Object result = method.invoke(context, "ro.miui.ui.version.code");
            miuiCode = (String) result;
        } catch (Exception ignored) {
            return items;
        }
        // A non-empty MIUI version code property adds the MIUI item.
        if (!TextUtils.isEmpty(miuiCode)) {
            StatusFlags tmpItem = new StatusFlags();
            tmpItem.count = 6;
            tmpItem.enabled = false;
            tmpItem.active = false;
            tmpItem.label = context.getString(R.string.xiaomistartup);
            items.add(tmpItem);
        }

        return items;
    }

    /** Whether the app still lacks Do-Not-Disturb access. */
    public static boolean needsDndAccess(Context mContext) {
        // A null context, or any exception while querying the NotificationManager, yields false,
        // so an unknown state is reported as not needing access.
        if (mContext == null) return false;
        boolean granted;

        try {
            NotificationManager nMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            granted = nMgr.isNotificationPolicyAccessGranted();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return !granted;
    }

    /**
     * Opens the system battery-optimisation exemption prompt, falling back to the
     * battery-optimisation settings list.
     */
    public static void requestBatteryExemption(Context mContext) {
        // The direct exemption request for this package is tried first. If starting it throws, the
        // general battery-optimisation settings list is opened; if that also throws, nothing
        // happens.
        try {
            @SuppressLint("BatteryLife")
            Intent ignoreBatteryOptIntent = new Intent();
            ignoreBatteryOptIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            ignoreBatteryOptIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(ignoreBatteryOptIntent);
        } catch (Exception e) {
            try {
                Intent ignoreBatteryOptimize = new Intent();
                ignoreBatteryOptimize.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                mContext.startActivity(ignoreBatteryOptimize);
            } catch (Exception ignored) {

            }
        }
    }

    /** The 1-based interface-language index for a locale code (99 when unknown). */
    public static int languageIndex(String secili) {
        // A null code throws NullPointerException from the String switch. "ml" and "ms" both give
        // 6, so languageIndex("ms") is 6 but languageForIndex(6) returns "ml".
        switch (secili)
        {
            case "tr":
                return 1;
            case "en":
                return 2;
            case "de":
                return 3;
            case "id":
                return 4;
            case "nl":
                return 5;
            case "ml":
            case "ms":
                return 6;
            case "fr":
                return 7;
            case "ar":
                return 8;
            case "ur":
                return 9;
            case "bn":
                return 10;
            case "zh":
                return 11;
            case "es":
                return 12;
            case "ru":
                return 13;
            case "fa":
                return 14;
            case "az":
                return 15;
            case "sq":
                return 16;
            case "pt":
                return 17;
            case "sw":
                return 18;
            case "ku":
                return 19;
            case "ug":
                return 20;
            case "it":
                return 21;
            case "bs":
                return 22;
            case "ha":
                return 23;
            case "ja":
                return 24;
            case "ko":
                return 25;
            case "tt":
                return 26;
            case "tg":
                return 27;
            case "ro":
                return 28;
        }

        // Unknown codes give 99, which languageForIndex turns into "tr".
        return 99;
    }

    /** The locale code for a 1-based interface-language index. */
    public static String languageForIndex(int i) {
        // Only 1 to 28 are mapped.
        switch (i)
        {
            case 1:
                return "tr";
            case 2:
                return "en";
            case 3:
                return "de";
            case 4:
                return "id";
            case 5:
                return "nl";
            case 6:
                return "ml";
            case 7:
                return "fr";
            case 8:
                return "ar";
            case 9:
                return "ur";
            case 10:
                return "bn";
            case 11:
                return "zh";
            case 12:
                return "es";
            case 13:
                return "ru";
            case 14:
                return "fa";
            case 15:
                return "az";
            case 16:
                return "sq";
            case 17:
                return "pt";
            case 18:
                return "sw";
            case 19:
                return "ku";
            case 20:
                return "ug";
            case 21:
                return "it";
            case 22:
                return "bs";
            case 23:
                return "ha";
            case 24:
                return "ja";
            case 25:
                return "ko";
            case 26:
                return "tt";
            case 27:
                return "tg";
            case 28:
                return "ro";
        }

        // Any index outside 1 to 28, including 0 and 99, falls back to "tr".
        return "tr";
    }

}
