/*
 * Manages the app's display language and the background-location permission flow. The chosen
 * language is an index from 1 to 19, stored as the int "local" preference. buildLanguageList
 * offers those indexes in a picker dialog, and onLanguageSelected saves one and resets caches tied
 * to the language. getLocale, applyLanguage and wrapContext turn the saved index back into a
 * Locale for resources and new contexts. The index-to-code table appears three times (getLocale,
 * applyLanguage and the list), so a language must be added to all three with the same id.
 */
package app.prayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.SettingsFragment2;
import com.draverio.ezanvakti.wizard.WizardActivity;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class LocaleHelper {
    /**
     * Returns true when nothing is needed: the platform is below Android 10 (Q), where background
     * location is not a separate permission, or the permission is already granted. Otherwise it
     * shows a non-cancelable explanation dialog and returns false whether or not showing succeeds,
     * so the caller must not go on. The positive button hands over to onPermissionDialogClick.
     */
    public static boolean requestBackgroundLocation(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.background_location_message)).setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.settings_button), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    onPermissionDialogClick(context, dialogInterface, which);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(context.getString(R.string.permission_title));
            try {
                alertDialog.show();
                return false;
            } catch (Exception unused) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the saved index from the "AYARLAR" preferences into a Locale. A null context yields
     * the system locale, and 0 or a negative value keeps Locale.getDefault(). Indexes 1 to 19 map
     * to fixed codes, for example 8 gives "ar" and 19 gives "ku".
     */
    public static Locale getLocale(Context context) {
        String language;
        if (context == null) {
            return Resources.getSystem().getConfiguration().locale;
        }
        SharedPreferences preferences = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        Locale local = Locale.getDefault();
        // A missing key reads as 0 here, which keeps Locale.getDefault(). applyLanguage reads a
        // missing key as 1.
        int languageIndex = preferences.getInt("local", 0);
        if (languageIndex > 0) {
            switch (languageIndex) {
                case 1:
                    language = "tr";
                    local = new Locale(language);
                    break;
                case 2:
                    language = "en";
                    local = new Locale(language);
                    break;
                case 3:
                    language = "de";
                    local = new Locale(language);
                    break;
                case 4:
                    // Indonesian uses the code "in", the same code its entry in buildLanguageList
                    // and the case in applyLanguage use.
                    language = "in";
                    local = new Locale(language);
                    break;
                case 5:
                    language = "nl";
                    local = new Locale(language);
                    break;
                case 6:
                    language = "ms";
                    local = new Locale(language);
                    break;
                case 7:
                    language = "fr";
                    local = new Locale(language);
                    break;
                case 8:
                    language = "ar";
                    local = new Locale(language);
                    break;
                case 9:
                    language = "ur";
                    local = new Locale(language);
                    break;
                case 10:
                    language = "bn";
                    local = new Locale(language);
                    break;
                case 11:
                    language = "zh";
                    local = new Locale(language);
                    break;
                case 12:
                    language = "es";
                    local = new Locale(language);
                    break;
                case 13:
                    language = "ru";
                    local = new Locale(language);
                    break;
                case 14:
                    language = "fa";
                    local = new Locale(language);
                    break;
                case 15:
                    language = "az";
                    local = new Locale(language);
                    break;
                case 16:
                    language = "sq";
                    local = new Locale(language);
                    break;
                case 17:
                    language = "pt";
                    local = new Locale(language);
                    break;
                case 18:
                    language = "sw";
                    local = new Locale(language);
                    break;
                case 19:
                    language = "ku";
                    local = new Locale(language);
                    break;
                default:
                    // An index above 19 uses the system configuration locale, which can differ
                    // from Locale.getDefault() once setDefault has run.
                    local = Resources.getSystem().getConfiguration().locale;
                    break;
            }
        }
        return local;
    }

    /**
     * Builds the 19 picker rows, each with its locale code, the id that getLocale and
     * applyLanguage switch on, a flag drawable and a localized name. List order is display order,
     * not id order: Kurdish (id 19) comes fourth, after German. Callers must therefore read the id
     * from the row and never use the list position as the id.
     */
    public static ArrayList<LanguageItem> buildLanguageList(Context context) {
        ArrayList<LanguageItem> list = new ArrayList<>();
        LanguageItem languageItem = new LanguageItem();
        languageItem.setLocaleCode("tr");
        languageItem.setLanguageId(1);
        languageItem.setFlagResId(R.drawable.img_04da);
        languageItem.setName(context.getString(R.string.turkish_suffix));
        list.add(languageItem);
        LanguageItem languageItem2 = new LanguageItem();
        languageItem2.setLocaleCode("en");
        languageItem2.setLanguageId(2);
        languageItem2.setFlagResId(R.drawable.img_019f);
        languageItem2.setName(context.getString(R.string.english_suffix));
        list.add(languageItem2);
        LanguageItem languageItem3 = new LanguageItem();
        languageItem3.setLocaleCode("de");
        languageItem3.setLanguageId(3);
        languageItem3.setFlagResId(R.drawable.img_013f);
        languageItem3.setName(context.getString(R.string.german_suffix));
        list.add(languageItem3);
        // Kurdish sits here out of id order; its id 19 still matches the "ku" case in both
        // switches.
        LanguageItem languageItem4 = new LanguageItem();
        languageItem4.setLocaleCode("ku");
        languageItem4.setLanguageId(19);
        languageItem4.setFlagResId(R.drawable.img_03b4);
        languageItem4.setName(context.getString(R.string.kurdish_suffix));
        list.add(languageItem4);
        LanguageItem languageItem5 = new LanguageItem();
        languageItem5.setLocaleCode("in");
        languageItem5.setLanguageId(4);
        languageItem5.setFlagResId(R.drawable.img_0391);
        languageItem5.setName(context.getString(R.string.indonesian_suffix));
        list.add(languageItem5);
        LanguageItem languageItem6 = new LanguageItem();
        languageItem6.setLocaleCode("nl");
        languageItem6.setLanguageId(5);
        languageItem6.setFlagResId(R.drawable.img_0451);
        languageItem6.setName(context.getString(R.string.dutch_suffix));
        list.add(languageItem6);
        LanguageItem languageItem7 = new LanguageItem();
        languageItem7.setLocaleCode("ms");
        languageItem7.setLanguageId(6);
        languageItem7.setFlagResId(R.drawable.img_040c);
        languageItem7.setName(context.getString(R.string.malay_suffix));
        list.add(languageItem7);
        LanguageItem languageItem8 = new LanguageItem();
        languageItem8.setLocaleCode("fr");
        languageItem8.setLanguageId(7);
        languageItem8.setFlagResId(R.drawable.img_0261);
        languageItem8.setName(context.getString(R.string.french_suffix));
        list.add(languageItem8);
        LanguageItem languageItem9 = new LanguageItem();
        languageItem9.setLocaleCode("ar");
        languageItem9.setLanguageId(8);
        languageItem9.setFlagResId(R.drawable.img_00e2);
        languageItem9.setName(context.getString(R.string.arabic_suffix));
        list.add(languageItem9);
        LanguageItem languageItem10 = new LanguageItem();
        languageItem10.setLocaleCode("ur");
        languageItem10.setLanguageId(9);
        languageItem10.setFlagResId(R.drawable.img_054c);
        languageItem10.setName(context.getString(R.string.urdu_suffix));
        list.add(languageItem10);
        LanguageItem languageItem11 = new LanguageItem();
        languageItem11.setLocaleCode("bn");
        languageItem11.setLanguageId(10);
        languageItem11.setFlagResId(R.drawable.img_010b);
        languageItem11.setName(context.getString(R.string.bengali_suffix));
        list.add(languageItem11);
        LanguageItem languageItem12 = new LanguageItem();
        languageItem12.setLocaleCode("zh");
        languageItem12.setLanguageId(11);
        languageItem12.setFlagResId(R.drawable.img_05bb);
        languageItem12.setName(context.getString(R.string.chinese_suffix));
        list.add(languageItem12);
        LanguageItem languageItem13 = new LanguageItem();
        languageItem13.setLocaleCode("es");
        languageItem13.setLanguageId(12);
        languageItem13.setFlagResId(R.drawable.img_01a0);
        languageItem13.setName(context.getString(R.string.spanish_suffix));
        list.add(languageItem13);
        LanguageItem languageItem14 = new LanguageItem();
        languageItem14.setLocaleCode("ru");
        languageItem14.setLanguageId(13);
        languageItem14.setFlagResId(R.drawable.img_04a0);
        languageItem14.setName(context.getString(R.string.russian_suffix));
        list.add(languageItem14);
        LanguageItem languageItem15 = new LanguageItem();
        languageItem15.setLocaleCode("fa");
        languageItem15.setLanguageId(14);
        languageItem15.setFlagResId(R.drawable.img_0257);
        languageItem15.setName(context.getString(R.string.persian_suffix));
        list.add(languageItem15);
        LanguageItem languageItem16 = new LanguageItem();
        languageItem16.setLocaleCode("az");
        languageItem16.setLanguageId(15);
        languageItem16.setFlagResId(R.drawable.img_00ef);
        languageItem16.setName(context.getString(R.string.azerbaijani_suffix));
        list.add(languageItem16);
        LanguageItem languageItem17 = new LanguageItem();
        languageItem17.setLocaleCode("sq");
        languageItem17.setLanguageId(16);
        languageItem17.setFlagResId(R.drawable.img_04bf);
        languageItem17.setName(context.getString(R.string.albanian_suffix));
        list.add(languageItem17);
        LanguageItem languageItem18 = new LanguageItem();
        languageItem18.setLocaleCode("pt");
        languageItem18.setLanguageId(17);
        languageItem18.setFlagResId(R.drawable.img_048a);
        languageItem18.setName(context.getString(R.string.portuguese_suffix));
        list.add(languageItem18);
        LanguageItem languageItem19 = new LanguageItem();
        languageItem19.setLocaleCode("sw");
        languageItem19.setLanguageId(18);
        languageItem19.setFlagResId(R.drawable.img_04c5);
        languageItem19.setName(context.getString(R.string.swahili_suffix));
        list.add(languageItem19);
        return list;
    }

    /**
     * Handles the dialog's positive button. The context must be a BasePlusActivity. Any other
     * context throws a ClassCastException, which is caught and printed, leaving the dialog
     * dismissed and nothing else done.
     */
    public static void onPermissionDialogClick(Context context, DialogInterface dialogInterface, int which) {
        try {
            dialogInterface.dismiss();
            // When shouldShowRequestPermissionRationale is false (not asked yet, or denied for
            // good), this opens the app's page in system settings instead of prompting. Otherwise
            // it requests the permission again under request code 41.
            if (!ActivityCompat.shouldShowRequestPermissionRationale((BasePlusActivity) context, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                ActivityCompat.requestPermissions((BasePlusActivity) context, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 41);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap in the language dialog. The language work runs only when the tapped id differs
     * from the saved one, with a missing key read as 0. The settings navigation, the dismiss and
     * the notification reload run every time. The context must be a MainNavigator when
     * openSettings is true.
     */
    public static void onLanguageSelected(Context context, ListView listView, boolean openSettings, Dialog dialog, AdapterView<?> adapterView, View view, int position, long id) {
        SharedPreferences preferences = ((EzanVaktiApplication) context.getApplicationContext()).preferences;
        int currentLanguage = preferences.getInt("local", 0);
        // The id comes from the row, not from position, because buildLanguageList does not keep
        // rows in id order.
        int languageId = ((LanguageItem) listView.getAdapter().getItem(position)).getLanguageId();
        if (currentLanguage != languageId) {
            preferences.edit().putInt("local", languageId).apply();
            // A BasePlusActivity applies the locale itself; any other context gets the new Locale
            // pushed into both the application's resources and its own.
            if (context instanceof BasePlusActivity) {
                ((BasePlusActivity) context).applyLocale();
            } else {
                Locale locale = new Locale(((LanguageItem) listView.getAdapter().getItem(position)).getLocaleCode());
                Locale.setDefault(locale);
                Configuration configuration = new Configuration();
                configuration.locale = locale;
                context.getApplicationContext().getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
            preferences.edit().putString("v2menulist", "").apply();
            // apply() updates the in-memory preferences at once, so this read returns the
            // languageId written above.
            int newLang = preferences.getInt("local", 1);
            if (TreasureHelper.isSupportedRegion(newLang)) {
                // For a region TreasureHelper supports, Hazine.db is deleted, and a new
                // TreasureHelper for the new language is created and queried once through
                // pickEntry(1, 1). Any failure there is swallowed so the language change still
                // completes.
                File hazineFile = new File(context.getDatabasePath("Hazine.db") + "");
                if (hazineFile.exists())
                    hazineFile.delete();
                try {
                    TreasureHelper repo = new TreasureHelper(context, newLang);
                    repo.pickEntry(1, 1);
                } catch (Exception unused) {
                }
            }
            // Deletes the cached hikmetname.json, and deletes stories.json after the local
            // "dil_degisti" broadcast is sent; a file that does not exist is skipped.
            File hikmetnameFile = new File(context.getCacheDir() + "/hikmetname.json");
            if (hikmetnameFile.exists())
                hikmetnameFile.delete();
            File stories = new File(context.getCacheDir() + "/stories.json");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.draverio.ezanvakti.dil_degisti"));
            if (stories.exists())
                stories.delete();
        }
        // Runs even when the language did not change; the cast fails for a context that is not a
        // MainNavigator.
        if (openSettings) {
            SettingsFragment2 fragment = new SettingsFragment2();
            MainNavigator activity = (MainNavigator) context;
            activity.replaceFragment(fragment, 22, Color.parseColor("#195F79"));
        }
        dialog.dismiss();
        ((EzanVaktiApplication) context.getApplicationContext()).loadNotifications();
    }

    /**
     * Calls WizardActivity.onResume directly when the language dialog closes over the wizard; any
     * other context ignores the dismissal.
     */
    public static void onDialogDismiss(Context context, DialogInterface dialogInterface) {
        if (context instanceof WizardActivity) {
            ((WizardActivity) context).onResume();
        }
    }

    /**
     * Shows the language picker as a custom Dialog with a CardItemAdapter over buildLanguageList.
     * openSettings is passed through to onLanguageSelected, which opens SettingsFragment2 after a
     * tap. The dismiss listener is attached after show(), which still catches every later
     * dismissal, including the one onLanguageSelected makes.
     */
    public static void showLanguageDialog(final Context context, final boolean openSettings) {
        final Dialog dialog = new Dialog(context, R.style.sty_0012);
        dialog.setContentView(R.layout.lay_004e);
        ((TextView) dialog.findViewById(R.id.reader_id_0646)).setText(context.getString(R.string.select_language));
        final ListView listView = (ListView) dialog.findViewById(R.id.listView1);
        listView.setAdapter(new CardItemAdapter(context, buildLanguageList(context)));
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((adapterView, view, position, id) -> onLanguageSelected(context, listView, openSettings, dialog, adapterView, view, position, id));
        dialog.show();
        dialog.setOnDismissListener(dialogInterface -> onDialogDismiss(context, dialogInterface));
    }

    /**
     * Returns 0 for a null context without touching the locale. Otherwise this is not a pure read,
     * since applyLanguage also sets the default locale and updates ctx's resources.
     */
    public static int getSavedLanguageIndex(Context ctx) {
        return ctx == null ? 0 : applyLanguage(ctx, ctx.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE));
    }

    /**
     * For a positive index, sets Locale.setDefault and updates ctx's resources, printing any
     * failure. It returns the stored value unchanged: 0 or a negative value changes nothing and is
     * returned as is.
     */
    public static int applyLanguage(Context ctx, SharedPreferences prefs) {
        int lang = prefs.getInt("local", 1);
        if (lang > 0) {
            // Starting from "tr" makes any index above 19 apply Turkish. For example, a stored 25
            // hits the default case, applies "tr" and is still returned as 25.
            String code = "tr";
            switch (lang) {
                case 1: code = "tr"; break;
                case 2: code = "en"; break;
                case 3: code = "de"; break;
                case 4: code = "in"; break;
                case 5: code = "nl"; break;
                case 6: code = "ms"; break;
                case 7: code = "fr"; break;
                case 8: code = "ar"; break;
                case 9: code = "ur"; break;
                case 10: code = "bn"; break;
                case 11: code = "zh"; break;
                case 12: code = "es"; break;
                case 13: code = "ru"; break;
                case 14: code = "fa"; break;
                case 15: code = "az"; break;
                case 16: code = "sq"; break;
                case 17: code = "pt"; break;
                case 18: code = "sw"; break;
                case 19: code = "ku"; break;
                default: break;
            }

            Locale locale = new Locale(code);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            if (ctx != null) {
                try {
                    ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return lang;
    }

    /**
     * Returns a context for the saved language. It also sets the process default locale and
     * applies dark mode through the application object, ignoring any failure such as a different
     * application class. It caps fontScale at 1.4 before handing off to createLocalizedContext.
     * Example: a system font scale of 1.6 yields a context with 1.4, while 1.2 is kept.
     */
    public static Context wrapContext(Context target) {
        Locale locale = getLocale(target);
        Locale.setDefault(locale);
        try {
            ((EzanVaktiApplication) target.getApplicationContext()).applyDarkMode();
        } catch (Exception e) {
        }
        if (target.getResources().getConfiguration().fontScale > 1.4f) {
            target.getResources().getConfiguration().fontScale = 1.4f;
        }
        return createLocalizedContext(target, locale);
    }

    /**
     * Sets the locale and the 1.4 font-scale cap on the Configuration taken from context's
     * resources, then builds a new context from it with createConfigurationContext.
     */
    public static Context createLocalizedContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1.4f) {
            configuration.fontScale = 1.4f;
        }
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
