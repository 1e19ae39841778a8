/*
 * Shows reminder settings: five on/off toggles stored as booleans and four numeric values stored
 * as ints in the HATIRLATICILAR preferences, plus buttons that open a sound picker for each
 * reminder. onCreateView inflates the layout, and onActivityCreated binds the views, fills them
 * through loadSettings and only then attaches listeners. Every toggle or count change goes through
 * saveSettings, which rewrites all the booleans and reschedules alarms through ReminderScheduler.
 */
package com.draverio.ezanvakti;

import app.prayer.AlarmSoundPicker;
import app.prayer.PrayerTimesManager;
import app.prayer.ReminderScheduler;
import app.prayer.SettingsFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Calendar;

public class ReminderSettingsFragment extends SettingsFragment implements CompoundButton.OnCheckedChangeListener{

    /**
     * Created in onActivityCreated; in this class it only supplies the country code passed to the
     * sound picker.
     */
    public PrayerTimesManager soundHelper;  
    /**
     * The same HATIRLATICILAR file that saveSettings writes to; loadSettings and the number dialog
     * read and write through it.
     */
    public SharedPreferences preferences;
    public SwitchCompat  tahajjudSwitch,fridaySwitch,ppSwitch,sahurSwitch;
    public CheckedTextView reminderCheckedText;
    /**
     * Set in onCreateView and required by onActivityCreated and loadSettings, which look their
     * views up in it.
     */
    public View rootView; 
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		soundHelper = new PrayerTimesManager(getHostActivity());
		tahajjudSwitch = (SwitchCompat)rootView.findViewById(R.id.tahajjud_sw);
        fridaySwitch = (SwitchCompat)rootView.findViewById(R.id.friday_sw);
		preferences = getHostActivity().getSharedPreferences("HATIRLATICILAR",Context.MODE_PRIVATE);
		ppSwitch = (SwitchCompat)rootView.findViewById(R.id.pp_sw);
		reminderCheckedText = (CheckedTextView )rootView.findViewById(R.id.exprear_ck);
		sahurSwitch = (SwitchCompat)rootView.findViewById(R.id.sahur_sw);
	    // loadSettings runs before any listener is attached, so its setChecked calls don't fire
	    // onCheckedChanged and set off a save and a reschedule.
	    loadSettings();	
		sahurSwitch.setOnCheckedChangeListener(this);
		tahajjudSwitch.setOnCheckedChangeListener(this);
		fridaySwitch.setOnCheckedChangeListener(this);
		ppSwitch.setOnCheckedChangeListener(this);

		reminderCheckedText.setOnClickListener(this::toggleReminderCheck);
		((TextView)rootView.findViewById(R.id.tsure_btn)).setOnClickListener(this::onTsureClick);
		((TextView)rootView.findViewById(R.id.ssure_btn)).setOnClickListener(this::onSsureClick);
		((TextView)rootView.findViewById(R.id.ppsure_btn)).setOnClickListener(this::onPpsureClick);
		((TextView)rootView.findViewById(R.id.csure_btn)).setOnClickListener(this::onCsureClick);
		((Button)rootView.findViewById(R.id.tprear_ses_btn)).setOnClickListener(this::onTsesClick);
		((Button)rootView.findViewById(R.id.ppses_btn)).setOnClickListener(this::onPpsesClick);
		((Button)rootView.findViewById(R.id.ses_btn)).setOnClickListener(this::onCsesClick);
		((Button)rootView.findViewById(R.id.ssahur_ses_btn)).setOnClickListener(this::onSsesClick);
    }

    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Passing -2 skips the numeric branch of saveSettings, so the null view is never
		// dereferenced.
		saveSettings(null, -2);
	}
    
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
      rootView = inflater.inflate(R.layout.frag_settings_prayer_reminders, container, false);
      return rootView;
  }
  
  @Override
  public void onPause() {
      super.onPause();
  }
  
  private void toggleReminderCheck(View v) {
	  // A CheckedTextView does not toggle itself on click, so the state is flipped here before
	  // saving.
	  reminderCheckedText.setChecked(!reminderCheckedText.isChecked());
	  saveSettings(null, -2);
  }
  
  private void onTsureClick(View v){  
	  showSureDialog(v);
  }

  private void onSsureClick(View v){
	  showSureDialog(v);
  }

  private void onPpsureClick(View v){
	  showSureDialog(v);
  }

  private void onCsureClick(View v){
	  showSureDialog(v);
  }
  
  private void onTsesClick(View v){
	  sesSecClick(v);
  }
  
  private void onPpsesClick(View v){
	  sesSecClick(v);
  }

  private void onCsesClick(View v){
	  sesSecClick(v);
  }

  private void onSsesClick(View v){
	  sesSecClick(v);
  }
  
  public final void loadSettings(){
	  tahajjudSwitch.setChecked(preferences.getBoolean("isteheccut", false));
		ppSwitch.setChecked(preferences.getBoolean("ispp", false));
		fridaySwitch.setChecked(preferences.getBoolean("iscuma", false));
		reminderCheckedText.setChecked(preferences.getBoolean("isuyar", false));
		sahurSwitch.setChecked(preferences.getBoolean("issahur", false));
		
		// Underlining is OR'd into the existing paint flags so other flags stay set; defaults are
		// 60 for ppsure and csure, 120 for tsure and 90 for ssure, matching showSureDialog.
		TextView tv = (TextView)rootView.findViewById(R.id.ppsure_btn);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv.setText(String.format("%d", preferences.getInt("ppsure", 60)));
		tv = (TextView)rootView.findViewById(R.id.csure_btn);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv.setText(String.format("%d", preferences.getInt("csure", 60)));
		tv = (TextView)rootView.findViewById(R.id.tsure_btn);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv.setText(String.format("%d", preferences.getInt("tsure", 120)));
		tv = (TextView)rootView.findViewById(R.id.ssure_btn);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv.setText(String.format("%d", preferences.getInt("ssure", 90)));
  }
  
  public final void showNumberDialog(final String pref,int defVal){
	  final Dialog dialog = new Dialog(getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_number_picker);
		TextView tv = (TextView)dialog.findViewById(R.id.count_tv);
		tv.setText(preferences.getInt(pref, defVal)+"");
		// A failing show() is swallowed, and the button listeners are attached either way; each
		// button writes the preference at once, so closing the dialog is not a save step.
		try{
			dialog.show();
		}catch (Exception e) {
			
		}		
		dialog.findViewById(R.id.minus).setOnClickListener(view -> onMinusClick(dialog, pref, view));
		dialog.findViewById(R.id.plus).setOnClickListener(view -> onPlusClick(dialog, pref, view));
		// Cancelling reloads all settings so the underlined labels pick up the values the buttons
		// stored.
		dialog.setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface));
  }

	public void showSureDialog(View v) {
		String pref_name="";
		int defVal=0;
		// Maps the tapped label to its preference key and default, using the same pairs as
		// loadSettings.
		if(v.getId()==R.id.ppsure_btn){
			pref_name="ppsure";
			defVal=60;
		}
		if(v.getId()==R.id.csure_btn){
			pref_name="csure";
			defVal=60;
		}
		if(v.getId()==R.id.tsure_btn){
			pref_name="tsure";
			defVal=120;
		}
		if(v.getId()==R.id.ssure_btn){
			pref_name="ssure";
			defVal=90;
		}
		showNumberDialog(pref_name, defVal);
	}

	public void sesSecClick(View v) {
		if(v==null)
			return;

		String key="";
		if(v.getId() == R.id.tprear_ses_btn)
			key = "tses";
		else if(v.getId() == R.id.ppses_btn)
			key = "ppses";
		else if(v.getId() == R.id.ses_btn)
			key = "cses";
		else if(v.getId() == R.id.ssahur_ses_btn)
			key = "sses";
		// The key (tses, ppses, cses or sses) selects which reminder's sound is chosen; the
		// country code comes from soundHelper's calculation parameters.
		new AlarmSoundPicker(getHostActivity(), true).showReminderPicker(key, "",soundHelper.getCalcParams().getCountryCode());
	}

	public final void saveSettings(TextView view,int value){
		SharedPreferences.Editor editor = getHostActivity().getSharedPreferences("HATIRLATICILAR",Context.MODE_PRIVATE).edit();
		editor.putBoolean("isteheccut", tahajjudSwitch.isChecked());
		editor.putBoolean("ispp", ppSwitch.isChecked());
		editor.putBoolean("iscuma", fridaySwitch.isChecked());
		editor.putBoolean("isuyar", reminderCheckedText.isChecked());
		editor.putBoolean("issahur", sahurSwitch.isChecked());
		// Only a value above -1 writes a count; the callers here all pass null and -2, so counts
		// are stored by the dialog buttons instead.
		if(value>-1){
			if(view.getId()==R.id.ppsure_btn)
				editor.putInt("ppsure", value);
			if(view.getId()==R.id.csure_btn)
				editor.putInt("csure", value);
			if(view.getId()==R.id.tsure_btn)
				editor.putInt("tsure", value);
			if(view.getId()==R.id.ssure_btn)
				editor.putInt("ssure", value);
		}
		editor.apply();	
		// apply() updates the in-memory preferences at once, so rescheduling right after it sees
		// the values just saved.
		ReminderScheduler audioPlayerService = new ReminderScheduler (getHostActivity(), false);
		audioPlayerService.scheduleAlarms();
		
		// An hour of day above 18 means from 19:00 on; the sahur alarm is then also scheduled when
		// the pp switch is on.
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 18) {
			if (ppSwitch.isChecked()) { 
				audioPlayerService.scheduleSahurAlarm();
			}
		}
	}

	public final void onDialogCancel(DialogInterface dialogInterface) {
	 loadSettings();
	}

	public final void onPlusClick(Dialog dialog, String preferenceKey, View span) {
		TextView tv = (TextView) dialog.findViewById(R.id.count_tv);
		// Reads the current count back from the label rather than the preference, with no upper
		// bound; for example, 120 becomes 121.
		int cur =Integer.parseInt(tv.getText().toString());
		cur++;
		tv.setText(cur+"");
		// The preference is written, then alarms are rescheduled with the new value.
		preferences.edit().putInt(preferenceKey, cur).apply();
		saveSettings(null, -2);
	}
  
	public final void onMinusClick(Dialog dialog, String preferenceKey, View span) {
		TextView tv = (TextView)dialog.findViewById(R.id.count_tv);
		int cur =Integer.parseInt(tv.getText().toString());
		// Stops at zero: 5 becomes 4 and 0 stays 0, so negative counts are never stored.
		int next = cur > 0 ? cur - 1 : cur;
		tv.setText(next + "");
		preferences.edit().putInt(preferenceKey, next).apply();
		saveSettings(null, -2);
	}
}
