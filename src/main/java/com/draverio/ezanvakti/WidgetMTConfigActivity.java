/*
 * Configuration screen for a widget that offers three visual styles, each previewed in a
 * MoonTimeView. onCreate reads the widget id, binds the style icons and option rows, lays the
 * three previews out as 140 dp squares and wires taps that record the chosen style. onResume loads
 * today's and tomorrow's prayer times and builds a location title, a Gregorian date and a Hijri
 * date. It gives the same data to all three previews, which differ only in their style number.
 * Saving stores selectedStyle under a key with the widget id, returns RESULT_OK, refreshes the
 * widgets and finishes.
 */
package com.draverio.ezanvakti;

import app.prayer.CacheState;
import app.prayer.DateHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.servisler.WidgetService;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.ui.MoonTimeView;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WidgetMTConfigActivity extends BasePlusActivity {

   public SharedPreferences prefs;
    public int widgetId;
   
   
    /**
     * Saved under mtstyle plus the widget id; 0 stays selected until an option row is tapped.
     */
    public int selectedStyle = 0; // 0=one, 1=two, 2=three

    public MoonTimeView moonViewFirst;
    public MoonTimeView moonViewSecond;
    public MoonTimeView moonViewThird;

    public ImageView styleIconOne;
    public ImageView styleIconTwo;
    public ImageView styleIconThree;

    public LinearLayout styleOptionOne;
    public LinearLayout styleOptionTwo;
    public LinearLayout styleOptionThree;

    
    public PrayerTimesManager prayerData;
    public PrayerTimes todayTimes;
    public PrayerTimes tomorrowTimes;

   
    private void onSaveClicked( View v )
    {
        saveAndFinish();

    }

 

    /**
     * The selected option shows moonhandle1sec and the other two show moonhandle2sec; the second
     * and third selectors follow the same pattern for their own index.
     */
    private void selectFirstStyle( View v )
    {
        styleIconOne.setImageResource(R.drawable.moonhandle1sec);
        styleIconTwo.setImageResource(R.drawable.moonhandle2sec);
        styleIconThree.setImageResource(R.drawable.moonhandle2sec);
        selectedStyle = 0;

    }

    private void selectSecondStyle( View v )
    {
        styleIconOne.setImageResource(R.drawable.moonhandle2sec);
        styleIconTwo.setImageResource(R.drawable.moonhandle1sec);
        styleIconThree.setImageResource(R.drawable.moonhandle2sec);
        selectedStyle = 1;

    }

    private void selectThirdStyle( View v )
    {
        styleIconOne.setImageResource(R.drawable.moonhandle2sec);
        styleIconTwo.setImageResource(R.drawable.moonhandle2sec);
        styleIconThree.setImageResource(R.drawable.moonhandle1sec);
        selectedStyle = 2;

    }

    private void saveAndFinish()
    {
        SharedPreferences.Editor editor = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();
        // For example, widget 7 with the second style stores 1 under mtstyle7.
        editor.putInt("mtstyle" + widgetId, selectedStyle);
       
        editor.apply();

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        WidgetService.sendWidgetUpdates(this );
        finish();
    }
    
    @Override
	public void onCreate(android.os.Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
    
        setContentView(R.layout.aay_mtwidgetconf);

         Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to 0 if the extra is absent; with no extras at all the field keeps its
            // default of 0.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

        }

        ((Button) findViewById(R.id.reader_play_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });

        styleIconOne = (ImageView) findViewById(R.id.cb_sabah_ezan);
        styleIconTwo = (ImageView) findViewById(R.id.option_two);
        styleIconThree = (ImageView) findViewById(R.id.imageViewStyleThree);
        styleOptionOne = (LinearLayout) findViewById(R.id.vid_0409);
        styleOptionTwo = (LinearLayout) findViewById(R.id.reader_id_0411);
        styleOptionThree = (LinearLayout) findViewById(R.id.reader_id_0416);

        // Only the first icon is set here, which matches the initial selectedStyle of 0.
        styleIconOne.setImageResource(R.drawable.moonhandle1sec);

        moonViewFirst = (MoonTimeView) findViewById(R.id.moonViewFirst);
        moonViewSecond = (MoonTimeView) findViewById(R.id.moonViewSecond);
        moonViewThird = (MoonTimeView) findViewById(R.id.moonViewThird);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Lays out each preview directly as a 140 dp square in pixels, for example 420 by 420 at
        // density 3.
        moonViewFirst.onLayout(true, 0, 0, (int) ((140) * metrics.density), (int) ((140) * metrics.density));
        moonViewSecond.onLayout(true, 0, 0, (int) ((140) * metrics.density), (int) ((140) * metrics.density));
        moonViewThird.onLayout(true, 0, 0, (int) ((140) * metrics.density), (int) ((140) * metrics.density));
        styleOptionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                selectFirstStyle(v);
            }
        });

        styleOptionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                selectSecondStyle(v);
            }
        });

        styleOptionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                selectThirdStyle(v);
            }
        });

	}
    @Override
	public void onResume() {
		super.onResume();	
		// A new manager is created on every resume, so the previews reflect current times when the
		// user returns to this screen.
		prayerData = new PrayerTimesManager(getApplicationContext());
		todayTimes = prayerData.getTodayTimes();
		// Tomorrow's times are requested for the instant 24 hours after today's fajr.
		tomorrowTimes = prayerData.getDayTimes(new Date(todayTimes.getFajr().getTime() + (long)24 * 60 * 60 * 1000));
	    CacheState currentPrayerIndex = prayerData.getCurrentPrayer();

	    String title = prayerData.getActiveCity().cityName;
	    int typeAciklama = prayerData.getActiveCityIndex();
	    // Index 0 is titled from the stored location name. When that name is empty, latitude and
	    // longitude are rounded to two decimals in Locale.US, so a dot separates the digits:
	    // 41.0082 and 28.9784 become 41.01,28.98(GPS).
	    if (typeAciklama == 0) {
	        title = prayerData.getLocationName().equals("") ? String.format(Locale.US, "%.2f", prayerData.getLatitude()) + "," + String.format(Locale.US, "%.2f", prayerData.getLongitude()) : prayerData.getLocationName();
	        title += "(GPS)";
	    }
	    
	    Calendar c = Calendar.getInstance();
	    DateHelper kk = new DateHelper();
	    
        DateFormatSymbols dfs = new DateFormatSymbols(getResources().getConfiguration().locale);
        // For Kurdish, the platform's month names are replaced with the app's own array before
        // formatting.
        if(getResources().getConfiguration().locale.getLanguage().equals("ku"))
        {
    		String[] kurdish= getResources().getStringArray(R.array.gregorian_ku_months);
    		dfs.setMonths(kurdish);
        }

        // The month name uses the configuration locale's symbols, while the year pattern uses the
        // default locale.
        String date = kk.formatDayOfMonth(c.getTime()) + " " + new SimpleDateFormat("MMMM", dfs).format(c.getTime()) + " " + new SimpleDateFormat("yyyy").format(c.getTime());


        // The user's day adjustment for the Hijri calculation, 0 when unset.
        int hicduzeltme =prefs.getInt("hicriduzeltmeint", 0);
	    HijriCalculator hc = new HijriCalculator(c,hicduzeltme,getApplicationContext());
	    // Hijri months count from 1, so month 9 reads index 8 of hijri_months.
	    String hicri = hc.getDay()+" "+getResources().getStringArray(R.array.hijri_months)[hc.getMonth() - 1]+" "+hc.getYear();
                
		// Each preview gets one of the three style numbers that selectedStyle can hold.
		moonViewFirst.setStyle(0);
		moonViewSecond.setStyle(1);
		moonViewThird.setStyle(2);
		
		moonViewFirst.setGun(todayTimes, tomorrowTimes, currentPrayerIndex, title, date, hicri);
		moonViewSecond.setGun(todayTimes, tomorrowTimes, currentPrayerIndex, title, date, hicri);
		moonViewThird.setGun(todayTimes, tomorrowTimes, currentPrayerIndex, title, date, hicri);

	}

}
