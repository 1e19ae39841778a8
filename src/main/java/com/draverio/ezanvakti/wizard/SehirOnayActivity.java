/*
 * Confirms a city picked from a map, GPS or list, and sets up how its prayer times are calculated.
 * onCreate reads the intent extras, fills missing names from a reverse-geocoded address, and picks
 * one of two layouts. The full layout shows a saved and a current address with a pair of exclusive
 * checkboxes. The GPS layout shows the calculation settings and a preview of today's times. Picker
 * dialogs share sIndex, dataAdapter and the dialog field. Their OK button writes into prcc and
 * calls refreshViews, which rebuilds every text from the fields. The next button hands the city on
 * to VakitleriYukleActivity.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.zennenix.sdk.core.zz.AddressLookup;
import com.zennenix.sdk.core.zz.CityConfirmHandler;
import com.zennenix.sdk.core.zz.SavedCityLookup;
import app.city.CalcParams;
import app.city.RegionRules;
import app.prayer.DateHelper;
import app.prayer.LocaleHelper;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktilite.R;

import java.util.ArrayList;
import java.util.Date;

public class SehirOnayActivity extends Activity {
	/**
	 * The saved names feed textView5 in the full layout. In this file they are filled from the
	 * intent only when cityId is positive, and they are swapped by the checkbox pair.
	 */
	public String countryName,cityName,stateName, countryCode,savedStateName,savedCountryName,savedCityName;
	public int cityId;
	public Dialog dialog;

	/**
	 * showFullAddress decides which branch refreshViews runs. hasPrayerSettings and
	 * isCorrectionEnabled start from whether findRule returned a predefined rule.
	 */
	public boolean showFullAddress=false, fullLayoutShown=false,isCorrectionEnabled=false,hasPrayerSettings=false;
	public int activeCityId=1;
	/**
	 * extraOptionChecked is written only by the toggleButton3 listener. isLeaving is set by the
	 * back key and by onPause.
	 */
	public boolean isEdit=false,extraOptionChecked=false,isLeaving=false;
	public ProgressDialog progressWheel;
	public int senderId;
	public int locale=0;
	public double latitude,longitude;
	public CalcParams prcc;
	public RegionRules prayerHolderClass;
	public CitySelectAdapter dataAdapter;
	/**
	 * The picker row currently marked. Each picker method sets it from prcc before showing its
	 * dialog, a row tap moves it, and the OK button writes it into prcc.
	 */
	public int sIndex;
	public String[] sesler;
	public Handler handler = new CityConfirmHandler(this);
	/**
	 * These hold the original saved names while the second checkbox has replaced them.
	 * savedReplaced stops a repeated check of that box from overwriting them with already-replaced
	 * values.
	 */
	private String keptCountryName,keptCityName,keptStateName;
	private boolean savedReplaced=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Created before anything else so that the lookup branch for a city id of zero can show it
		// right away.
		progressWheel= new ProgressDialog(this,ProgressDialog.THEME_TRADITIONAL);	
		locale=LocaleHelper.getSavedLanguageIndex(this);
		Intent i=getIntent();
		countryCode=i.getStringExtra("countryCode");
		latitude=i.getDoubleExtra("lat", 0);
		longitude=i.getDoubleExtra("lon", 0);
		senderId=i.getIntExtra("sender", 0);
		isEdit=i.getBooleanExtra("isedit", false);
		// A missing extra gives null for strings and 0 for cityId. A cityId of 0 means the intent
		// carried no saved city.
		try{			
			cityName=i.getStringExtra("sehir");
			countryName=i.getStringExtra("ulke");
			cityId=i.getIntExtra("sehirid", 0);
			stateName=i.getStringExtra("eyalet");				
		}catch (Exception e) {
		}	
		try{
			// Defaults to 1 when the extra is absent.
			activeCityId=i.getIntExtra("aktifsehir", 1);
		}catch (Exception e) {
		}	
		
		// Only a warning is shown; the screen still builds without a connection.
		if(!NetworkUtil.hasConnectionOrTv(this))
			Toast.makeText(this,R.string.internetyok, Toast.LENGTH_SHORT).show();
				
			// Runs only when the intent carried no city name. The fields are then filled from the
			// address AddressLookup returns for the coordinates, which are narrowed to float and default to
			// 0. Any exception leaves the fields unchanged.
			if(TextUtils.isEmpty(cityName))
			try {
				AddressLookup helper= new AddressLookup();
				Address adr= helper.lookup(this, (float)latitude, (float)longitude);
				try {				
					countryName=adr.getCountryName();
					countryCode=adr.getCountryCode();
					stateName=adr.getAdminArea();
					cityName=AddressLookup.cityName(adr);				
				} catch (Exception e) {
					e.printStackTrace();				
				}				

			} catch (Exception e) {
				e.printStackTrace();
			}		
		
		// Normalised to "" because every country test below calls equalsIgnoreCase on countryCode
		// and would throw on null.
		if(countryCode==null)
			countryCode="";
		
		// With a saved city, the intent names become the saved names. Otherwise, for locale 1 or a
		// listed country, a non-cancelable progress dialog appears and SavedCityLookup is started
		// with this activity.
		if(cityId>0){			
			savedCountryName=countryName;
			savedCityName=cityName;
			savedStateName=stateName;
		}
		else{	
		// This country list must match the one in the layout test below. The comparison ignores
		// case, so "DE" matches too.
		if(locale == 1 || countryCode.equalsIgnoreCase("nl") ||countryCode.equalsIgnoreCase("be") ||countryCode.equalsIgnoreCase("de") ||countryCode.equalsIgnoreCase("dk") ||countryCode.equalsIgnoreCase("pl") ||countryCode.equalsIgnoreCase("no") ||countryCode.equalsIgnoreCase("se") ){
				progressWheel.setCancelable(false);
				progressWheel.show();
				SavedCityLookup t= new SavedCityLookup(this);
			
				t.start();
			}
		}
		// Example: countryCode "fr", locale 0 and cityId 0 fail every test, so the GPS layout is
		// used and showFullAddress stays false.
		if( locale == 1 ||countryCode.equalsIgnoreCase("nl") ||countryCode.equalsIgnoreCase("be") ||countryCode.equalsIgnoreCase("de") ||countryCode.equalsIgnoreCase("dk") ||countryCode.equalsIgnoreCase("pl")||countryCode.equalsIgnoreCase("no") ||countryCode.equalsIgnoreCase("se") || cityId > 0){
			showFullAddress=true;
			fullLayoutShown=true;
			setContentView(R.layout.wizard_sehir_onay);
			
			
			// The first box starts checked, so textView5 first shows the saved names. Only the
			// checked transition of either box does anything, so unchecking a box directly leaves
			// both unchecked.
			CheckBox cb1 = (AppCompatCheckBox) findViewById(R.id.toggleButton1);
			CheckBox cb2 = (AppCompatCheckBox) findViewById(R.id.toggleButton2);
			cb1.setChecked(true);
			cb2.setChecked(false);
			
			// Checking this box unchecks the first one. That fires the first box's listener with
			// false, which it ignores.
			cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					
					if(arg1)
					{			
						((CheckBox)findViewById(R.id.toggleButton1)).setChecked(false);
						// Copies the current names into the saved ones, so textView5 then shows
						// the same address as textView6. The saved names are kept for the first box.
						if(!savedReplaced){
							keptCountryName=savedCountryName;
							keptCityName=savedCityName;
							keptStateName=savedStateName;
							savedReplaced=true;
						}
						savedCountryName=countryName;
						savedCityName=cityName;
						savedStateName=stateName;	
						refreshViews();
					}
					
					}
			});
			
			// Puts the kept names back only if the second box had replaced them, then clears the
			// flag.
			cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					
					if(arg1){
						
						((CheckBox)findViewById(R.id.toggleButton2)).setChecked(false);
						if(savedReplaced){
							savedCountryName=keptCountryName;
							savedCityName=keptCityName;
							savedStateName=keptStateName;
							savedReplaced=false;
						}
						refreshViews();
					}					
					
					}
			});			
			
			LinearLayout ly=(LinearLayout)findViewById(R.id.linearLayout2);
			// The listener is attached only outside "tr" and "de"; for those two codes the row
			// linearLayout2 is hidden. Because "de" is also in the full-layout list, German
			// addresses never see this row.
			if(!countryCode.equalsIgnoreCase("tr") && !countryCode.equalsIgnoreCase("de"))
			((SwitchCompat) findViewById(R.id.toggleButton3)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					extraOptionChecked=arg1;
				}
			});
			else
				ly.setVisibility(View.GONE);
		}
		else setContentView(R.layout.wizard_sehir_onay_gps);
		
		// Must be loaded before refreshViews, which indexes it by getMethodDisplayId.
		sesler=getResources().getStringArray(R.array.yontemler);
		// The flag is true when the latitude is beyond 45 degrees either way. For example, 52.4
		// gives true, while -33.9 and exactly 45.0 give false.
		prayerHolderClass=new RegionRules(latitude > 45.0D || latitude < -45.0D);
		// With no settings for this country code, the fallback from newRule() is used and both flags
		// are false, so refreshViews hides linearLayout1.
		prcc=prayerHolderClass.findRule(countryCode, 0);
		if(!prcc.predefined){
			hasPrayerSettings=false;
			isCorrectionEnabled=false;
			prcc=prayerHolderClass.newRule(false, countryCode);
		}
		else{
			// With a predefined rule, the GPS layout starts with the correction link and method
			// name shown, and linearLayout1 left visible.
			hasPrayerSettings=true;
			isCorrectionEnabled=true;
		}
		// Must run after prcc, sesler and both flags are set, because the GPS branch reads all of
		// them.
		refreshViews();
		
		
		((Button)findViewById(R.id.button12)).setOnClickListener(nextClickListener);		
		
		 ImageButton btn1 = (ImageButton) findViewById(R.id.button1);
			btn1.setOnClickListener(backClickListener);
	}


	/**
	 * Only these extras are put into the intent. stateName, the saved names, prcc and
	 * extraOptionChecked are not. finish() keeps this screen off the back stack.
	 */
	public View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) 
		{
			Intent i=new Intent(SehirOnayActivity.this,VakitleriYukleActivity.class);
			i.putExtra("ulke", countryName);
			i.putExtra("sehir", cityName);
			i.putExtra("sehirid", cityId);
			i.putExtra("countryCode", countryCode);
			i.putExtra("lat", latitude);
			i.putExtra("lon", longitude);
			i.putExtra("aktifsehir", activeCityId);
			i.putExtra("isedit", isEdit);
			startActivity(i);
			finish();
		}
	};
	public AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			sIndex = position;
			dataAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * The on-screen back button returns to SehirSecActivity when editing, and to
	 * SehirSecMapActivity otherwise.
	 */
	public View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) 
		{
			if(isEdit){
				Intent intent = new Intent(SehirOnayActivity.this,SehirSecActivity.class);
				startActivity(intent);
				finish();
			}
			else{
				Intent intent = new Intent(SehirOnayActivity.this,SehirSecMapActivity.class);
				startActivity(intent);

				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent i = new Intent(SehirOnayActivity.this,WizardGPSActivity.class);
		if(keyCode == KeyEvent.KEYCODE_BACK && !isEdit )
		{
			isLeaving=true;

			startActivity(i);
			finish();

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isEdit){
			isLeaving=true;

			startActivity(new Intent(SehirOnayActivity.this,HolderActivity.class));
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isLeaving=true;

		
		if (progressWheel!=null)
		{
			progressWheel.dismiss();
		}
		
		progressWheel=null;
		

	}

	/**
	 * textView2 and textView3 are shared by both layouts. For example, stateName "B" and cityName
	 * "C" give "B-C" in textView3, and with countryName "A" textView6 shows "A-B-C". An empty
	 * state gives "A-C".
	 */
	public final void refreshViews(){
		
		((TextView)findViewById(R.id.textView2)).setText(countryName);
		TextView sctv = (TextView)findViewById(R.id.textView3);
		if(TextUtils.isEmpty(stateName))
		sctv.setText(cityName);
		else
		sctv.setText(stateName+"-"+cityName);
		if(showFullAddress){
			TextView tv2	=	(TextView)findViewById(R.id.textView5);
			// An empty saved country shows " - " whatever the other saved names hold.
			if(TextUtils.isEmpty(savedCountryName))
				tv2.setText(" - ");
			else if(TextUtils.isEmpty(savedStateName))			
				tv2.setText(savedCountryName+"-"+savedCityName);
			else				
				tv2.setText(savedCountryName+"-"+savedStateName+"-"+savedCityName);
			
			TextView tv3	=	(TextView)findViewById(R.id.textView6);
			if(TextUtils.isEmpty(stateName))
				tv3.setText(countryName+"-"+cityName);
			else
				tv3.setText(countryName+"-"+stateName+"-"+cityName);		
		}
		else
		{
			// toggleButton1 may be an AppCompatCheckBox or a SwitchCompat, depending on the
			// inflated layout. A failed cast falls back to SwitchCompat.
			CompoundButton s1=null;
			try{
			s1 = (AppCompatCheckBox) findViewById(R.id.toggleButton1);
			}catch(ClassCastException cce){			
				s1 = (SwitchCompat) findViewById(R.id.toggleButton1);
			}
			// With settings, the switch mirrors isCorrectionEnabled and relativeLayout1 is hidden
			// while corrections are on. Without settings, linearLayout1 is hidden, and a missing
			// view is ignored.
			if(hasPrayerSettings){
				s1.setChecked(isCorrectionEnabled);
				if(isCorrectionEnabled)
					findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
				else
					findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
			}
			else{
				try{
					findViewById(R.id.linearLayout1).setVisibility(View.GONE);
				}catch (NullPointerException npe) {
				}
			}				
			TextView correct=(TextView)findViewById(R.id.textView30);
			if(isCorrectionEnabled)
				correct.setVisibility(View.VISIBLE);
			else
				correct.setVisibility(View.GONE);
			
			if(isCorrectionEnabled)
			((TextView)findViewById(R.id.textView31)).setText(sesler[prcc.getMethodDisplayId()]);
			
			// The listener is attached again on every refresh. After a user toggle, the setChecked
			// call above passes the value the switch already has, so the listener does not fire
			// again and refreshViews does not recurse.
			s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						isCorrectionEnabled=arg1;	
						refreshViews();
				}
			});
			// The six offsets are joined with commas; for example, offsets 0,-2,3,0,1,0 show as
			// "0,-2,3,0,1,0". A juristic value other than 0 or 1 leaves textView15 as it was. Any
			// exception, such as an index past a resource array, is printed and skips the
			// remaining views in the block.
			try{
				((TextView)findViewById(R.id.textView11)).setText(sesler[prcc.getMethodDisplayId()]);
				
				((TextView)findViewById(R.id.textView13)).setText(String.format("%d",prcc.getFajrOffset())+","+String.format("%d",prcc.getSunriseOffset())+","+String.format("%d",prcc.getDhuhrOffset())+","+String.format("%d",prcc.getAsrOffset())+","+String.format("%d",prcc.getMaghribOffset())+","+String.format("%d",prcc.getIshaOffset()));
				
				TextView textView15 = (TextView)findViewById(R.id.textView15);
				
				if(prcc.getJuristic()==0)
					textView15.setText(getString(R.string.mezhep0));
				else if(prcc.getJuristic()==1)
					textView15.setText(getString(R.string.mezhep1));
				
				TextView textView8 = (TextView)findViewById(R.id.textView17);
				
				textView8.setText(getResources().getStringArray(R.array.hilatyontemleri)[prcc.getHighLatMethod()]);}
				catch (Exception e) {
					e.printStackTrace();
				}
				TextView tt = (TextView)findViewById(R.id.textView30);
				if(isCorrectionEnabled)
					tt.setVisibility(View.VISIBLE);
				else
					tt.setVisibility(View.GONE);
			// Tapping the correction text opens the same dialog as the fourth settings row.
			tt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showCorrectionDialog();
				}
			});

			// The preview is recomputed from the current prcc on every refresh, so each picker
			// choice shows up at once.
			showPrayerTimes();
			LinearLayout ls1=(LinearLayout)findViewById(R.id.linearLayout13);
			LinearLayout ls2=(LinearLayout)findViewById(R.id.linearLayout14);
			LinearLayout ls3=(LinearLayout)findViewById(R.id.linearLayout15);
			LinearLayout ls4=(LinearLayout)findViewById(R.id.linearLayout16);
						
			// The four rows open the juristic, method and high-latitude pickers and the correction
			// dialog.
			ls1.setOnClickListener(juristicClickListener);
			ls2.setOnClickListener(methodClickListener);
			ls3.setOnClickListener(hilatClickListener);
			ls4.setOnClickListener(newClickListener);		
			
		}

	}

	private View.OnClickListener newClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			showCorrectionDialog();
		}

	};

	private View.OnClickListener hilatClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			showHilatMethodPicker();
		}
	};

	private View.OnClickListener methodClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			showMethodPicker();
		}
	};

	private View.OnClickListener juristicClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			showJuristicPicker();
		}
	};

	public final void showPrayerTimes(){		
		// Computes today's times from prcc at the intent or geocoded coordinates.
		PrayerTimes pt=PrayerTimesManager.calculateDayTimes(new Date(), prcc, latitude, longitude, 0);
		DateHelper tf= new DateHelper();
		SharedPreferences sp= getSharedPreferences("AYARLAR", 0);
		// The clock format comes from the "AYARLAR" preferences and defaults to 24-hour.
		boolean is24=sp.getBoolean("is24", true);
		((TextView)findViewById(R.id.ImsakT)).setText(tf.formatClockTime(pt.getSunrise(),is24));
		((TextView)findViewById(R.id.GunesT)).setText(tf.formatClockTime(pt.getDhuhr(),is24));
		((TextView)findViewById(R.id.OgleT)).setText(tf.formatClockTime(pt.getAsr(),is24));
		((TextView)findViewById(R.id.IkindiT)).setText(tf.formatClockTime(pt.getMaghrib(),is24));
		((TextView)findViewById(R.id.AksamT)).setText(tf.formatClockTime(pt.getIsha(),is24));
		((TextView)findViewById(R.id.YatsiT)).setText(tf.formatClockTime(pt.getMidnight(),is24));
	}

	/**
	 * The correction dialog cannot be cancelled by the back key or an outside touch; only button2
	 * closes it. Tags 0 to 5 mark which offset each button shows. The dialog is stored in the
	 * shared dialog field, which a picker also overwrites.
	 */
	public void showCorrectionDialog(){
		dialog = new Dialog(this);		
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.correction_settings);
		
		Button b = (Button)dialog.findViewById(R.id.sabahb);
		b.setText(String.format("%d",prcc.getFajrOffset()));
		b.setTag(0);
		b.setOnClickListener(correctionClickListener);
		
		b = (Button)dialog.findViewById(R.id.gunesb);
		b.setText(String.format("%d", prcc.getSunriseOffset()));
		b.setTag(1);
		b.setOnClickListener(correctionClickListener);
		
		b = (Button)dialog.findViewById(R.id.ogleb);
		b.setText(String.format("%d", prcc.getDhuhrOffset()));
		b.setTag(2);
		b.setOnClickListener(correctionClickListener);
		
		b = (Button)dialog.findViewById(R.id.ikindib);
		b.setText(String.format("%d", prcc.getAsrOffset()));
		b.setTag(3);
		b.setOnClickListener(correctionClickListener);
		
		b = (Button)dialog.findViewById(R.id.aksamb);
		b.setText(String.format("%d", prcc.getMaghribOffset()));
		b.setTag(4);
		b.setOnClickListener(correctionClickListener);
		
		b = (Button)dialog.findViewById(R.id.yatsib);
		b.setText(String.format("%d", prcc.getIshaOffset()));
		b.setTag(5);
		b.setOnClickListener(correctionClickListener);
		
		Button b2= (Button)dialog.findViewById(R.id.button2);
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}

	/**
	 * The tapped view is passed both as the view and as the Button whose text is shown.
	 */
	public View.OnClickListener correctionClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showEditConfirm(v, (Button) v);
		}
	};

	/**
	 * Shows the tapped button's text in a title-less dialog, and both of its buttons cancel that
	 * dialog.
	 */
	public final void showEditConfirm(View v, Button btn)
	{
		final Button fBtn = btn;
		final Dialog d2= new Dialog(this);

		d2.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		d2.setContentView(R.layout.kaza_new_dialog);
		((TextView)d2.findViewById(R.id.textView1)).setText(fBtn.getText().toString());
		d2.show();
		View b1=d2.findViewById(R.id.button1);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d2.cancel();
			}
		});

		View b2=d2.findViewById(R.id.button2);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				d2.cancel();
			}
		});

		d2.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
			}
		});

	}
	

	/**
	 * key selects which prcc field OK writes: "methoddisplayid", "hilatmethod" or "juristic". Any
	 * other key leaves OK doing nothing and the dialog open. The caller must set sIndex first so
	 * that the adapter marks the current row.
	 */
	public final void showSelectionDialog(String title, final String key,
			ArrayList<String> items)
	{
		final ArrayList<String> itm = items;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.setContentView(R.layout.sessec);
		Toolbar tb=(Toolbar)dialog.findViewById(R.id.my_toolbar);		
		ListView id = (ListView)dialog.findViewById(R.id.listView1);		
		tb.setTitle(title);
		final String sKey=key;		
		((EzanTextView)dialog.findViewById(R.id.aeksi)).setVisibility(View.GONE);
		// A new adapter replaces dataAdapter each time, and the row-tap listener refreshes
		// whichever adapter is current.
		dataAdapter = new CitySelectAdapter(SehirOnayActivity.this, R.layout.ses_sec_cell, itm);
		id.setAdapter(dataAdapter);
		id.setOnItemClickListener(onClickListener);
		((Button)dialog.findViewById(R.id.btndialogCancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		((Button)dialog.findViewById(R.id.btnDialogTamam)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			// The pickers chain: OK on juristic opens the method picker, and OK there opens the
			// high-latitude picker, so one juristic choice walks through all three.
			if(sKey.equals("methoddisplayid"))
			{			
				prcc.setMethodDisplayId(sIndex);
				// The method id is derived from the display index through RegionRules.typeFor, so
				// both always change together.
				prcc.setMethodId(RegionRules.typeFor(sIndex));
				refreshViews();
				// Dismiss must come before the next picker opens. showSelectionDialog overwrites
				// the dialog field, so a later dismiss() would close the new picker instead.
				dialog.dismiss();
				showHilatMethodPicker();
			}
			else if(sKey.equals("hilatmethod"))
			{					
				prcc.setHighLatMethod(sIndex);
				refreshViews();
				dialog.dismiss();	
			}
			else if(sKey.equals("juristic"))
			{	
				prcc.setJuristic(sIndex);
				refreshViews();
				dialog.dismiss();
				showMethodPicker();
			}
			
			}
		});
		
		
		dialog.show();
	}

	public final void showHilatMethodPicker()
	{
		// The options come from the same resource array that refreshViews uses for textView17, so
		// the chosen index matches it.
		final String[] items=getResources().getStringArray(R.array.hilatyontemleri);
		ArrayList<String> hilatzliler = new ArrayList<String>();
		for (String s : items) hilatzliler.add(s);
		
		sIndex=prcc.getHighLatMethod();
		showSelectionDialog(getString(R.string.yuksekacihesabi), "hilatmethod", hilatzliler);
	}

	public final void showMethodPicker()
	{
		ArrayList<String> sesler2 = new ArrayList<String>();
		for (String s : sesler) sesler2.add(s);
		// The last entry is dropped, so it cannot be picked here, while refreshViews still indexes
		// the full array. For example, five entries offer indexes 0 to 3.
		sesler2.remove(sesler2.size()-1);
		sIndex=prcc.getMethodDisplayId();
		
		showSelectionDialog(getString(R.string.yontem), "methoddisplayid", sesler2);
	}

	public final void showJuristicPicker()
	{
		// Two options, indexes 0 and 1, matching the two values refreshViews turns into text.
		final String[] items={getString(R.string.mezhep0),getString(R.string.mezhep1)};
		ArrayList<String> mzhplr = new ArrayList<String>();
		for(String ss : items)mzhplr.add(ss);
		
		sIndex=prcc.getJuristic();
		showSelectionDialog(getString(R.string.ikindihesabi), "juristic", mzhplr);
	}
	
	/**
	 * The checked row is read from the outer sIndex, so notifyDataSetChanged after a tap moves the
	 * check mark. A null item leaves a recycled view as it was.
	 */
	public class CitySelectAdapter extends ArrayAdapter<String> { 

		public ArrayList<String> items;

		public CitySelectAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@NonNull
		@Override
		public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Inflates a new cell without a parent only when there is no view to recycle.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ses_sec_cell, null);
			}
			String o = items.get(position);
			if (o != null) {		
				CheckedTextView txt = (CheckedTextView) v.findViewById(R.id.checkedTextView);
				ImageView img= (ImageView)v.findViewById(R.id.imageView1);
				img.setVisibility(ImageView.GONE);
				if(position==sIndex)
					txt.setChecked(true);
				else
					txt.setChecked(false);
				txt.setText(o);

			}
			return v;
		}	

	}
}
