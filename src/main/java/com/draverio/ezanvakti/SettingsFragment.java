/*
 * Backs the settings screen: it binds switches, labels and dialogs to stored preferences for
 * prayer reminders, call-to-prayer sounds, silence and notification modes, the ongoing
 * notification and the active city's calculation parameters. onActivityCreated creates the sound
 * picker, and onResume loads the application's prayer-time manager, preferences and CalcParams
 * before updateCityView and setupViews read them, so that order must hold. Most switch listeners
 * persist a change at once with apply(), while the dialog openers share one dialog field whose
 * handlers write back on a button press or on cancel. City method changes are staged in
 * prayerSettings and stored under per-city keys by saveCityPreferences.
 */
package com.draverio.ezanvakti;

import android.view.Window;
import android.graphics.Paint;
import android.content.res.Configuration;
import app.city.CalcParams;
import app.city.CityEntry;
import app.city.RegionRules;

import app.prayer.AlarmScheduler;
import app.prayer.AlarmSoundPicker;
import app.prayer.AppSetup;
import app.prayer.BroadcastActions;
import app.prayer.Callback2;
import app.prayer.CityInfo2;
import app.prayer.TreasureHelper;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.draverio.ezanvakti.servisler.EzanProfileService;
import com.draverio.ezanvakti.servisler.WidgetService;
import com.draverio.ezanvakti.servisler.WidgetServiceController;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.geofence.GeofenceProfile;
import com.draverio.ezanvakti.util.geofence.ProfilDetayAyarActivity;
import com.draverio.ezanvakti.util.geofence.ProfilEkleActivity;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvakti.wizard.WizardActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class SettingsFragment extends app.prayer.SettingsFragment {

	/**
	 * Preference store assigned in onResume, normally the application's shared object and
	 * otherwise the "AYARLAR" file. Nearly every listener and dialog reads or writes through it,
	 * so none of them may run before the first onResume.
	 */
	public SharedPreferences settingsPrefs;
	/**
	 * Scratch reference, reassigned to whichever duration label is being bound or toggled.
	 * setupViews points it at seven labels in turn and each reminder toggle reloads it, so it
	 * carries no meaning from one call to the next.
	 */
	public EzanTextView timeText;
	public ImageView localeImage;
	/**
	 * Scratch reference to a sound-choice label, reassigned like timeText by setupViews and the
	 * toggle handlers. Read it only right after assigning it.
	 */
	public TextView statusText;
	public MainNavigator navigator;
	/**
	 * Mirror of the "ezanduasi" preference, loaded in onResume and kept in step by onDuasiSwitch
	 * so the notification dialog's switch opens in the stored state.
	 */
	public boolean isDuasi;
	/**
	 * The application's PrayerTimesManager, fetched again on each onResume; supplies the active
	 * city, its index, its latitude and the notify-only flags read by setupViews.
	 */
	public PrayerTimesManager location;
	/**
	 * Calculation parameters of the active city. Dialogs change it in place, onLocationToggle may
	 * swap in a new object, and nothing is stored until saveCityPreferences copies its values
	 * under the city's keys.
	 */
	public CalcParams prayerSettings;
	/**
	 * Selected row of the open list dialog. The opener seeds it from the current setting,
	 * itemClickListener overwrites it on each tap, ChoiceAdapter draws the check mark from it, and
	 * onListItemSelected commits it.
	 */
	public int pendingIndex;
	public ChoiceAdapter listAdapter;
	public boolean isTv;
	/**
	 * Sound picker created in onActivityCreated; it is replaced whenever its pickingFile flag is
	 * set before further use.
	 */
	public AlarmSoundPicker soundManager;
	/**
	 * Single shared slot for the most recently opened dialog. Each opener overwrites it, and the
	 * button and cancel handlers look up their views through it, so a dialog opened on top of
	 * another replaces the reference the first one's handlers rely on.
	 */
	public Dialog dialog;
	/**
	 * Kerahat duration in minutes, loaded from "kerahatsuresi" (default 45) in onResume and shown
	 * by setupViews as the number plus the minutes suffix.
	 */
	public int kerahatDuration;
	public ArrayList<GeofenceProfile> profiles;
	public View rootView;
	public int tabIndex;
	/**
	 * True between onPause and onResume. Most dialog openers and the message handler check it so
	 * that no dialog or toast is shown while the host is paused.
	 */
	public boolean isPaused;
	/**
	 * Fifteen spinner labels filled in onResume: index 0 is the no-alarm text and index i reads as
	 * 5×i minutes, so the list spans 0 to 70 minutes. toIndex and the save handlers convert
	 * between minutes and these positions.
	 */
	public final String[] durationLabels = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	public final View.OnClickListener reminderClickListener;
	public final Handler messageHandler;
	public final View.OnClickListener timeClickListener;
	public final View.OnClickListener countClickListener;
	public final AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Builds the listeners once so every row and dialog shares the same instances; they refer back
	 * to this fragment and its current fields when they fire.
	 */
	public SettingsFragment() {

		this.tabIndex = 1;
		this.isPaused = false;
		this.reminderClickListener = this::onReminderSoundClick;
		// Receives download results posted by showInterstitial: what 0 means the fetch succeeded
		// and what 3 means it failed. Other codes are ignored.
		this.messageHandler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// Results that arrive while the fragment is paused are dropped, so no toast
				// appears over another screen.
				if (SettingsFragment.this.isPaused) {
					return;
				}
				switch (message.what) {
					// Failure result: calls the inherited pausePlusActivity and shows the
					// connection-error toast; a toast failure is only logged.
					case 3: {
						SettingsFragment.this.pausePlusActivity();
						try {
							Toast.makeText(SettingsFragment.this.getHostActivity(), R.string.download_connection_error, Toast.LENGTH_LONG).show();
						}catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// Success result: same steps as the failure case but with the
					// download-finished message.
					case 0: {
						SettingsFragment.this.pausePlusActivity();
						try {
							Toast.makeText(SettingsFragment.this.getHostActivity(), R.string.download_finished, Toast.LENGTH_LONG).show();
						}catch (Exception e2) {
							e2.printStackTrace();
						}
						break;
					}
				}
			}
		};
		this.timeClickListener = this::onEditDurationClick;
		this.countClickListener = this::showDegreeDialog;
		// n is the tapped row position. Storing it and refreshing the adapter moves the check mark
		// at once; the choice is not applied until the dialog's confirm button runs
		// onListItemSelected.
		this.itemClickListener = (adapterView, view, n, n2) -> {
			try {
				setPendingIndex(SettingsFragment.this, n);
				getListAdapter(SettingsFragment.this).notifyDataSetChanged();
			}catch (Exception ignored) {}
		};
	}

	/**
	 * Keeps the inflated view in rootView; every other method looks views up through that field,
	 * so none of them work before this has run.
	 */
	@Override
	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
		return rootView = layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
	}

	/**
	 * Creates the sound picker here, after the host activity exists; onResume's final
	 * refreshReminderLabels call depends on it.
	 */
	@Override
	public void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);
		soundManager = new AlarmSoundPicker(getHostActivity(), true);
	}

	/**
	 * n is the row index from onReminderSoundClick, 0 to 10, which the picker turns into the title
	 * of its chooser.
	 */
	private String getSoundLabel(final int n) {
		return soundManager.getTitle(n);
	}

	/**
	 * Shows a title-less, cancelable message with a single OK button. It is skipped when the
	 * fragment is paused, and show failures are swallowed.
	 */
	private void showMessage(final String s) {
		final AlertDialog create = new AlertDialog.Builder(getHostActivity()).create();
		create.requestWindowFeature(Window.FEATURE_NO_TITLE);
		create.setMessage(s);
		create.setCancelable(true);
		create.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tamam), SettingsFragment::onMessageOk);
		try {
			if (!this.isPaused) {
				create.show();
			}
		}catch (Exception ignored) {}
	}

	/**
	 * Maps the tapped duration label to its preference key and stored value, then opens the
	 * editor. Reminder durations are stored as strings, so the stored text is parsed; for example
	 * the noon label reads "ogleuyarisuresi" and falls back to "45".
	 */
	private void onEditDurationClick(final View view) {
		String s;
		boolean b = true;
		int n;
		if (view.getId() == R.id.tvimsakserit) {
			s = "imsakuyarisuresi";
			n = Integer.parseInt(this.settingsPrefs.getString("imsakuyarisuresi", "45"));
		}
		else if (view.getId() == R.id.tvgunessueri) {
			n = Integer.parseInt(this.settingsPrefs.getString("gunesuyarisuresi", "30"));
			s = "gunesuyarisuresi";
		}
		else if (view.getId() == R.id.tvoguleserit) {
			s = "ogleuyarisuresi";
			n = Integer.parseInt(this.settingsPrefs.getString("ogleuyarisuresi", "45"));
		}
		else if (view.getId() == R.id.tvikindiserit) {
			s = "ikindiuyarisuresi";
			n = Integer.parseInt(this.settingsPrefs.getString("ikindiuyarisuresi", "45"));
		}
		else if (view.getId() == R.id.tvaksamserit) {
			s = "aksamuyarisuresi";
			n = Integer.parseInt(this.settingsPrefs.getString("aksamuyarisuresi", "45"));
		}
		else if (view.getId() == R.id.tvyatsiserit) {
			s = "yatsiuyarisuresi";
			n = Integer.parseInt(this.settingsPrefs.getString("yatsiuyarisuresi", "45"));
		}
		else if (view.getId() == R.id.tvKerahatVakiti) {
			// The kerahat duration is the only one stored as an int, so b becomes false and the
			// editor reads and writes it with getInt and putInt.
			n = this.settingsPrefs.getInt("kerahatsuresi", 45);
			s = "kerahatsuresi";
			b = false;
		}
		else {
			// An unrecognised view gives an empty key and 0; the editor still opens, and its
			// buttons would store under that empty key.
			s = "";
			n = 0;
		}
		this.showDurationEditor((EzanTextView)view, n, s, b);
	}

	/**
	 * Binds every settings row to its stored value and attaches its listener. Each switch is set
	 * from preferences before its listener is attached, so the initial setChecked does not write
	 * anything back. One outer try covers nearly all rows, so the first failing lookup silently
	 * skips every row after it; only the vibration switch below has its own try.
	 */
	private void setupViews() {
		try {
			((LinearLayout)rootView.findViewById(R.id.llGorunumSection)).setOnClickListener(this::onBannerClick);
			final EzanTextView tvKerahatSuresi = (EzanTextView) rootView.findViewById(R.id.tvKerahatVakiti);
			this.timeText = tvKerahatSuresi;
			tvKerahatSuresi.setPaintFlags(tvKerahatSuresi.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// Example: a stored kerahat duration of 45 shows as "45" followed by a space and the
			// minutes suffix; tapping it opens the int-based duration editor.
			this.timeText.setText(String.format("%d", this.kerahatDuration) + " " + this.getString(R.string.dk_));
			this.timeText.setOnClickListener(this.timeClickListener);
			try {
				// darkmode 0, 1 and 2 check the day, night and default radios; 2 is assumed when
				// nothing is stored.
				final int darkMode = this.settingsPrefs.getInt("darkmode", 2);
				((RadioButton)rootView.findViewById(R.id.radioDayMode)).setChecked(darkMode == 0);
				((RadioButton)rootView.findViewById(R.id.radioNightMode)).setChecked(darkMode == 1);
				((RadioButton)rootView.findViewById(R.id.radioDefaultMode)).setChecked(darkMode == 2);
				((RadioGroup)rootView.findViewById(R.id.radioGroupTheme)).setOnCheckedChangeListener(this::onDarkModeChange);
			}
			catch (Exception ignored) {}
			((LinearLayout)rootView.findViewById(R.id.llNotification)).setOnClickListener(this::onNotificationOptionClick);

			// Debt-tracking switch; defaults to on when the key is absent.
			final SwitchCompat kazaSwith = (SwitchCompat) rootView.findViewById(R.id.swkazaTakip);
			kazaSwith.setChecked(this.settingsPrefs.getBoolean("kazatakip", true));
			kazaSwith.setOnCheckedChangeListener(this::onKazaToggle);
			// Friday switch; its listener may ask for Do Not Disturb access or open the timing
			// dialog before anything is stored.
			final SwitchCompat cumaSwith = (SwitchCompat) rootView.findViewById(R.id.swcuma);
			cumaSwith.setChecked(this.settingsPrefs.getBoolean("cumatakip", true));
			cumaSwith.setOnCheckedChangeListener(this::onFridayToggle);
			// Silence-at-prayer-time switch; defaults to off and, when turned on, opens the
			// five-duration silence dialog.
			final SwitchCompat vakitSessizSwith = (SwitchCompat) rootView.findViewById(R.id.swVakiteGirinceSessiz);
			vakitSessizSwith.setChecked(this.settingsPrefs.getBoolean("vakitsessiz", false));
			vakitSessizSwith.setOnCheckedChangeListener(this::onSilentToggle);
			try {
				final SwitchCompat iscamiSwitch = (SwitchCompat) rootView.findViewById(R.id.swIscami);
				iscamiSwitch.setChecked(this.settingsPrefs.getBoolean("iscamisessiz", false));
				iscamiSwitch.setOnCheckedChangeListener(this::onIscamiToggle);
			}catch (Exception ignored) {}
			try {
				final LinearLayout llsShowImsakInVakitler = (LinearLayout) rootView.findViewById(R.id.llsImsaktaVakitGoster);
				// The imsak-time row is offered only when the upper-cased country code contains
				// "TR"; otherwise the whole row is hidden.
				if (this.prayerSettings.getCountryCode().toUpperCase().contains("TR")) {
					final SwitchCompat swImsaktaVakitGoster;
					(swImsaktaVakitGoster = (SwitchCompat) rootView.findViewById(R.id.swImsaktaVakitGoster)).setChecked(this.settingsPrefs.getBoolean("isimsakvaktinde", false));
					swImsaktaVakitGoster.setOnCheckedChangeListener(this::onImsakVaktiToggle);
				}else {
					llsShowImsakInVakitler.setVisibility(View.GONE);
				}
			}catch (Exception ignored) {}
			// Ongoing-notification block: the colour radios and icon checkbox are only visible
			// while the main switch is on, and on a TV the switch's parent row is hidden.
			final RadioGroup rgOngoingNotifColor = (RadioGroup) rootView.findViewById(R.id.rgOngoingNotifColor);
			final SwitchCompat swOgSwitch = (SwitchCompat) rootView.findViewById(R.id.swOG);
			if (isTv)
				((View)swOgSwitch.getParent()).setVisibility(View.GONE);
			swOgSwitch.setChecked(this.settingsPrefs.getBoolean("isongoing", true));
			final TextView ongoinghelp = (TextView) rootView.findViewById(R.id.ongoinghelp);
			final AppCompatCheckBox cbOGIcon = (AppCompatCheckBox) rootView.findViewById(R.id.cbOGIcon);
			if (ongoinghelp != null) {
				// When the notification helper reports isExternal, the help link is hidden but
				// still gets its click listener.
				if (((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.isExternal) {
					ongoinghelp.setVisibility(View.GONE);
				}
				ongoinghelp.setClickable(true);
				ongoinghelp.setOnClickListener(this::openNotificationHelp);
			}
			if (rgOngoingNotifColor != null) {
				if (swOgSwitch.isChecked()) {
					rgOngoingNotifColor.setVisibility(View.VISIBLE);
				}
				else {
					rgOngoingNotifColor.setVisibility(View.GONE);
				}
				final RadioButton radioOngoingDefType = (RadioButton) rgOngoingNotifColor.findViewById(R.id.radioOgdeftype);
				final RadioButton radioOngoingBlackType = (RadioButton) rgOngoingNotifColor.findViewById(R.id.radioOgblacktype);
				final RadioButton radioOngoingTranparentType = (RadioButton) rgOngoingNotifColor.findViewById(R.id.radioOgtransparentntype);
				// Three colour choices are stored as two booleans and transparent wins:
				// transparent true picks the transparent radio whatever the black flag holds;
				// otherwise black true picks black; both false picks the default. Defaults make
				// transparent the initial choice.
				final boolean trsp = this.settingsPrefs.getBoolean("ongoingtransparent", true);
				final boolean blk = this.settingsPrefs.getBoolean("ongoingsiyah", false);
				if (trsp) {
					radioOngoingTranparentType.setChecked(true);
				}
				else if (blk) {
					radioOngoingBlackType.setChecked(true);
				}
				else {
					radioOngoingDefType.setChecked(true);
				}
				rgOngoingNotifColor.setOnCheckedChangeListener((radioGroup2, n) -> this.onOngoingColorChange(rgOngoingNotifColor, radioGroup2, n));
			}
			// The toggle lambda captures the colour group, icon checkbox and help link so
			// onOngoingToggle can show or hide them; any of them may be null when the layout lacks
			// it.
			swOgSwitch.setOnCheckedChangeListener((compoundButton, bChecked) -> this.onOngoingToggle(rgOngoingNotifColor, cbOGIcon, ongoinghelp, compoundButton, bChecked));
			if (cbOGIcon != null)
			{
				// The icon checkbox is hidden for an external helper or while the ongoing switch
				// is off.
				if (((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.isExternal) {
					cbOGIcon.setVisibility(View.GONE);
				}

				if (!swOgSwitch.isChecked())
					cbOGIcon.setVisibility(View.GONE);
				cbOGIcon.setChecked(this.settingsPrefs.getBoolean("ogicon", true));
				cbOGIcon.setOnCheckedChangeListener((view, b) -> this.onOngoingIconToggle(rgOngoingNotifColor, view, b));
			}
			if (this.settingsPrefs.getBoolean("notifonly", false))
			{
				try
				{
					// Display settings are hidden in notification-only mode.
					rootView.findViewById(R.id.linearLayoutDisplayConfirs).setVisibility(View.GONE);
				}catch (Exception ignored){}
			}
			final SwitchCompat ezanDuasiSwitch = (SwitchCompat) rootView.findViewById(R.id.swezanduasi);
			ezanDuasiSwitch.setChecked(this.settingsPrefs.getBoolean("ezanduasi", false));
			ezanDuasiSwitch.setOnCheckedChangeListener(this::onEzanDuasiToggle);
			// The Hijri date is computed from today's Calendar, shifted by the stored
			// "hicriduzeltmeint" correction.
			final Calendar instance = Calendar.getInstance();
			final HijriCalculator hijriCalculator = new HijriCalculator(instance, settingsPrefs.getInt("hicriduzeltmeint", 0), getHostActivity());
			final SwitchCompat ramazanImsakiyesi = (SwitchCompat) rootView.findViewById(R.id.swramazan);
			// When nothing is stored, the iftar switch defaults to on only while that Hijri date
			// falls in month 9.
			ramazanImsakiyesi.setChecked(this.settingsPrefs.getBoolean("iftarsayaci", hijriCalculator.getMonth() == 9));
			ramazanImsakiyesi.setOnCheckedChangeListener(this::onIftarToggle);
			(this.timeText = (EzanTextView) rootView.findViewById(R.id.tvimsakserit)).setOnClickListener(this.timeClickListener);
			this.statusText = (TextView) rootView.findViewById(R.id.tvimsakuyarioff);
			final SwitchCompat imsakAlarmToggle = (SwitchCompat) rootView.findViewById(R.id.swimsakuyari);
			// Imsak is the only reminder that defaults to off.
			imsakAlarmToggle.setChecked(this.settingsPrefs.getBoolean("imsakuyarionoff", false));
			if (imsakAlarmToggle.isChecked()) {
				this.statusText.setVisibility(View.VISIBLE);
				this.timeText.setVisibility(View.VISIBLE);
				this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				// Example: a stored "45" shows as 45 followed by the minute-before text; parsing
				// ensures only digits reach the label.
				this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("imsakuyarisuresi", "45"))) + this.getString(R.string.minute_before));
			}else {
				this.statusText.setVisibility(View.GONE);
				this.timeText.setText("");
				this.timeText.setVisibility(View.GONE);
			}
			imsakAlarmToggle.setOnCheckedChangeListener(this::onImsakReminderToggle);
			(this.timeText = (EzanTextView) rootView.findViewById(R.id.tvgunessueri)).setOnClickListener(this.timeClickListener);
			final SwitchCompat gunesAlarmToggle = (SwitchCompat) rootView.findViewById(R.id.swgunesuyari);
			this.statusText = (TextView) rootView.findViewById(R.id.tvgunesuyarioff);
			// The sunrise reminder defaults to on with a 30-minute lead, unlike the 45 used by the
			// other rows.
			gunesAlarmToggle.setChecked(this.settingsPrefs.getBoolean("gunesuyarionoff", true));
			if (gunesAlarmToggle.isChecked()) {
				this.timeText.setVisibility(View.VISIBLE);
				this.statusText.setVisibility(View.VISIBLE);
				this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("gunesuyarisuresi", "30"))) + this.getString(R.string.minute_before));
			}else {
				this.statusText.setVisibility(View.GONE);
				this.timeText.setText("");
				this.timeText.setVisibility(View.GONE);
			}
			gunesAlarmToggle.setOnCheckedChangeListener(this::onGunesReminderToggle);
			(this.timeText = (EzanTextView) rootView.findViewById(R.id.tvoguleserit)).setOnClickListener(this.timeClickListener);
			final SwitchCompat ogleAlarmToggle = (SwitchCompat) rootView.findViewById(R.id.swoguluyarioff);
			this.statusText = (TextView) rootView.findViewById(R.id.tvogleuyarioff);
			ogleAlarmToggle.setChecked(this.settingsPrefs.getBoolean("ogleuyarionoff", true));
			if (ogleAlarmToggle.isChecked()) {
				this.timeText.setVisibility(View.VISIBLE);
				this.statusText.setVisibility(View.VISIBLE);
				this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("ogleuyarisuresi", "45"))) + this.getString(R.string.minute_before));
			}
			else {
				this.timeText.setVisibility(View.GONE);
				this.statusText.setVisibility(View.GONE);
				this.timeText.setText("");
			}
			ogleAlarmToggle.setOnCheckedChangeListener(this::onOgleReminderToggle);
			(this.timeText = (EzanTextView) rootView.findViewById(R.id.tvikindiserit)).setOnClickListener(this.timeClickListener);
			final SwitchCompat ikindiAlarmToggle = (SwitchCompat) rootView.findViewById(R.id.swikinduliroff);
			this.statusText = (TextView) rootView.findViewById(R.id.tvikinduluroff);
			ikindiAlarmToggle.setChecked(this.settingsPrefs.getBoolean("ikindiuyarionoff", true));
			if (ikindiAlarmToggle.isChecked()) {
				this.timeText.setVisibility(View.VISIBLE);
				this.statusText.setVisibility(View.VISIBLE);
				this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("ikindiuyarisuresi", "45"))) + this.getString(R.string.minute_before));
			}
			else {
				this.timeText.setVisibility(View.GONE);
				this.statusText.setVisibility(View.GONE);
				this.timeText.setText("");
			}
			ikindiAlarmToggle.setOnCheckedChangeListener(this::onIkindiReminderToggle);
			(this.timeText = (EzanTextView) rootView.findViewById(R.id.tvaksamserit)).setOnClickListener(this.timeClickListener);
			final SwitchCompat aksamAlarmToggle = (SwitchCompat) rootView.findViewById(R.id.swaksamuyari);
			this.statusText = (TextView) rootView.findViewById(R.id.tvaksamuyarioff);
			aksamAlarmToggle.setChecked(this.settingsPrefs.getBoolean("aksamuyarionoff", true));
			if (aksamAlarmToggle.isChecked()) {
				this.timeText.setVisibility(View.VISIBLE);
				this.statusText.setVisibility(View.VISIBLE);
				this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("aksamuyarisuresi", "45"))) + this.getString(R.string.minute_before));
			}
			else {
				this.timeText.setVisibility(View.GONE);
				this.statusText.setVisibility(View.GONE);
				this.timeText.setText("");
			}
			aksamAlarmToggle.setOnCheckedChangeListener(this::onAksamReminderToggle);
			(this.timeText = (EzanTextView) rootView.findViewById(R.id.tvyatsiserit)).setOnClickListener(this.timeClickListener);
			final SwitchCompat yatsiAlarmToggle = (SwitchCompat) rootView.findViewById(R.id.swyatsiuyari);
			this.statusText = (TextView) rootView.findViewById(R.id.tvyatsiuyarioff);
			yatsiAlarmToggle.setChecked(this.settingsPrefs.getBoolean("yatsiuyarionoff", true));
			if (yatsiAlarmToggle.isChecked()) {
				this.timeText.setVisibility(View.VISIBLE);
				this.statusText.setVisibility(View.VISIBLE);
				this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("yatsiuyarisuresi", "45"))) + this.getString(R.string.minute_before));
				this.timeText.setVisibility(View.VISIBLE);
				this.timeText.invalidate();
			}
			else {
				this.timeText.setVisibility(View.GONE);
				this.statusText.setVisibility(View.GONE);
				this.timeText.setText("");
			}
			yatsiAlarmToggle.setOnCheckedChangeListener(this::onYatsiReminderToggle);

			// Five call-to-prayer rows follow. Their sound labels use INVISIBLE rather than GONE
			// when off, so the row keeps its layout space.
			final SwitchCompat sabahEzaniSwith = (SwitchCompat) rootView.findViewById(R.id.swsabahezan);
			this.statusText = (TextView) rootView.findViewById(R.id.tvsabahezanioff);
			sabahEzaniSwith.setChecked(this.settingsPrefs.getBoolean("sabahezanonoff", true));
			if (sabahEzaniSwith.isChecked()) {
				this.statusText.setVisibility(View.VISIBLE);
			}else {
				this.statusText.setVisibility(View.INVISIBLE);
			}
			sabahEzaniSwith.setOnCheckedChangeListener(this::onSabahEzanToggle);

			final SwitchCompat ogleEzaniSwith = (SwitchCompat) rootView.findViewById(R.id.swoguluezan);
			this.statusText = (TextView) rootView.findViewById(R.id.tvogluuyariezanoff);
			ogleEzaniSwith.setChecked(this.settingsPrefs.getBoolean("ogleezanonoff", true));
			if (ogleEzaniSwith.isChecked()) {
				this.statusText.setVisibility(View.VISIBLE);
			}else {
				this.statusText.setVisibility(View.INVISIBLE);
			}
			ogleEzaniSwith.setOnCheckedChangeListener(this::onOgleEzanToggle);
			final SwitchCompat ikindiEzaniSwith = (SwitchCompat) rootView.findViewById(R.id.swikindezan);
			this.statusText = (TextView) rootView.findViewById(R.id.tvikinduluezanoff);
			ikindiEzaniSwith.setChecked(this.settingsPrefs.getBoolean("ikindiezanonoff", true));
			if (ikindiEzaniSwith.isChecked()) {
				this.statusText.setVisibility(View.VISIBLE);
			}else {
				this.statusText.setVisibility(View.INVISIBLE);
			}
			ikindiEzaniSwith.setOnCheckedChangeListener(this::onIkindiEzanToggle);
			final SwitchCompat aksamEzaniSwith = (SwitchCompat) rootView.findViewById(R.id.swaksamezan);
			this.statusText = (TextView) rootView.findViewById(R.id.tvaksamuluezanoff);
			aksamEzaniSwith.setChecked(this.settingsPrefs.getBoolean("aksamezanonoff", true));
			if (aksamEzaniSwith.isChecked()) {
				this.statusText.setVisibility(View.VISIBLE);
			}else {
				this.statusText.setVisibility(View.INVISIBLE);
			}
			aksamEzaniSwith.setOnCheckedChangeListener(this::onAksamEzanToggle);
			final SwitchCompat yatsiezanSwitch = (SwitchCompat) rootView.findViewById(R.id.swyatsiezan);
			this.statusText = (TextView) rootView.findViewById(R.id.tvyatsiuluezanoff);
			yatsiezanSwitch.setChecked(this.settingsPrefs.getBoolean("yatsiezanonoff", true));
			if (yatsiezanSwitch.isChecked()) {
				this.statusText.setVisibility(View.VISIBLE);
			}else {
				this.statusText.setVisibility(View.INVISIBLE);
			}
			yatsiezanSwitch.setOnCheckedChangeListener(this::onYatsiEzanToggle);
			// Geofence profiles are listed on non-TV devices only; the list is rebuilt from
			// preferences each time.
			if (!this.isTv) {
				try {
					final LinearLayout profilesLayout = (LinearLayout) rootView.findViewById(R.id.llProfiller);
					if (profilesLayout != null) {
						this.loadProfiles();
						final LinearLayout llProfilDetay = (LinearLayout) profilesLayout.findViewById(R.id.llProfilDetay);
						// Cleared first because setupViews runs on every onResume; without this
						// each resume would append a second copy of the list.
						llProfilDetay.removeAllViews();
						final LayoutInflater layoutInflater = (LayoutInflater)this.getHostActivity().getSystemService("layout_inflater");
						// One text row per active profile, shown as the name in square brackets;
						// the profile object is kept as the tag so onProfileClick can read its id
						// and name.
						for (int i = 0; i < this.profiles.size(); ++i) {
							final TextView profileItem = (TextView)layoutInflater.inflate(R.layout.list_item_profil, llProfilDetay, false);
							final int[] array2;
							final int[] array = array2 = new int[1];
							final int n2 = 0;
							array2[n2] = R.attr.selectableItemBackground;
							// Resolves the theme's selectable-background attribute to a resource
							// id (0 if unresolved) and recycles the TypedArray, as that API
							// requires.
							final TypedArray obtainStyledAttributes = this.getHostActivity().obtainStyledAttributes(array);
							profileItem.setBackgroundResource(obtainStyledAttributes.getResourceId(n2, n2));
							obtainStyledAttributes.recycle();
							profileItem.setText("[" + this.profiles.get(i).getName() + "]");
							profileItem.setTag(this.profiles.get(i));
							profileItem.setOnClickListener(this::onProfileClick);
							llProfilDetay.addView(profileItem);
						}
						((Button)profilesLayout.findViewById(R.id.btnProfilEkle)).setOnClickListener(this::onAddProfileClick);
					}
				}catch (Exception ex2) {}
			}
			// The alarms-when-off switch only exists on TV and defaults to on.
			if (this.isTv) {
				final SwitchCompat tvAlarmSwitch;
				(tvAlarmSwitch = (SwitchCompat) rootView.findViewById(R.id.swAlarmsWhenOFF)).setChecked(this.settingsPrefs.getBoolean("tvalarmswhenoff", true));
				tvAlarmSwitch.setOnCheckedChangeListener(this::onTvAlarmToggle);
			}
			// The alarm dialog row is clickable only off TV; on TV it is hidden.
			final LinearLayout llAlarmCalma = (LinearLayout) rootView.findViewById(R.id.llAlarmDurduma);
			if (!this.isTv && llAlarmCalma != null) {
				llAlarmCalma.setOnClickListener(this::onAlarmDialogClick);
			}else {
				if (llAlarmCalma != null) {
					llAlarmCalma.setVisibility(View.GONE);
				}
			}
			final LinearLayout sesliBildirimLinear = (LinearLayout) rootView.findViewById(R.id.llSesliBildirim);
			if (sesliBildirimLinear != null) {
				// Voice-notification options are hidden only in plain notify-only mode; normal
				// mode and notify-only-with-voice both show them.
				if (this.location.getNotifyOnly() && !this.location.getNotifyVoiceOnly()) {
					sesliBildirimLinear.setVisibility(View.GONE);
				}else {
					sesliBildirimLinear.setVisibility(View.VISIBLE);
				}
				final SwitchCompat swSesliBildirim = (SwitchCompat) rootView.findViewById(R.id.swSesCalmaModu);
				swSesliBildirim.setChecked(settingsPrefs.getBoolean("easy_mute", false));
				swSesliBildirim.setOnCheckedChangeListener(this::onEasyMuteToggle);
			}
			final SwitchCompat toggleShowAsistant = (SwitchCompat) rootView.findViewById(R.id.showAsistant);
			if (toggleShowAsistant != null) {
				toggleShowAsistant.setChecked(settingsPrefs.getBoolean("show_asistant", true));
				toggleShowAsistant.setOnCheckedChangeListener(this::onShowAssistantToggle);
			}
			final LinearLayout llHadiseMareba = (LinearLayout) rootView.findViewById(R.id.llHadiseMareba);
			if (llHadiseMareba != null) {
				// The hadith switch is bound only when TreasureHelper supports the inherited
				// localeId; otherwise the whole row is hidden.
				if (TreasureHelper.isSupportedRegion(this.localeId)) {
					final SwitchCompat swHadis = (SwitchCompat) rootView.findViewById(R.id.swHadisler);
					swHadis.setChecked(this.settingsPrefs.getBoolean("ishadis", true));
					swHadis.setOnCheckedChangeListener(this::onHadisToggle);
				}
				else {
					llHadiseMareba.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception ex3) {}
		// Vibration sits in its own try so it is still bound when the main block aborted early.
		if (!this.isTv) {
			try {
				final SwitchCompat vibrationSwitch;
				if ((vibrationSwitch = (SwitchCompat) rootView.findViewById(R.id.swtitresim)) != null) {
					vibrationSwitch.setChecked(this.settingsPrefs.getBoolean("isvibration", true));
					vibrationSwitch.setOnCheckedChangeListener(this::onVibrationToggle);
				}
			}
			catch (Exception ex4) {}
		}
	}

	private void onNotificationOptionClick(final View view) {
		this.showNotificationDialog();
	}

	/**
	 * Lists the night-calculation methods from resources, preselects the city's current method by
	 * its index and opens the shared list dialog keyed "hilatmethod".
	 */
	private void showHilatMethodDialog()
	{
		final ArrayList<String> list = new ArrayList<>();
		Collections.addAll(list, this.getResources().getStringArray(R.array.nightmethods));
		this.pendingIndex = this.prayerSettings.getHighLatMethod();
		this.showListDialog(this.getString(R.string.hilat_calculation_methods), "hilatmethod", list);
	}

	/**
	 * Turning on when Do Not Disturb access is needed shows the permission dialog and reverts the
	 * switch; that revert fires this listener again with false, storing cumatakip false. Turning
	 * on with access opens the Friday dialog, which stores true only on save.
	 */
	private void onFridayToggle(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && AppSetup.needsDndAccess(getHostActivity())) {
			this.showPermissionDialog();
			buttonView.setChecked(false);
		}
		else if (!isChecked) {
			this.settingsPrefs.edit().putBoolean("cumatakip", false).apply();
		}
		else {
			this.showCumaDialog();
		}
	}

	/**
	 * Same permission gate as the Friday switch; with access granted, turning on opens the
	 * silence-duration dialog, and "vakitsessiz" becomes true only when that dialog saves.
	 */
	private void onSilentToggle(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && AppSetup.needsDndAccess(getHostActivity())) {
			this.showPermissionDialog();
			buttonView.setChecked(false);
		}
		else if (!isChecked) {
			this.settingsPrefs.edit().putBoolean("vakitsessiz", false).apply();
		}
		else {
			this.showSilentDurationDialog();
		}
	}

	/**
	 * Needs Do Not Disturb access and background location when turned on; if either is refused the
	 * switch reverts. Otherwise the choice is stored and, in both directions, the profile service
	 * is given work under its region action.
	 */
	private void onIscamiToggle(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && AppSetup.needsDndAccess(getHostActivity())) {
			this.showPermissionDialog();
			buttonView.setChecked(false);
		}
		else if (isChecked && !LocaleHelper.requestBackgroundLocation(this.getHostActivity())) {
			buttonView.setChecked(false);
		}
		else {
			this.settingsPrefs.edit().putBoolean("iscamisessiz", isChecked).apply();
			final Intent intentService = new Intent(this.getHostActivity(), EzanProfileService.class);
			intentService.setAction("com.draverio.ezanvakti.masjeed_region_server");
			EzanProfileService.enqueueProfileWork(getHostActivity(), intentService);
		}
	}

	/**
	 * Turning the imsak-time option off first shows an explanatory message; the new value is
	 * stored either way.
	 */
	private void onImsakVaktiToggle(final CompoundButton compoundButton, final boolean b) {
		if (!b) {
			this.showMessage(this.getString(R.string.miracle_vakti_hakkinda));
		}
		this.settingsPrefs.edit().putBoolean("isimsakvaktinde", b).apply();
	}

	/**
	 * Negative-button handler of the notify-only confirmation: clears all three mode check marks
	 * and cancels the prompt. The chosen row had already been marked before the prompt opened, so
	 * this leaves none marked until the dialog is rebuilt.
	 */
	public static void hideIconsAndCancel(final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final DialogInterface dialogInterface, final int n) {
		imageView.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		dialogInterface.cancel();
	}

	public static void onPolicyCancel(final DialogInterface dialogInterface, final int n) {
		dialogInterface.dismiss();
	}

	/**
	 * Same reset for the normal-mode confirmation.
	 */
	public static void hideIconsAndCancelNormal(final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final DialogInterface dialogInterface, final int n) {
		imageView.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		dialogInterface.cancel();
	}

	/**
	 * Same reset for the voice-mode confirmation, with cancel failures swallowed.
	 */
	public static void hideIconsAndCancelSafe(final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final DialogInterface dialogInterface, final int n) {
		imageView.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		try {
			dialogInterface.cancel();
		}catch (Exception ignored) {}
	}

	/**
	 * Stores the five spinner positions times 5 as minutes in sessizsure1 to 5 and sets
	 * vakitsessiz true in one editor. Example: position 3 stores 15, matching the label "15" plus
	 * the minutes suffix.
	 */
	public static void saveSilentDurations(final Dialog dialog, final SharedPreferences preferences, final View view) {
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.s1);
		final SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("vakitsessiz", true);
		edit.putInt("sessizsure1", spinner.getSelectedItemPosition() * 5);
		edit.putInt("sessizsure2", ((Spinner)dialog.findViewById(R.id.s2)).getSelectedItemPosition() * 5);
		edit.putInt("sessizsure3", ((Spinner)dialog.findViewById(R.id.s3)).getSelectedItemPosition() * 5);
		edit.putInt("sessizsure4", ((Spinner)dialog.findViewById(R.id.s4)).getSelectedItemPosition() * 5);
		edit.putInt("sessizsure5", ((Spinner)dialog.findViewById(R.id.s5)).getSelectedItemPosition() * 5);
		edit.apply();
		try {
			dialog.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * OK handler for showMessage; a failed dismiss is ignored.
	 */
	public static void onMessageOk(final DialogInterface dialogInterface, final int n) {
		try {
			dialogInterface.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * Offers two choices whose list positions are the stored juristic values: 0 Shafi and 1
	 * Hanafi, matching how updateCityView labels them.
	 */
	private void showJuristicDialog() {
		final ArrayList<String> list = new ArrayList<>();
		list.add(this.getString(R.string.shafi9));
		list.add(this.getString(R.string.hanafi));
		this.pendingIndex = this.prayerSettings.getJuristic();
		this.showListDialog(this.getString(R.string.juristic), "juristic", list);
	}

	/**
	 * Maps the tapped sound label to its preference key and a row index from 0 (imsak reminder) to
	 * 10 (night call to prayer), then opens the picker titled for that row. An unknown view gives
	 * an empty key and index 0.
	 */
	private void onReminderSoundClick(final View view) {
		int n = 0;
		final String s;
		if (view.getId() == R.id.tvimsakuyarioff) {
			s = "imsakuyarisesi";
		}else if (view.getId() == R.id.tvgunesuyarioff) {
			s = "gunesuyarisesi";
			n = 1;
		}else if (view.getId() == R.id.tvogleuyarioff) {
			n = 2;
			s = "ogleuyarisesi";
		}else if (view.getId() == R.id.tvikinduluroff) {
			n = 3;
			s = "ikindiuyarisesi";
		}else if (view.getId() == R.id.tvaksamuyarioff) {
			n = 4;
			s = "aksamuyarisesi";
		}else if (view.getId() == R.id.tvyatsiuyarioff) {
			n = 5;
			s = "yatsiuyarisesi";
		}else if (view.getId() == R.id.tvsabahezanioff) {
			n = 6;
			s = "sabahezansesi";
		}else if (view.getId() == R.id.tvogluuyariezanoff) {
			n = 7;
			s = "ogleezansesi";
		}else if (view.getId() == R.id.tvikinduluezanoff) {
			n = 8;
			s = "ikindiezansesi";
		}else if (view.getId() == R.id.tvaksamuluezanoff) {
			n = 9;
			s = "aksamezansesi";
		}else if (view.getId() == R.id.tvyatsiuluezanoff) {
			n = 10;
			s = "yatsiezansesi";
		}else {
			s = "";
		}
		// A picker still flagged as picking a file is replaced with a fresh one before reuse;
		// refreshReminderLabels does the same.
		if (this.soundManager.pickingFile) {
			this.soundManager = new AlarmSoundPicker(getHostActivity(), true);
		}
		// Once a sound is chosen the picker calls back here so every sound label is redrawn.
		this.soundManager.setCallback(this::refreshReminderLabels);
		this.soundManager.showAlarmPicker(s, this.getSoundLabel(n), this.location.getCalcParams().getCountryCode());
	}

	private void onEzanDuasiToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ezanduasi", b).apply();
	}

	/**
	 * Opens the plus/minus editor seeded with the stored value, read as a string or an int per
	 * isString. Each press stores the new value at once, and cancelling the dialog updates the
	 * label and reschedules alarms.
	 */
	private void showDurationEditor(final EzanTextView ezanTextView, final int n, final String key, final boolean isString) {
		(this.dialog = new Dialog(this.getHostActivity())).requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(R.layout.dialog_settings_method);
		this.dialog.setContentView(R.layout.dialog_change_degree);
		final TextView setdegree = (TextView) this.dialog.findViewById(R.id.textViewDerece);
		if (isString) {
			setdegree.setText("" + this.settingsPrefs.getString(key, "" + n));
		}else {
			setdegree.setText("" + this.settingsPrefs.getInt(key, n));
		}
		try {
			if (!this.isPaused) {
				this.dialog.show();
			}
		}catch (Exception ex) {}
		this.dialog.findViewById(R.id.buttonAzalt).setOnClickListener(v -> this.decrementDurationValue(isString, key, v));
		this.dialog.findViewById(R.id.buttonArttir).setOnClickListener(v -> this.incrementDurationValue(isString, key, v));
		this.dialog.setOnCancelListener(dialogInterface -> this.onDurationEditorCancel(isString, ezanTextView, dialogInterface));
	}

	/**
	 * Static accessor the list-item listener uses to reach the current adapter.
	 */
	public static ChoiceAdapter getListAdapter(final SettingsFragment settingsFragment) {
		return settingsFragment.listAdapter;
	}

	/**
	 * Shows the six per-prayer minute offsets as buttons tagged 0 to 5; tapping one opens the
	 * degree editor, whose cancel writes the value back through that tag.
	 */
	private void showCalcMethodDialog() {
		(this.dialog = new Dialog(this.getHostActivity())).setCancelable(true);
		this.dialog.setContentView(R.layout.dialog_custom_calc);
		Button button;
		(button = (Button) this.dialog.findViewById(R.id.buttonImsak)).setText(String.format("%d", this.prayerSettings.getFajrOffset()));
		button.setTag(0);
		button.setOnClickListener(this.countClickListener);
		(button = (Button) this.dialog.findViewById(R.id.buttonGunes)).setText(String.format("%d", this.prayerSettings.getSunriseOffset()));
		button.setTag(1);
		button.setOnClickListener(this.countClickListener);
		(button = (Button) this.dialog.findViewById(R.id.buttonOgle)).setText(String.format("%d", this.prayerSettings.getDhuhrOffset()));
		button.setTag(2);
		button.setOnClickListener(this.countClickListener);
		(button = (Button) this.dialog.findViewById(R.id.buttonAsr)).setText(String.format("%d", this.prayerSettings.getAsrOffset()));
		button.setTag(3);
		button.setOnClickListener(this.countClickListener);
		(button = (Button) this.dialog.findViewById(R.id.buttonAksam)).setText(String.format("%d", this.prayerSettings.getMaghribOffset()));
		button.setTag(4);
		button.setOnClickListener(this.countClickListener);
		(button = (Button) this.dialog.findViewById(R.id.buttonYatsi)).setText(String.format("%d", this.prayerSettings.getIshaOffset()));
		button.setTag(5);
		button.setOnClickListener(this.countClickListener);
		// showDegreeDialog replaces the shared dialog field, so the calculation dialog is captured
		// here and restored before onCalcDialogClose dismisses it; without this the close button
		// would dismiss the wrong dialog.
		final Dialog calcDialog = this.dialog;
		((Button)this.dialog.findViewById(R.id.buttonArttir)).setOnClickListener(v -> {
			this.dialog = calcDialog;
			this.onCalcDialogClose(v);
		});
		try {
			this.dialog.show();
		}catch (Exception ignored) {}
	}

	/**
	 * Static accessor for the message handler, used by the download callbacks.
	 */
	public static Handler getHandler(final SettingsFragment fragment) {
		return fragment.messageHandler;
	}

	/**
	 * Static accessor used by ChoiceAdapter to compare row positions with the pending selection.
	 */
	public static int getPendingIndex(SettingsFragment fragment)
	{
		return fragment.pendingIndex;
	}

	/**
	 * Static setter used by the list item listener.
	 */
	public static void setPendingIndex(SettingsFragment fragment, int i)
	{
		fragment.pendingIndex = i;
	}

	/**
	 * Re-enables the four calculation rows and clears the icon colour filters; the inverse of
	 * disableQuickOptions, used when the city's method is set manually.
	 */
	public final void setupQuickOptions() {
		final LinearLayout llMethodChange = (LinearLayout) rootView.findViewById(R.id.llMethodChange);
		final LinearLayout llReCalc = (LinearLayout) rootView.findViewById(R.id.llreCalculate);
		final LinearLayout llJuristicChange = (LinearLayout) rootView.findViewById(R.id.llJuristicChange);
		final LinearLayout llNightCalcChange = (LinearLayout) rootView.findViewById(R.id.llnightcalc);
		llMethodChange.setOnClickListener(this::onMethodClick);
		llReCalc.setOnClickListener(this::onCalcClick);
		llJuristicChange.setOnClickListener(this::onJuristicClick);
		llNightCalcChange.setOnClickListener(this::onHilatClick);
		((ImageView)rootView.findViewById(R.id.imageView1)).setColorFilter(null);
		((ImageView)rootView.findViewById(R.id.imageView4)).setColorFilter(null);
		((ImageView)rootView.findViewById(R.id.imageView2)).setColorFilter(null);
		((ImageView)rootView.findViewById(R.id.imageView3)).setColorFilter(null);
	}

	/**
	 * Stores the evening reminder flag, then shows or hides its duration and sound labels as
	 * setupViews does; the six reminder toggles differ only in keys, views and default minutes.
	 */
	public final void onAksamReminderToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("aksamuyarionoff", b).apply();
		this.timeText = (EzanTextView) rootView.findViewById(R.id.tvaksamserit);
		this.statusText = (TextView) rootView.findViewById(R.id.tvaksamuyarioff);
		if (b) {
			this.timeText.setVisibility(View.VISIBLE);
			this.statusText.setVisibility(View.VISIBLE);
			this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("aksamuyarisuresi", "45"))) + this.getString(R.string.minute_before));
		}
		else {
			this.timeText.setVisibility(View.GONE);
			this.statusText.setVisibility(View.GONE);
			this.timeText.setText("");
		}
	}

	/**
	 * Resets both alarm bookkeeping timestamps and reattaches the navigator, then builds the alarm
	 * information dialog. It is shown only when at least one of its sections stays visible.
	 */
	public final void showAlarmDialog() {
		boolean isUseAlarm = this.settingsPrefs.getBoolean("isusealarm", true);
		if (isUseAlarm)
			this.settingsPrefs.edit().putBoolean("isusealarm", true).apply();
		this.settingsPrefs.edit().putLong("kurulansonsaat", 0L).apply();
		this.settingsPrefs.edit().putLong("kurmagunu", 0L).apply();
		this.navigator.attachActivity(this.getHostActivity());
		(this.dialog = new Dialog(this.getHostActivity())).requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(R.layout.dialog_alarmiptal_info);
		this.dialog.setCancelable(false);
		final Button positiveButton = (Button) this.dialog.findViewById(R.id.buttonAzalt);
		final Button huaweiButton = (Button) this.dialog.findViewById(R.id.vid_0123);
		final LinearLayout huawei = (LinearLayout) this.dialog.findViewById(R.id.huawei);
		final LinearLayout sony = (LinearLayout) this.dialog.findViewById(R.id.sony);
		final LinearLayout restrict = (LinearLayout) this.dialog.findViewById(R.id.llProfilDetay);
		final String manufacturer = Build.MANUFACTURER;
		// Each manufacturer section is kept only when Build.MANUFACTURER matches its fixed names,
		// compared case-insensitively.
		if (!"huawei".equalsIgnoreCase(manufacturer)) {
			huawei.setVisibility(View.GONE);
		}
		if (!"sony".equalsIgnoreCase(manufacturer) && !"xiaomi".equalsIgnoreCase(manufacturer)) {
			sony.setVisibility(View.GONE);
		}
		huaweiButton.setOnClickListener(this::openHuaweiSettings);
		positiveButton.setOnClickListener(this::onAlarmDialogSave);
		final SwitchCompat useAlarmSwitch = (SwitchCompat) this.dialog.findViewById(R.id.swUseAlarm);
		useAlarmSwitch.setChecked(isUseAlarm);
		useAlarmSwitch.setOnCheckedChangeListener(this::onAlarmSwitch);
		// The restrict section is never hidden here, so its layout visibility alone can cause the
		// dialog to show.
		if (huawei.getVisibility() == View.VISIBLE || sony.getVisibility() == View.VISIBLE || restrict.getVisibility() == View.VISIBLE) {
			try {
				this.dialog.show();
			}catch (Exception ex) {}
		}
	}

	public final void onYatsiReminderToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("yatsiuyarionoff", b).apply();
		this.timeText = (EzanTextView) rootView.findViewById(R.id.tvyatsiserit);
		this.statusText = (TextView) rootView.findViewById(R.id.tvyatsiuyarioff);
		if (b) {
			this.timeText.setVisibility(View.VISIBLE);
			this.statusText.setVisibility(View.VISIBLE);
			this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("yatsiuyarisuresi", "45"))) + this.getString(R.string.minute_before));
		}
		else {
			this.timeText.setVisibility(View.GONE);
			this.statusText.setVisibility(View.GONE);
			this.timeText.setText("");
		}
	}

	/**
	 * Stores the dawn call-to-prayer flag and shows or hides its sound label with INVISIBLE; the
	 * five call-to-prayer toggles differ only in key and view.
	 */
	public final void onSabahEzanToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("sabahezanonoff", b).apply();
		final TextView textView = (TextView) rootView.findViewById(R.id.tvsabahezanioff);
		this.statusText = textView;
		if (b) {
			textView.setVisibility(View.VISIBLE);
		}else {
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Offers three mutually exclusive modes held in two flags: notifonly false is normal,
	 * notifonly true with notifonlyvoice false is notify-only, and both true is notify-only with
	 * voice. Exactly one check mark is shown for the stored pair, and the display section is
	 * hidden in plain notify-only mode.
	 */
	public final void showNotificationDialog() {
		final Dialog dialog = new Dialog(this.getHostActivity());
		dialog.setContentView(R.layout.dialog_notification_choice_layout);
		dialog.setCancelable(true);
		final boolean notifOnly = this.settingsPrefs.getBoolean("notifonly", false);
		final boolean notifOnlyVoice = this.settingsPrefs.getBoolean("notifonlyvoice", false);
		final SwitchCompat duasiSwitch = (SwitchCompat) dialog.findViewById(R.id.swkazaTakip);
		final ImageView ivNotifonly = (ImageView) dialog.findViewById(R.id.ivNotifonly);
		final ImageView ivVakitSessiz = (ImageView) dialog.findViewById(R.id.ivVakitSessiz);
		final ImageView ivnotifonlyvoice = (ImageView) dialog.findViewById(R.id.ivNotifVoiceonly);
		ivNotifonly.setVisibility(View.INVISIBLE);
		ivVakitSessiz.setVisibility(View.INVISIBLE);
		ivnotifonlyvoice.setVisibility(View.INVISIBLE);
		final LinearLayout llDisplayConfirs = (LinearLayout) dialog.findViewById(R.id.vid_0407);
		if (notifOnly) {
			if (notifOnlyVoice) {
				ivnotifonlyvoice.setVisibility(View.VISIBLE);
			}else {
				llDisplayConfirs.setVisibility(View.GONE);
				ivNotifonly.setVisibility(View.VISIBLE);
			}
		}else {
			ivVakitSessiz.setVisibility(View.VISIBLE);
		}
		final RelativeLayout llSadeceBildirim = (RelativeLayout) dialog.findViewById(R.id.llNotificationOnly);
		// Each row marks itself and asks for confirmation; only the positive answer writes the
		// flags.
		llSadeceBildirim.setOnClickListener(v -> this.showNotifAlertDialog(ivNotifonly, ivVakitSessiz, ivnotifonlyvoice, llDisplayConfirs, dialog, v));
		((RelativeLayout)dialog.findViewById(R.id.llSessizVaktinde)).setOnClickListener(v -> this.showNormalAlertDialog(ivNotifonly, ivVakitSessiz, ivnotifonlyvoice, llDisplayConfirs, dialog, v));
		((RelativeLayout)dialog.findViewById(R.id.llDisplayConfirs)).setOnClickListener(v -> this.showSilentAlertDialog(ivNotifonly, ivVakitSessiz, ivnotifonlyvoice, llDisplayConfirs, dialog, v));
		duasiSwitch.setChecked(this.isDuasi);
		duasiSwitch.setOnCheckedChangeListener(this::onDuasiSwitch);
		// Dismissing the dialog calls onResume directly so the whole screen is rebound from the
		// new preferences.
		dialog.setOnDismissListener(this::onDismissRefresh);
		try {
			if (!this.isPaused) {
				dialog.show();
			}
		}catch (Exception ignored) {}
	}

	public final void onOgleEzanToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ogleezanonoff", b).apply();
		final TextView textView = (TextView) rootView.findViewById(R.id.tvogluuyariezanoff);
		this.statusText = textView;
		if (b) {
			textView.setVisibility(View.VISIBLE);
		}else {
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Writes every calculation value under keys built from the active city index into the
	 * "SEHIRLER" file. Example: city index 2 stores its juristic choice as "sehir2juristic" and
	 * its Fajr offset as "sehir2cfajr".
	 */
	public final void saveCityPreferences() {
		final SharedPreferences.Editor edit = this.getHostActivity().getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE).edit();
		edit.putBoolean("sehir" + this.location.getActiveCityIndex() + "isauto", this.prayerSettings.isAuto);
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "methoddisplayid", this.prayerSettings.getMethodDisplayId());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "methodid", this.prayerSettings.getMethodId());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "juristic", this.prayerSettings.getJuristic());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "hilatmethod", this.prayerSettings.getHighLatMethod());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "cfajr", this.prayerSettings.getFajrOffset());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "csunrise", this.prayerSettings.getSunriseOffset());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "cdhuhr", this.prayerSettings.getDhuhrOffset());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "casr", this.prayerSettings.getAsrOffset());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "cmagrib", this.prayerSettings.getMaghribOffset());
		edit.putInt("sehir" + this.location.getActiveCityIndex() + "cisha", this.prayerSettings.getIshaOffset());
		edit.apply();
	}

	public final void onIkindiEzanToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ikindiezanonoff", b).apply();
		final TextView textView = (TextView) rootView.findViewById(R.id.tvikinduluezanoff);
		this.statusText = textView;
		if (b) {
			textView.setVisibility(View.VISIBLE);
		}else {
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Two spinners over the duration labels choose minutes before and after the Friday prayer;
	 * defaults 20 and 40 select positions 4 and 8. Save stores them through saveCumaSettings and
	 * cancel turns the switch back off.
	 */
	public final void showCumaDialog() {
		final Dialog dialog = new Dialog(this.getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cumavakit_ayar);
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.s1);
		spinner.setAdapter(new ArrayAdapter(this.getHostActivity(), android.R.layout.simple_list_item_1, this.durationLabels));
		spinner.setSelection(this.toIndex(this.settingsPrefs.getInt("cumaonce", 20)));
		final Spinner spinner2 = (Spinner) dialog.findViewById(R.id.s2);
		spinner2.setAdapter(new ArrayAdapter(this.getHostActivity(), android.R.layout.simple_list_item_1, this.durationLabels));
		spinner2.setSelection(this.toIndex(this.settingsPrefs.getInt("cumasonra", 40)));
		((Button)dialog.findViewById(R.id.buttonArttir)).setOnClickListener(view -> this.onCumaCancel(dialog, view));
		((Button)dialog.findViewById(R.id.buttonAzalt)).setOnClickListener(view -> this.saveCumaSettings(dialog, view));
		dialog.show();
	}

	public final void onAksamEzanToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("aksamezanonoff", b).apply();
		final TextView textView = (TextView) rootView.findViewById(R.id.tvaksamuluezanoff);
		this.statusText = textView;
		if (b) {
			textView.setVisibility(View.VISIBLE);
		}else {
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the shared single-choice list. The key s decides which setting onListItemSelected
	 * commits: "methoddisplayid", "juristic" or "hilatmethod"; the close button only refreshes and
	 * dismisses.
	 */
	public final void showListDialog(final String text, final String s, final ArrayList<String> list) {
		(this.dialog = new Dialog(this.getHostActivity())).requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(R.layout.dialog_settings_method);
		final ListView listView = (ListView) this.dialog.findViewById(R.id.listView1);
		((EzanTextView)this.dialog.findViewById(R.id.tvKayar)).setVisibility(View.GONE);
		((Toolbar)this.dialog.findViewById(R.id.toolbar3)).setTitle(text);
		// The adapter is kept in listAdapter so the item listener can ask it to redraw the check
		// mark.
		listView.setAdapter(this.listAdapter = new ChoiceAdapter(this.getHostActivity(), R.layout.list_item_multiplechoicel_layout, list));
		listView.setOnItemClickListener(this.itemClickListener);
		((Button)this.dialog.findViewById(R.id.vid_0120)).setOnClickListener(this::onListDialogClose);
		((Button)this.dialog.findViewById(R.id.vid_011c)).setOnClickListener(view -> this.onListItemSelected(s, view));
		try {
			if (!this.isPaused) {
				this.dialog.show();
			}
		}catch (Exception ignored) {}
	}

	public final void onYatsiEzanToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("yatsiezanonoff", b).apply();
		final TextView textView = (TextView) rootView.findViewById(R.id.tvyatsiuluezanoff);
		this.statusText = textView;
		if (b) {
			textView.setVisibility(View.VISIBLE);
		}else {
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the profile detail screen for the tapped row, passing the id and name from the profile
	 * stored as the view's tag.
	 */
	public final void onProfileClick(final View v) {
		final GeofenceProfile geofenceProfile = (GeofenceProfile)v.getTag();
		final Intent intent3 = new Intent(this.getHostActivity(), ProfilDetayAyarActivity.class);
		intent3.putExtra("profileid", geofenceProfile.getId());
		intent3.putExtra("profilename", geofenceProfile.getName());
		this.startActivity(intent3);
	}

	/**
	 * The add screen opens only when background location access is granted.
	 */
	public final void onAddProfileClick(final View v) {
		if (LocaleHelper.requestBackgroundLocation(getHostActivity())) {
			startActivity(new Intent(getHostActivity(), ProfilEkleActivity.class));
		}
	}

	/**
	 * Converts stored minutes to a duration-label position by integer division by 5. Example: 20
	 * gives 4 and 40 gives 8; 0 gives 0.
	 */
	public final int toIndex(final int n) {
		if (n == 0) {
			return 0;
		}
		return n / 5;
	}

	public final void onTvAlarmToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("tvalarmswhenoff", b).apply();
	}

	/**
	 * Shows progress and reloads the active city's prayer times in the background. Both callbacks
	 * post a result code to the handler after 50 ms rather than touching views themselves.
	 */
	public final void showInterstitial() {
		this.showProgress();
		final FragmentActivity activity = this.getHostActivity();
		final PrayerTimesManager manager = this.location;
		PrayerTimesLoader.fetchInBackground(activity, manager.activeCity, manager.activeCityIndex, new Callback2() {
			@Override
			public void onSuccess() {
				getHandler(SettingsFragment.this).sendEmptyMessageDelayed(0, 50L);
			}
			@Override
			public void onFailure() {
				getHandler(SettingsFragment.this).sendEmptyMessageDelayed(3, 50L);
			}
		});
	}

	public final void onAlarmDialogClick(final View view) {
		this.showAlarmDialog();
	}

	/**
	 * Rebinds the city calculation section. A city at index above 0 hides the automatic switch and
	 * keeps the options editable; index 0 shows the switch and disables the options while
	 * automatic mode is on.
	 */
	public final void updateCityView() {
		final LinearLayout llAutoSwitch = (LinearLayout) rootView.findViewById(R.id.llAutoSwitch);
		if (this.location.activeCityIndex > 0) {
			llAutoSwitch.setVisibility(View.GONE);
			this.setupQuickOptions();
		}
		else {
			llAutoSwitch.setVisibility(View.VISIBLE);
			final SwitchCompat autoSwitch = (SwitchCompat) rootView.findViewById(R.id.swAuto);
			autoSwitch.setVisibility(View.VISIBLE);
			// The listener is removed before setChecked so that restoring the stored state does
			// not run onLocationToggle and store it again.
			autoSwitch.setOnCheckedChangeListener(null);
			autoSwitch.setEnabled(true);
			autoSwitch.setChecked(this.prayerSettings.isAuto);
			autoSwitch.setOnCheckedChangeListener(this::onLocationToggle);
			if (this.prayerSettings.isAuto) {
				this.disableQuickOptions();
			}
			else {
				this.setupQuickOptions();
			}
		}
		// Looks up the display name of the current method among the methods built for the active
		// city; a failed lookup is logged and leaves the previous text.
		final ArrayList<CityEntry> builtInMethods = RegionRules.buildMethods(this.getHostActivity(), this.location.activeCity);
		final TextView textMethodInfo = (TextView) rootView.findViewById(R.id.textViewMethodInfo);
		try {
			textMethodInfo.setText(builtInMethods.get(RegionRules.indexOfId(builtInMethods, this.prayerSettings.getMethodDisplayId())).name);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		final TextView textAngles = (TextView) rootView.findViewById(R.id.textViewAngles);
		// The six offsets are joined with commas in prayer order, for example "-2,-7,7,4,9,2" for
		// the display-id 0 preset.
		textAngles.setText(String.format("%d", this.prayerSettings.getFajrOffset()) + "," + String.format("%d", this.prayerSettings.getSunriseOffset()) + "," + String.format("%d", this.prayerSettings.getDhuhrOffset()) + "," + String.format("%d", this.prayerSettings.getAsrOffset()) + "," + String.format("%d", this.prayerSettings.getMaghribOffset()) + "," + String.format("%d", this.prayerSettings.getIshaOffset()));
		final TextView textHanafi = (TextView) rootView.findViewById(R.id.textViewHanafi);
		// Juristic values other than 0 and 1 leave the label unchanged.
		if (this.prayerSettings.getJuristic() == 0) {
			textHanafi.setText(this.getString(R.string.shafi9));
		}else if (this.prayerSettings.getJuristic() == 1) {
			textHanafi.setText(this.getString(R.string.hanafi));
		}
		final TextView textViewNightMethod = (TextView) rootView.findViewById(R.id.textViewNightMethod);
		final String[] stringArray = this.getResources().getStringArray(R.array.nightmethods);
		// The high-latitude method is used directly as an index into the night-method names.
		textViewNightMethod.setText(stringArray[this.prayerSettings.getHighLatMethod()]);
	}

	public final void onEasyMuteToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("easy_mute", b).apply();
	}

	public final void onShowAssistantToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("show_asistant", b).apply();
	}

	/**
	 * Replaces the screen with the second settings fragment through the navigator.
	 */
	public void showAd() {
		this.navigator.replaceFragment(new SettingsFragment2(), 21, Color.parseColor("#195F79"));
	}

	public final void onHadisToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ishadis", b).apply();
	}

	public final void onMethodClick(final View view) {
		this.showMethodDialog();
	}

	public final void onVibrationToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("isvibration", b).apply();
	}

	public final void onCalcClick(final View view) {
		this.showCalcMethodDialog();
	}

	public final void onKazaToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("kazatakip", b).apply();
	}

	public final void onJuristicClick(final View view) {
		this.showJuristicDialog();
	}

	public final void onHilatClick(final View view) {
		this.showHilatMethodDialog();
	}

	/**
	 * Opens a manufacturer system screen by explicit class name; any launch failure, including the
	 * component being absent, ends in a toast.
	 */
	public final void openHuaweiSettings(final View view) {
		try {
			final Intent intent = new Intent();
			intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
			this.startActivity(intent);
		}catch (Exception ex) {
			Toast.makeText(this.getHostActivity(), "There is a problem while launching system settings", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores the dialog switch's state and closes the alarm dialog; both steps share one try, so a
	 * failure skips both.
	 */
	public final void onAlarmDialogSave(final View view) {
		try {
			final SwitchCompat toggleUseAlarm = (SwitchCompat) this.dialog.findViewById(R.id.swUseAlarm);
			this.settingsPrefs.edit().putBoolean("isusealarm", toggleUseAlarm.isChecked()).apply();
			this.dialog.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * Every flip stores the choice, clears both alarm bookkeeping timestamps and reattaches the
	 * navigator, as showAlarmDialog does on opening.
	 */
	public final void onAlarmSwitch(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("isusealarm", b).apply();
		this.settingsPrefs.edit().putLong("kurulansonsaat", 0L).apply();
		this.settingsPrefs.edit().putLong("kurmagunu", 0L).apply();
		this.navigator.attachActivity(this.getHostActivity());
	}

	/**
	 * Opens a fixed help page with ACTION_VIEW; without an app to handle it, the exception message
	 * is toasted.
	 */
	public final void openNotificationHelp(final View view) {
		final Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("https://www.prayer-app.example/bildirim-modulu/"));
		try {
			startActivity(intent);
		}catch (ActivityNotFoundException ex) {
			Toast.makeText(getHostActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prepares the warning sounds for the country of a freshly built PrayerTimesManager;
	 * onNotifOnlyConfirm runs it on its own thread.
	 */
	public final void downloadSounds() {
		final PrayerTimesManager prayerTimesManager = new PrayerTimesManager(this.getHostActivity());
		AlarmSoundPicker.prepareWarningSounds(this.getHostActivity(), prayerTimesManager.getCalcParams().getCountryCode());
	}

	/**
	 * Turning automatic mode on picks a rule for the city's country and locale, replacing
	 * prayerSettings, and disables manual editing; turning it off only re-enables the options. The
	 * result is stored in both cases.
	 */
	public final void onLocationToggle(final CompoundButton compoundButton, final boolean b) {
		this.prayerSettings.isAuto = b;
		if (b) {
			// More than 45 degrees north or south counts as high latitude; for example 52.5 gives
			// true and -30 gives false.
			final boolean isHighLatitude = this.location.getLatitude() > 45.0 || this.location.getLatitude() < -45.0;
			(this.prayerSettings = new RegionRules(isHighLatitude).findRule(this.prayerSettings.getCountryCode(), this.localeId)).isAuto = true;
			this.updateCityView();
			this.disableQuickOptions();
		}
		else {
			this.setupQuickOptions();
		}
		this.saveCityPreferences();
	}

	/**
	 * Enables plain notify-only mode: notifonly true, notifonlyvoice false, clears "kurmagunu" and
	 * hides the display section before showing the explanation.
	 */
	public final void onNotifOnlyConfirm(final LinearLayout linearLayout, final Dialog dialog, final DialogInterface dialogInterface, final int n) {
		this.settingsPrefs.edit().putBoolean("notifonly", true).apply();
		this.settingsPrefs.edit().putBoolean("notifonlyvoice", false).apply();
		this.settingsPrefs.edit().putLong("kurmagunu", 0L).apply();
		linearLayout.setVisibility(View.GONE);
		try {
			dialog.dismiss();
		}catch (Exception ignored) {}
		this.showMessage(this.getString(R.string.notif_only));
		try {
			dialogInterface.dismiss();
		}catch (final Exception ignored2) {}
		// Above API 25 the dawn warning sound must exist under files/uyari; when it does not, the
		// sounds are fetched on a new thread so the main thread is not blocked.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && !new File(this.getHostActivity().getFilesDir() + "/uyari/sabahezansesi.mp3").exists()) {
			new Thread(this::downloadSounds).start();
		}
	}

	/**
	 * Opens the system Do Not Disturb access settings only if some activity can handle that
	 * screen, so no ActivityNotFoundException is raised; other failures are logged.
	 */
	public final void onPolicyConfirm(final DialogInterface dialogInterface, final int n) {
		dialogInterface.dismiss();
		try {
			final Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
			if (this.getHostActivity().getPackageManager().queryIntentActivities(intent, 65536).size() > 0) {
				this.startActivity(intent);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Marks the notify-only row and asks for confirmation; yes runs onNotifOnlyConfirm, cancel
	 * clears all three marks.
	 */
	public final void showNotifAlertDialog(final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final LinearLayout linearLayout, final Dialog dialog, final View view) {
		imageView.setVisibility(View.VISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getHostActivity());
		builder.setMessage(this.getString(R.string.uyari_notifonly2)).setCancelable(false).setPositiveButton(this.getString(R.string.evet), (dialogInterface, n) -> this.onNotifOnlyConfirm(linearLayout, dialog, dialogInterface, n)).setNegativeButton(this.getString(R.string.cancel_button), (dialogInterface, n) -> hideIconsAndCancel(imageView, imageView2, imageView3, dialogInterface, n));
		final Dialog create = builder.create();
		create.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			if (!this.isPaused) {
				create.show();
			}
		}catch (Exception ignored) {}
	}

	/**
	 * Click handler that forwards to showAd.
	 */
	public final void onPremiumClick(final View view) {
		this.showAd();
	}

	/**
	 * Returns to normal mode: both flags false, "kurmagunu" cleared, display section shown, then
	 * both the mode dialog and the prompt are dismissed.
	 */
	public final void onNotifOnlyOff(final LinearLayout linearLayout, final Dialog dialog, final DialogInterface dialogInterface, final int n) {
		this.settingsPrefs.edit().putBoolean("notifonly", false).apply();
		this.settingsPrefs.edit().putBoolean("notifonlyvoice", false).apply();
		this.settingsPrefs.edit().putLong("kurmagunu", 0L).apply();
		linearLayout.setVisibility(View.VISIBLE);
		try {
			dialog.dismiss();
		}catch (Exception ignored) {}
		try {
			dialogInterface.dismiss();
		}catch (final Exception ignored2) {}
	}

	/**
	 * Opens the setup wizard in edit mode for the active city index.
	 */
	public final void openWizard(final View view) {
		final Intent intent = new Intent(this.getHostActivity(), WizardActivity.class);
		intent.putExtra("isedit", true);
		intent.putExtra("aktifsehir", this.location.activeCityIndex);
		this.startActivity(intent);
	}

	/**
	 * Click handler that starts the prayer-time reload.
	 */
	public final void onCityClick(final View view) {
		this.showInterstitial();
	}

	/**
	 * Marks the normal-mode row and asks for confirmation; yes runs onNotifOnlyOff.
	 */
	public final void showNormalAlertDialog(final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final LinearLayout linearLayout, final Dialog dialog, final View view) {
		imageView.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.VISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getHostActivity());
		builder.setMessage(this.getString(R.string.uyari_notifonly2)).setCancelable(false).setPositiveButton(this.getString(R.string.evet), (dialogInterface, n) -> this.onNotifOnlyOff(linearLayout, dialog, dialogInterface, n)).setNegativeButton(this.getString(R.string.cancel_button), (dialogInterface, n) -> hideIconsAndCancelNormal(imageView, imageView2, imageView3, dialogInterface, n));
		final Dialog create = builder.create();
		create.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			if (!this.isPaused) {
				create.show();
			}
		}catch (Exception ignored) {}
	}

	/**
	 * Click handler for the country row; it starts the login screen.
	 */
	public final void openLogin(final View view) {
		this.startActivity(new Intent(this.getHostActivity(), LoginActivity.class));
	}

	/**
	 * Enables notify-only with voice: both flags true, "kurmagunu" cleared, and the display
	 * section stays visible.
	 */
	public final void onNotifVoiceConfirm(final LinearLayout linearLayout, final Dialog dialog, final DialogInterface dialogInterface, final int n) {
		this.settingsPrefs.edit().putBoolean("notifonly", true).apply();
		this.settingsPrefs.edit().putBoolean("notifonlyvoice", true).apply();
		this.settingsPrefs.edit().putLong("kurmagunu", 0L).apply();
		linearLayout.setVisibility(View.VISIBLE);
		try {
			dialog.dismiss();
		}catch (Exception ignored) {}
		try {
			dialogInterface.dismiss();
		}catch (final Exception ignored2) {}
	}

	/**
	 * Offset editor step down. There is no lower bound because offsets may be negative, as in the
	 * -10 preset; nothing is stored until the editor is cancelled.
	 */
	public final void decrementDuration(final View view) {
		final TextView textView;
		final int n = Integer.parseInt((textView = (TextView) this.dialog.findViewById(R.id.textViewDerece)).getText().toString()) - 1;
		textView.setText("" + n);
	}

	/**
	 * Offset editor step up; unbounded and, like the step down, only applied on cancel.
	 */
	public final void incrementDuration(final View view) {
		final TextView textView;
		final int n = Integer.parseInt((textView = (TextView) this.dialog.findViewById(R.id.textViewDerece)).getText().toString()) + 1;
		textView.setText("" + n);
	}

	/**
	 * Marks the voice-mode row and asks for confirmation; yes runs onNotifVoiceConfirm.
	 */
	public final void showSilentAlertDialog(final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final LinearLayout linearLayout, final Dialog dialog, final View view) {
		imageView.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.VISIBLE);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getHostActivity());
		builder.setMessage(this.getString(R.string.uyari_notifonly2)).setCancelable(false).setPositiveButton(this.getString(R.string.evet), (dialogInterface, n) -> this.onNotifVoiceConfirm(linearLayout, dialog, dialogInterface, n)).setNegativeButton(this.getString(R.string.cancel_button), (dialogInterface, n) -> hideIconsAndCancelSafe(imageView, imageView2, imageView3, dialogInterface, n));
		final Dialog create = builder.create();
		create.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			if (!this.isPaused) {
				create.show();
			}
		}catch (Exception ignored) {}
	}

	/**
	 * Reads the edited number and writes it to the offset chosen by the button's tag: 0 Fajr, 1
	 * sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha. Only prayerSettings and the button text change;
	 * saving waits for the calculation dialog's close button.
	 */
	public final void applyDurationResult(final View view, final DialogInterface dialogInterface) {
		final int n = Integer.parseInt(((TextView)this.dialog.findViewById(R.id.textViewDerece)).getText().toString());
		if (Integer.parseInt(view.getTag().toString()) == 0) {
			this.prayerSettings.setFajrOffset(n);
		}
		if (Integer.parseInt(view.getTag().toString()) == 1) {
			this.prayerSettings.setSunriseOffset(n);
		}
		if (Integer.parseInt(view.getTag().toString()) == 2) {
			this.prayerSettings.setDhuhrOffset(n);
		}
		if (Integer.parseInt(view.getTag().toString()) == 3) {
			this.prayerSettings.setAsrOffset(n);
		}
		if (Integer.parseInt(view.getTag().toString()) == 4) {
			this.prayerSettings.setMaghribOffset(n);
		}
		if (Integer.parseInt(view.getTag().toString()) == 5) {
			this.prayerSettings.setIshaOffset(n);
		}
		((Button)view).setText("" + n);
	}

	/**
	 * Updates isDuasi and the "ezanduasi" preference in one step.
	 */
	public final void onDuasiSwitch(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ezanduasi", this.isDuasi = b).apply();
	}

	/**
	 * Cancel in the silence dialog unchecks the main switch, which fires onSilentToggle with false
	 * and so stores vakitsessiz false.
	 */
	public final void onSilentCancel(final Dialog dialog, final View view) {
		((SwitchCompat)rootView.findViewById(R.id.swVakiteGirinceSessiz)).setChecked(false);
		try {
			dialog.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * Reuses onResume to rebind every view after the notification-mode dialog closes.
	 */
	public final void onDismissRefresh(final DialogInterface dialogInterface) {
		this.onResume();
	}

	/**
	 * Cancel in the Friday dialog unchecks its switch, which runs onFridayToggle and stores
	 * cumatakip false.
	 */
	public final void onCumaCancel(final Dialog dialog, final View view) {
		((SwitchCompat)rootView.findViewById(R.id.swcuma)).setChecked(false);
		try {
			dialog.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * Lowers the edited duration by one but never below 0, storing it at once as a string or an
	 * int per isString. Example: 1 becomes 0, and 0 stays 0.
	 */
	public final void decrementDurationValue(final boolean isString, final String key, final View view) {
		try {
			final TextView textView;
			int n = Integer.parseInt((textView = (TextView) this.dialog.findViewById(R.id.textViewDerece)).getText().toString());
			if (n > 0) {
				--n;
			}
			textView.setText("" + n);
			if (isString) {
				this.settingsPrefs.edit().putString(key, "" + n).apply();
			}
			else {
				this.settingsPrefs.edit().putInt(key, n).apply();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Minutes are spinner positions times 5; for example positions 4 and 8 store 20 and 40.
	 */
	public final void saveCumaSettings(final Dialog dialog, final View view) {
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.s1);
		// Writes to the "AYARLAR" file directly, not through settingsPrefs. showCumaDialog reads cumaonce
		// and cumasonra back through settingsPrefs, so the two agree only when settingsPrefs refers to that same
		// file.
		final SharedPreferences.Editor edit = this.getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();
		edit.putBoolean("cumatakip", true);
		edit.putInt("cumaonce", spinner.getSelectedItemPosition() * 5);
		edit.putInt("cumasonra", ((Spinner)dialog.findViewById(R.id.s2)).getSelectedItemPosition() * 5);
		edit.apply();
		try {
			dialog.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * Raises the edited duration by one with no upper bound and stores it at once in the same form
	 * as the step down.
	 */
	public final void incrementDurationValue(final boolean isString, final String key, final View view) {
		try {
			final TextView textView;
			final int n = Integer.parseInt((textView = (TextView) this.dialog.findViewById(R.id.textViewDerece)).getText().toString()) + 1;
			textView.setText("" + n);
			if (isString) {
				this.settingsPrefs.edit().putString(key, "" + n).apply();
			}
			else {
				this.settingsPrefs.edit().putInt(key, n).apply();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Close without confirming: pendingIndex is discarded and the section is redrawn from the
	 * unchanged settings.
	 */
	public final void onListDialogClose(final View view) {
		this.updateCityView();
		try {
			this.dialog.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * Runs when the duration editor is cancelled, its only close path. The label is rewritten from
	 * the final number, the application gets a fresh PrayerTimesManager and listeners are told
	 * through a local broadcast; if any of that fails, the alarm refresh is skipped.
	 */
	public final void onDurationEditorCancel(final boolean isString, final EzanTextView ezanTextView, final DialogInterface dialogInterface) {
		try {
			final int n4 = Integer.parseInt(((TextView)this.dialog.findViewById(R.id.textViewDerece)).getText().toString());
			if (isString) {
				ezanTextView.setText(n4 + this.getString(R.string.minute_before));
			}
			else {
				ezanTextView.setText(n4 + " " + this.getString(R.string.dk_));
			}
			((EzanVaktiApplication)this.getHostActivity().getApplication()).setPrayerTimes(new PrayerTimesManager(this.getHostActivity()));
			LocalBroadcastManager.getInstance(this.getHostActivity()).sendBroadcast(new Intent(BroadcastActions.vhUpdateAction));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		try {
			// Alarms are rescheduled last so they use the newly stored duration.
			new AlarmScheduler().refreshAlarms(this.getHostActivity(), false);
		}
		catch (Exception ignored) {}
	}

	/**
	 * Commits pendingIndex to the setting named by s, stores the city's settings, redraws the
	 * section and closes the dialog. The store is skipped if the commit throws, but the redraw and
	 * dismiss still run.
	 */
	public final void onListItemSelected(final String s, final View view) {
		try {
			switch (s) {
				case "methoddisplayid":
					this.prayerSettings.setMethodDisplayId(this.pendingIndex);
					// The method id is derived from the chosen display position, and some choices
					// also reset all six offsets to fixed presets.
					this.prayerSettings.setMethodId(RegionRules.typeFor(this.pendingIndex));
					// Preset order is Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha; the special id is
					// checked first, so its preset wins whatever display id was chosen.
					if (this.prayerSettings.getMethodId() == CalcParams.SPECIAL_METHOD_ID) {
						this.prayerSettings.setFajrOffset(-10);
						this.prayerSettings.setSunriseOffset(-8);
						this.prayerSettings.setDhuhrOffset(10);
						this.prayerSettings.setAsrOffset(10);
						this.prayerSettings.setMaghribOffset(10);
						this.prayerSettings.setIshaOffset(10);
					}else if (this.prayerSettings.getMethodDisplayId() == 0) {
						this.prayerSettings.setFajrOffset(-2);
						this.prayerSettings.setSunriseOffset(-7);
						this.prayerSettings.setDhuhrOffset(7);
						this.prayerSettings.setAsrOffset(4);
						this.prayerSettings.setMaghribOffset(9);
						this.prayerSettings.setIshaOffset(2);
					}else if (this.prayerSettings.getMethodDisplayId() == 17) {
						this.prayerSettings.setFajrOffset(-1);
						this.prayerSettings.setSunriseOffset(-3);
						this.prayerSettings.setDhuhrOffset(3);
						this.prayerSettings.setAsrOffset(3);
						this.prayerSettings.setMaghribOffset(3);
						this.prayerSettings.setIshaOffset(-1);
					}
					break;
				case "juristic":
					this.prayerSettings.setJuristic(this.pendingIndex);
					break;
				case "hilatmethod":
					this.prayerSettings.setHighLatMethod(this.pendingIndex);
					break;
			}
			this.saveCityPreferences();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		this.updateCityView();
		try {
			this.dialog.dismiss();
		}catch (Exception ignored) {}
	}

	/**
	 * Confirm button of the calculation dialog: closes it, stores the staged offsets and redraws
	 * the summary.
	 */
	public final void onCalcDialogClose(final View view) {
		this.dialog.dismiss();
		this.saveCityPreferences();
		this.updateCityView();
	}

	/**
	 * Profiles are numbered 1 up to "sonprofilid", and each reads its name, coordinates and radius
	 * from keys built on its number. Inactive ones are skipped; for example with sonprofilid 3 and
	 * profile2 inactive, profiles 1 and 3 are listed.
	 */
	public final void loadProfiles() {
		this.profiles = new ArrayList<>();
		for (int i = 0; i < this.settingsPrefs.getInt("sonprofilid", 0); ++i) {
			if (this.settingsPrefs.getBoolean("profile" + (i + 1) + "isactive", true)) {
				final GeofenceProfile profile = new GeofenceProfile();
				profile.setId(i + 1);
				profile.setName(this.settingsPrefs.getString("profile" + (i + 1) + "name", ""));
				profile.setLatitude(this.settingsPrefs.getFloat("profile" + (i + 1) + "lat", 0.0f));
				profile.setLongitude(this.settingsPrefs.getFloat("profile" + (i + 1) + "lon", 0.0f));
				profile.setRadius(this.settingsPrefs.getInt("profile" + (i + 1) + "radius", 0));
				profile.setActive(true);
				this.profiles.add(profile);
			}
		}
	}

	/**
	 * Opens the city list through the navigator.
	 */
	public final void onBannerClick(final View view) {
		this.navigator.replaceFragment(new CityListFragment(), 22, Color.parseColor("#195F79"));
	}

	/**
	 * Builds the method list from resources minus its second-to-last entry, preselects the current
	 * display id and opens the shared list keyed "methoddisplayid".
	 */
	public final void showMethodDialog() {
		final ArrayList<String> list = new ArrayList<>();
		Collections.addAll(list, this.getResources().getStringArray(R.array.prayertimescalcmethods));
		list.remove(list.size() - 2);
		this.pendingIndex = this.prayerSettings.getMethodDisplayId();
		this.showListDialog(this.getString(R.string.method_title), "methoddisplayid", list);
	}

	/**
	 * Creates the application's notification helper when absent and schedules its work when not
	 * connected; any failure is swallowed. Posted from onOngoingColorChange.
	 */
	public final void startNotificationService() {
		try {
			if (((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper == null) {
				((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper = new WidgetServiceController(this.getHostActivity());
			}
			if (!((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.isConnected()) {
				((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.scheduleWork();
			}
		}catch (Exception ignored) {}
	}

	/**
	 * Marks the fragment paused so dialogs and handler results are suppressed, and clears
	 * "kurmagunu".
	 */
	@Override
	public void onPause() {
		super.onPause();
		this.isPaused = true;
		try {
			this.settingsPrefs.edit().putLong("kurmagunu", 0L).apply();
		}catch (Exception ignored) {}
	}

	/**
	 * Rebuilds the whole screen from current state; also called directly when the notification
	 * dialog closes. Fields are loaded first because updateCityView and setupViews at the end read
	 * them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.isPaused = false;

		// Television mode sets isTv, which setupViews uses to hide phone-only rows.
		try {
			// isTv is only ever set here and only to true; setupViews uses it to drop phone-only
			// rows.
			final UiModeManager uiModeManager = (UiModeManager)this.getHostActivity().getSystemService("uimode");
			if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				this.isTv = true;
			}
		}catch (Exception ignored) {}
		this.location = ((EzanVaktiApplication)this.getHostActivity().getApplication()).getPrayerTimes();
		this.navigator = (MainNavigator)this.getHostActivity();
		this.localeImage = (ImageView) rootView.findViewById(R.id.vid_06f6);
		// Fills the fifteen spinner labels: index 0 is the no-alarm text and index i shows 5×i
		// minutes, for example index 3 shows 15.
		this.durationLabels[0] = this.getString(R.string.no_alarmtext);
		this.durationLabels[1] = String.format("%d ", 5) + this.getString(R.string.dk_);
		this.durationLabels[2] = String.format("%d ", 10) + this.getString(R.string.dk_);
		this.durationLabels[3] = String.format("%d ", 15) + this.getString(R.string.dk_);
		this.durationLabels[4] = String.format("%d ", 20) + this.getString(R.string.dk_);
		this.durationLabels[5] = String.format("%d ", 25) + this.getString(R.string.dk_);
		this.durationLabels[6] = String.format("%d ", 30) + this.getString(R.string.dk_);
		this.durationLabels[7] = String.format("%d ", 35) + this.getString(R.string.dk_);
		this.durationLabels[8] = String.format("%d ", 40) + this.getString(R.string.dk_);
		this.durationLabels[9] = String.format("%d ", 45) + this.getString(R.string.dk_);
		this.durationLabels[10] = String.format("%d ", 50) + this.getString(R.string.dk_);
		this.durationLabels[11] = String.format("%d ", 55) + this.getString(R.string.dk_);
		this.durationLabels[12] = String.format("%d ", 60) + this.getString(R.string.dk_);
		this.durationLabels[13] = String.format("%d ", 65) + this.getString(R.string.dk_);
		this.durationLabels[14] = String.format("%d ", 70) + this.getString(R.string.dk_);

		// Prefers the application's shared preferences and falls back to the "AYARLAR" file if
		// that access throws.
		try {
			this.settingsPrefs = ((EzanVaktiApplication)this.getHostActivity().getApplication()).preferences;
		}
		catch (Exception ex) {
			this.settingsPrefs = this.getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		}
		this.kerahatDuration = this.settingsPrefs.getInt("kerahatsuresi", 45);
		this.isDuasi = this.settingsPrefs.getBoolean("ezanduasi", false);
		this.prayerSettings = this.location.getCalcParams();
		final LinearLayout llcitysearch = (LinearLayout) rootView.findViewById(R.id.llcitysearch);
		boolean b = false;
		// For a city above index 0, the wizard row shows the city's method name. A positive
		// findOffset for that method hides the premium banner and its caption; otherwise the
		// wizard row is hidden and the section redrawn.
		if (this.location.getActiveCityIndex() > 0) {
			final TextView tvAutoMehod = (TextView) llcitysearch.findViewById(R.id.tvAutoMethod);
			final ArrayList<CityEntry> builtInMethods = RegionRules.buildMethods(this.getHostActivity(), this.location.activeCity);
			tvAutoMehod.setText(builtInMethods.get(RegionRules.indexOfId(builtInMethods, this.location.activeCity.times.getMethodDisplayId())).name);
			if (this.location.activeCity.findOffset(this.location.activeCity.times.getMethodDisplayId()) > 0) {
				b = true;
			}
			if (b) {
				((LinearLayout)rootView.findViewById(R.id.llPremium)).setVisibility(View.GONE);
				((TextView)rootView.findViewById(R.id.textView2)).setVisibility(View.GONE);
			}else {
				llcitysearch.setVisibility(View.GONE);
				this.updateCityView();
			}
		}else {
			llcitysearch.setVisibility(View.GONE);
		}
		final CityInfo2 activeCity = this.location.activeCity;
		// Independently, a findOffset below 1 for the active city hides the reload row; otherwise
		// the premium banner and caption are hidden.
		if (activeCity.findOffset(activeCity.times.getMethodDisplayId()) < 1) {
			((LinearLayout)rootView.findViewById(R.id.llSettings)).setVisibility(View.GONE);
			this.updateCityView();
		}else {
			((LinearLayout)rootView.findViewById(R.id.llPremium)).setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.textView2)).setVisibility(View.GONE);
		}
		// Click targets: premium banner, wizard row and reload row.
		final LinearLayout bannerPremium = (LinearLayout) rootView.findViewById(R.id.vid_03c8);
		bannerPremium.setClickable(true);
		bannerPremium.setOnClickListener(this::onPremiumClick);
		final LinearLayout llGorunum = (LinearLayout) rootView.findViewById(R.id.llcitysearch);
		llGorunum.setClickable(true);
		llGorunum.setOnClickListener(this::openWizard);
		((LinearLayout)rootView.findViewById(R.id.llSettings)).setOnClickListener(this::onCityClick);
		// All eleven sound labels share one listener, which tells them apart by view id, and each
		// is underlined to look clickable.
		final EzanTextView tvImsakSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvimsakuyarioff);
		tvImsakSeControlTime.setOnClickListener(this.reminderClickListener);
		tvImsakSeControlTime.setPaintFlags(tvImsakSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		final EzanTextView tvSunSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvgunesuyarioff);
		tvSunSeControlTime.setPaintFlags(tvSunSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvSunSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView tvDhuhrSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvogleuyarioff);
		tvDhuhrSeControlTime.setPaintFlags(tvDhuhrSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvDhuhrSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView tvAsrSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvikinduluroff);
		tvAsrSeControlTime.setPaintFlags(tvAsrSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvAsrSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView tvMagribSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvaksamuyarioff);
		tvMagribSeControlTime.setPaintFlags(tvMagribSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvMagribSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView tvIshaSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvyatsiuyarioff);
		tvIshaSeControlTime.setPaintFlags(tvIshaSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvIshaSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView sabahEzaniSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvsabahezanioff);
		sabahEzaniSeControlTime.setPaintFlags(sabahEzaniSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		sabahEzaniSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView ogluezanSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvogluuyariezanoff);
		ogluezanSeControlTime.setPaintFlags(ogluezanSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		ogluezanSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView ikindezanSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvikinduluezanoff);
		ikindezanSeControlTime.setPaintFlags(ikindezanSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		ikindezanSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView aksamuluezanSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvaksamuluezanoff);
		aksamuluezanSeControlTime.setPaintFlags(aksamuluezanSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		aksamuluezanSeControlTime.setOnClickListener(this.reminderClickListener);
		final EzanTextView yatsiezanSeControlTime = (EzanTextView) rootView.findViewById(R.id.tvyatsiuluezanoff);
		yatsiezanSeControlTime.setPaintFlags(yatsiezanSeControlTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		yatsiezanSeControlTime.setOnClickListener(this.reminderClickListener);

		// "local" selects the drawable shown for the app language, with 1 as default; values 1 to
		// 18 each pick one drawable and any other value leaves the image as laid out.
		final int localIndex = this.settingsPrefs.getInt("local", 1);
		final ImageView localeImage = (ImageView) rootView.findViewById(R.id.localeImage);
		switch (localIndex) {
			case 1: {
				localeImage.setImageResource(R.drawable.tr);
				break;
			}
			case 2: {
				localeImage.setImageResource(R.drawable.arabic);
				break;
			}
			case 3: {
				localeImage.setImageResource(R.drawable.az);
				break;
			}
			case 4: {
				localeImage.setImageResource(R.drawable.en);
				break;
			}
			case 5: {
				localeImage.setImageResource(R.drawable.fr);
				break;
			}
			case 6: {
				localeImage.setImageResource(R.drawable.uz);
				break;
			}
			case 7: {
				localeImage.setImageResource(R.drawable.ge);
				break;
			}
			case 8: {
				localeImage.setImageResource(R.drawable.bs);
				break;
			}
			case 9: {
				localeImage.setImageResource(R.drawable.ie);
				break;
			}
			case 10: {
				localeImage.setImageResource(R.drawable.ba);
				break;
			}
			case 11: {
				localeImage.setImageResource(R.drawable.xk);
				break;
			}
			case 12: {
				localeImage.setImageResource(R.drawable.bg);
				break;
			}
			case 13: {
				localeImage.setImageResource(R.drawable.mk);
				break;
			}
			case 14: {
				localeImage.setImageResource(R.drawable.fi);
				break;
			}
			case 15: {
				localeImage.setImageResource(R.drawable.al);
				break;
			}
			case 16: {
				localeImage.setImageResource(R.drawable.ru);
				break;
			}
			case 17: {
				localeImage.setImageResource(R.drawable.kz);
				break;
			}
			case 18: {
				localeImage.setImageResource(R.drawable.ru1);
				break;
			}
		}
		// setupViews needs prayerSettings, location and settingsPrefs set above. refreshReminderLabels
		// needs soundManager from onActivityCreated.
		this.updateCityView();
		((LinearLayout)rootView.findViewById(R.id.llSelectCountry)).setOnClickListener(this::openLogin);
		this.setupViews();
		this.refreshReminderLabels();
	}

	/**
	 * Stores the chosen colour as the two booleans setupViews reads, then has the helper update
	 * and cancel its work. If the ongoing notification is enabled, the service is restarted 500 ms
	 * later by a message posted on the radio group.
	 */
	public final void onOngoingColorChange(final RadioGroup group, final RadioGroup radioGroup, final int n) {
		switch (n) {
			case R.id.radioOgdeftype:{
				this.settingsPrefs.edit().putBoolean("ongoingsiyah", false).apply();
				this.settingsPrefs.edit().putBoolean("ongoingtransparent", false).apply();
				break;
			}
			case R.id.radioOgblacktype:{
				this.settingsPrefs.edit().putBoolean("ongoingsiyah", true).apply();
				this.settingsPrefs.edit().putBoolean("ongoingtransparent", false).apply();
				break;
			}
			case R.id.radioOgtransparentntype:{
				this.settingsPrefs.edit().putBoolean("ongoingsiyah", false).apply();
				this.settingsPrefs.edit().putBoolean("ongoingtransparent", true).apply();
				break;
			}
		}
		((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.requestUpdate();
		((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.cancelWork();
		if (this.settingsPrefs.getBoolean("isongoing", true)) {
			group.postDelayed(this::startNotificationService, 500L);
		}
	}

	/**
	 * Unlike the other dialogs, this is shown without checking isPaused.
	 */
	public final void showPermissionDialog() {
		// Asks for Do Not Disturb access; OK opens the system settings screen and the negative
		// button only dismisses.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getHostActivity());
		builder.setMessage(this.getString(R.string.alarm_policy_message)).setCancelable(false).setPositiveButton(this.getString(R.string.tamam), this::onPolicyConfirm).setNegativeButton(this.getString(R.string.download_no), SettingsFragment::onPolicyCancel);
		final AlertDialog create = builder.create();
		create.setTitle("");
		create.show();
	}

	/**
	 * Stores the ongoing-notification flag and ensures the helper exists. Turning on with a
	 * disconnected helper schedules its work and broadcasts a close request to the base widget;
	 * the other branch cancels the work and any pending repeating service alarm. Finally the
	 * colour group, icon checkbox and help link are shown or hidden to match.
	 */
	public final void onOngoingToggle(final RadioGroup rgOngoingNotifColor, final AppCompatCheckBox cbOGIcon, final TextView ongoinghelp, final CompoundButton compoundButton, final boolean bChecked) {
		this.settingsPrefs.edit().putBoolean("isongoing", bChecked).apply();
		if (((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper == null) {
			((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper = new WidgetServiceController(getHostActivity());
		}
		if (bChecked && !((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.isConnected()) {
			if (((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper == null) {
				((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper = new WidgetServiceController(getHostActivity());
			}
			((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.scheduleWork();
			LocalBroadcastManager.getInstance(getHostActivity()).sendBroadcast(new Intent("com.draverio.ezanvakti.close_base_widget"));
		}
		else {
			((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.cancelWork();
			// Before API 26 the system watcher service is started directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				getHostActivity().startService(new Intent(getHostActivity(), EzanBaseSystemWatcher.class));
			}
			final AlarmManager alarmManager = (AlarmManager)getHostActivity().getSystemService("alarm");
			final Intent intent2 = new Intent(getHostActivity(), WidgetService.class);
			intent2.setPackage(getHostActivity().getPackageName());
			PendingIntent pendingIntent;
			// The PendingIntent is rebuilt with the same component, flags and per-branch request
			// code so AlarmManager can match and cancel an alarm registered with an equal one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 31 on, FLAG_IMMUTABLE is
				// also ORed in, because those releases require a mutability flag on every
				// PendingIntent.
				pendingIntent = PendingIntent.getForegroundService(getHostActivity(), 113, intent2, PendingIntent.FLAG_UPDATE_CURRENT | ((Build.VERSION.SDK_INT > Build.VERSION_CODES.R) ? PendingIntent.FLAG_IMMUTABLE : 0));
			}
			else {
				pendingIntent = PendingIntent.getService(getHostActivity(), 122, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			if (alarmManager != null) {
				alarmManager.cancel(pendingIntent);
			}
		}
		if (rgOngoingNotifColor != null) {
			if (bChecked) {
				rgOngoingNotifColor.setVisibility(View.VISIBLE);
			}
			else {
				rgOngoingNotifColor.setVisibility(View.GONE);
			}
		}
		// When on, the icon checkbox and help link reappear only if the helper is not external.
		if (bChecked) {
			if (cbOGIcon != null) {
				if (((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.isExternal)
					cbOGIcon.setVisibility(View.GONE);
				else
				cbOGIcon.setVisibility(View.VISIBLE);
			}
			if (ongoinghelp != null && !((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.isExternal) {
				ongoinghelp.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (cbOGIcon != null) {
				cbOGIcon.setVisibility(View.GONE);
			}
			if (ongoinghelp != null) {
				ongoinghelp.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the plus/minus editor seeded with the tapped offset button's text. Its buttons change
	 * only the shown number; cancelling applies it through applyDurationResult with the button
	 * view.
	 */
	public final void showDegreeDialog(final View view) {
		(this.dialog = new Dialog(this.getHostActivity())).requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(R.layout.dialog_change_degree);
		((TextView)this.dialog.findViewById(R.id.textViewDerece)).setText("" + ((Button)view).getText().toString());
		try {
			if (!this.isPaused) {
				this.dialog.show();
			}
		}catch (Exception ignored) {}
		this.dialog.findViewById(R.id.buttonAzalt).setOnClickListener(this::decrementDuration);
		this.dialog.findViewById(R.id.buttonArttir).setOnClickListener(this::incrementDuration);
		this.dialog.setOnCancelListener(dialogInterface -> this.applyDurationResult(view, dialogInterface));
	}

	/**
	 * Same check as startNotificationService but without the try; posted from onOngoingIconToggle.
	 */
	public final void ensureNotificationService() {
		if (((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper == null) {
			((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper = new WidgetServiceController(this.getHostActivity());
		}
		if (!((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.isConnected()) {
			((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.scheduleWork();
		}
	}

	/**
	 * Stores the icon choice, has the helper update and cancel, then restarts the service 500 ms
	 * later through the radio group if the ongoing notification is enabled; with no group nothing
	 * is restarted.
	 */
	public final void onOngoingIconToggle(final RadioGroup group, final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ogicon", b).apply();
		((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.requestUpdate();
		((EzanVaktiApplication)this.getHostActivity().getApplication()).notificationHelper.cancelWork();
		if (this.settingsPrefs.getBoolean("isongoing", true) && group != null) {
			group.postDelayed(this::ensureNotificationService, 500L);
		}
	}

	/**
	 * Redraws the eleven sound labels. Each shows the stored sound name for its key, or the
	 * default index for the current app language when none is chosen; failures are logged.
	 */
	public void refreshReminderLabels(){
		final String locale = AppSetup.languageForIndex(this.localeId);
		try {
			if (soundManager.pickingFile) {
				soundManager = new AlarmSoundPicker(getHostActivity(), true);
			}
			((TextView)rootView.findViewById(R.id.tvimsakuyarisessiname)).setText(soundManager.getSoundName("imsakuyarisesi", AlarmSoundPicker.getDefaultSoundIndex("imsakuyarisesi", locale)));
			((TextView)rootView.findViewById(R.id.tvgunesuyarisesi)).setText(soundManager.getSoundName("gunesuyarisesi", AlarmSoundPicker.getDefaultSoundIndex("gunesuyarisesi", locale)));
			((TextView)rootView.findViewById(R.id.tvogluuluser)).setText(soundManager.getSoundName("ogleuyarisesi", AlarmSoundPicker.getDefaultSoundIndex("ogleuyarisesi", locale)));
			((TextView)rootView.findViewById(R.id.tvikinduluser)).setText(soundManager.getSoundName("ikindiuyarisesi", AlarmSoundPicker.getDefaultSoundIndex("ikindiuyarisesi", locale)));
			((TextView)rootView.findViewById(R.id.tvaksamuluser)).setText(soundManager.getSoundName("aksamuyarisesi", AlarmSoundPicker.getDefaultSoundIndex("aksamuyarisesi", locale)));
			((TextView)rootView.findViewById(R.id.vid_065f)).setText(soundManager.getSoundName("yatsiuyarisesi", AlarmSoundPicker.getDefaultSoundIndex("yatsiuyarisesi", locale)));
			((TextView)rootView.findViewById(R.id.tvsabahuluser)).setText(soundManager.getSoundName("sabahezansesi", AlarmSoundPicker.getDefaultSoundIndex("sabahezansesi", locale)));
			((TextView)rootView.findViewById(R.id.tvogluuluserr)).setText(soundManager.getSoundName("ogleezansesi", AlarmSoundPicker.getDefaultSoundIndex("ogleezansesi", locale)));
			((TextView)rootView.findViewById(R.id.tvikindseuluser)).setText(soundManager.getSoundName("ikindiezansesi", AlarmSoundPicker.getDefaultSoundIndex("ikindiezansesi", locale)));
			((TextView)rootView.findViewById(R.id.tvoaksamserss)).setText(soundManager.getSoundName("aksamezansesi", AlarmSoundPicker.getDefaultSoundIndex("aksamezansesi", locale)));
			((TextView)rootView.findViewById(R.id.tvyatsusser)).setText(soundManager.getSoundName("yatsiezansesi", AlarmSoundPicker.getDefaultSoundIndex("yatsiezansesi", locale)));
		}catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Five spinners over the duration labels, one per silence duration. A missing value defaults
	 * to 15 minutes, position 3, and the stored values are read from and saved to the
	 * application's preference object.
	 */
	public final void showSilentDurationDialog() {
		final Dialog dialog = new Dialog(this.getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_dondurma_ayar);
		// Reads the application's preference object directly rather than settingsPrefs. The default of 15
		// minutes selects spinner position 3.
		final SharedPreferences preferences = ((EzanVaktiApplication)this.getHostActivity().getApplication()).preferences;
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.s1);
		spinner.setAdapter(new ArrayAdapter(this.getHostActivity(), android.R.layout.simple_list_item_1, this.durationLabels));
		spinner.setSelection(this.toIndex(preferences.getInt("sessizsure1", 15)));
		final Spinner spinner2 = (Spinner) dialog.findViewById(R.id.s2);
		spinner2.setAdapter(new ArrayAdapter(this.getHostActivity(), android.R.layout.simple_list_item_1, this.durationLabels));
		spinner2.setSelection(this.toIndex(preferences.getInt("sessizsure2", 15)));
		final Spinner spinner3 = (Spinner) dialog.findViewById(R.id.s3);
		spinner3.setAdapter(new ArrayAdapter(this.getHostActivity(), android.R.layout.simple_list_item_1, this.durationLabels));
		spinner3.setSelection(this.toIndex(preferences.getInt("sessizsure3", 15)));
		final Spinner spinner4 = (Spinner) dialog.findViewById(R.id.s4);
		spinner4.setAdapter(new ArrayAdapter(this.getHostActivity(), android.R.layout.simple_list_item_1, this.durationLabels));
		spinner4.setSelection(this.toIndex(preferences.getInt("sessizsure4", 15)));
		final Spinner spinner5 = (Spinner) dialog.findViewById(R.id.s5);
		spinner5.setAdapter(new ArrayAdapter(this.getHostActivity(), android.R.layout.simple_list_item_1, this.durationLabels));
		spinner5.setSelection(this.toIndex(preferences.getInt("sessizsure5", 15)));
		((Button)dialog.findViewById(R.id.buttonArttir)).setOnClickListener(view -> onSilentCancel(dialog, view));
		((Button)dialog.findViewById(R.id.buttonAzalt)).setOnClickListener(view -> saveSilentDurations(dialog, preferences, view));
		try {
			if (!this.isPaused) {
				dialog.show();
			}
		}catch (Exception ignored) {}
	}

	/**
	 * Stores the iftar counter choice.
	 */
	public final void onIftarToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("iftarsayaci", b).apply();
	}

	/**
	 * Removes the click listeners from the four calculation rows so nothing can be edited while
	 * the method is automatic; setupQuickOptions reverses it.
	 */
	public final void disableQuickOptions() {
		final LinearLayout llMethodChange = (LinearLayout) rootView.findViewById(R.id.llMethodChange);
		final LinearLayout llReCalc = (LinearLayout) rootView.findViewById(R.id.llreCalculate);
		final LinearLayout llJuristicChange = (LinearLayout) rootView.findViewById(R.id.llJuristicChange);
		final LinearLayout llNightCalcChange = (LinearLayout) rootView.findViewById(R.id.llnightcalc);
		llMethodChange.setOnClickListener(null);
		llReCalc.setOnClickListener(null);
		llJuristicChange.setOnClickListener(null);
		llNightCalcChange.setOnClickListener(null);
		// Greys out the option icons.
		final LightingColorFilter filter = new LightingColorFilter(-1, -7829368);
		((ImageView)rootView.findViewById(R.id.imageView1)).setColorFilter(filter);
		((ImageView)rootView.findViewById(R.id.imageView4)).setColorFilter(filter);
		((ImageView)rootView.findViewById(R.id.imageView2)).setColorFilter(filter);
		((ImageView)rootView.findViewById(R.id.imageView3)).setColorFilter(filter);
	}

	/**
	 * Stores the imsak reminder flag and shows or hides its duration and sound labels, like the
	 * other five reminder toggles.
	 */
	public final void onImsakReminderToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("imsakuyarionoff", b).apply();
		this.timeText = (EzanTextView) rootView.findViewById(R.id.tvimsakserit);
		this.statusText = (TextView) rootView.findViewById(R.id.tvimsakuyarioff);
		if (b) {
			this.timeText.setVisibility(View.VISIBLE);
			this.statusText.setVisibility(View.VISIBLE);
			this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("imsakuyarisuresi", "45"))) + this.getString(R.string.minute_before));
		}else {
			this.statusText.setVisibility(View.GONE);
			this.timeText.setText("");
			this.timeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Sunrise reminder toggle; its duration falls back to "30" instead of "45".
	 */
	public final void onGunesReminderToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("gunesuyarionoff", b).apply();
		this.timeText = (EzanTextView) rootView.findViewById(R.id.tvgunessueri);
		this.statusText = (TextView) rootView.findViewById(R.id.tvgunesuyarioff);
		if (b) {
			this.timeText.setVisibility(View.VISIBLE);
			this.statusText.setVisibility(View.VISIBLE);
			this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("gunesuyarisuresi", "30"))) + this.getString(R.string.minute_before));
		}else {
			this.timeText.setVisibility(View.GONE);
			this.statusText.setVisibility(View.GONE);
			this.timeText.setText("");
		}
	}

	/**
	 * Noon reminder toggle.
	 */
	public final void onOgleReminderToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ogleuyarionoff", b).apply();
		this.timeText = (EzanTextView) rootView.findViewById(R.id.tvoguleserit);
		this.statusText = (TextView) rootView.findViewById(R.id.tvogleuyarioff);
		if (b) {
			this.timeText.setVisibility(View.VISIBLE);
			this.statusText.setVisibility(View.VISIBLE);
			this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("ogleuyarisuresi", "45"))) + this.getString(R.string.minute_before));
		}else {
			this.timeText.setVisibility(View.GONE);
			this.statusText.setVisibility(View.GONE);
			this.timeText.setText("");
		}
	}

	/**
	 * Stores 0, 1 or 2 for the day, night or default radio, then asks the navigator to show its
	 * banner.
	 */
	public final void onDarkModeChange(RadioGroup radioGroup, int id) {
		switch (id) {
			case R.id.radioDayMode:{
				this.settingsPrefs.edit().putInt("darkmode", 0).apply();
				break;
			}
			case R.id.radioNightMode:{
				this.settingsPrefs.edit().putInt("darkmode", 1).apply();
				break;
			}
			case R.id.radioDefaultMode:{
				this.settingsPrefs.edit().putInt("darkmode", 2).apply();
				break;
			}
		}
		this.navigator.showBanner();
	}

	/**
	 * Afternoon reminder toggle.
	 */
	public final void onIkindiReminderToggle(final CompoundButton compoundButton, final boolean b) {
		this.settingsPrefs.edit().putBoolean("ikindiuyarionoff", b).apply();
		this.timeText = (EzanTextView) rootView.findViewById(R.id.tvikindiserit);
		this.statusText = (TextView) rootView.findViewById(R.id.tvikinduluroff);
		if (b) {
			this.timeText.setVisibility(View.VISIBLE);
			this.statusText.setVisibility(View.VISIBLE);
			this.timeText.setPaintFlags(this.timeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			this.timeText.setText(String.format("%d", Integer.parseInt(this.settingsPrefs.getString("ikindiuyarisuresi", "45"))) + this.getString(R.string.minute_before));
		}else {
			this.timeText.setVisibility(View.GONE);
			this.statusText.setVisibility(View.GONE);
			this.timeText.setText("");
		}
	}

	/**
	 * Single-choice adapter whose check state comes from the fragment's pendingIndex rather than
	 * the ListView's own choice mode.
	 */
	public class ChoiceAdapter extends ArrayAdapter<String> {
		public final ArrayList<String> items;

		public ChoiceAdapter(final Context context, final int n, final ArrayList<String> items) {
			super(context, n, items);
			this.items = items;
		}

		/**
		 * Reuses the recycled row when given one; otherwise inflates the choice row without a
		 * parent.
		 */
		@Override
		public View getView(final int n, View inflate, final ViewGroup viewGroup) {
			if (inflate == null) {
				inflate = ((LayoutInflater)SettingsFragment.this.getHostActivity().getSystemService("layout_inflater")).inflate(R.layout.list_item_multiplechoicel_layout, null);
			}
			final String text = this.items.get(n);
			if (text != null) {
				final CheckedTextView checkedTextView;
				(checkedTextView = (CheckedTextView) inflate.findViewById(android.R.id.text1)).setChecked(n == getPendingIndex(SettingsFragment.this));
				// Made non-clickable so taps reach the ListView and run itemClickListener.
				checkedTextView.setClickable(false);
				checkedTextView.setText(text);
			}
			return inflate;
		}
	}
}
