/*
 * Lists records fetched by WelmenixRepository.fetchOnlineHalakas for the language chosen in
 * settings, and fetches again on every resume. While a new thread fetches, a placeholder adapter
 * fills the list. The thread then posts message 1 after 200 ms, and the handler sets
 * WelmenixAdapter and the row click listener unless the fragment is paused. Tapping a row, or the
 * inner layout of a row, copies the record's fields into the "tmpz" preferences file and opens
 * CounterFragment, which reads them back.
 */
package app.welmenix.ui;

import com.draverio.ezanvakti.R;

import app.prayer.AppSetup;
import app.prayer.PlaceRecord;
import app.prayer.PlaceholderAdapter;
import app.prayer.SettingsFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.welmenix.util.WelmenixRepository;

import java.util.ArrayList;

public class WelmenixListFragment extends SettingsFragment {
	
	ArrayList<PlaceRecord> items;
	WelmenixRepository counter = new WelmenixRepository();
	
	ListView list;
	View rootView;
    
    String language;

	   SharedPreferences prefs3;

		/**
		 * Twenty icons picked by completion percent in steps of five; the last entry is also the
		 * fallback for indexes past the end.
		 */
		private static final int[] iconResources = {R.drawable.ic40,R.drawable.ic45,R.drawable.ic50,R.drawable.ic55,R.drawable.ic60,R.drawable.ic65,R.drawable.ic70,R.drawable.ic75,R.drawable.ic80,R.drawable.ic85,R.drawable.ic90,R.drawable.ic95,R.drawable.tambayak,R.drawable.yarimay,R.drawable.zorro,R.drawable.ic1,R.drawable.ic2,R.drawable.ic3,R.drawable.zorc,R.drawable.ic4};	

	/**
	 * Set in onPause so that a fetch finishing while the screen is not shown leaves the list
	 * alone.
	 */
	boolean paused = false;
			
	final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
						if(paused) return;
            if (msg.what != 1) return;
						if (WelmenixListFragment.this.items == null) return;
						WelmenixListFragment.this.list.setAdapter(new WelmenixAdapter(WelmenixListFragment.this.getHostActivity(),R.layout.item_zikirlist, WelmenixListFragment.this.items));
						WelmenixListFragment.this.list.setOnItemClickListener(WelmenixListFragment.this.itemClickListener);
        }
    };
	
	MainNavigator activity;
	
	/**
	 * Writes the same keys as tagClickListener. apply() updates the in-memory preferences at once,
	 * so CounterFragment can read them right after the replace.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PlaceRecord record = items.get(position);
					if (record == null) return;
					SharedPreferences.Editor editor = WelmenixListFragment.this.getHostActivity().getSharedPreferences("tmpz", Context.MODE_PRIVATE).edit();
					editor.putInt("id", record.getIdentifier());
					editor.putString("adi", record.getTitle());
					editor.putString("turkce", record.getRegion());
					editor.putString("arapca", record.getName());
					editor.putString("meal", record.getCountry());
					editor.putInt("hedef", record.getSortOrder());
					editor.putInt("suan", record.getFlag());
					editor.putInt("kisi", record.getKind());
                    editor.putString("lng",language);
					editor.apply();
                    MainNavigator navigator = WelmenixListFragment.this.activity;
                        CounterFragment f = new CounterFragment();
                            navigator.replaceFragment(f, 35, Color.parseColor("#41A8E8"));
        }
    };
		
		/**
		 * Set on each row's inner layout, which takes the click itself. The record comes from the
		 * layout's tag, which getView sets.
		 */
		View.OnClickListener tagClickListener = new View.OnClickListener() {

  					@Override
  					public void onClick(View v) {
							PlaceRecord record = (PlaceRecord) v.getTag();
																					
							if(record == null) return;
   					    	SharedPreferences.Editor editor = WelmenixListFragment.this.getHostActivity().getSharedPreferences("tmpz", Context.MODE_PRIVATE).edit();
   					    	editor.putInt("id", record.getIdentifier());
   					    	editor.putString("adi", record.getTitle());
   					    	editor.putString("turkce", record.getRegion());
   					    	editor.putString("arapca", record.getName());
   					    	editor.putString("meal", record.getCountry());
   					    	editor.putInt("hedef", record.getSortOrder());
   					    	editor.putInt("suan", record.getFlag());
   					    	editor.putInt("kisi", record.getKind());
                            editor.putString("lng",language);
   					    	editor.apply();
                            MainNavigator navigator = WelmenixListFragment.this.activity;
                                CounterFragment f = new CounterFragment();
                                    navigator.replaceFragment(f, 35, Color.parseColor("#41A8E8"));
  				    }

			};

		private void loadItems()
		{
			ArrayList<String> waitList = new ArrayList<>();
			waitList.add(new String("wait"));
			// Shows a placeholder and removes the item click listener, so no row can be opened
			// until the fetch completes.
			ListAdapter adp = new PlaceholderAdapter(this.getHostActivity());
			list.setAdapter(adp);
			list.setOnItemClickListener(null);
			items = new ArrayList<PlaceRecord>();
				final WelmenixListFragment owner = this;
			Thread t = new Thread() { public void run() 
				{
								
					// Runs on the worker thread and replaces items; the static accessors below
					// give the thread the language and the handler.
					items = owner.counter.fetchOnlineHalakas(WelmenixListFragment.getLanguage(owner));
														
					getHandler(owner).sendEmptyMessageDelayed(1,200L);
										
				}
			};
				t.start();
		}
    	public WelmenixListFragment() {
    	}
    	
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    	{
        this.rootView=inflater.inflate(R.layout.halalar, container, false);
        return this.rootView;
    	}
    	
    	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        this.activity = (MainNavigator) getHostActivity();
        
        this.list = (ListView)this.rootView.findViewById(R.id.halalarcikilist);
		    // Lets focusable children of each row, such as the inner layout, receive clicks.
		    list.setItemsCanFocus(true);                                           
 
        try {

        this.prefs3 = ((EzanVaktiApplication) this.getHostActivity().getApplication()).preferences;;

        } catch(Exception e) {

            this.prefs3 = this.getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        }

        // The stored "local" index, default 1, is turned into a language by
        // AppSetup.languageForIndex and used for every fetch.
        int locale = prefs3.getInt("local", 1);
		    this.language = AppSetup.languageForIndex(locale);
    	}
    	
    	
    	@Override
        public void onPause()
        {
            super.onPause();
						paused = true;
        }
    	
        @Override
        public void onResume()
        {
						super.onResume();
						paused = false;
            // Every resume starts a new fetch, including the first one after onActivityCreated.
            loadItems();
        }
    	
    	private class WelmenixAdapter extends ArrayAdapter<PlaceRecord> {

    			private final ArrayList<PlaceRecord> items;

   				 public WelmenixAdapter(Context context, int textViewResourceId, ArrayList<PlaceRecord> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    			}

    			@Override
    			public View getView(int position, View convertView, ViewGroup parent) {
        				View v = convertView;
            				// A new row is inflated on every call; convertView is not reused.
            				LayoutInflater vi = (LayoutInflater)WelmenixListFragment.this.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            				v = vi.inflate(R.layout.item_zikirlist, null);
        				PlaceRecord sa = items.get(position);
        				if (sa == null) return v;

							 ((TextView) v.findViewById(R.id.hadi)).setText(java.text.NumberFormat.getIntegerInstance().format(sa.getSortOrder()) + " " + sa.getTitle());

		    					((TextView) v.findViewById(R.id.ad)).setText(java.text.NumberFormat.getIntegerInstance().format(sa.getKind()));

		    					((TextView) v.findViewById(R.id.kalan)).setText(java.text.NumberFormat.getIntegerInstance().format(sa.getSortOrder() - sa.getFlag()));

		    					((TextView) v.findViewById(R.id.sira)).setText(java.text.NumberFormat.getIntegerInstance().format(sa.getRank()));

		    					// Completion percent by integer division; requires a nonzero sort
		    					// order. Example: a flag of 450 out of 1000 gives 45.
		    					int ft = ((sa.getFlag() * 100) / sa.getSortOrder());
							((TextView) v.findViewById(R.id.oran)).setText("%" + java.text.NumberFormat.getIntegerInstance().format(ft));

								LinearLayout clk = (LinearLayout) v.findViewById(R.id.linearHalaka);
							clk.setOnClickListener(tagClickListener);

		    					// The icon index works out to percent / 5. A percent of 45 gives
		    					// stnx 10 and index 9, and 95 to 99 give index 19. A percent of
		    					// 100 gives index 20, which throws and falls back to
		    					// iconResources[19]. A stnx below 1 uses index 0.
		    					int stnx = ft / 5;
							stnx++;
							String tgm = stnx + "";
														
							ImageView img = (ImageView) v.findViewById(R.id.ivhic);

		    					try {
							img.setImageResource(getIcons()[stnx < 1 ? 0 : stnx -1]);
		    				} catch(ArrayIndexOutOfBoundsException ae) {

								img.setImageResource(iconResources[19]);

       							}
						    		
							// Both the inner layout and the row carry the record; tagClickListener
							// reads it from the layout.
							clk.setTag(sa);
								
							v.setTag(sa);
								
        					return v;
    			}
	}


			static final int[] getIcons()
   			 {
        		return iconResources;
   			 }

			/**
			 * Let the worker thread in loadItems reach the handler and the language through the
			 * fragment reference.
			 */
			final static Handler getHandler(WelmenixListFragment c)
		    { return c.handler; }
		
			final static String getLanguage(WelmenixListFragment c)
		    { return c.language; }
}
