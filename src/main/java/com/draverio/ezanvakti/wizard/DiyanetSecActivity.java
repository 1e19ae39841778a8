/*
 * Walks the user through picking a place in steps (first a country, then a list of states or
 * cities), rebuilding the same layout at each step and recording the step in mod: 0 for countries,
 * 2 for states, 1 for cities. Each show method sets the layout, shows a toast when there is no
 * connection, and puts a one-row placeholder adapter on the list with no click listener. It then
 * wires the search view, posts a focus task after 600 ms and starts a PlaceListLoader thread. The
 * handler and the click and query listeners are built with this activity and reach its fields
 * through the static accessors. Back from a list step returns to the country step; back from the
 * country step finishes, or opens the previous wizard screen chosen by sender.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.zennenix.sdk.core.zz.LabelAdapter;
import com.zennenix.sdk.core.zz.Place;
import com.zennenix.sdk.core.zz.PlaceClickListener;
import com.zennenix.sdk.core.zz.PlaceListHandler;
import com.zennenix.sdk.core.zz.PlaceListLoader;
import com.zennenix.sdk.core.zz.PlaceQueryListener;
import com.zennenix.sdk.core.zz.SearchFocusTask;
import app.prayer.NetworkUtil;
import com.draverio.ezanvaktilite.R;

import java.util.ArrayList;

public class DiyanetSecActivity extends Activity {
	/**
	 * Read from the "sender" extra in onCreate, and 0 when it cannot be read; onKeyDown uses it to
	 * choose where Back goes: 0 opens WizardGPSActivity, 1 opens SehirOnayActivity, and any other
	 * value opens nothing.
	 */
	public int sender;
	/**
	 * Holds the single empty string added in onCreate, which every step uses as placeholder data
	 * for a LabelAdapter.
	 */
	public ArrayList<String> labels=new ArrayList<String>();
	public ListView lv;
	public boolean sks=false;
	public int aktifsehir=1;
	public boolean isedit=false;
	
	/**
	 * Shows each Place as its name in black on simple_list_item1, reusing convertView when the
	 * list offers one; a null entry returns the inflated or recycled row unchanged.
	 */
	public class ItemAdapter extends ArrayAdapter<Place>{
		public ArrayList<Place> items;
		
		public ItemAdapter(Context context, int textViewResourceId,
				ArrayList<Place> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// getSystemService resolves to the enclosing activity, because ArrayAdapter has no
				// such method.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			Place o = items.get(position);
			if (o != null) {
				TextView text1=(TextView) v.findViewById(android.R.id.text1);
				text1.setText(o.getName());
				text1.setTextColor(Color.BLACK);
			}
			return v;
		}
	}
	
	public int localeid=0;
	/**
	 * Current step: 0 countries, 1 cities, 2 states; showCountries, showCities and showStates set
	 * it, and onKeyDown branches on it.
	 */
	public int mod=0;
	public Intent mdata;
	public ArrayList<Place> items;
	public ArrayList<Place> countries;
	public Place selectedcountry;
	public ArrayList<Place> regions;
	public Place selectedregion;
	public ArrayList<Place> cities;
	
	public ArrayList<Place> slst;
	public ArrayList<Place> slst2;

	/**
	 * Built with this activity and exposed through getHandler to the classes that receive the
	 * activity.
	 */
	public Handler handler=new PlaceListHandler(this);

	public AdapterView.OnItemClickListener countryClickListener=new PlaceClickListener.Country(this);

	public AdapterView.OnItemClickListener regionClickListener=new PlaceClickListener.State(this);

	public AdapterView.OnItemClickListener cityClickListener=new PlaceClickListener.City(this);

	public SearchView.OnQueryTextListener queryListener=new PlaceQueryListener(this);

	// Static accessors for the activity's state
	public static ListView getLv(DiyanetSecActivity activity) {
		return activity.lv;
	}

	public static AdapterView.OnItemClickListener getCountryClickListener(DiyanetSecActivity activity) {
		return activity.countryClickListener;
	}

	public static Handler getHandler(DiyanetSecActivity activity) {
		return activity.handler;
	}

	public static void runLoadCities(DiyanetSecActivity activity) {
		activity.loadCities();
	}

	public static AdapterView.OnItemClickListener getCityClickListener(DiyanetSecActivity activity) {
		return activity.cityClickListener;
	}

	public static AdapterView.OnItemClickListener getRegionClickListener(DiyanetSecActivity activity) {
		return activity.regionClickListener;
	}

	public static int getMod(DiyanetSecActivity activity) {
		return activity.mod;
	}

	public static Place getSelectedCountry(DiyanetSecActivity activity) {
		return activity.selectedcountry;
	}

	public static Place getSelectedRegion(DiyanetSecActivity activity) {
		return activity.selectedregion;
	}

	public static void runShowCities(DiyanetSecActivity activity) {
		activity.showCities();
	}

	public static void runShowStates(DiyanetSecActivity activity) {
		activity.showStates();
	}

	public static int getLocaleId(DiyanetSecActivity activity) {
		return activity.localeid;
	}

	/**
	 * Each setter stores the value and returns it unchanged.
	 */
	public static int setMod(DiyanetSecActivity activity, int mod) {
		activity.mod = mod;
		return mod;
	}

	public static Place setSelectedRegion(DiyanetSecActivity activity, Place selectedregion) {
		activity.selectedregion = selectedregion;
		return selectedregion;
	}

	public static Place setSelectedCountry(DiyanetSecActivity activity, Place selectedcountry) {
		activity.selectedcountry = selectedcountry;
		return selectedcountry;
	}

	public final void showCountries(){
		setContentView(R.layout.wdiyanet);
    	// Read from the "AYARLAR" preferences, key "local", default 1, before the loader starts,
    	// so getLocaleId returns the stored value during loading.
    	localeid = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getInt("local", 1);
    	mod=0;
    	// The toast only warns; the list is still set up and the loader still starts.
    	if(!NetworkUtil.hasConnectionOrTv(this)){
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}
		lv=(ListView) findViewById(R.id.listView1);
		SearchView searchView = (SearchView) findViewById(R.id.searchView);
    	searchView.setOnQueryTextListener(queryListener);
    	searchView.setQueryHint(getString(R.string.ulkesec));
    	// A new handler, separate from the handler field, posts the focus task 600 ms after the
    	// layout is set.
    	Handler handler = new Handler();
    	handler.postDelayed(new SearchFocusTask(this, searchView), 600);

		// The placeholder holds one empty label, and the click listener is cleared, so taps on the
		// placeholder row do nothing.
		LabelAdapter adp2=new LabelAdapter(getApplicationContext(),0,labels);
    	lv.setAdapter(adp2);
    	lv.setOnItemClickListener(null);	
		new PlaceListLoader.Countries(this).start();
	}

	public final void showStates(){
		setContentView(R.layout.wdiyanet);
    	// Each visit to the state step starts from a fresh slst.
    	slst=new ArrayList<Place>();
    	mod=2;
    	if(!NetworkUtil.hasConnectionOrTv(this)){
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}
		lv=(ListView) findViewById(R.id.listView1);
		LabelAdapter adp=new LabelAdapter(getApplicationContext(),0,labels);
		lv.setAdapter(adp);
    	lv.setOnItemClickListener(null);
    	SearchView searchView = (SearchView) findViewById(R.id.searchView);
    	searchView.setOnQueryTextListener(queryListener);
    	searchView.setQueryHint(getString(R.string.sehirsec));
    	Handler handler = new Handler();
    	handler.postDelayed(new SearchFocusTask(this, searchView), 600);
	
		// loadStates starts the States loader only when selectedcountry is set; otherwise the list
		// keeps the placeholder.
		loadStates();
	}

	public final void loadStates(){
		if(selectedcountry!=null){
			new PlaceListLoader.States(this).start();
		}
	}
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The single empty label must be in place before showCountries builds the placeholder
		// adapter.
		labels.add("");
		mdata=getIntent();
		// getExtras() returns null when the intent carries no extras, and the resulting exception
		// leaves sender at 0.
		try
		{
			sender=getIntent().getExtras().getInt("sender");
		}
		catch (Exception e) {
			sender=0;
		}
		aktifsehir=getIntent().getIntExtra("aktifsehir", 1);
		isedit=getIntent().getBooleanExtra("isedit", false);
		showCountries();
	}

	public final void showCities(){
		setContentView(R.layout.wdiyanet);
	  	// Each visit to the city step starts from a fresh slst2.
	  	slst2=new ArrayList<Place>();
	  	mod=1;
	  	if(!NetworkUtil.hasConnectionOrTv(this)){
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}
		lv=(ListView) findViewById(R.id.listView1);
	  	LabelAdapter adp=new LabelAdapter(getApplicationContext(),0,labels);
	  	lv.setAdapter(adp);
	  	lv.setOnItemClickListener(null);
	  	SearchView searchView = (SearchView) findViewById(R.id.searchView);
	  	searchView.setOnQueryTextListener(queryListener);
	  	searchView.setQueryHint(getString(R.string.sehirsec));
	  	// This starts the Cities loader directly, without the selectedcountry check that
	  	// loadCities applies.
	  	new PlaceListLoader.Cities(this).start();

	  	Handler handler = new Handler();
	  	handler.postDelayed(new SearchFocusTask(this, searchView), 600);
	}

	public final void loadCities(){
		if(selectedcountry!=null){
			new PlaceListLoader.Cities(this).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both list steps go back to countries, clearing both selections and sks so the
			// country step starts over.
			if(mod==1){
				selectedcountry=null;
				selectedregion=null;
				sks=false;
				showCountries();
			}
			else if(mod==2){
			  	selectedcountry=null;
			  	selectedregion=null;
			  	sks=false;
			  	showCountries();
			}else{
				// In edit mode Back only closes this screen, with no wizard screen opened.
				if(isedit){
					finish();
					return true;
				}
				Intent intent = null;
		    	if(sender==0)
		    		intent = new Intent(this, WizardGPSActivity.class);
		    	else if(sender==1)
		    		intent = new Intent(this,SehirOnayActivity.class);
		    	// For a sender other than 0 or 1 the intent stays null, and the activity just
		    	// finishes.
		    	if(intent!=null)
		    	{
		    		intent.putExtra("sender", 2);
		        	// When the caller was SehirOnayActivity, the launching intent's location
		        	// extras are passed back to it, with lat and lon defaulting to 0.
		        	if(sender==1){
						intent.putExtra("lat", mdata.getDoubleExtra("lat", 0) );
						intent.putExtra("lon", mdata.getDoubleExtra("lon", 0) );
						intent.putExtra("countryCode",mdata.getStringExtra("countryCode"));
						intent.putExtra("sehir",mdata.getStringExtra("sehir"));
						intent.putExtra("ulke",mdata.getStringExtra("ulke"));
						intent.putExtra("eyalet",mdata.getStringExtra("eyalet"));
						intent.putExtra("isedit", isedit);
		    		}
		    		startActivity(intent);
		    	}
				finish();
			}
			return true;
		}
		// Keys other than Back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
