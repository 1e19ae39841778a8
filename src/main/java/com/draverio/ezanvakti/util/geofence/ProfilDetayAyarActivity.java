/*
 * Lets the user edit one prayer-time profile's settings: a warning switch, minute count and sound
 * for each of six times, and an azan switch and sound for five of them. Every value is kept in
 * SharedPreferences under a fixed prefix followed by the profile id, so profiles never share a
 * key. onCreate checks the id from the launching Intent, picks the preferences and wires the sound
 * icons and the deactivate button. onResume calls refreshSettings, which rebuilds all switches and
 * labels from storage and then attaches the change handlers. Each handler writes its value back at
 * once, and the duration dialog saves on every tap.
 */
package com.draverio.ezanvakti.util.geofence;

import app.prayer.AlarmSoundPicker;
import app.prayer.PrayerTimesManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.ui.NormalTextView;
import com.draverio.ezanvakti.servisler.EzanProfileService;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

/**
 * Warning rows use keys such as "imsakuyarionoff", "imsakuyarisuresi" and "imsakuyarisesi", and
 * azan rows use keys such as "sabahezanonoff" and "sabahezansesi", each with profileId appended.
 */
public class ProfilDetayAyarActivity extends BasePlusActivity {

    /**
     * Filled by sesClick with the tapped row's stored sound id and path; each tap overwrites both.
     */
    public int soundId;
    public String soundPath;
    public boolean paused3 = false;
    /**
     * Suffix of every preference key, for example "yatsiuyarisuresi" + 3 gives
     * "yatsiuyarisuresi3"; once onCreate gets past its checks it is at least 1.
     */
    public int profileId;
    /**
     * Taken from the "profilename" extra, or "" when that extra is absent; refreshSettings shows
     * it in brackets.
     */
    public String profileName;
    public PrayerTimesManager settingsHelper;
    public AlarmSoundPicker soundManager;
    /**
     * Scratch references shared by refreshSettings and the toggle handlers; each of them looks the
     * view up again before using it, so no method relies on a value left here by another.
     */
    public ImageView iconView;
    public EzanTextView durationView;
    /**
     * Either the application's shared preferences or the "AYARLAR" file; onCreate decides which.
     */
    public SharedPreferences prefs;
    // Opens the sound picker for the tapped sound icon
    public View.OnClickListener soundClickListener;
    // Opens the duration dialog for the tapped duration text
    public View.OnClickListener durationClickListener;

    /**
     * The method references bind this instance, so the listeners already exist when onCreate and
     * refreshSettings attach them to views.
     */
    public ProfilDetayAyarActivity() {
        soundClickListener = this::soundIconClickHandler;
        durationClickListener = this::durationClickHandler;
    }

    /**
     * Delegates to the sound picker; sesClick passes a row index from 0 to 10 here, not a stored
     * sound id.
     */
    public final String getSoundName(int soundId) {

        return soundManager.getTitle(soundId);

    }

    /**
     * Saves the new state first, then shows or hides the row's sound icon. INVISIBLE keeps the
     * icon's space, so the row layout does not shift.
     */
    public final void onOgleAzanToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("ogleezanonoff" + profileId, isChecked).apply();

        iconView = findViewById(R.id.imageViewOgleEzanSesi);
        if (isChecked) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same pattern as the other azan handlers, under the "ikindiezanonoff" key and the ikindi
     * icon.
     */
    public final void onIkindiAzanToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("ikindiezanonoff" + profileId, isChecked).apply();

        iconView = findViewById(R.id.imageViewIkindiEzanSesi);
        if (isChecked) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same pattern under the "aksamezanonoff" key and the aksam icon.
     */
    public final void onAksamAzanToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("aksamezanonoff" + profileId, isChecked).apply();

        iconView = findViewById(R.id.imageViewAksamEzanSesi);
        if (isChecked) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same pattern under the "yatsiezanonoff" key and the yatsi icon.
     */
    public final void onYatsiAzanToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("yatsiezanonoff" + profileId, isChecked).apply();

        iconView = (ImageView) findViewById(R.id.imageViewYatsiEzanSesi);
        if (isChecked) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same pattern under the "sabahezanonoff" key and the sabah icon.
     */
    public final void onSabahAzanToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("sabahezanonoff" + profileId, isChecked).apply();

        iconView = findViewById(R.id.imageViewSabahEzanSesi);
        if (isChecked) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds every row from stored values on each resume. Each switch is set before its listener
     * is attached, so on the first pass setChecked writes nothing back. On later passes the old
     * listener may fire, but it only stores the value that was just read. Any exception skips all
     * remaining steps silently, so rows below the failing one keep whatever state they had.
     */
    private void refreshSettings() {

        try {

            // The profile name in brackets is appended to whatever text these views already hold,
            // unless the text already ends with it.
            String nameTag = "[" + profileName + "]";
            // Without the endsWith check, each resume would add another copy of the tag to these
            // texts.
            NormalTextView t = (NormalTextView) findViewById(R.id.polysetrrrrred);
            if (!t.getText().toString().endsWith(nameTag)) t.setText(t.getText().toString() + nameTag);
            t = (NormalTextView) findViewById(R.id.imageViewEzanSesi);
            if (!t.getText().toString().endsWith(nameTag)) t.setText(t.getText().toString() + nameTag);

            // The same durationView and iconView fields are reassigned for each of the six warning
            // rows in turn.
            durationView = (EzanTextView) this.findViewById(R.id.ezanTextViewImsakUyariSuresi);

            durationView.setOnClickListener(durationClickListener);

            final SwitchCompat imsakUyariSwitch = (SwitchCompat) this.findViewById(R.id.switchImsakVakitUyari);

            iconView = (ImageView) findViewById(R.id.imageViewImsakUyariSesi);
            // Only the imsak warning defaults to off; the other five warning switches default to
            // on.
            final boolean uyaritaktimi = prefs.getBoolean("imsakuyarionoff" + profileId, false);

            imsakUyariSwitch.setChecked(uyaritaktimi);

            if (imsakUyariSwitch.isChecked()) {
                iconView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                // Setting the underline by OR is idempotent, so repeated resumes never stack or
                // clear the flag.
                durationView.setPaintFlags(durationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // The duration is stored as a String. It is parsed and then printed again, so
                // "045" becomes "45" before the minutes label is added. A non-numeric stored value
                // throws here and ends the refresh. String.format uses the default locale.
                String s = String.format("%d", Integer.parseInt(prefs.getString("imsakuyarisuresi" + profileId, "45")));
                durationView.setText(s + " " + getString(R.string.dakika));
            } else {
                // GONE collapses the disabled warning's icon and label, and the text is emptied.
                iconView.setVisibility(View.GONE);
                durationView.setText("");
                durationView.setVisibility(View.GONE);
            }

            // Attached only after the switch shows the stored state, so the initial sync does not
            // trigger a save.
            imsakUyariSwitch.setOnCheckedChangeListener(this::onImsakWarningToggled);

            durationView = (EzanTextView) this.findViewById(R.id.ezanTextViewGunesUyariSuresi);
            durationView.setOnClickListener(durationClickListener);

            final SwitchCompat gunesUyariSwitch = (SwitchCompat) this.findViewById(R.id.switchGunesVakitUyari);

            iconView = (ImageView) findViewById(R.id.imageViewGunesUyariSesi);
            // Default on, like the other warnings except imsak.
            final boolean uyaritaktimigunes = prefs.getBoolean("gunesuyarionoff" + profileId, true);

            gunesUyariSwitch.setChecked(uyaritaktimigunes);

            if (gunesUyariSwitch.isChecked()) {
                durationView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                durationView.setPaintFlags(durationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // The gunes warning is the only one whose minute default is 30 instead of 45;
                // dkAyarla and onGunesWarningToggled use the same default.
                String s = String.format("%d", Integer.parseInt(prefs.getString("gunesuyarisuresi" + profileId, "30")));
                durationView.setText(s + " " + getString(R.string.dakika));

            } else {
                iconView.setVisibility(View.GONE);
                durationView.setText("");
                durationView.setVisibility(View.GONE);
            }
            gunesUyariSwitch.setOnCheckedChangeListener(this::onGunesWarningToggled);

            durationView = (EzanTextView) this.findViewById(R.id.ezanTextViewOgleUyariSuresi);
            durationView.setOnClickListener(durationClickListener);

            final SwitchCompat ogleUyariSwitch = (SwitchCompat) this.findViewById(R.id.switchOgleVaktiUyari);

            iconView = (ImageView) findViewById(R.id.imageViewOgleUyariSesi);
            final boolean uyaritakt = prefs.getBoolean("ogleuyarionoff" + profileId, true);

            ogleUyariSwitch.setChecked(uyaritakt);

            if (ogleUyariSwitch.isChecked()) {
                durationView.setVisibility(View.VISIBLE);

                iconView.setVisibility(View.VISIBLE);
                durationView.setPaintFlags(durationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                String s = String.format("%d", Integer.parseInt(prefs.getString("ogleuyarisuresi" + profileId, "45")));
                durationView.setText(s + " " + getString(R.string.dakika));

            } else {
                durationView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                durationView.setText("");
            }
            ogleUyariSwitch.setOnCheckedChangeListener(this::onOgleWarningToggled);

            durationView = (EzanTextView) this.findViewById(R.id.ezanTextViewIkindiUyariSuresi);
            durationView.setOnClickListener(durationClickListener);

            final SwitchCompat ikindiUyariSwitch = (SwitchCompat) this.findViewById(R.id.switchIkindiVaktiUyari);

            iconView = (ImageView) findViewById(R.id.imageViewIkindiUyariSesi);
            final boolean uyarita = prefs.getBoolean("ikindiuyarionoff" + profileId, true);

            ikindiUyariSwitch.setChecked(uyarita);

            if (ikindiUyariSwitch.isChecked()) {
                durationView.setVisibility(View.VISIBLE);

                iconView.setVisibility(View.VISIBLE);

                durationView.setPaintFlags(durationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                String s = String.format("%d", Integer.parseInt(prefs.getString("ikindiuyarisuresi" + profileId, "45")));
                durationView.setText(s + " " + getString(R.string.dakika));
            } else {
                durationView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                durationView.setText("");
            }
            ikindiUyariSwitch.setOnCheckedChangeListener(this::onIkindiWarningToggled);

            durationView = (EzanTextView) this.findViewById(R.id.ezanTextViewAksamUyariSuresi);
            durationView.setOnClickListener(durationClickListener);

            final SwitchCompat aksamUyariSwitch = (SwitchCompat) this.findViewById(R.id.switchAksamVaktiUyari);

            iconView = (ImageView) findViewById(R.id.imageViewAksamUyariSesi);
            final boolean uyaritakt3 = prefs.getBoolean("aksamuyarionoff" + profileId, true);

            aksamUyariSwitch.setChecked(uyaritakt3);

            if (aksamUyariSwitch.isChecked()) {
                durationView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                durationView.setPaintFlags(durationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                String s = String.format("%d", Integer.parseInt(prefs.getString("aksamuyarisuresi" + profileId, "45")));
                durationView.setText(s + " " + getString(R.string.dakika));
            } else {
                durationView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                durationView.setText("");
            }
            aksamUyariSwitch.setOnCheckedChangeListener(this::onAksamWarningToggled);

            durationView = (EzanTextView) this.findViewById(R.id.ezanTextViewYatsiUyariSuresi);
            durationView.setOnClickListener(durationClickListener);

            final SwitchCompat yatsiUyariSwitch = (SwitchCompat) this.findViewById(R.id.switchYatsiVaktiUyari);

            iconView = (ImageView) findViewById(R.id.imageViewYatsiUyariSesi);
            final boolean uyaritakt2 = prefs.getBoolean("yatsiuyarionoff" + profileId, true);

            yatsiUyariSwitch.setChecked(uyaritakt2);
            if (yatsiUyariSwitch.isChecked()) {
                durationView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);

                durationView.setPaintFlags(durationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                String s = String.format("%d", Integer.parseInt(prefs.getString("yatsiuyarisuresi" + profileId, "45")));
                durationView.setText(s + " " + getString(R.string.dakika));

                durationView.setVisibility(View.VISIBLE);
                durationView.invalidate();
            } else {
                durationView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                durationView.setText("");
            }
            yatsiUyariSwitch.setOnCheckedChangeListener(this::onYatsiWarningToggled);

            // The azan section only mirrors the on/off flag onto the sound icon visibility; azan
            // rows have no duration.
            SwitchCompat sabahAzan = findViewById(R.id.sabahEzanVakitEzan);

            iconView = findViewById(R.id.imageViewSabahEzanSesi);

            // Each azan switch defaults to on when nothing is stored for this profile.
            final boolean ezaninvtkt = prefs.getBoolean("sabahezanonoff" + profileId, true);

            sabahAzan.setChecked(ezaninvtkt);

            if (sabahAzan.isChecked()) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                // Off azan icons use INVISIBLE rather than GONE, unlike the warning rows.
                iconView.setVisibility(View.INVISIBLE);
            }
            sabahAzan.setOnCheckedChangeListener(this::onSabahAzanToggled);

            SwitchCompat ogleAzan = (SwitchCompat)

                    this.findViewById(R.id.ogleEzanVakitEzan);

            iconView = (ImageView) findViewById(R.id.imageViewOgleEzanSesi);

            final boolean ezaninvtkt2 = prefs.getBoolean("ogleezanonoff" + profileId, true);

            ogleAzan.setChecked(ezaninvtkt2);

            if (ogleAzan.isChecked()) {
                iconView.setVisibility(View.VISIBLE);

            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
            ogleAzan.setOnCheckedChangeListener(this::onOgleAzanToggled);

            SwitchCompat ikindiAzan = (SwitchCompat)

                    this.findViewById(R.id.ikindiEzanVakitEzan);

            iconView = (ImageView) findViewById(R.id.imageViewIkindiEzanSesi);

            final boolean ezaninvtkt3 = prefs.getBoolean("ikindiezanonoff" + profileId, true);

            ikindiAzan.setChecked(ezaninvtkt3);

            if (ikindiAzan.isChecked()) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
            ikindiAzan.setOnCheckedChangeListener(this::onIkindiAzanToggled);

            SwitchCompat aksamAzan = (SwitchCompat)

                    this.findViewById(R.id.aksamEzanVakitEzan);

            iconView = (ImageView) findViewById(R.id.imageViewAksamEzanSesi);

            final boolean ezaninvtkt4 = prefs.getBoolean("aksamezanonoff" + profileId, true);

            aksamAzan.setChecked(ezaninvtkt4);

            if (aksamAzan.isChecked()) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
            aksamAzan.setOnCheckedChangeListener(this::onAksamAzanToggled);

            SwitchCompat yatsiAzan = (SwitchCompat)

                    this.findViewById(R.id.yatsiEzanVakitEzan);

            iconView = (ImageView) findViewById(R.id.imageViewYatsiEzanSesi);

            final boolean ezaninvtkt5 = prefs.getBoolean("yatsiezanonoff" + profileId, true);

            yatsiAzan.setChecked(ezaninvtkt5);

            if (yatsiAzan.isChecked()) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
            yatsiAzan.setOnCheckedChangeListener(this::onYatsiAzanToggled);
        } catch (Exception ex) {

        }
    }

    /**
     * Target of soundClickListener; forwards the tapped view unchanged.
     */
    private void soundIconClickHandler(View v) {
        sesClick(v);
    }

    public final void durationClickHandler(View v) {
        dkAyarla(v);
    }

    /**
     * Maps the tapped icon to its preference key and a row index from 0 to 10. It loads that row's
     * stored sound into the fields, then opens the picker for the key.
     */
    public void sesClick(View v) {

        // If the view matches no known icon, the picker is opened with an empty key and index 0.
        int soundIndex = 0;
        String key = "";

        if (v.getId() == R.id.imageViewImsakUyariSesi) {
            soundId = prefs.getInt("imsakuyarisesi" + profileId, 0);
            soundPath = prefs.getString("imsakuyarisesipath" + profileId, "");
            key = "imsakuyarisesi" + profileId;

        } else if (v.getId() == R.id.imageViewGunesUyariSesi) {
            // The default sound ids differ by row: 18 for the gunes warning, 9 for sabah azan, 2
            // for the other azans and 0 for the remaining warnings.
            soundId = prefs.getInt("gunesuyarisesi" + profileId, 18);
            soundPath = prefs.getString("gunesuyarisesipath" + profileId, "");
            key = "gunesuyarisesi" + profileId;
            soundIndex = 1;

        } else if (v.getId() == R.id.imageViewOgleUyariSesi) {
            soundId = prefs.getInt("ogleuyarisesi" + profileId, 0);
            soundPath = prefs.getString("ogleuyarisesipath" + profileId, "");
            key = "ogleuyarisesi" + profileId;
            soundIndex = 2;

        } else if (v.getId() == R.id.imageViewIkindiUyariSesi) {
            soundId = prefs.getInt("ikindiuyarisesi" + profileId, 0);
            soundPath = prefs.getString("ikindiuyarisesipath" + profileId, "");
            key = "ikindiuyarisesi" + profileId;
            soundIndex = 3;

        } else if (v.getId() == R.id.imageViewAksamUyariSesi) {
            soundId = prefs.getInt("aksamuyarisesi" + profileId, 0);
            soundPath = prefs.getString("aksamuyarisesipath" + profileId, "");
            key = "aksamuyarisesi" + profileId;
            soundIndex = 4;

        } else if (v.getId() == R.id.imageViewYatsiUyariSesi) {
            soundId = prefs.getInt("yatsiuyarisesi" + profileId, 0);
            soundPath = prefs.getString("yatsiuyarisesipath" + profileId, "");
            key = "yatsiuyarisesi" + profileId;
            soundIndex = 5;

        } else if (v.getId() == R.id.imageViewSabahEzanSesi) {
            soundId = prefs.getInt("sabahezansesi" + profileId, 9);
            soundPath = prefs.getString("sabahezansesipath" + profileId, "");
            key = "sabahezansesi" + profileId;
            soundIndex = 6;

        } else if (v.getId() == R.id.imageViewOgleEzanSesi) {
            soundId = prefs.getInt("ogleezansesi" + profileId, 2);
            soundPath = prefs.getString("ogleezansesipath" + profileId, "");
            key = "ogleezansesi" + profileId;
            soundIndex = 7;

        } else if (v.getId() == R.id.imageViewIkindiEzanSesi) {
            soundId = prefs.getInt("ikindiezansesi" + profileId, 2);
            soundPath = prefs.getString("ikindiezansesipath" + profileId, "");
            key = "ikindiezansesi" + profileId;
            soundIndex = 8;

        } else if (v.getId() == R.id.imageViewAksamEzanSesi) {
            soundId = prefs.getInt("aksamezansesi" + profileId, 2);
            soundPath = prefs.getString("aksamezansesipath" + profileId, "");
            key = "aksamezansesi" + profileId;
            soundIndex = 9;

        } else if (v.getId() == R.id.imageViewYatsiEzanSesi) {
            soundId = prefs.getInt("yatsiezansesi" + profileId, 2);
            soundPath = prefs.getString("yatsiezansesipath" + profileId, "");
            key = "yatsiezansesi" + profileId;
            soundIndex = 10;
        }

        // The name shown in the picker comes from the row index, for example 6 for the sabah azan,
        // not from the soundId just read.
        String soundName = getSoundName(soundIndex);

        // The country code from the prayer-time settings is passed to the picker together with the
        // key.
        soundManager.showAlarmPicker(key, soundName, settingsHelper.getCalcParams().getCountryCode());
    }

    /**
     * Stores the flag, then either shows the icon and an underlined "N minutes" label read from
     * storage (45 by default), or hides both and clears the text.
     */
    public final void onYatsiWarningToggled(CompoundButton buttonView, boolean isChecked) {
        prefs.edit().putBoolean("yatsiuyarionoff" + profileId, isChecked).apply();

        durationView = (EzanTextView) findViewById(R.id.ezanTextViewYatsiUyariSuresi);
        iconView = (ImageView) findViewById(R.id.imageViewYatsiUyariSesi);
        if (isChecked) {
            durationView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            durationView.setPaintFlags(durationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            String s = String.format("%d", Integer.parseInt(prefs.getString("yatsiuyarisuresi" + profileId, "45")));
            durationView.setText(s + " " + getString(R.string.dakika));
        } else {
            durationView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            durationView.setText("");
        }
    }

    /**
     * Positive button of the deactivate dialog. It marks this profile inactive, resets "profileid"
     * to 0 and asks EzanProfileService to react to the changed profile list. Then it closes the
     * activity and dismisses the dialog, ignoring any exception from the dismiss.
     */
    private void deactivateProfile(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("profile" + profileId + "isactive", false).apply();

        // Stored with a separate edit from the inactive flag; both use apply, so neither write
        // blocks the UI thread.
        prefs.edit().putInt("profileid", 0).apply();

        // The action string tells the service that the profile list changed; the work is queued
        // through the service's own helper.
        Intent vaktiService = new Intent(this, EzanProfileService.class);
        vaktiService.setAction("com.draverio.ezanvakti.profil_listesi_degisti");
        EzanProfileService.enqueueProfileWork(this, vaktiService);

        finish();
        try {

            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Negative button handler; static because it needs no activity state, and any exception from
     * dismiss is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {

        try {

            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation before deactivating. The dialog cannot be cancelled by back or outside
     * taps, so the user must choose one of the two buttons.
     */
    private void showDeactivateDialog(View view) {
        AlertDialog.Builder son;

        AlertDialog d;

        son = new AlertDialog.Builder(this);

        String m = getString(R.string.hepsidogrudur);

        // Builder calls are chained; the title is set on the created dialog rather than on the
        // builder.
        son.setMessage(m).setCancelable(false).setPositiveButton(getString(R.string.tamam), this::deactivateProfile).
                setNegativeButton(getString(R.string.vazgec), ProfilDetayAyarActivity::dismissDialog);

        d = son.create();
        d.setTitle(this.getString(R.string.kapatiyormusun));
        d.show();
    }

    /**
     * Builds the screen, picks the preference store, rejects a missing or non-positive profile id,
     * creates the helpers, and wires all eleven sound icons to soundClickListener and the
     * deactivate button to the confirmation dialog. Duration labels are wired later, in
     * refreshSettings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil_detay_ayar_activity);

        try {

            // If reading the application's preference field throws, for example because the
            // application has another type, the activity falls back to the private "AYARLAR" file
            // (mode 0).
            prefs = ((EzanVaktiApplication) this.getApplication()).preferences;
        } catch (Exception ex) {
            prefs = this.getSharedPreferences("AYARLAR", 0);
        }

        final Intent intent = this.getIntent();
        // Without a "profileid" extra there is no profile to edit, so the activity closes before
        // touching any view.
        if (!intent.hasExtra("profileid")) {
            this.finish();
            return;
        }

        // The hasExtra check above guarantees getExtras is non-null here.
        profileId = intent.getExtras().getInt("profileid", 0);
        // Ids below 1, such as the 0 default, are rejected, so every key later built from
        // profileId uses a positive suffix.
        if (profileId < 1) {
            this.finish();
            return;
        }

        profileName = intent.getExtras().getString("profilename", "");
        settingsHelper = new PrayerTimesManager(this);
        // Created here, after the id checks, and used by sesClick and getSoundName.
        soundManager = new AlarmSoundPicker(this, true);

        ((ImageView) this.findViewById(R.id.imageViewImsakUyariSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewGunesUyariSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewOgleUyariSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewIkindiUyariSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewAksamUyariSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewYatsiUyariSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewSabahEzanSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewOgleEzanSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewIkindiEzanSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewAksamEzanSesi)).setOnClickListener(soundClickListener);

        ((ImageView) this.findViewById(R.id.imageViewYatsiEzanSesi)).setOnClickListener(soundClickListener);

        ((Button) this.findViewById(R.id.buttonDeactivate)).setOnClickListener(this::showDeactivateDialog);
    }

    /**
     * Reads the number shown in the dialog, lowers it by one but never below 0, shows it and saves
     * it right away under the given key. For example, "1" becomes "0"; "0" stays "0" and is saved
     * again.
     */
    public final void decrementValue(Dialog ad, boolean isString, String key, View arg0) {

        TextView mt = ad.findViewById(R.id.polysetrrrrred);
        int mtd = Integer.parseInt(mt.getText().toString());
        if (mtd > 0) {
            mtd -= 1;
        }

        mt.setText("" + mtd);

        // isString selects the storage type, so the value is written with the same type dkAyarla
        // and showDurationDialog read it with.
        if (isString) {
            prefs.edit().putString(key, "" + mtd).apply();
        } else {
            prefs.edit().putInt(key, mtd).apply();
        }
    }

    /**
     * Raises the shown number by one with no upper bound and saves it at once, for example "45"
     * becomes "46".
     */
    public final void incrementValue(Dialog ad, boolean isString, String key, View arg0) {

        TextView mt = ad.findViewById(R.id.polysetrrrrred);
        int mtd = Integer.parseInt(mt.getText().toString());
        ++mtd;

        mt.setText("" + mtd);

        if (isString) {
            prefs.edit().putString(key, "" + mtd).apply();
        } else {
            prefs.edit().putInt(key, mtd).apply();
        }
    }

    /**
     * The row label is refreshed only here, when the dialog is cancelled. The value itself is
     * already saved by each tap. String-typed durations get a space and the minutes label, and
     * int-typed ones get a space and the seconds label.
     */
    public final void onDurationDialogCancel(Dialog ad, boolean isString, EzanTextView arg0, DialogInterface dialogc) {

        TextView mt = ad.findViewById(R.id.polysetrrrrred);
        int mtd = Integer.parseInt(mt.getText().toString());
        if (isString) {
            arg0.setText(mtd + " " + getString(R.string.dakika));
        } else {
            arg0.setText(mtd + " " + getString(R.string.saniye));
        }
    }

    /**
     * Opens a title-less dialog showing the current value of key prof, with min as the fallback if
     * nothing is stored. It wires the two buttons to decrement and increment, and refreshes the
     * row label dkla only when the dialog is cancelled.
     */
    public final void showDurationDialog(EzanTextView dkla, int min, String prof, boolean isString) {

        Dialog ad = new Dialog(ProfilDetayAyarActivity.this);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This layout reuses the ids polysetrrrrred and buttonDeactivate. Because they are looked
        // up through ad, they resolve to the dialog's own views, not the activity's.
        ad.setContentView(R.layout.ogle_ayar_dialog);

        TextView mt = ad.findViewById(R.id.polysetrrrrred);
        if (isString) {
            // For string-typed keys, min is already the value dkAyarla read, so the fallback
            // matters only when prof is missing. For example, with no stored imsak value it shows
            // "45".
            mt.setText("" + prefs.getString(prof, "" + min));
        } else {
            mt.setText("" + prefs.getInt(prof, min));
        }

        try {

            // A failure to show the dialog is ignored; the listeners below are still attached.
            ad.show();
        } catch (Exception e) {

        }

        // The dialog's buttonDeactivate view acts as the minus button and bitti as the plus
        // button.
        ad.findViewById(R.id.buttonDeactivate).setOnClickListener(arg0 -> decrementValue(ad, isString, prof, arg0));

        ad.findViewById(R.id.bitti).setOnClickListener(arg0 -> incrementValue(ad, isString, prof, arg0));

        // Only cancelling (back or an outside tap) updates the label on the activity row.
        ad.setOnCancelListener(dialog -> onDurationDialogCancel(ad, isString, dkla, dialog));

    }

    /**
     * Chooses the key, current value and storage type for the tapped duration label, then opens
     * the dialog. The six warning rows store minutes as Strings; the kerahat row stores an int. A
     * view with no match gives an empty key and a value of 0.
     */
    public void dkAyarla(View v) {
        int min = 0;
        String prof = "";
        boolean isString = true;
        if (v.getId() == R.id.ezanTextViewImsakUyariSuresi) {
            min = Integer.parseInt(prefs.getString("imsakuyarisuresi" + profileId, "45"));
            prof = "imsakuyarisuresi" + profileId;
        } else if (v.getId() == R.id.ezanTextViewGunesUyariSuresi) {
            min = Integer.parseInt(prefs.getString("gunesuyarisuresi" + profileId, "30"));
            prof = "gunesuyarisuresi" + profileId;
        } else if (v.getId() == R.id.ezanTextViewOgleUyariSuresi) {
            min = Integer.parseInt(prefs.getString("ogleuyarisuresi" + profileId, "45"));
            prof = "ogleuyarisuresi" + profileId;
        } else if (v.getId() == R.id.ezanTextViewIkindiUyariSuresi) {
            min = Integer.parseInt(prefs.getString("ikindiuyarisuresi" + profileId, "45"));
            prof = "ikindiuyarisuresi" + profileId;
        } else if (v.getId() == R.id.ezanTextViewAksamUyariSuresi) {
            min = Integer.parseInt(prefs.getString("aksamuyarisuresi" + profileId, "45"));
            prof = "aksamuyarisuresi" + profileId;
        } else if (v.getId() == R.id.ezanTextViewYatsiUyariSuresi) {
            min = Integer.parseInt(prefs.getString("yatsiuyarisuresi" + profileId, "45"));
            prof = "yatsiuyarisuresi" + profileId;
        } else if (v.getId() == R.id.ezanTextViewKerahatSuresi) {
            // Kerahat is the only int-typed case; onDurationDialogCancel labels it in seconds
            // instead of minutes.
            min = prefs.getInt("kerahatsuresi" + profileId, 45);
            prof = "kerahatsuresi" + profileId;
            isString = false;
        }
        // The cast assumes every view wired to durationClickListener is an EzanTextView.
        final EzanTextView arg0 = (EzanTextView) v;

        showDurationDialog(arg0, min, prof, isString);
    }

    @Override
    public void onPause() {

        super.onPause();

        // Set on every pause and never cleared by the code here.
        paused3 = true;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every return to the screen, so values changed elsewhere appear without
        // recreating the activity.
        refreshSettings();
    }

    /**
     * Same pattern as the other warning handlers, under the "imsakuyarionoff" flag and the
     * "imsakuyarisuresi" duration, defaulting to 45.
     */
    public final void onImsakWarningToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("imsakuyarionoff" + profileId, isChecked).apply();

        durationView = (EzanTextView) findViewById(R.id.ezanTextViewImsakUyariSuresi);
        iconView = (ImageView) findViewById(R.id.imageViewImsakUyariSesi);
        if (isChecked) {
            durationView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            durationView.setPaintFlags(durationView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            String s = String.format("%d",
                    Integer.parseInt(prefs.getString("imsakuyarisuresi"
                            + profileId, "45")));
            durationView.setText(s + " " + getString(R.string.dakika));
        } else {
            iconView.setVisibility(View.GONE);
            durationView.setText("");
            durationView.setVisibility(View.GONE);

        }
    }

    /**
     * Same pattern for the gunes warning; its label falls back to 30 minutes when nothing is
     * stored.
     */
    public final void onGunesWarningToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("gunesuyarionoff" + profileId, isChecked)
                .apply();

        durationView = findViewById(R.id.ezanTextViewGunesUyariSuresi);
        iconView = findViewById(R.id.imageViewGunesUyariSesi);
        if (isChecked) {
            durationView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            durationView.setPaintFlags(durationView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            String s = String.format("%d",
                    Integer.parseInt(prefs.getString("gunesuyarisuresi"
                            + profileId, "30")));
            durationView.setText(s + " " + getString(R.string.dakika));
        } else {
            durationView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            durationView.setText("");
        }
    }

    /**
     * Same pattern for the ogle warning, with the duration defaulting to 45.
     */
    public final void onOgleWarningToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("ogleuyarionoff" + profileId, isChecked)
                .apply();

        durationView = (EzanTextView) findViewById(R.id.ezanTextViewOgleUyariSuresi);
        iconView = (ImageView) findViewById(R.id.imageViewOgleUyariSesi);
        if (isChecked) {
            durationView.setVisibility(View.VISIBLE);

            iconView.setVisibility(View.VISIBLE);
            durationView.setPaintFlags(durationView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            String s = String.format("%d",
                    Integer.parseInt(prefs.getString("ogleuyarisuresi"
                            + profileId, "45")));
            durationView.setText(s + " " + getString(R.string.dakika));
        } else {
            durationView.setVisibility(View.GONE);

            iconView.setVisibility(View.GONE);
            durationView.setText("");
        }
    }

    /**
     * Same pattern for the ikindi warning, with the duration defaulting to 45.
     */
    public final void onIkindiWarningToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("ikindiuyarionoff" + profileId, isChecked)
                .apply();

        durationView = (EzanTextView) findViewById(R.id.ezanTextViewIkindiUyariSuresi);
        iconView = (ImageView) findViewById(R.id.imageViewIkindiUyariSesi);
        if (isChecked) {
            durationView.setVisibility(View.VISIBLE);

            iconView.setVisibility(View.VISIBLE);

            durationView.setPaintFlags(durationView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            String s = String.format("%d",
                    Integer.parseInt(prefs.getString("ikindiuyarisuresi"
                            + profileId, "45")));
            durationView.setText(s + " " + getString(R.string.dakika));
        } else {
            durationView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            durationView.setText("");
        }
    }

    /**
     * Same pattern for the aksam warning, with the duration defaulting to 45.
     */
    public final void onAksamWarningToggled(CompoundButton buttonView, boolean isChecked) {

        prefs.edit().putBoolean("aksamuyarionoff" + profileId, isChecked).apply();

        durationView = (EzanTextView) findViewById(R.id.ezanTextViewAksamUyariSuresi);
        iconView = (ImageView) findViewById(R.id.imageViewAksamUyariSesi);
        if (isChecked) {
            durationView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            durationView.setPaintFlags(durationView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            String s = String.format("%d",
                    Integer.parseInt(prefs.getString("aksamuyarisuresi"
                            + profileId, "45")));
            durationView.setText(s + " " + getString(R.string.dakika));
        } else {
            durationView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            durationView.setText("");
        }
    }
}
