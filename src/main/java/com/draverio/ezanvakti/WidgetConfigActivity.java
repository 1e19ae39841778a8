/*
 * Lets the user pick three colors for one home-screen widget: background, text and highlight. The
 * colors come either from black, white or transparent presets or from a custom panel with color
 * pickers. Every change is previewed on a copy of widget_layout inflated into the screen. Saving
 * writes the three ints under keys ending in the widget id, returns RESULT_OK with that id, asks
 * WidgetService to refresh widgets and finishes. seciliNesne records which color a picker is
 * editing, so the single shared listener knows which field to update.
 */
package com.draverio.ezanvakti;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.servisler.WidgetService;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

public class WidgetConfigActivity extends BasePlusActivity {

    

	/**
	 * Read from the launch intent; stays at the int default 0 when the intent carries no extras.
	 */
	public int appWidgetId;

	/**
	 * Preview copy of the widget layout; applyColors paints it.
	 */
	public View w;

	/**
	 * Colors are ARGB ints; onCreate replaces these zeros with the defaults before the first
	 * paint.
	 */
	public int arkaplan = 0;
	public int yazi = 0;
	public int hatirlatan = 0;

	/**
	 * 0 means background, 1 means text and 2 means highlight; each picker method sets it before
	 * showing its dialog.
	 */
	public int seciliNesne = 0;

	/**
	 * OnColorChangedListener class.
	 *
	 */
	public final ColorPickerDialog.OnColorChangedListener onColorChangedListener = new ColorPickerDialog.OnColorChangedListener(){
		@Override
		public void onColorChanged(final int color){
			// Values other than 0 to 2 update no field, but the preview is still repainted.
			switch(seciliNesne){
			case 0:
				arkaplan = color;
				break;
			case 1:
				yazi = color;
				break;
			case 2:
				hatirlatan = color;
				break;
			}

			changeColor();
		}


	};


	/*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
		private void arkaplanSec(final View v) {
			
			// Must be set before the dialog opens, so the shared callback writes into arkaplan.
			seciliNesne = 0;

			
			ColorPickerDialog cpd=new ColorPickerDialog(this,arkaplan);
			// The alpha slider lets the chosen color be translucent, matching presets such as the
			// semi-transparent black.
			cpd.setAlphaSliderVisible(true);
			cpd.setOnColorChangedListener(onColorChangedListener);
			try {				
				cpd.show();
			} catch (Exception e) {

			}
		}
		
		   /*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
		private void yaziSec(final View v) {
			
			seciliNesne = 1;

			
			ColorPickerDialog cpd=new ColorPickerDialog(this,yazi);
			cpd.setAlphaSliderVisible(true);
			cpd.setOnColorChangedListener(onColorChangedListener);	
			try {				
				cpd.show();
			} catch (Exception e) {

			}
		}
		
		   /*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
		private void hatirlatanSec(final View v) {
			
			seciliNesne = 2;

			
			
			ColorPickerDialog cpd=new ColorPickerDialog(this,hatirlatan);
			cpd.setAlphaSliderVisible(true);
			cpd.setOnColorChangedListener(onColorChangedListener);	
			try {				
				cpd.show();
			} catch (Exception e) {
			}
		}

		
		   /*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
		private void paneliAc(final View v) {

			// Back button of the custom panel: hides it and shows the preset panel again.
			final LinearLayout l=(LinearLayout)findViewById(R.id.SecimPaneli);
			final LinearLayout l2 =(LinearLayout)findViewById(R.id.yeniPrefPaneli);

			l2.setVisibility(View.GONE);
			l.setVisibility(View.VISIBLE);

		}




	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		final SharedPreferences prefs = getSharedPreferences("AYARLAR", 0);

		setContentView(R.layout.widget_config);


		// These defaults are the same values as the siyahSec preset.
		arkaplan = Color.parseColor("#AA000000"); 
		yazi = Color.WHITE; 
		hatirlatan =getResources().getColor(R.color.indigoA200);


		// Get the App Widget ID
		final Bundle extras = getIntent().getExtras();
		// Without extras the id is left at 0; with extras but no id it becomes
		// INVALID_APPWIDGET_ID.
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}



		((ColorPickerPanelView) findViewById(R.id.color_panel_bg)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				arkaplanSec(v);
			}
		});
		((ColorPickerPanelView) findViewById(R.id.color_panel_text)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				yaziSec(v);
			}
		});

		((ColorPickerPanelView) findViewById(R.id.color_panel_highlight)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				hatirlatanSec(v);
			}
		});
		((Button)findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onClick2(v);
			}
		});


		((Button)findViewById(R.id.siyahButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				siyahSec(v);
			}});
		((Button)findViewById(R.id.beyazButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				beyazSec(v);
			}});
		((Button)findViewById(R.id.saydamButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				saydamSec(v);
			}});
		((Button)findViewById(R.id.burakenizButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				kendiniBelirleSec(v);
			}});
		((Button)findViewById(R.id.saveButton2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onClick3(v);
			}});


		((Button)findViewById(R.id.oncekiPanelButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				paneliAc(v);
			}});


		
		// The preview is added to the widgetIskelet container so the colors can be judged on the
		// real layout.
		final LinearLayout iskelet = (LinearLayout) findViewById(R.id.widgetIskelet);

		final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		w = inflater.inflate(R.layout.widget_layout, null); 

		
		
		iskelet.addView(w);

		// Paints the preview and the swatches with the default colors once the views exist.
		changeColor();

	}
	
	/**
	 * Syncs the three swatches and the preview with the current fields. The background image is
	 * replaced by a gradient whose two stops are the same color, which gives a solid fill.
	 */
	private void applyColors(){
		
		((ColorPickerPanelView) findViewById(R.id.color_panel_bg)).setColor(arkaplan);
		((ColorPickerPanelView) findViewById(R.id.color_panel_text)).setColor(yazi);
		((ColorPickerPanelView) findViewById(R.id.color_panel_highlight)).setColor(hatirlatan);

		final ImageView image = (ImageView)w.findViewById(R.id.widgetBackground);
		final GradientDrawable gd = (GradientDrawable)image.getDrawable();
		image.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {arkaplan,arkaplan}));


			((TextView)w.findViewById(R.id.namazVakit)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.namazVakitCumle)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.sehirTxt)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.dakikaKaldi)).setTextColor(hatirlatan);
			((TextView)w.findViewById(R.id.btnNext)).setTextColor(hatirlatan);
			((TextView)w.findViewById(R.id.yazi_Cuma)).setTextColor(yazi);

			((TextView)w.findViewById(R.id.yazi_imsak)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.yazi_gunes)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.yazi_kuran)).setTextColor(yazi);

			((TextView)w.findViewById(R.id.yazi_ikindi)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.yazi_yatsi)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.yazi_ogle)).setTextColor(yazi);
			((TextView)w.findViewById(R.id.yazi_aksam)).setTextColor(yazi);
			
	}

	private void changeColor() {
		
		applyColors();
	}
	
	   /*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
	private void onClick2(final View v) {

		saveSettings();

	}
	
	   /*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
	private void siyahSec(final View v) {

		
		// Alpha AA is 170 of 255, so the background is black at about two-thirds opacity under
		// white text.
		final String arkaplanHex="#AA000000";
		final String yaziHex="#FFFFFFFF";

		arkaplan = Color.parseColor(arkaplanHex); 
		yazi = Color.parseColor(yaziHex); 
		hatirlatan = getResources().getColor(R.color.indigoA200); 


		
		applyColors();

	}

	/**
	 * Save button on the preset panel.
	 */
	private void onClick3(final View v) {

		saveSettings();

	}
	
	   /*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
	private void beyazSec(final View v) {

		
		// Same alpha as the black preset, but with a white background and black text.
		final String arkaplanHex="#AAffffff";
		final String yaziHex="#FF000000";

		arkaplan = Color.parseColor(arkaplanHex); 
		yazi = Color.parseColor(yaziHex); 
		hatirlatan = getResources().getColor(R.color.indigoA200); 


		
		applyColors();

	
	}
	   /*BUTTONLARIN FONKSIYON ÇEVRİMLERİ*/
	private void saydamSec(final View v) {

		
		// Alpha 00 makes the background fully transparent, so only the text and highlight colors
		// show.
		final String arkaplanHex="#00ffffff";
		final String yaziHex="#FFFFFFFF";

		arkaplan = Color.parseColor(arkaplanHex); 
		yazi = Color.parseColor(yaziHex); 
		hatirlatan = getResources().getColor(R.color.indigoA200); 



		applyColors();

	}

	/**
	 * Opens the custom panel with the three pickers and hides the presets.
	 */
	private void kendiniBelirleSec(final View v) {

		final LinearLayout l=(LinearLayout)findViewById(R.id.SecimPaneli);
		final LinearLayout l2 =(LinearLayout)findViewById(R.id.yeniPrefPaneli);

		l.setVisibility(View.GONE);
		l2.setVisibility(View.VISIBLE);
		

	}

	/**
	 * Keys take the widget id as a suffix, so each widget keeps its own colors; for example, id 42
	 * is stored under "klasikwidgetbg42". apply writes asynchronously. The result intent returns
	 * the id with RESULT_OK, which tells the host that configuration finished. Widgets are then
	 * refreshed and the screen closes.
	 */
	private void saveSettings() {
		final SharedPreferences prefs = getSharedPreferences("AYARLAR", 0);
		SharedPreferences.Editor editor = null;

		editor = prefs.edit();
		editor.putInt("klasikwidgetbg"+ appWidgetId, arkaplan);
		editor.putInt("klasikwidgettx"+appWidgetId, yazi);
		editor.putInt("klasikwidgethv"+appWidgetId, hatirlatan);

		editor.apply();

		final Intent rId = new Intent();
		rId.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		setResult(RESULT_OK, rId);

		// widget'ları yenile
		WidgetService.sendWidgetUpdates(this);
		finish();
	}


}
