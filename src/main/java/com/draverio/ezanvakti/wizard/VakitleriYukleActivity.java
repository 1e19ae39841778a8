/*
 * Shows a spinning progress wheel while CitySaveTask runs with this activity. onCreate copies the
 * city extras into public fields before starting the task, and the handler is bound to the same
 * instance.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zennenix.sdk.core.zz.CitySaveTask;
import com.zennenix.sdk.core.zz.CitySavedHandler;
import com.draverio.ezanvakti.kuran.ui.ProgressWheel;
import com.draverio.ezanvaktilite.R;

public class VakitleriYukleActivity extends Activity {
	
	public boolean finished, isLeaving=false;
	public String countryName="", cityName="";
	public int cityId;
	public String countryCode;
	public double latitude,longitude;
	public ProgressWheel progressWheel;
	public int activeCityId;
	public boolean isEdit;
	public ImageView iv;
	
	public Handler handler = new CitySavedHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLeaving=false;
		setContentView(R.layout.wvakityukle);
		iv = (ImageView)findViewById(R.id.imageView1);
		progressWheel=(ProgressWheel)findViewById(R.id.progressBar1);
		progressWheel.spin();
		
		Intent i=getIntent();
		
		// Extras are read only when "ulke" is present. Otherwise the names stay "", countryCode
		// stays null, and cityId and activeCityId stay 0.
		if(i.hasExtra("ulke"))
		{
			isEdit=i.getBooleanExtra("isedit", false);
			countryName=i.getStringExtra("ulke");
			cityName=i.getStringExtra("sehir");
			cityId=i.getIntExtra("sehirid", 0);
			countryCode=i.getStringExtra("countryCode");
			latitude=i.getDoubleExtra("lat", 0);
			longitude=i.getDoubleExtra("lon", 0);
			activeCityId=i.getIntExtra("aktifsehir", 1);
		}
		
		// Started last, so the task sees the fields already filled from the intent.
		CitySaveTask t= new CitySaveTask(this);
		
		t.start();
	}
}
