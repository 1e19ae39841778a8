/*
 * Builds the main menu screen as a grid of ConfigItem cells. onCreateView only inflates the
 * layout, and all list and grid work happens in onResume. On each resume it takes the
 * application's shared notificationList as menulist and filters it into menulist2 for display.
 * When AdConsent.canShowAds allows, it appends a cell with order 998, then sizes the grid columns
 * from the screen width and hands the grid a new MenuAdapter primed with saved state from prefs.
 * Grid taps pass through menuClicked and menuClick to the inherited onTagClicked, together with
 * the adapter.
 */
package com.draverio.ezanvakti;

import app.prayer.ConfigItem;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;

import ads.AdConsent;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import app.cards.MenuAdapter;

import java.util.ArrayList;

/**
 * Shows the app's menu items in a grid.
 */
public class MenuFragment extends SettingsFragment
{
	public GridView  gridView;
	public DisplayMetrics dm;
	
	 public View rootView;
	/**
	 * Holds the application's own notificationList object, so anything appended to it stays in
	 * that shared list across resumes.
	 */
	public ArrayList<ConfigItem>menulist;
	/**
	 * Displayed subset of menulist, rebuilt from scratch on every onResume.
	 */
	public ArrayList<ConfigItem>menulist2;
	 public PrayerTimesManager Pc;
	 
      public MenuFragment() {
      }
	  
	  /**
	   * Only inflates the layout; onResume runs later in the fragment lifecycle, so rootView is
	   * already set when views are looked up there.
	   */
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Inflate the view
	    
		  
		  rootView = inflater.inflate(
	                R.layout.menufragment, container, false);
	        
	        return rootView;
	    }
	  
	  @Override
	  public void onResume() {
	  	super.onResume();
	  
	 
		 Pc = ((EzanVaktiApplication)getHostActivity().getApplicationContext()).getPrayerTimes();
		 menulist=((EzanVaktiApplication)getHostActivity().getApplicationContext()).notificationList;
		
			 		 
	    	// Keeps every item whose order is not 0, 1, 4 or 9; for example, orders [0, 2, 4, 5]
	    	// yield [2, 5].
	    	menulist2=new ArrayList<ConfigItem>();
	    	for(int x=0;x<menulist.size();x++)
	    	{
	    	if(menulist.get(x).getOrder()!=0 && menulist.get(x).getOrder()!=1 && menulist.get(x).getOrder()!=4 && menulist.get(x).getOrder()!=9)
	    	{
	    		menulist2.add(menulist.get(x));
	    	}
	    	}
	    	
	    	if(getHostActivity().getPackageName().equals("com.draverio.ezanvakti")){
	    		if(AdConsent.canShowAds(getHostActivity())){
	    		 ConfigItem ci = new ConfigItem();
                 ci.setOrder(998);
                 ci.setIconRes(998);
                 ci.setTitleRes(R.drawable.home_icon_057e);
                 ci.setLevel(Color.parseColor("#A7A7A7"));
                 ci.setTag(getString(R.string.gizlemekicintikla));          
                 // Only the last element is checked, and the cell is always appended at the end,
                 // so a later resume finds order 998 there and adds nothing. Because 998 passes
                 // the filter above, menulist2 still gets the cell from the copy loop.
                 if(!(menulist.get(menulist.size()-1).getOrder()==998))
                 {
                 menulist.add(ci);
                 menulist2.add(ci);
                 }
	    		}
	    		}
	    	
			 final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
			 if(toolbar!=null)
			 {
				     
				        toolbar.setTitle(getString(R.string.ezanvakti));
			 }
				   
		 // Defaults are false, 0, 0 and 0 when a key is absent; the values are passed to the
		 // adapter below.
		 boolean isvaktinde=prefs.getBoolean("isvaktinde", false);
         int okunansonvakit=prefs.getInt("okunansonvakit", 0);
	     int kilinanson=prefs.getInt("kilinansonvakit", 0);  
	     long hedeflemetime=prefs.getLong("ozelgunhedef", 0);
			 
	 	
	     dm = new DisplayMetrics();
			getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float dpth = getResources().getConfiguration().smallestScreenWidthDp;

			// The cast applies to dpth before dividing, so this is integer division by 106 dp per
			// column: 360 dp gives 3 columns and 600 dp gives 5.
			int cellw = (int) dpth / 106;

			gridView = (GridView) rootView.findViewById(R.id.gridView);
			gridView.setNumColumns(cellw);

			gridView.setAdapter(new MenuAdapter(getHostActivity(), R.layout.menucellbwhite, menulist2));
			gridView.setOnItemClickListener(menuClicked);
		 
		 // These setters run after setAdapter so they reach the adapter the grid holds. An
		 // exception skips the remaining setters and is only printed.
		 try{
       	  
		 ((MenuAdapter) gridView.getAdapter()).setSpecialDayTarget(hedeflemetime);
         ((MenuAdapter) gridView.getAdapter()).setLastPrayedTime(kilinanson);         
         ((MenuAdapter) gridView.getAdapter()).setLastReadTime(okunansonvakit);         
         ((MenuAdapter) gridView.getAdapter()).setInTime(isvaktinde);
        
		} catch (Exception e) {
			e.printStackTrace();
		}    
		                

	  }
	  public final AdapterView.OnItemClickListener menuClicked=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				
				
				
				menuClick(view);
				
			}
		};
		public void menuClick(View view)
		{
		    // Forwards the tapped cell view together with the adapter currently set on the grid;
		    // position and id from the listener are not used.
		    super.onTagClicked(view, ((MenuAdapter)gridView.getAdapter()));
		}
	   
}
