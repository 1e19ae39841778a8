/*
 * Lets the user search for addresses by text and lists each result as a comma-joined country,
 * admin area, sub-admin area and locality. onCreate sets the layout and attaches an
 * AddressQueryListener to the search view. onResume posts an AddressSearch task 600 ms later, on
 * every resume. The handler, the click listener and the query and search classes get this activity
 * and read or replace labels, items, the list and searchCount through the static accessors. Back
 * finishes the screen in edit mode, and otherwise returns to WizardGPSActivity with sender 2.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.zennenix.sdk.core.zz.AddressQueryListener;
import com.zennenix.sdk.core.zz.AddressListHandler;
import com.zennenix.sdk.core.zz.AddressClickListener;
import com.zennenix.sdk.core.zz.AddressSearch;
import com.draverio.ezanvaktilite.R;

import java.util.ArrayList;

public class GPSSehirBulActivity extends AppCompatActivity {
	public ListView lv;
	/**
	 * Holds the single empty string added in onCreate.
	 */
	public ArrayList<String> labels=new ArrayList<String>();
	public ArrayList<Address> items=new ArrayList<Address>();
	public SearchView searchView;
	public Toolbar toolbar;
	public int aktifsehir;
	public boolean isedit=false;
	/**
	 * Advanced only through incrementSearchCount, which returns the old value: the first call
	 * returns 0 and leaves 1.
	 */
	public int searchCount=0;
	/**
	 * Built with this activity and exposed through getHandler.
	 */
	public Handler handler=new AddressListHandler(this);

	/**
	 * Renders each Address in black on simple_list_item1, reusing convertView when the list offers
	 * one.
	 */
	public class AddressAdapter extends ArrayAdapter<Address>{
		public ArrayList<Address> items;
		
		public AddressAdapter(Context context, int textViewResourceId,
				ArrayList<Address> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) GPSSehirBulActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			Address o = items.get(position);
			if (o != null) {
				// Only non-null parts are joined: country X, admin area Y and locality Z with no
				// sub-admin area give "X,Y,Z", and a null country with admin area Y gives ",Y".
				StringBuilder sb=new StringBuilder();
				TextView text1=(TextView) v.findViewById(android.R.id.text1);
				if(o.getCountryName()!=null)
					sb.append(o.getCountryName());
				if(o.getAdminArea() != null)
				{
					sb.append(",");
					sb.append(o.getAdminArea());
				}
				if(o.getSubAdminArea() != null)
				{
					sb.append(",");
					sb.append(o.getSubAdminArea());
				}
				if(o.getLocality() != null)
				{
					sb.append(",");
					sb.append(o.getLocality());
				}
				text1.setText(sb.toString());
				text1.setTextColor(Color.BLACK);
			}
			return v;
		}
	}

	public AdapterView.OnItemClickListener itemClickListener=new AddressClickListener(this);

	// Static accessors for the activity's state
	public static ArrayList getLabels(GPSSehirBulActivity activity) {
		return activity.labels;
	}

	public static ListView getLv(GPSSehirBulActivity activity) {
		return activity.lv;
	}

	public static int getSearchCount(GPSSehirBulActivity activity) {
		return activity.searchCount;
	}

	// Returns the count before incrementing it
	public static int incrementSearchCount(GPSSehirBulActivity activity) {
		return activity.searchCount++;
	}

	public static Handler getHandler(GPSSehirBulActivity activity) {
		return activity.handler;
	}

	public static ArrayList getItems(GPSSehirBulActivity activity) {
		return activity.items;
	}

	public static AdapterView.OnItemClickListener getItemClickListener(GPSSehirBulActivity activity) {
		return activity.itemClickListener;
	}

	/**
	 * Replaces the items reference and returns the list passed in.
	 */
	public static ArrayList setItems(GPSSehirBulActivity activity, ArrayList items) {
		activity.items = items;
		return items;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		labels.add("");
		setContentView(R.layout.wsehirbuluniversal);		

		lv=(ListView) findViewById(R.id.listView1);
		toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		searchView = (SearchView) findViewById(R.id.searchView);
    	searchView.setOnQueryTextListener(new AddressQueryListener(this));
		// The "aktifsehir" extra defaults to 1 when it is absent.
		aktifsehir=getIntent().getIntExtra("aktifsehir", 1);
		isedit=getIntent().getBooleanExtra("isedit", false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isedit){
				finish();
				return true;
			}
			else{
				// Outside edit mode, Back reopens the GPS wizard step with sender 2 and closes
				// this one.
				Intent intent=new Intent(this, WizardGPSActivity.class);
				intent.putExtra("sender", 2);		
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The search task is posted 600 ms after every resume, so it runs again each time the
		// screen returns to the foreground.
		Handler handler = new Handler();
    	handler.postDelayed(new AddressSearch(this), 600);
	}
}
