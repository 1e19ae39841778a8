/*
 * Browses a three-level list read from a HisnulMuslimReader, in the language chosen by the local
 * preference. The levels are categories, then the chapters of a tapped category, then the items of
 * a tapped chapter, each item with Arabic text, source, text and narrator. The level field records
 * the depth: the click listeners raise it and swap in the next adapter and listener, and
 * isPlusVersion with onEmpty lowers it again. One LocationAdapter class serves every level and
 * picks its row branch from the fragment's level when each row is drawn, so level must change
 * before a new adapter is set.
 */
package com.draverio.ezanvakti;

import android.util.TypedValue;
import android.view.Gravity;
import android.content.res.Configuration;
import androidx.core.content.res.ResourcesCompat;

import app.prayer.AppSetup;
import app.prayer.HisnulMuslimReader;
import app.prayer.NameRecord;
import app.prayer.SettingsFragment;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.ui.SanFransiscoReqularTextView;

import java.util.ArrayList;

public class CitySelectFragment extends SettingsFragment {
    /**
     * Top-level categories for languageCode, loaded once in onActivityCreated and reused when
     * stepping back.
     */
    public ArrayList<NameRecord> cities;
    /**
     * Chapters of the last tapped category; stepping back from items shows them again without
     * reloading.
     */
    public ArrayList<NameRecord> districts;
    public HisnulMuslimReader database;
    public MainNavigator host4;
    /**
     * Value of the local preference (default 1). It selects languageCode, and the value 1 hides
     * the source line of items.
     */
    public int localIndex;
    public ListView listView;
    /**
     * Id of the last tapped category, used to restore the title when returning from items.
     */
    public int selectedId;
    public TextView titleText;
    public Typeface typeface;
    /**
     * Set true only when the UI mode is television; it selects the dark list selector.
     */
    public boolean darkMode;
    public String languageCode;
    public SharedPreferences settingsPrefs;
    public View rootView;
    /**
     * Depth shown: 0 for categories, 1 for chapters, 2 for items.
     */
    public int level = 0;
    /**
     * Tap on a category. Level is set to 1 before the adapter so the new rows render with the
     * chapter branch. selectedId and districts are kept for stepping back.
     */
    public AdapterView.OnItemClickListener levelOneClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            CitySelectFragment.this.level = 1;
            CitySelectFragment.this.selectedId = cities.get(position).getId();
            CitySelectFragment.this.titleText.setText(cities.get(position).getText());
            CitySelectFragment.this.districts = database.getChapters(languageCode, selectedId);
            CitySelectFragment.this.listView.setAdapter(new LocationAdapter(getHostActivity(), R.layout.simple_list_item_2_third_styled, districts));
            CitySelectFragment.this.listView.setOnItemClickListener(levelTwoClickListener);
            CitySelectFragment.this.listView.setDividerHeight(1);
            if (darkMode) {
                CitySelectFragment.this.listView.setSelector(R.drawable.third_list_selector_dark_alt);
            }
        }
    };
    /**
     * Tap on a chapter. Items are the last level, so the click listener is removed. The item list
     * is not stored, because stepping back returns to the chapters.
     */
    public final AdapterView.OnItemClickListener levelTwoClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            CitySelectFragment.this.level = 2;
            CitySelectFragment.this.titleText.setText(districts.get(position).getText());
            CitySelectFragment.this.listView.setAdapter(new LocationAdapter(getHostActivity(), R.layout.niyets, database.getItems(languageCode, districts.get(position).getId())));
            CitySelectFragment.this.listView.setOnItemClickListener(null);
            CitySelectFragment.this.listView.setDividerHeight(1);
        }
    };

    /**
     * Returns false at the top level; otherwise it steps back one level through onEmpty and
     * returns true.
     */
    @Override
    public boolean isPlusVersion() {
        if (this.level <= 0) {
            return false;
        }
        onEmpty();
        return true;
    }

    /**
     * Row adapter shared by all levels. It keeps the list and layout id because getView inflates
     * its own rows.
     */
    public class LocationAdapter extends ArrayAdapter<NameRecord> {
        public LayoutInflater inflater = ((LayoutInflater) getHostActivity().getSystemService("layout_inflater"));
        public ArrayList<NameRecord> items;
        public int itemLayout;

        public LocationAdapter(Context context, int resource, ArrayList<NameRecord> objects) {
            super(context, resource, objects);
            this.items = objects;
            this.itemLayout = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view passed in by the list is reused; otherwise the stored layout is inflated
            // without a parent.
            View v = convertView;
            if (v == null) {
                v = this.inflater.inflate(this.itemLayout, null);
            }
            v.setTag(this.items.get(position));
            try {
                // The branch follows the fragment's level at draw time, not the layout the adapter
                // was created with. Level 1 rows get a minimum height of 60 dp, which is 120 px at
                // density 2.0. At level 0, LightingColorFilter(0, color) has a zero multiplier, so
                // the flag's own RGB is dropped and every pixel takes the list_divider color while
                // alpha keeps the shape. Any exception is swallowed, and the partly filled row is
                // still returned.
                if (CitySelectFragment.this.level == 1) {
                    ((TextView) v.findViewById(android.R.id.text1)).setTextColor(CitySelectFragment.this.getResources().getColor(R.color.list_divider));
                    ((TextView) v.findViewById(android.R.id.text1)).setMinHeight((int) (CitySelectFragment.this.metrics.density * 60.0f));
                    ((TextView) v.findViewById(android.R.id.text1)).setText(this.items.get(position).getText());
                } else if (CitySelectFragment.this.level == 0) {
                    ((ImageView) v.findViewById(R.id.imFlag)).setColorFilter(new LightingColorFilter(0, CitySelectFragment.this.getResources().getColor(R.color.list_divider)));
                    ((TextView) v.findViewById(android.R.id.text1)).setText(this.items.get(position).getText());
                } else if (CitySelectFragment.this.level == 2) {
                    ((TextView) v.findViewById(R.id.takvim_hicri)).setText(this.items.get(position).arabic);
                    ((TextView) v.findViewById(R.id.takvim_hicri)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    ((TextView) v.findViewById(R.id.takvim_hicri)).setTypeface(CitySelectFragment.this.typeface);
                    // Builds the body of a level 2 row. The layout is cleared first, because a
                    // reused row would otherwise keep the views added on its earlier use.
                    LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout1);
                    linearLayout.removeAllViews();
                    linearLayout.setLayoutParams((RelativeLayout.LayoutParams) linearLayout.getLayoutParams());
                    SanFransiscoReqularTextView sourcetext = new SanFransiscoReqularTextView(linearLayout.getContext());
                    linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), (int) (CitySelectFragment.this.metrics.density * 7.0f));
                    // The source line is left out when localIndex is 1.
                    if (CitySelectFragment.this.localIndex != 1) {
                        sourcetext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        sourcetext.setText(this.items.get(position).getSource());
                        sourcetext.setPadding((int) (CitySelectFragment.this.metrics.density * 5.0f), 0, (int) (CitySelectFragment.this.metrics.density * 5.0f), 0);
                        linearLayout.addView(sourcetext);
                    }
                    SanFransiscoReqularTextView tv = new SanFransiscoReqularTextView(linearLayout.getContext());
                    // Margins of 5 dp above and below; the same params object is shared with the
                    // narrator view.
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lps.setMargins(0, (int) (CitySelectFragment.this.metrics.density * 5.0f), 0, (int) (CitySelectFragment.this.metrics.density * 5.0f));
                    tv.setLayoutParams(lps);
                    tv.setText(this.items.get(position).getText());
                    tv.setLineSpacing(1.2f, 1.1f);
                    tv.setPadding((int) (CitySelectFragment.this.metrics.density * 5.0f), 0, (int) (CitySelectFragment.this.metrics.density * 5.0f), 0);
                    tv.setTextColor(CitySelectFragment.this.getResources().getColor(R.color.textColorSecondary));
                    linearLayout.addView(tv);
                    SanFransiscoReqularTextView tr = new SanFransiscoReqularTextView(linearLayout.getContext());
                    tr.setLayoutParams(lps);
                    tr.setText(this.items.get(position).getNarrator());
                    tr.setGravity(Gravity.RIGHT);
                    tr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    tr.setPadding((int) (CitySelectFragment.this.metrics.density * 5.0f), 0, (int) (CitySelectFragment.this.metrics.density * 5.0f), 0);
                    linearLayout.addView(tr);
                }
            } catch (Exception e) {
            }
            return v;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.database = new HisnulMuslimReader(getHostActivity());
        // Television UI mode turns on darkMode, and nothing here sets it back to false.
        if (((UiModeManager) getHostActivity().getSystemService("uimode")).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            this.darkMode = true;
        }
        try {
            // host4 stays null when the host is not a MainNavigator, because the cast failure is
            // swallowed.
            this.host4 = (MainNavigator) getHostActivity();
        } catch (Exception e) {
        }
        try {
            this.settingsPrefs = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
        } catch (Exception e2) {
            e2.printStackTrace();
            this.settingsPrefs = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        // 1 is used when no local value is stored. languageForIndex turns the value into the
        // language code that every query uses.
        this.localIndex = this.settingsPrefs.getInt("local", 1);
        this.typeface = ResourcesCompat.getFont(getHostActivity(), R.raw.arabic1);
        this.languageCode = AppSetup.languageForIndex(localIndex);
        this.titleText = (TextView) rootView.findViewById(R.id.takvim_hicri);
        this.listView = (ListView) rootView.findViewById(R.id.listView1);
        // The top level has no dividers; deeper levels use 1 px.
        this.listView.setDividerHeight(0);
        if (this.darkMode) {
            this.listView.setSelector(R.drawable.third_list_selector_dark_alt);
        }
        this.cities = this.database.getCategories(this.languageCode);
        // An empty category list shows a toast and sets no adapter or listener, so the list stays
        // empty.
        if (this.cities.size() < 1) {
            Toast.makeText(getHostActivity(), "Database may not be downloaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        this.listView.setAdapter(new LocationAdapter(getHostActivity(), R.layout.simple_list_item_2_second_styled, this.cities));
        this.listView.setOnItemClickListener(this.levelOneClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set here, because onActivityCreated finds its views in it.
        this.rootView = inflater.inflate(R.layout.fragment_location_select, container, false);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEmpty() {
        try {
            // Goes from items back to chapters and shows the stored districts list again. The
            // title is read at selectedId - 1, which relies on category ids equalling list
            // position plus 1; for example, id 5 is read at index 4.
            if (this.level == 2) {
                this.level = 1;
                this.titleText.setText(this.cities.get(this.selectedId - 1).getText());
                this.listView.setAdapter(new LocationAdapter(getHostActivity(), R.layout.simple_list_item_2_third_styled, this.districts));
                this.listView.setOnItemClickListener(this.levelTwoClickListener);
                this.listView.setDividerHeight(1);
            } else if (this.level == 1) {
                this.level = 0;
                this.titleText.setText(getString(R.string.SelectCountry));
                this.listView.setAdapter(new LocationAdapter(getHostActivity(), R.layout.simple_list_item_2_second_styled, this.cities));
                this.listView.setOnItemClickListener(this.levelOneClickListener);
                this.listView.setDividerHeight(0);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // On an ArrayIndexOutOfBoundsException, level is forced to 1 and onEmpty runs again,
            // which takes the list back to the categories.
            this.level = 1;
            onEmpty();
        }
    }
}
