/*
 * Builds a settings screen whose rows and dialogs read values from SharedPreferences and write
 * each change back as soon as the user makes it. onCreateView inflates the layout into rootView,
 * and onActivityCreated then resolves the navigator and the preferences before initViews and the
 * click wiring read them, so that order is required. Toggles store booleans, radio choices store
 * small integer codes, and the offset dialogs step a number within fixed bounds. The volume slider
 * shares the player field with onPause, which stops and releases a playing preview when the screen
 * leaves the foreground.
 */
package com.draverio.ezanvakti;

import android.view.Window;
import android.content.Context;
import android.content.res.Configuration;
import app.prayer.FileUtils;
import app.prayer.LocaleHelper;
import app.prayer.SettingsFragment;
import app.quran.LocalDataTask;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import java.io.File;

/**
 * Reaches the activity through getHostActivity; every handler here assumes that activity is a
 * MainNavigator and that rootView and preferences were set by the lifecycle methods below.
 */
public class SettingsFragment2 extends SettingsFragment {
    /**
     * Looping preview player for the volume slider, null when no preview exists; created by the
     * slider callbacks and released by onStopTrackingTouch and onPause.
     */
    public MediaPlayer player;
    /**
     * The host activity cast in onActivityCreated; resetData uses it to change tab and return
     * home.
     */
    public MainNavigator navigator;
    /**
     * Inflated in onCreateView; every findViewById in initViews and onActivityCreated goes through
     * it.
     */
    public View rootView;
    /**
     * Main settings store, taken from the application or from the "AYARLAR" file; the "MENU" and
     * "HICRIGUNLER" stores are opened separately where they are needed.
     */
    public SharedPreferences preferences;

    /**
     * Fills each control from its stored value and only then attaches its listener, so restoring
     * state with setChecked does not fire a listener and rewrite the same preference. Sections
     * wrapped in try blocks swallow their failures, so one missing or mismatched view does not
     * stop the sections after it from initializing.
     */
    private void initViews() {
        View languageRow = (LinearLayout) this.rootView.findViewById(R.id.vid_05a6);
        if (languageRow != null) {
            languageRow.setOnClickListener(
                    view -> onLanguageClicked(view));
        }
        // The "local" code defaults to 1; codes 1 to 19 each pick an icon, and any other value
        // leaves the image as the layout defined it.
        int languageIndex = this.preferences.getInt("local", 1);
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.vid_03c1);
        switch (languageIndex) {
            case 1:
                imageView.setImageResource(R.drawable.img_04da);
                break;
            case 2:
                imageView.setImageResource(R.drawable.img_019f);
                break;
            case 3:
                imageView.setImageResource(R.drawable.img_013f);
                break;
            case 4:
                imageView.setImageResource(R.drawable.img_0391);
                break;
            case 5:
                imageView.setImageResource(R.drawable.img_0451);
                break;
            case 6:
                imageView.setImageResource(R.drawable.img_040c);
                break;
            case 7:
                imageView.setImageResource(R.drawable.img_0261);
                break;
            case 8:
                imageView.setImageResource(R.drawable.img_00e2);
                break;
            case 9:
                imageView.setImageResource(R.drawable.img_054c);
                break;
            case 10:
                imageView.setImageResource(R.drawable.img_010b);
                break;
            case 11:
                imageView.setImageResource(R.drawable.img_05bb);
                break;
            case 12:
                imageView.setImageResource(R.drawable.img_01a0);
                break;
            case 13:
                imageView.setImageResource(R.drawable.img_04a0);
                break;
            case 14:
                imageView.setImageResource(R.drawable.img_0257);
                break;
            case 15:
                imageView.setImageResource(R.drawable.img_00ef);
                break;
            case 16:
                imageView.setImageResource(R.drawable.img_04bf);
                break;
            case 17:
                imageView.setImageResource(R.drawable.img_048a);
                break;
            case 18:
                imageView.setImageResource(R.drawable.img_04c5);
                break;
            case 19:
                imageView.setImageResource(R.drawable.img_03b4);
                break;
        }
        // A missing key counts as enabled, so a fresh install shows this switch on.
        SwitchCompat ledSwitch = (SwitchCompat) this.rootView.findViewById(R.id.vid_06c9);
        ledSwitch.setChecked(this.preferences.getBoolean("isled", true));
        ledSwitch.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> onLedToggled(compoundButton, isChecked));
        RadioGroup radioGroup = (RadioGroup) this.rootView.findViewById(R.id.vid_070d);
        if (radioGroup != null) {
            // Codes 0 to 4 map one-to-one to the five radio buttons in the same order
            // onVolumeModeChanged writes them; any other stored value leaves no button checked.
            int volumeMode = this.preferences.getInt("volumeas", 0);
            if (volumeMode == 0) {
                ((RadioButton) radioGroup.findViewById(R.id.reader_button)).setChecked(true);
            } else if (volumeMode == 1) {
                ((RadioButton) radioGroup.findViewById(R.id.reader_button1)).setChecked(true);
            } else if (volumeMode == 2) {
                ((RadioButton) radioGroup.findViewById(R.id.reader_id_0524)).setChecked(true);
            } else if (volumeMode == 3) {
                ((RadioButton) radioGroup.findViewById(R.id.reader_id_0525)).setChecked(true);
            } else if (volumeMode == 4) {
                ((RadioButton) radioGroup.findViewById(R.id.vid_0526)).setChecked(true);
            }
            // The panel holding the slider is captured by the listener so that a mode change can
            // show or hide it.
            LinearLayout volumePanel = (LinearLayout) radioGroup.findViewById(R.id.vid_00c1);
            radioGroup.setOnCheckedChangeListener(
                    (group, checkedId) -> onVolumeModeChanged(volumePanel, group, checkedId));
            SeekBar seekBar = (SeekBar) volumePanel.findViewById(R.id.vid_059f);
            // "audio" is the AUDIO_SERVICE name, so this is the system AudioManager used to raise
            // and later restore the music stream around a drag.
            AudioManager audioManager = (AudioManager) this.getHostActivity().getSystemService("audio");

            // Progress runs 0 to 100 so toVolume maps it linearly onto the 0.0 to 1.0 range that
            // MediaPlayer.setVolume takes; a missing key starts the slider at 50.
            seekBar.setMax(100);
            seekBar.setProgress(this.preferences.getInt("appsepesificvolume", 50));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Music stream level captured at the start of a drag; it stays -1 until
                // onStartTrackingTouch has run.
                public int savedVolume = -1;

                // Example: progress 50 becomes 0.5f, 100 becomes 1.0f, and 0 silences the preview.
                public final float toVolume(int progress) {
                    return ((float) progress) * 0.01f;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float volume = this.toVolume(seekBar.getProgress());

                    // If no preview exists when progress changes, a looping player is created and
                    // started here so the new level is audible.
                    if (SettingsFragment2.this.player == null) {
                        SettingsFragment2.this.player = MediaPlayer.create(SettingsFragment2.this.getHostActivity(), R.raw.snd_0021);
                        SettingsFragment2.this.player.setLooping(true);
                        SettingsFragment2.this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        SettingsFragment2.this.player.setVolume(volume, volume);
                        SettingsFragment2.this.player.start();
                    }

                    // onStopTrackingTouch clears the field after releasing the player, so a later
                    // change creates a new one above. Any setVolume failure is ignored here.
                    try {
                        SettingsFragment2.this.player.setVolume(volume, volume);
                    } catch (Exception ex) {
                        // ignore
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Remembers the music stream volume so onStopTrackingTouch can put it back.
                    this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    // Sets the music stream to two thirds of its maximum using integer arithmetic
                    // and no UI flags, so the preview's loudness follows the slider rather than
                    // the user's current level; with a maximum of 15 that is 15 * 2 / 3 = 10.
                    // onStopTrackingTouch puts the saved level back.
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                    * 2 / 3, 0);

                    // A new player is created on every drag start and stored in the shared field;
                    // onStopTrackingTouch releases and clears it at the end of each drag.
                    SettingsFragment2.this.player = MediaPlayer.create(
                            SettingsFragment2.this.getHostActivity(),
                            R.raw.snd_0021
                    );

                    // Looping keeps the sample playing for as long as the finger stays on the bar.
                    SettingsFragment2.this.player.setLooping(true);
                    SettingsFragment2.this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    float volume = this.toVolume(seekBar.getProgress());

                    SettingsFragment2.this.player.setVolume(volume, volume);
                    SettingsFragment2.this.player.start();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Restores the level read in onStartTrackingTouch before the preview is
                    // stopped.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);

                    // Failures in stop or release are swallowed, so the field is still cleared and
                    // the progress is still saved below.
                    try {
                        SettingsFragment2.this.player.stop();
                        SettingsFragment2.this.player.release();
                    } catch (Exception ex) {
                        // ignore
                    }
                    SettingsFragment2.this.player = null;

                    // Only the final position of the drag is stored, not each intermediate
                    // progress value.
                    SettingsFragment2.this.preferences.edit()
                            .putInt("appsepesificvolume", seekBar.getProgress())
                            .apply();
                }
            });
        }
        SwitchCompat hudSwitch = (SwitchCompat) this.rootView.findViewById(R.id.vid_06c0);
        // A missing key counts as off.
        hudSwitch.setChecked(this.preferences.getBoolean("ishud", false));
        hudSwitch.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> onHudToggled(compoundButton, isChecked));
        try {
            // The null check skips this section when the row is absent, and the surrounding try
            // also absorbs a cast failure.
            if (((LinearLayout) this.rootView.findViewById(R.id.vid_00fe)) != null) {
                SwitchCompat notificationSwitch = (SwitchCompat) this.rootView.findViewById(R.id.vid_06c2);
                notificationSwitch.setChecked(this.preferences.getBoolean("inappnotification", true));
                notificationSwitch.setOnCheckedChangeListener(
                        (compoundButton, isChecked) -> onNotificationToggled(compoundButton, isChecked));
            }
        } catch (Exception unused) {
        }
        try {
            if (((LinearLayout) this.rootView.findViewById(R.id.vid_00f2)) != null) {
                // This switch writes to the separate "MENU" store, not to preferences, and
                // defaults to on.
                SharedPreferences menuPrefs = this.getHostActivity().getSharedPreferences("MENU", Context.MODE_PRIVATE);
                SwitchCompat item45Switch = (SwitchCompat) this.rootView.findViewById(R.id.vid_06c3);
                item45Switch.setChecked(menuPrefs.getBoolean("item45", true));
                item45Switch.setOnCheckedChangeListener((compoundButton, isChecked) -> onItem45Toggled(menuPrefs, compoundButton, isChecked));
            }
        } catch (Exception unused) {
        }
        try {
            View externalStorageRow = (LinearLayout) this.rootView.findViewById(R.id.vid_05f2);
            if (externalStorageRow != null) {
                // The row is hidden first and made visible only when FileUtils.hasSecondaryStorage
                // returns true, so if that call throws the row stays hidden.
                externalStorageRow.setVisibility(View.GONE);
                externalStorageRow.setVisibility(app.prayer.FileUtils.hasSecondaryStorage(this.getHostActivity()) ? View.VISIBLE : View.GONE);
                SwitchCompat preferExternalSwitch = (SwitchCompat) externalStorageRow.findViewById(R.id.vid_06c4);
                preferExternalSwitch.setChecked(this.preferences.getBoolean("preferexternal", false));
                preferExternalSwitch.setOnCheckedChangeListener(
                        (compoundButton, isChecked) -> onPreferExternalToggled(compoundButton, isChecked));
            }
        } catch (Exception unused) {
        }
        try {
            // Stored in the "HICRIGUNLER" file under "isaksam", defaulting to off; there is no
            // null check here, so a missing switch is absorbed by the catch.
            SharedPreferences hicriPrefs = getHostActivity().getSharedPreferences("HICRIGUNLER", Context.MODE_PRIVATE);
            SwitchCompat aksamSwitch = (SwitchCompat) this.rootView.findViewById(R.id.vid_06af);
            aksamSwitch.setChecked(hicriPrefs.getBoolean("isaksam", false));
            aksamSwitch.setOnCheckedChangeListener(
                    (compoundButton, isChecked) ->
                            onAksamToggled(hicriPrefs, compoundButton, isChecked));
        } catch (Exception unused) {
        }
    }

    private void onLedToggled(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("isled", isChecked).apply();
    }

    /**
     * Maps the checked button to codes 0 to 4, the inverse of the restore in initViews, and shows
     * the volume panel only for code 4. Example: picking vid_0526 stores 4 and reveals the slider,
     * while picking reader_button1 stores 1 and hides it. An unknown id stores nothing and leaves
     * the visibility as it was.
     */
    public final void onVolumeModeChanged(LinearLayout volumePanel, RadioGroup group, int checkedId) {
        if (checkedId != R.id.reader_button) {
            switch (checkedId) {
                case R.id.reader_button1:
                    this.preferences.edit().putInt("volumeas", 1).apply();
                    volumePanel.setVisibility(View.GONE);
                    return;
                case R.id.reader_id_0524:
                    this.preferences.edit().putInt("volumeas", 2).apply();
                    volumePanel.setVisibility(View.GONE);
                    return;
                case R.id.reader_id_0525:
                    this.preferences.edit().putInt("volumeas", 3).apply();
                    volumePanel.setVisibility(View.GONE);
                    return;
                case R.id.vid_0526:
                    this.preferences.edit().putInt("volumeas", 4).apply();
                    volumePanel.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        } else {
            this.preferences.edit().putInt("volumeas", 0).apply();
            volumePanel.setVisibility(View.GONE);
        }
    }

    private void onHudToggled(CompoundButton compoundButton, boolean isChecked) {
        UiModeManager uiModeManager = (UiModeManager) this.getHostActivity().getSystemService("uimode");
        // A null UiModeManager counts as neither television nor car, so the permission check then
        // applies.
        boolean isTvOrCar = uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR);
        // Enabling without overlay permission opens the system screen and reverts the switch.
        // setChecked(false) re-enters this listener with isChecked false, which takes the else branch,
        // stores false and stops HUDService. In car and television UI modes the permission
        // check is skipped.
        if (!Settings.canDrawOverlays(this.getHostActivity()) && isChecked && !isTvOrCar) {
            // The "package:" URI points the overlay permission screen at this app.
            startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.getHostActivity().getPackageName())));
            compoundButton.setChecked(false);
        } else {
            // The service is started or stopped to match the flag just stored, so the switch and
            // HUDService stay in step.
            this.preferences.edit().putBoolean("ishud", isChecked).apply();
            if (isChecked) {
                this.getHostActivity().startService(new Intent(this.getHostActivity(), HUDService.class));
            } else {
                this.getHostActivity().stopService(new Intent(this.getHostActivity(), HUDService.class));
            }
        }
    }

    private void onNotificationToggled(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("inappnotification", isChecked).apply();
    }

    /**
     * Stores the flag first, then runs LocalDataTask on the shared thread pool with the new value
     * as its only argument, keeping that work off the main thread.
     */
    private void onPreferExternalToggled(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("preferexternal", isChecked).apply();
        new LocalDataTask(getHostActivity(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isChecked);
    }

    /**
     * Static because it touches only the store passed in, which initViews opened from
     * "HICRIGUNLER".
     */
    public static void onAksamToggled(SharedPreferences hicriPrefs, CompoundButton compoundButton, boolean isChecked) {
        hicriPrefs.edit().putBoolean("isaksam", isChecked).apply();
    }

    /**
     * This and the click adapters below ignore the view and forward to the matching dialog or
     * action.
     */
    private void onLanguageClicked(View view) {
        showLanguageDialog();
    }

    private void onSapmaClicked(View view) {
        showSapmaDialog();
    }

    private void onHicriClicked(View view) {
        showHicriDialog();
    }

    private void onResetClicked(View view) {
        resetData();
    }

    private void onThemeClicked(View view) {
        openThemeActivity();
    }

    private void onDstClicked(View view) {
        showDstDialog();
    }

    private void onSilentClicked(View view) {
        showSilentDialog();
    }

    private void onUnitsClicked(View view) {
        showUnitsDialog();
    }

    /**
     * apply() updates the in-memory store before it returns, so loadNotifications, called right
     * after, sees the new "item45" value if it reads this file.
     */
    public final void onItem45Toggled(SharedPreferences menuPrefs, CompoundButton compoundButton, boolean isChecked) {
        menuPrefs.edit().putBoolean("item45", isChecked).apply();
        ((EzanVaktiApplication) this.getHostActivity().getApplication()).loadNotifications();
    }

    /**
     * The host activity is attached by now, and rootView was set by onCreateView, which the
     * lifecycle runs earlier.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Requires the host activity to implement MainNavigator; this cast is not guarded.
        navigator = (MainNavigator) getHostActivity();
        try {
            // Prefers the application's shared instance; if the cast or the field access throws,
            // the "AYARLAR" file is opened directly instead.
            preferences = ((EzanVaktiApplication)getHostActivity().getApplication()).preferences;
        } catch (Exception unused) {
            preferences = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        // preferences must be assigned before this call, since initViews reads it for every
        // control. Unlike the rows in initViews, the rows wired below are not null-checked, so
        // each must exist in the layout.
        initViews();
        ((LinearLayout) this.rootView.findViewById(R.id.vid_05a8)).setOnClickListener(
                view -> onSapmaClicked(view));
        ((LinearLayout) this.rootView.findViewById(R.id.vid_05a9)).setOnClickListener(
                view -> onHicriClicked(view));
        ((LinearLayout) this.rootView.findViewById(R.id.vid_05aa)).setOnClickListener(
                view -> onResetClicked(view));
        ((LinearLayout) this.rootView.findViewById(R.id.vid_00fd)).setOnClickListener(
                view -> onThemeClicked(view));
        ((LinearLayout) this.rootView.findViewById(R.id.vid_01e4)).setOnClickListener(
                view -> onDstClicked(view));
        ((LinearLayout) this.rootView.findViewById(R.id.vid_05b0)).setOnClickListener(
                view -> onSilentClicked(view));
        ((LinearLayout) this.rootView.findViewById(R.id.vid_045f)).setOnClickListener(
                view -> onUnitsClicked(view));
    }

    /**
     * Three pairs of radio buttons, each pair backed by one boolean that defaults to true.
     */
    public final void showUnitsDialog() {
        Dialog dialog = new Dialog(this.getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lay_019a);
        RadioButton celsiusButton = (RadioButton) dialog.findViewById(R.id.reader_button);
        RadioButton fahrenheitButton = (RadioButton) dialog.findViewById(R.id.reader_button1);
        RadioButton metricButton = (RadioButton) dialog.findViewById(R.id.reader_id_0524);
        RadioButton imperialButton = (RadioButton) dialog.findViewById(R.id.reader_id_0525);
        RadioButton hour24Button = (RadioButton) dialog.findViewById(R.id.vid_0526);
        RadioButton hour12Button = (RadioButton) dialog.findViewById(R.id.vid_0527);
        // Missing keys default to true, so a fresh install has the first button of every pair
        // selected.
        if (preferences.getBoolean("iscelcius", true)) {
            celsiusButton.setChecked(true);
        } else {
            fahrenheitButton.setChecked(true);
        }
        if (preferences.getBoolean("ismetric", true)) {
            metricButton.setChecked(true);
        } else {
            imperialButton.setChecked(true);
        }
        if (preferences.getBoolean("is24", true)) {
            hour24Button.setChecked(true);
        } else {
            hour12Button.setChecked(true);
        }
        // Only the first button of each pair has a listener, and it stores that button's checked
        // state directly; choosing the other button therefore saves false only when doing so
        // unchecks the first one.
        celsiusButton.setOnCheckedChangeListener(
                this::onCelsiusToggled);
        metricButton.setOnCheckedChangeListener(
                this::onMetricToggled);
        hour24Button.setOnCheckedChangeListener(
                this::on24HourToggled);
        // Any failure in show is swallowed and the dialog simply does not appear.
        try {
            dialog.show();
        } catch (Exception unused) {
        }
    }

    public final void onCelsiusToggled(CompoundButton compoundButton, boolean isChecked) {
        preferences.edit().putBoolean("iscelcius", isChecked).apply();
    }

    public final void onMetricToggled(CompoundButton compoundButton, boolean isChecked) {
        preferences.edit().putBoolean("ismetric", isChecked).apply();
    }

    public final void on24HourToggled(CompoundButton compoundButton, boolean isChecked) {
        preferences.edit().putBoolean("is24", isChecked).apply();
    }

    /**
     * Steps an offset between -20 and 20; the stored value, or 0 when absent, is passed on as the
     * fallback.
     */
    public final void showSapmaDialog() {
        int storedOffset = preferences.getInt("sapmasuresiint", 0);
        showOffsetDialog(
                storedOffset,
                "sapmasuresiint",
                20,
                -20
        );
    }

    /**
     * Same dialog with bounds of -5 and 5; saveOffset removes this key instead of storing 0.
     */
    public final void showHicriDialog() {
        int storedOffset = this.preferences.getInt("hicriduzeltmeint", 0);
        showOffsetDialog(
                storedOffset,
                "hicriduzeltmeint",
                5,
                -5
        );
    }

    /**
     * fallback is only used when key is not stored. The buttons bound below clamp against max and
     * min.
     */
    public final void showOffsetDialog(int fallback, String key, int max, int min) {
        Dialog dialog = new Dialog(this.getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lay_0126);
        ((TextView) dialog.findViewById(R.id.reader_id_0646)).setText("" + this.preferences.getInt(key, fallback));
        try {
            dialog.show();
        } catch (Exception unused) {
        }

        // Listeners are attached after show(); they capture the dialog, bound and key, so the same
        // handlers serve both offset dialogs.
        dialog.findViewById(R.id.reader_play_button).setOnClickListener(
                view -> decreaseOffset(
                        dialog,
                        min,
                        key,
                        view
                )
        );

        dialog.findViewById(R.id.reader_id_012c).setOnClickListener(
                view -> increaseOffset(
                        dialog,
                        max,
                        key,
                        view
                )
        );
    }

    /**
     * Parses the current number from the text, lowers it by one unless it is already at min, then
     * shows and saves it. Example with min -20: "-20" stays -20 and is saved again, while "3"
     * becomes 2.
     */
    public final void decreaseOffset(Dialog dialog, int min, String key, View view) {

        TextView text = (TextView) dialog.findViewById(R.id.reader_id_0646);

        int value = Integer.parseInt(text.getText().toString());

        if (value > min) {
            value--;
        }

        text.setText("" + value);

        saveOffset(key, value);
    }

    /**
     * Mirrors decreaseOffset: with max 5, "4" becomes 5 and "5" stays 5; every click saves, even
     * when the value does not move.
     */
    public final void increaseOffset(Dialog dialog, int max, String key, View view) {

        TextView text = (TextView) dialog.findViewById(R.id.reader_id_0646);

        int value = Integer.parseInt(text.getText().toString());

        if (value < max) {
            value++;
        }

        text.setText("" + value);

        saveOffset(key, value);
    }

    /**
     * For "hicriduzeltmeint" a zero is stored as an absent key, which reads back as 0 through the
     * default in showHicriDialog; every other key stores zero as an ordinary int.
     */
    public final void saveOffset(String key, int value) {

        if (key.equals("hicriduzeltmeint") && value == 0) {

            preferences.edit()
                    .remove(key)
                    .apply();

        } else {

            preferences.edit()
                    .putInt(key, value)
                    .apply();
        }
    }

    /**
     * Three-way choice under "sessizdeneyap"; the value is written only when the button is
     * pressed, so cancelling the dialog keeps the old one.
     */
    public final void showSilentDialog() {
        Dialog dialog = new Dialog(this.getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lay_0209);
        dialog.setCancelable(true);
        int silentMode = this.preferences.getInt("sessizdeneyap", 0);
        RadioButton option0Button = (RadioButton) dialog.findViewById(R.id.reader_button);
        RadioButton option1Button = (RadioButton) dialog.findViewById(R.id.reader_button1);
        RadioButton option2Button = (RadioButton) dialog.findViewById(R.id.reader_id_0524);
        // 0 and 1 select their own buttons; every other stored value selects the third button.
        if (silentMode == 0) {
            option0Button.setChecked(true);
        } else if (silentMode == 1) {
            option1Button.setChecked(true);
        } else {
            option2Button.setChecked(true);
        }
        Button button = (Button) dialog.findViewById(R.id.reader_play_button);
        try {
            dialog.show();
        } catch (Exception unused) {
        }
        button.setOnClickListener(
                view -> saveSilentChoice(option0Button, option1Button, option2Button, dialog, view));
    }

    /**
     * Stores the index of the first checked button in order; if none is checked it stores 0, then
     * closes the dialog.
     */
    public final void saveSilentChoice(RadioButton option0Button, RadioButton option1Button, RadioButton option2Button, Dialog dialog, View view) {
        this.preferences.edit().putInt("sessizdeneyap",
                option0Button.isChecked() ? 0
                        : option1Button.isChecked() ? 1
                        : option2Button.isChecked() ? 2
                        : 0).apply();
        try {
            dialog.dismiss();
        } catch (Exception unused) {
        }
    }

    /**
     * Follows the same pattern as showSilentDialog, for the "dst" key.
     */
    public final void showDstDialog() {
        Dialog dialog = new Dialog(this.getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lay_0074);
        dialog.setCancelable(true);
        int dst = this.preferences.getInt("dst", 0);
        RadioButton option0Button = (RadioButton) dialog.findViewById(R.id.reader_button);
        RadioButton option1Button = (RadioButton) dialog.findViewById(R.id.reader_button1);
        RadioButton option2Button = (RadioButton) dialog.findViewById(R.id.reader_id_0524);
        if (dst == 0) {
            option0Button.setChecked(true);
        } else if (dst == 1) {
            option1Button.setChecked(true);
        } else {
            option2Button.setChecked(true);
        }
        Button button = (Button) dialog.findViewById(R.id.reader_play_button);
        try {
            dialog.show();
        } catch (Exception unused) {
        }
        button.setOnClickListener(
                view -> saveDstChoice(option0Button, option1Button, option2Button, dialog, view));
    }

    /**
     * Same mapping as saveSilentChoice: the first checked button's index, or 0 when none is
     * checked.
     */
    public final void saveDstChoice(RadioButton option0Button, RadioButton option1Button, RadioButton option2Button, Dialog dialog, View view) {
        this.preferences.edit().putInt("dst",
                option0Button.isChecked() ? 0
                        : option1Button.isChecked() ? 1
                        : option2Button.isChecked() ? 2
                        : 0).apply();
        try {
            dialog.dismiss();
        } catch (Exception unused) {
        }
    }

    /**
     * Finishing the host after starting the theme screen keeps the host from staying behind it.
     */
    public final void openThemeActivity() {
        Intent intent = new Intent(this.getHostActivity(), TemaDegisimActivity.class);
        startActivity(intent);
        this.getHostActivity().finish();
    }

    /**
     * Deletes the two files under filesDir/mm/ when they exist, without checking whether delete
     * succeeds, sets "v2alfa" to 0 and moves the navigator to tab 0. A toast failure is only
     * printed, so showHome still runs at the end.
     */
    public final void resetData() {
        String mmDir = this.getHostActivity().getFilesDir() + "/mm/";
        File mmFile = new File(mmDir + "mm.mobilex");
        if (mmFile.exists()) {
            mmFile.delete();
        }
        File mmmFile = new File(mmDir + "mmm.mobilex");
        if (mmmFile.exists()) {
            mmmFile.delete();
        }
        this.navigator.selectTab(0);
        this.preferences.edit().putInt("v2alfa", 0).apply();
        try {
            Toast.makeText(this.getHostActivity(), R.string.settings_button, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.navigator.showHome();
    }

    /**
     * Delegates to LocaleHelper with true as its second argument; the dialog and what it changes
     * are handled there.
     */
    public final void showLanguageDialog() {
        LocaleHelper.showLanguageDialog(getHostActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; keeping it in rootView makes it available to onActivityCreated.
        rootView = layoutInflater.inflate(R.layout.lay_0129, viewGroup, false);
        return rootView;
    }

    /**
     * Stops and releases the preview only while it is playing; a player that exists but is not
     * playing stays in the field, and any failure is swallowed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (this.player != null && this.player.isPlaying()) {
                this.player.stop();
                this.player.release();
                this.player = null;
            }
        } catch (Exception unused) {
        }
    }
}
