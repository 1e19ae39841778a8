/*
 * Each change of the query starts a search on a new thread, and the result is posted back to the
 * main thread. Only the search with the newest number may replace the list. The items field and
 * the adapter's labels are replaced together so that a tapped row's position finds its city, which
 * openCity sends on to the confirmation screen.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.prayer.CityInfo2;
import app.prayer.CityService;
import app.prayer.LocaleHelper;
import com.draverio.ezanvaktilite.R;

import java.util.ArrayList;

/**
 * Picks another city for the confirmation step by name, from the server's city search. A tapped
 * city goes back to SehirOnayActivity with its coordinates, names and id.
 */
public class SehirSecActivity extends Activity {
	public ListView lv;
	public ArrayList<CityInfo2> items = new ArrayList<CityInfo2>();
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Search number: each search takes the next value, and a result is used only if no newer
	 * search has started since.
	 */
	public int searchCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdiyanet);
		lv = (ListView) findViewById(R.id.listView1);
		SearchView searchView = (SearchView) findViewById(R.id.searchView);
		searchView.setQueryHint(getString(R.string.sehirsec));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				search(newText);
				return true;
			}
		});
		// items holds the same cities in the same order as the adapter's labels, so the row
		// position indexes it directly.
		lv.setOnItemClickListener((parent, view, position, id) -> openCity(items.get(position)));
	}

	/** Only the newest search fills the list. */
	public final void search(String term) {
		final String query = term == null ? "" : term.trim();
		// Queries shorter than 2 characters after trimming start no search and leave the previous
		// list in place.
		if (query.length() < 2)
			return;
		// Typing "is" and then "ist" starts searches 2 and 3; if search 2 answers last, 2 != 3 and
		// its result is dropped.
		final int search = ++searchCount;
		new Thread(() -> {
			final ArrayList<CityInfo2> found = new CityService(this, LocaleHelper.getSavedLanguageIndex(this)).searchCities(query);
			// List and adapter changes happen back on the main thread.
			handler.post(() -> {
				if (search != searchCount)
					return;
				// An empty result still replaces the list, so the old rows are cleared along with
				// the toast.
				if (found.isEmpty())
					Toast.makeText(this, R.string.main_no_city, Toast.LENGTH_SHORT).show();
				items = found;
				ArrayList<String> labels = new ArrayList<String>();
				for (CityInfo2 c : found)
					labels.add(c.getCountryName() == null ? c.getCityName() : c.getCityName() + " - " + c.getCountryName());
				lv.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1, android.R.id.text1, labels));
			});
		}).start();
	}

	public void openCity(CityInfo2 city) {
		Intent intent = new Intent(this, SehirOnayActivity.class);
		intent.putExtra("sender", 1);
		intent.putExtra("lat", city.latitude);
		intent.putExtra("lon", city.longitude);
		intent.putExtra("countryCode", city.getCityKey());
		intent.putExtra("sehir", city.getCityName());
		intent.putExtra("ulke", city.getTimezoneId());
		intent.putExtra("eyalet", city.getCountryName());
		intent.putExtra("sehirid", city.getMethodId());
		// The subclass overrides isEdit(), so the same screen can report a new city or an edited
		// one.
		intent.putExtra("isedit", isEdit());
		startActivity(intent);
		// Finished so that going back skips this screen.
		finish();
	}

	/** Reached from the confirmation step of an edit. */
	public boolean isEdit() {
		return true;
	}
}
