/*
 * Captures the host activity, preferences, display metrics, UI mode and selected language index in
 * onAttach, then serves menu actions from them: dialogs for the last prayed time, the special-day
 * deadline and an options sheet, plus launchers for other installed apps that offer their store
 * listing when the package is missing. Most actions get their context through getHostActivity.
 * Results reach the list by pushing a value into a MenuAdapter, calling notifyDataSetChanged and
 * then the optional refreshable. onAttach must run before anything that reads prefs, metrics or
 * localeId, and onDetach removes the locale receiver that onAttach registers.
 */
package app.prayer;

import app.ads.AdConsent;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cards.MenuAdapter;
import app.cards.Refreshable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.HtmlKitapOkuyanActivity;
import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.VaktindeKilActivity;
import com.draverio.ezanvakti.ZekatmatikActivity;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SettingsFragment extends Fragment {

    /**
     * Holds the attaching context cast to AppCompatActivity, so attaching to any other Context
     * type throws ClassCastException in onAttach; set in onAttach and cleared in onDetach.
     */
    public AppCompatActivity cacheActivity;
    /**
     * Non-null only when the host is a HolderActivity; onTagClicked and saveOzelGunSelection call
     * it without a null check, so they need that host.
     */
    public MainNavigator host;
    public SharedPreferences prefs;
    /**
     * Index of the selected language, read from the "local" preference and updated by the locale
     * broadcast; companion apps receive it as the "bolge" extra.
     */
    public int localeId;
    public DisplayMetrics metrics;
    public boolean isCarMode;
    public boolean isNightMode = false;
    /**
     * Epoch millis of the last saved special-day deadline, which is 23:59:59 on the chosen day.
     */
    public long ozelGunTargetMillis = 0L;
    public int kilinansonvakit;
    public boolean pendingFlag;
    public Refreshable refreshable;
    public boolean ekranAcildi;
    public boolean isLoading = false;
    /**
     * Set by onPause and cleared by onResume, so it is true only while the fragment is paused.
     */
    public boolean paused = false;
    /**
     * Last prayed time index that showFastingNotice loads from "okunansonvakit";
     * saveVakitSelection commits whatever value it holds when the button is clicked.
     */
    public int engelVakti = 0;
    private BroadcastReceiver localeReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Must come first, since getHostActivity falls back to this field and the getSystemService
        // call below uses it.
        cacheActivity = (AppCompatActivity) context;

        // host stays null for any other activity type.
        try {
            if (cacheActivity instanceof HolderActivity) {
                host = (HolderActivity) cacheActivity;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        //Arac modu
        UiModeManager uiModeManager = (UiModeManager) cacheActivity.getSystemService(Context.UI_MODE_SERVICE);
        // Car mode is only ever switched on here; nothing in this class sets it back to false.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            isCarMode = true;
        }
        // The mask isolates the night bits; UI_MODE_NIGHT_UNDEFINED matches neither case and
        // leaves isNightMode at its previous value.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                isNightMode = true;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                isNightMode = false;
                break;
        }

        // Reuses the preferences object held by the application; if the application is not an
        // EzanVaktiApplication the cast fails and the private "AYARLAR" file is opened instead.
        try {
            prefs = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
        } catch (java.lang.ClassCastException ex) {
            prefs = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        // A missing "local" key gives index 0 here.
        localeId = prefs.getInt("local", 0);
        metrics = new DisplayMetrics();
        // Filled on every attach; wrapInCard reads metrics.density from this call.
        requireActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);


        // The receiver is kept in a field so onDetach can unregister this same instance.
        LocalBroadcastManager.getInstance(cacheActivity).registerReceiver(localeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Broadcasts without an action are ignored before the string comparison.
                if (intent.getAction() == null) {
                    return;
                }

                if (intent.getAction().equals("com.draverio.ezanvakti.dil_degisti")) {
                    // Rereads the index after a language change; when the key is missing the
                    // fallback here is 1.
                    localeId = prefs.getInt("local", 1);
                }
            }
        }, new IntentFilter("com.draverio.ezanvakti.dil_degisti"));

        // The event name and its "value" parameter are both the runtime simple class name, so a
        // subclass logs under its own name; analytics failures are printed and do not stop the
        // attach.
        try {
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(getHostActivity());
            Bundle bundle = new Bundle();
            bundle.putString("value", getClass().getSimpleName());
            fa.logEvent(getClass().getSimpleName(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver must exist and a context is needed to reach LocalBroadcastManager; clearing
        // the field stops a later detach from unregistering it a second time.
        if (localeReceiver != null && cacheActivity != null) {
            LocalBroadcastManager.getInstance(cacheActivity).unregisterReceiver(localeReceiver);
            localeReceiver = null;
        }
        // From here on getHostActivity returns null once getActivity() does, and the null guards
        // in the dialog methods rely on that.
        cacheActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }


    /**
     * Tells whoever set refreshable that a saved change happened; does nothing when none is set.
     */
    private void refreshListener() {
        if (refreshable != null) {
            refreshable.refresh();
        }
    }


    /**
     * Asks the user to confirm the last prayed time. The current prayer's limit picks the name
     * formatted into the message: 1 uses R.string.vakitimsak, 2 or 3 vakitshuruk, 4 vakitikindi, 5
     * vakitaksam and 6 vakityatsi; any other limit leaves the message empty. The dialog is not
     * cancelable, so one of the two buttons must be pressed.
     */
    public void showFastingNotice(final MenuAdapter e) {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        getHostActivity());

        CacheState pc = new PrayerTimesManager(getHostActivity()).getCurrentPrayer();
        // Loaded before the dialog opens; the positive button saves whatever this field holds at
        // click time.
        engelVakti = prefs.getInt("okunansonvakit", 0);

        String ornekmesaj = "";

        if (pc.getLimit() == 2
                || pc.getLimit() == 3) {

            ornekmesaj = getString(R.string.vakitorneksurum, getString(R.string.vakitshuruk));
        }

        if (pc.getLimit() == 4) {

            ornekmesaj = getString(R.string.vakitorneksurum, getString(R.string.vakitikindi));
        }

        if (pc.getLimit() == 5) {

            ornekmesaj = getString(R.string.vakitorneksurum, getString(R.string.vakitaksam));
        }

        if (pc.getLimit() == 6) {

            ornekmesaj = getString(R.string.vakitorneksurum, getString(R.string.vakityatsi));
        }

        if (pc.getLimit() == 1) {

            ornekmesaj = getString(R.string.vakitorneksurum, getString(R.string.vakitimsak));
        }

        // Positive persists the selection; negative opens VaktindeKilActivity instead.
        builder.setMessage(ornekmesaj)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.tamam),
                        (dialog, id) -> saveVakitSelection(e, dialog, id))
                .setNegativeButton(getString(R.string.vazgec),
                        (dialog, id) -> openVaktindeKil(dialog, id));

        final Dialog alertDialog = builder.create();

        // Called before show(), because a window feature must be requested before the dialog
        // installs its content.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener on the dialog also runs.
     */
    public final void openVaktindeKil(DialogInterface dialog, int id) {

        startActivity(new Intent(getHostActivity(), VaktindeKilActivity.class));

        dialog.cancel();
    }


    /**
     * Order matters: persist engelVakti, broadcast the close-widget intent locally, then push the
     * value into the adapter so the list updates without a reload.
     */
    public final void saveVakitSelection(MenuAdapter e, DialogInterface dialog, int id) {

        // The field mirrors the saved value, so code reading kilinansonvakit sees it without
        // reading preferences.
        kilinansonvakit = engelVakti;

        // apply() writes to disk in the background, but the in-memory preferences already return
        // the new value.
        prefs.edit().putInt("kilinansonvakit", engelVakti).apply();

        LocalBroadcastManager
                .getInstance(getHostActivity())
                .sendBroadcast(new Intent("com.draverio.ezanvakti.close_vaktindekil_widget"));

        // A null adapter is allowed; the change then travels only through the preference, the
        // broadcast and refreshable.
        if (e != null) {

            e.setLastPrayedTime(engelVakti);
            e.notifyDataSetChanged();
        }

        refreshListener();

        dialog.dismiss();


    }

    /**
     * Shows options_dialog with two rows; each row starts its activity and then dismisses the
     * dialog. Returns early with no host activity, as after onDetach.
     */
    public void showOptionsDialog() {

        if (getHostActivity() == null) {
            return;
        }

        Dialog dialog =
                new Dialog(getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        LinearLayout lBooks = (LinearLayout) dialog.findViewById(R.id.dialogBooksLayout);
        lBooks.setOnClickListener(view -> openKitapBook(dialog, view));

        LinearLayout lZekatmatik = (LinearLayout) dialog.findViewById(R.id.dialogZekatmatikLayout);
        lZekatmatik.setOnClickListener(view -> openZekatmatik(dialog, view));

        dialog.show();
    }

    /**
     * Starts the other app by explicit component with three extras: "bolge" is the language index,
     * "adkey" is the banner id only when AdConsent allows ads and an empty string otherwise, and
     * "kerahat" comes from PrayerTimesManager. If the package is absent, a non-cancelable prompt
     * offers the store listing, and failures while building that prompt are swallowed.
     */
    public void launchAgenda() {

        if (isPackageInstalled("com.draverio.agenda")) {

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.draverio.agenda",
                    "com.draverio.agenda.AgendaView"));
            intent.putExtra("bolge", localeId);

            if (AdConsent.canShowAds(getHostActivity())) {
                intent.putExtra("adkey", getString(R.string.ezanvaktibanner24));
            } else {
                intent.putExtra("adkey", "");
            }

            PrayerTimesManager lb = new PrayerTimesManager(getHostActivity());
            intent.putExtra("kerahat", lb.getKerahatMinutes());

            startActivity(intent);
        } else {

            try {
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(
                                getHostActivity());

                builder.setMessage(getString(R.string.app_not_installed))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.tamam),
                                (dialog, id) -> openAgendaMarket(dialog, id))
                        .setNegativeButton(getString(R.string.vazgec),
                                (dialog, id) -> cancelAgendaDialog(dialog, id));

                final Dialog alertDialog = builder.create();

                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                alertDialog.show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * A failure to open the market URI, such as no app handling it, is ignored; the dialog is
     * cancelled either way.
     */
    public final void openAgendaMarket(DialogInterface dialog, int id) {

        try {
            Uri dikkat = Uri.parse("market://details?id=com.draverio.agenda");
            Intent openDikkat = new Intent(Intent.ACTION_VIEW, dikkat);
            startActivity(openDikkat);

        } catch (Exception dck) {
        }

        dialog.cancel();
    }

    public static void cancelAgendaDialog(DialogInterface dialog, int id) {

        dialog.cancel();
    }


    /**
     * Same pattern as launchAgenda but without extras; only the launch itself is inside the try,
     * so an error in the prompt branch reaches the caller.
     */
    public void launchWastickerApps() {

        if (isPackageInstalled("com.draverio.ezanvakti.islamic.wastickerapps")) {
            try {

                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.draverio.ezanvakti.islamic.wastickerapps",
                        "com.draverio.ezanvakti.islamic.wastickerapps.MainActivity"));
                startActivity(intent);
            } catch (Exception ex) {
            }
        } else {

            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(
                            getHostActivity());

            builder.setMessage(getString(R.string.app_not_installed))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.tamam),
                            (dialog, id) -> openStickerAppsMarket(dialog, id))
                    .setNegativeButton(getString(R.string.vazgec),
                            (dialog, id) -> cancelStickerDialog(dialog, id));

            final Dialog alertDialog = builder.create();

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            alertDialog.show();
        }
    }

    /**
     * dialog.cancel() sits inside the try, so it runs only when startActivity returns normally.
     */
    public final void openStickerAppsMarket(DialogInterface dialog, int id) {

        try {
            Uri dikkat = Uri.parse("market://details?id=com.draverio.ezanvakti.islamic.wastickerapps");
            Intent openDikkat = new Intent(Intent.ACTION_VIEW, dikkat);
            startActivity(openDikkat);

            dialog.cancel();
        } catch (Exception dck) {
        }
    }

    public static void cancelStickerDialog(DialogInterface dialog, int id) {

        try {
            dialog.cancel();
        } catch (Exception dsd) {
        }
    }

    /**
     * Lets the user choose how many days ahead the special-day deadline falls. The spinner shows
     * labels 1 to 10, but the selected position, 0 to 9, is the number of days added to today, and
     * the target is 23:59:59 on that day: on the 10th, label 7 (position 6) gives the 16th. Each
     * opening is counted in "ozelgungostermesayisi".
     */
    public void showOzelGunDialog(final MenuAdapter e) {

        if (getHostActivity() == null) {
            return;
        }

        final Dialog dialog =
                new Dialog(getHostActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ozelgun_dialog);
        Toolbar toolbar = dialog.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.menuind_ozelgun));
        }
        dialog.setCancelable(false);

        // Always opens the "AYARLAR" file, whichever instance the prefs field holds.
        SharedPreferences localizedPrefs = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        int gosterim = localizedPrefs.getInt("ozelgungostermesayisi", 0);


        // Stored spinner position; 6, shown as label 7, when nothing has been saved.
        final int oyenigun = localizedPrefs.getInt("ozelgunayarsayi", 6);

        final Spinner spOzelGun = (Spinner) dialog.findViewById(R.id.ozelgunspinner);

        final EzanTextView etv = (EzanTextView) dialog.findViewById(R.id.ozelgunhedeftarih);

        // Labels run from 1 to 10 and positions are 0-based, so each label is one more than its
        // day offset.
        String[] arr = new String[]{String.format("%d", 1), String.format("%d", 2),
                String.format("%d", 3),
                String.format("%d", 4), String.format("%d", 5), String.format("%d", 6),
                String.format("%d", 7),
                String.format("%d", 8), String.format("%d", 9),
                String.format("%d", 10)};

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getHostActivity(),
                        R.layout.spinner_view,
                        arr);

        spOzelGun.setAdapter(adapter);

        // Recomputes the preview on every selection change; the text shows the end of the chosen
        // day.
        spOzelGun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


                Calendar newDate = Calendar.getInstance();
                newDate.add(Calendar.DAY_OF_YEAR,
                        spOzelGun.getSelectedItemPosition());
                newDate.set(Calendar.HOUR_OF_DAY, 23);
                newDate.set(Calendar.MINUTE, 59);
                newDate.set(Calendar.SECOND, 59);

                // The pattern has no seconds, so the preview reads 23:59 while the stored target
                // also carries 59 seconds.
                DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

                try {
                    etv.setText(getString(R.string.secilifarklart,
                            sdf.format(newDate.getTime())));
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        LinearLayout sil = (LinearLayout) dialog.findViewById(R.id.ozelgunsil);

        // The count is read before this opening is recorded, so counts 0 to 3 show the delete row
        // and it is hidden from the fifth opening on.
        if (gosterim > 3) {

            sil.setVisibility(View.GONE);
        }

        Button btn = (Button) dialog.findViewById(R.id.ozelgunkaydet);
        Button btnCancel = (Button) dialog.findViewById(R.id.ozelgunkapat);

        // Close only dismisses; saving goes to SpinnerSaveListener with the same preferences,
        // spinner, adapter and dialog, and the delete row turns off the "item45" menu flag.
        btnCancel.setOnClickListener(view -> disableMenuOzelgun(dialog, view));
        btn.setOnClickListener(new SpinnerSaveListener(this, localizedPrefs, spOzelGun, e, dialog));

        sil.setOnClickListener(view -> disableMenuItem45(dialog, view));

        // The preview below is computed directly from this restored position rather than left to
        // the listener.
        spOzelGun.setSelection(oyenigun);

        // Records this opening; the delete-row check above already used the old count.
        localizedPrefs.edit().putInt("ozelgungostermesayisi",
                gosterim + 1).apply();

        Calendar newDate = Calendar.getInstance();
        newDate.add(Calendar.DAY_OF_YEAR,
                spOzelGun.getSelectedItemPosition());
        newDate.set(Calendar.HOUR_OF_DAY, 23);
        newDate.set(Calendar.MINUTE, 59);
        newDate.set(Calendar.SECOND, 59);

        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        etv.setText(getString(R.string.secilifarklart, sdf.format(newDate.getTime())));

        dialog.show();
    }

    /**
     * Writes item45 = false to the "MENU" preferences (mode 0 is MODE_PRIVATE) and closes the
     * dialog.
     */
    public final void disableMenuItem45(Dialog dialog, View view) {

        getHostActivity().getSharedPreferences("MENU",
                0).edit().putBoolean("item45", false).apply();

        dialog.dismiss();
    }

    public static void disableMenuOzelgun(Dialog dialog, View view) {

        dialog.dismiss();
    }

    /**
     * Persists the chosen offset and its deadline, then propagates them. "ozelgunayarsayi" keeps
     * the spinner position for the next opening, "ozelgunhedef" the target millis, and
     * "kurulansonsaat" is reset to 0. The deadline is counted from the day of saving, so saving
     * after midnight lands one day later than the preview shown before midnight.
     */
    public final void saveOzelGunSelection(SharedPreferences settings, Spinner spOzelGun,
                                           MenuAdapter e, Dialog dialog, View view) {
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("ozelgunayarsayi",
                spOzelGun.getSelectedItemPosition());

        Calendar newDate = Calendar.getInstance();
        newDate.add(Calendar.DAY_OF_YEAR,
                spOzelGun.getSelectedItemPosition());
        newDate.set(Calendar.HOUR_OF_DAY, 23);
        newDate.set(Calendar.MINUTE, 59);
        newDate.set(Calendar.SECOND, 59);

        editor.putLong("ozelgunhedef", newDate.getTimeInMillis());

        editor.putLong("kurulansonsaat", 0L);

        ozelGunTargetMillis = newDate.getTimeInMillis();

        editor.apply();

        // Needs host, which onAttach sets only for a HolderActivity; it runs after apply(), so the
        // in-memory preferences already hold the new values.
        host.attachActivity(getHostActivity());

        // A null adapter skips only the list update; refreshable and the dismiss still run.
        if (e != null) {

            e.setSpecialDayTarget(ozelGunTargetMillis);
            e.notifyDataSetChanged();
        }

        refreshListener();

        dialog.dismiss();
    }

    /**
     * Any exception from getPackageInfo, whether the not-found case or a null host, is reported as
     * not installed.
     */
    public final boolean isPackageInstalled(String packagename) {

        try {
            getHostActivity().getPackageManager().getPackageInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * The path is a remote folder whose last segment is the language code for the "local" index (1
     * when unset), followed by a slash.
     */
    public final void openKitapBook(Dialog dialog, View view) {

        Intent intent = new Intent(getHostActivity(),
                HtmlKitapOkuyanActivity.class);
        intent.putExtra("path",
                "https://download.books.example/onlinebooks/zakat/"
                        + AppSetup.languageForIndex(prefs.getInt("local",
                        1)) + "/");

        startActivity(intent);

        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    public final void openZekatmatik(Dialog dialog, View view) {

        Intent intent = new Intent(getHostActivity(),
                ZekatmatikActivity.class);

        startActivity(intent);

        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }


    /**
     * With no host activity, isPackageInstalled returns false and the null check below returns
     * without a prompt; any other failure in either branch ends silently in the outer catch.
     */
    public void launchNamazDayim() {

        try {
            if (isPackageInstalled("com.draverio.namazdayim")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.draverio.namazdayim",
                        "com.draverio.namazdayim.DialogActivity"));
                intent.putExtra("bolge", localeId);
                startActivity(intent);
            } else {

                if (getHostActivity() == null) {
                    return;
                }

                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(
                                getHostActivity());

                builder.setMessage(getString(R.string.app_not_installed))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.tamam),
                                (dialog, id) -> openNamazDayimMarket(dialog, id))
                        .setNegativeButton(getString(R.string.vazgec),
                                (dialog, id) -> cancelDialog(dialog,
                                        id));

                final Dialog alertDialog = builder.create();

                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                alertDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    public static void cancelDialog(DialogInterface dialog, int id) {

        try {
            dialog.cancel();
        } catch (Exception dsd) {
        }
    }

    public final void openNamazDayimMarket(DialogInterface dialog, int id) {

        try {

            Uri dikkat = Uri.parse("market://details?id=com.draverio.namazdayim");

            Intent openDikkat = new Intent(Intent.ACTION_VIEW, dikkat);
            startActivity(openDikkat);

            dialog.cancel();
        } catch (Exception dck) {
        }
    }

    /**
     * These three methods each forward to BasePlusActivity and do nothing for any other host.
     */
    public void pausePlusActivity() {

        if (getHostActivity() instanceof BasePlusActivity) {
            ((BasePlusActivity) getHostActivity()).dismissProgress();
        }
    }

    public void showProgress() {

        if (getHostActivity() instanceof BasePlusActivity) {
            ((BasePlusActivity) getHostActivity()).showDefaultDialog();
        }
    }

    public void sendPlusMessage(String message) {

        if (getHostActivity() instanceof BasePlusActivity) {
            ((BasePlusActivity) getHostActivity()).showMessage(message);
        }
    }

    /**
     * Returns null once both getActivity() and the cache are gone, so callers that may run after
     * onDetach must check the result.
     */
    public FragmentActivity getHostActivity() {

        // Falls back to the cached activity while the fragment is detached
        return getActivity() == null
                ?
                cacheActivity : (AppCompatActivity) getActivity();
    }


    /**
     * Always false in this class; the method is not final, so a subclass can return something
     * else.
     */
    public boolean isPlusVersion() {
        return false;
    }


    /**
     * Both flags are read from the application object with no fallback, so an application of
     * another class throws ClassCastException here.
     */
    public boolean isPrimaryMode() {
        return ((EzanVaktiApplication) getHostActivity().getApplication()).primaryMode;
    }

    public boolean isSecondaryMode() {
        return ((EzanVaktiApplication) getHostActivity().getApplication()).secondaryMode;
    }

    /**
     * Navigation proceeds only if the view's tag is a ConfigItem and host is set.
     */
    public void onTagClicked(View view,
                             MenuAdapter e) {

        ConfigItem item = (ConfigItem) view.getTag();

        host.setupNavigation(item, e);
    }

    /**
     * Does nothing here; the method is public and not final.
     */
    public void onEmpty() {
    }

    /**
     * Each RGB output is 0.33 times the sum of the three inputs plus 10, with alpha unchanged:
     * (90, 120, 150) becomes about 128.8 in every channel. The filter is set on the drawable
     * passed in.
     */
    public void applyGrayscale(BitmapDrawable mDrawableBlue) {

        // Grayscale with a slight brightness offset
        float[] matrix = {
                0.33f, 0.33f, 0.33f, 0, 10,
                0.33f, 0.33f, 0.33f, 0, 10,
                0.33f, 0.33f, 0.33f, 0, 10,
                0, 0, 0, 1, 0,};

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        mDrawableBlue.setColorFilter(colorFilter);
    }

    /**
     * Wraps the view in a full-size white card with 3dp elevation and a 16dp radius. At density
     * 2.0 that is 6px and 32px. Call only after onAttach, because this reads metrics.
     */
    public View wrapInCard(View view) {

        // Runs before the view moves into the card, so layout transitions in the wrapped tree stop
        // animating the new parent.
        disableTransitions(view);

        CardView x = new CardView(getHostActivity());

        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        x.setLayoutParams(layoutparams);
        // A view that already has a parent makes addView throw IllegalStateException.
        x.addView(view);
        x.setCardBackgroundColor(getResources().getColor(R.color.material_color_white));
        x.setCardElevation(3 * metrics.density);
        x.setRadius(16 * metrics.density);

        // For a ViewGroup, the first child of each direct AppBarLayout child loses its scroll
        // flags, so it no longer scrolls away inside the card; a view that is not a ViewGroup
        // fails the cast and is left as it is.
        try {
            ViewGroup ll = (ViewGroup) view;

            for (int i = 0; i < ll.getChildCount(); i++) {

                if (ll.getChildAt(i) instanceof AppBarLayout) {

                    AppBarLayout.LayoutParams ist = (AppBarLayout.LayoutParams)
                            ((AppBarLayout) ll.getChildAt(i)).getChildAt(0).getLayoutParams();
                    ist.setScrollFlags(0);

                    ((AppBarLayout) ll.getChildAt(i)).getChildAt(0).setLayoutParams(ist);
                }
            }
        } catch (Exception ex) {
        }

        return x;
    }

    /**
     * Walks the tree depth-first and turns off parent-hierarchy animation on every
     * LayoutTransition it finds; null and non-group views are skipped, and any exception ends the
     * walk silently.
     */
    public final void disableTransitions(View view) {

        if (view == null) {
            return;
        }

        try {

            if (view instanceof ViewGroup) {

                if (((ViewGroup) view).getLayoutTransition() != null) {
                    ((ViewGroup) view).getLayoutTransition().setAnimateParentHierarchy(false);
                }

                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                    if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup) {

                        disableTransitions(((ViewGroup) view).getChildAt(i));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
