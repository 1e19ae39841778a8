/*
 * Shows one entry of a fixed 99-item list, with a title, a short text, a long text and an image,
 * picked either from a drawer list or by a daily rotation kept in preferences. onCreate loads
 * three parallel string arrays from resources and fills the drawer's ListView through EsmaAdapter.
 * It then works out a 1-based entry number and hands it to showEntry, which sets currentIndex; the
 * share menu item later reads that value. The rotation stores the last date and index in the
 * "AYARLAR" preferences and advances once the stored day has ended. An ad banner is added at the
 * end of onCreate.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import ads.AdConsent;
import app.prayer.DateHelper;
import com.draverio.ezanvaktilite.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class EsmaTamActivity extends AppCompatActivity{

	/**
	 * Views of the shown entry; showEntry looks them up again on every call.
	 */
	public ImageView iv;
	public TextView titleView;
	public TextView shortTextView;
	public TextView longTextView;
	
	public DisplayMetrics displayMetrics;
	public Toolbar toolbar;
	/**
	 * titles, shortTexts and longTexts are parallel lists read with the same 0-based position,
	 * which is the entry number minus one.
	 */
	public ArrayList<String> titles;
	public ArrayList<String> shortTexts;
	public ArrayList<String> longTexts;
	/**
	 * 1-based number of the shown entry, set only by showEntry; sharing reads position
	 * currentIndex - 1.
	 */
	public int currentIndex;
	public DrawerLayout drawerLayout;
	public ScrollView scrollView;

	/**
	 * Static forwarder to showEntry, used by the drawer click listener; id is 1-based.
	 */
	public static void openEntry(EsmaTamActivity activity, int id) {
		activity.showEntry(id);
	}

	/**
	 * Requires the toolbar and drawerLayout fields to be assigned first, as onCreate does. The
	 * local toolbar below shadows the field and is looked up by R.id.toolbar; setSupportActionBar
	 * is called a second time only when that view exists.
	 */
	public final void setupDrawer() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Toolbar toolbar = findViewById(R.id.toolbar);

		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar, R.string.acik,R.string.kapat);
		drawerLayout.addDrawerListener(drawerToggle);

		if (toolbar != null) {

			setSupportActionBar(toolbar);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Matches the toggle's icon to the drawer's current open or closed state.
		drawerToggle.syncState();
	}

	// A name picked in the drawer is shown (entries are 1-based) and the drawer closes.
	public AdapterView.OnItemClickListener itemClickListener=(parent, view, position, id) -> {
		openEntry(this, position + 1);
		getDrawerLayout(this).closeDrawer(GravityCompat.START);
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esma_yeni_liste);
		
		drawerLayout =  findViewById(R.id.drawer_layout);



		// widen the edge area from which the drawer can be swiped open
		try{
			// Reads DrawerLayout's private left drag helper and multiplies its edge size by ten,
			// so an edge of 20 px becomes 200 px. If either field name is absent, the exception is
			// printed and the default edge stays.
			Field mDragger = drawerLayout .getClass().getDeclaredField(
					"mLeftDragger");
			mDragger.setAccessible(true);
			ViewDragHelper draggerObj = (ViewDragHelper) mDragger
					.get(drawerLayout);


			Field mEdgeSize = draggerObj.getClass().getDeclaredField(
					"mEdgeSize");
			mEdgeSize.setAccessible(true);
			int edge = mEdgeSize.getInt(draggerObj);

			mEdgeSize.setInt(draggerObj, edge * 10);
		}catch(Exception e){
			e.printStackTrace();
		}



		// The list lives inside the NavigationView that forms the drawer.
		ListView list= ((NavigationView)findViewById(R.id.nvView)).findViewById(R.id.listView1);
		toolbar=findViewById(R.id.my_toolbar);
		toolbar.setTitle(getString(R.string.esma));

		// Must run after toolbar and drawerLayout are set above.
		setupDrawer();
		scrollView=(ScrollView)findViewById(R.id.scrollView);
		displayMetrics = getResources().getDisplayMetrics();
		
		// Entry number handed to showEntry; after the branches below it is 1-based.
		int id = 0;
		
		SharedPreferences prefs = getSharedPreferences("AYARLAR", MODE_PRIVATE);
		titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.esmabaslik)));
		shortTexts = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.esmakisa)));
		longTexts = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.esmauzun)));
		
		// A non-negative extra is shown as given (showEntry lifts 0 to 1). A negative extra, or no
		// extra, uses the daily rotation.
		if(getIntent().hasExtra("id")){
			id=getIntent().getIntExtra("id", 0);
			
			if(id<0){
				// The stored index is 0-based, in 0..98. The default date lies in the past, so the
				// first run advances at once.
				String sonTarih=prefs.getString("sonesmatarihi", "01.01.2012");
				id=prefs.getInt("sonesmaid", 0);
				
				DateHelper xdf=new DateHelper();
				
		    	Date dt=xdf.parseDotDate(sonTarih);

				// Moves the stored date to the end of its day, so the rotation advances only once
				// that whole day has passed.
				dt.setHours(23);
				dt.setMinutes(59);
				dt.setSeconds(59);
		    	
		    	Date now=new Date();
		    	boolean sonuncudanBuyukIse=false;
		    	
		    	if(dt.getTime()<=now.getTime())
		    		sonuncudanBuyukIse=true;
		    	
		    	if(sonuncudanBuyukIse){
		    		
		    		SharedPreferences.Editor edit=prefs.edit();
		    		String tarih=xdf.formatDotDate(new Date());
		    		
		    		edit.putString("sonesmatarihi", tarih);
		    		
		    		id+=1;
		    		
		    		// Wraps after the 99th entry, so the stored index stays in 0..98.
		    		if(id>98)
		    			id=0;
		    		
		    		edit.putInt("sonesmaid",id);
		    		edit.apply();
		    	}
		    	// Converts to 1-based. Example: stored index 4 with an ended day saves 5 and
		    	// today's date and shows entry 6; a second open the same day shows 6 again.
		    	id+=1;
			}
		}else{
			// Same rotation as the negative-extra case above.
			String sonTarih=prefs.getString("sonesmatarihi", "01.01.2012");
			id=prefs.getInt("sonesmaid", 0);
			
			DateHelper xdf=new DateHelper();
			
	    	Date dt=xdf.parseDotDate(sonTarih);

			dt.setHours(23);
			dt.setMinutes(59);
			dt.setSeconds(59);
	    	
	    	Date now=new Date();
	    	boolean sonuncudanBuyukIse=false;
	    	
	    	if(dt.getTime()<=now.getTime())
	    		sonuncudanBuyukIse=true;
	    	
	    	if(sonuncudanBuyukIse){
	    		
	    		SharedPreferences.Editor edit=prefs.edit();
	    		String tarih=xdf.formatDotDate(new Date());
	    		
	    		edit.putString("sonesmatarihi", tarih);
	    		
	    		id+=1;
	    		
	    		if(id>98)
	    			id=0;
	    		
	    		edit.putInt("sonesmaid",id);
	    		edit.apply();
	    	}
	    	id+=1;
		}
		
		// The adapter reports 99 rows whatever the size of titles.
		list.setAdapter(new EsmaAdapter(EsmaTamActivity.this, R.layout.dahasi_cell, titles));
		list.setOnItemClickListener(itemClickListener);
		showEntry(id);
		
		

		final String publisherAdId=getString(R.string.publisheradid);
		// A banner is added only when AdConsent.canShowAds returns true and the layout has reklamLayout.
		// removeAllViews keeps at most one ad view there.
		if(AdConsent.canShowAds(this)){
			PublisherAdView adView = new PublisherAdView(this);
			adView.setAdSizes(AdSize.SMART_BANNER);
			adView.setAdUnitId(publisherAdId);

			PublisherAdRequest.Builder builder=new PublisherAdRequest.Builder();
			builder.addTestDevice("YOUR_TEST_DEVICE_ID");
			PublisherAdRequest adRequest =builder.build();

			LinearLayout reklamLayout = (LinearLayout) findViewById(R.id.reklamLayout);
			if(reklamLayout!=null){
				reklamLayout.removeAllViews();
				reklamLayout.addView(adView);
				adView.loadAd(adRequest);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.share_menu, menu);
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer; handling then falls through to the share check and
		// super.
		if (item.getItemId() == android.R.id.home) {
		    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
		        drawerLayout.closeDrawer(GravityCompat.START);
		    } else {
		        drawerLayout.openDrawer(GravityCompat.START);
		    }
		}
		
		if(item.getItemId()==R.id.menu_item_share){
			try{
				// Shares the current entry's title in upper case, a newline and its short text.
				// currentIndex - 1 turns the 1-based number back into a list position. Any
				// exception is swallowed.
				Intent intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, titles.get(currentIndex - 1).toUpperCase()+ "\n" +shortTexts.get(currentIndex - 1)), "");
				if(intent!=null)
					startActivity(intent);
			}catch(Exception any){}
		}
		
		return super.onOptionsItemSelected(item);
	}

	public static DrawerLayout getDrawerLayout(EsmaTamActivity activity) {
		return activity.drawerLayout;
	}
	
	/**
	 * Row adapter for the drawer. Rows are inflated from esma_yeni_liste_cell in getView, and the
	 * count is fixed at 99.
	 */
	private class EsmaAdapter extends ArrayAdapter<String>{
		
		public EsmaAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public int getCount() {
			return 99;
		}
		
		
		
		@NonNull
		@Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // Reuses a recycled row when the ListView supplies one.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.esma_yeni_liste_cell, null);
            }

            ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);
            TextView title = (TextView) convertView.findViewById(R.id.textView1);
            
            
            try{
            	// The drawable name is the prefix plus the 0-based row position. A missing
            	// drawable resolves to 0, and a position past the end of titles throws; both are
            	// caught and printed.
            	String imgAdi="esma" + (position);
                int resID = getResources().getIdentifier(imgAdi, "drawable", getPackageName());
				img.setImageResource(resID);
				title.setText(""  + titles.get(position));
            }catch(Exception any){any.printStackTrace();}
            

            return convertView;
        }
	}
	
	/**
	 * Takes a 1-based number. 100 wraps to 1 and anything below 1 becomes 1, so 0 shows the first
	 * entry and 50 shows list position 49.
	 */
	public final void showEntry( int sira )
	{
		if(sira-1==99)
			sira=1;

		if(sira<1)
			sira=1;

		String imgAdi="esma" + (sira-1);
        // getIdentifier returns 0 when no drawable has that name.
        int resID = getResources().getIdentifier(imgAdi, "drawable", getPackageName());
        currentIndex=sira;

		iv = (ImageView) findViewById(R.id.imageView1);
		titleView = (TextView) findViewById(R.id.textView1);
		shortTextView = (TextView) findViewById(R.id.textView2);
		longTextView = (TextView) findViewById(R.id.textView3);
		try{
			titleView.setText(titles.get(sira-1));
			shortTextView.setText(shortTexts.get(sira-1));
			longTextView.setText(longTexts.get(sira-1));
		}catch(Exception any){
			any.printStackTrace();
		}
        iv.setImageResource(resID);




	}
}
