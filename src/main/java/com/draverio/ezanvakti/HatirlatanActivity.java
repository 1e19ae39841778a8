/*
 * Reminder screen opened with an int extra "tipg" that selects the reminder type. If that type's
 * switch in the "HATIRLATICILAR" preferences is off, the screen finishes at once. Otherwise it
 * shows one of two layouts and plays a sound picked by AlarmSoundPicker from a per-type key and
 * the country code. The player is stopped and released on the stop button, on completion, on the
 * type-2 action and in onDestroy.
 */
package com.draverio.ezanvakti;

import app.prayer.AlarmSoundPicker;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimesManager;
import app.prayer.ReminderScheduler;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.BasePlusActivity;

public class HatirlatanActivity extends BasePlusActivity {

    /**
     * A placeholder player that onCreate releases and replaces once the reminder is known to be
     * enabled.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public int reminderType;

    private void stopAndClose(View view) {

        // The try keeps finish reachable even if the player was already released on completion,
        // where isPlaying throws IllegalStateException.
        try {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();

        } catch (Exception e) {
        }

        finish();
    }

    public static boolean onPlaybackError(MediaPlayer mediaPlayer, int i, int i1) {

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    public final void onActionClicked(boolean alarmUygulama, View v) {
        // Schedules the sahur alarm, passing the "isusealarm" setting, before the sound is stopped
        // and the screen closes.
        new ReminderScheduler(this, alarmUygulama).scheduleSahurAlarm();

        try {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();

            }

            mediaPlayer.release();

        } catch (Exception e) {
        }

        finish();
    }

    public final void onPlaybackComplete(MediaPlayer player) {
        mediaPlayer.stop();
        // After release here, later calls in onDestroy or stopAndClose throw and are caught by
        // their try blocks.
        mediaPlayer.release();
    }

    @Override
    public void onDestroy() {
        try {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = ((EzanVaktiApplication) getApplication()).preferences;

        final boolean alarmUygulama = preferences.getBoolean("isusealarm", false);
        LocaleHelper.applyLanguage(this, preferences);

        Bundle extras = getIntent().getExtras();
        reminderType = extras.getInt("tipg");

        String ds = "";

        // Sound keys: type 0 uses tses, 1 ppses, 3 cses and 4 sses. Type 2 keeps the empty key.
        if (reminderType == 0)
            ds = "tses";

        if (reminderType == 1)
            ds = "ppses";

        if (reminderType == 3)
            ds = "cses";
        if (reminderType == 4)
            ds = "sses";

        SharedPreferences prefsHatirlatici = getSharedPreferences(
                "HATIRLATICILAR", 0);
        boolean isTeheccut = prefsHatirlatici.getBoolean("isteheccut", false);
        boolean isSahur = prefsHatirlatici.getBoolean("issahur", false);
        boolean isPP = prefsHatirlatici.getBoolean("ispp", false);
        boolean isCuma = prefsHatirlatici.getBoolean("iscuma", false);
        boolean isUyar = prefsHatirlatici.getBoolean("isuyar", false);
        Log.v("durum", "" + reminderType);
        Log.v("boolean", "" + isTeheccut);

        // Each type is gated by its own switch, e.g. tipg 3 with iscuma false finishes before any
        // layout or sound. Types outside 0 to 4 pass every check.
        if (reminderType == 4 && isSahur == false) {
            finish();
            return;
        }

        if (reminderType == 0 && isTeheccut == false) {
            finish();
            return;
        }

        if (reminderType == 3 && isCuma == false) {
            finish();
            return;
        }

        if (reminderType == 1 && isPP == false) {
            finish();
            return;
        }

        if (reminderType == 2 && isUyar == false) {
            finish();
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
        mediaPlayer.setWakeMode(this, 1);

        // Type 2 gets the "might" layout with a mission button. All others get "dkk" with a
        // per-type message, and types 1 and 4 share the papuc_payi_ text.
        if (reminderType == 2) {
            setContentView(R.layout.might);

            Button mission = ((Button) this.findViewById(R.id.mission));

            mission.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onActionClicked(alarmUygulama, v);
                }
            });

        } else {
            setContentView(R.layout.dkk);

            TextView d = ((TextView) this
                    .findViewById(R.id.textView1));

            if (reminderType == 3)
                d.setText(this.getString(R.string.cuma_mesajlari_));
            if (reminderType == 0)
                d.setText(this.getString(R.string
                        .tesekkkur_namazi_uyarilarini_));
            if (reminderType == 1)
                d.setText(this.getString(R.string.papuc_payi_));
            if (reminderType == 4)
                d.setText(this.getString(R.string.papuc_payi_));

        }
        // button2 is looked up after either layout is set, so both layouts must contain it.
        Button dur = ((Button) this.findViewById(R.id.button2));

        dur.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                stopAndClose(v);
            }
        });

        mediaPlayer.release();
        mediaPlayer = new AlarmSoundPicker(this).createReminderPlayer(ds,
                new PrayerTimesManager(this).getCalcParams().getCountryCode());
        mediaPlayer.setWakeMode(this, 1);

        mediaPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {

            return HatirlatanActivity.onPlaybackError(mediaPlayer, i, i1);
        });

        mediaPlayer.setLooping(false);
        mediaPlayer.setVolume(0.8f, 0.8f);

        try {

            // A failed prepare is ignored, and start is still called on the player.
            mediaPlayer.prepare();
        } catch (Exception e) {
        }
        mediaPlayer.setWakeMode(this, 1);
        mediaPlayer.setOnCompletionListener((mediaPlayer) -> {

            onPlaybackComplete(mediaPlayer);
        });

        mediaPlayer.start();

    }
}
