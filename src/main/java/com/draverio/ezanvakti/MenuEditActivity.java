/*
 * Edits the app menu and display style in one activity by swapping its content view between two
 * screens. The menu screen lists saved items with switches that store each item's enabled state
 * and reload notifications. Its edit button swaps in a drag list and, on the way back, saves the
 * new order. The style screen sets color or gray and an opacity from 0 to 10. A bg extra opens the
 * style screen directly, and the back key either finishes or returns from the style screen to the
 * menu.
 */
package com.draverio.ezanvakti;

import app.prayer.ConfigItem;
import app.prayer.MenuBuilder;
import app.prayer.PrayerTimesManager;
import app.prayer.TitleListAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.draverio.ezanvakti.multimedia.MultimediaActivity;
import com.draverio.ezanvakti.util.DynamicListView;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.File;
import java.util.ArrayList;

public class MenuEditActivity extends BasePlusActivity {
    /**
     * Current menu order; the row adapter, the drag adapter and the saved order string all read
     * it.
     */
    public ArrayList<ConfigItem> items;
    public MenuBuilder menuBuilder;
    public DynamicListView dragList;
    public TitleListAdapter dargAdapter;
    public ListView listView;
    public boolean editmode=false;
    public SharedPreferences appPrefs;
    /**
     * Set when the style screen is opened from the menu, so back returns to the menu.
     */
    public boolean inSettings = false;
    public boolean launchedFromBackground = false;
    /**
     * Separate MENU file holding one item<order> boolean per menu item.
     */
    public SharedPreferences menuPrefs;


    /**
     * Each switch carries its ConfigItem as tag, and a switch without one is ignored. The key uses
     * the order, so order 3 is stored as item3.
     */
    public CompoundButton.OnCheckedChangeListener lactive = new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ConfigItem i = (ConfigItem) buttonView.getTag();
            if (i == null)
                return;

            i.setEnabled(isChecked);
            menuPrefs.edit().putBoolean("item" + i.getOrder(), isChecked).apply();
            EzanVaktiApplication app = (EzanVaktiApplication) getApplication();
            app.loadNotifications();

        }
    };

    /**
     * Gives the adapter the one shared listener for every row switch.
     */
    public static CompoundButton.OnCheckedChangeListener getCheckedListener(MenuEditActivity activity) {
        return activity.lactive;
    }

    /**
     * v2alfa, default 0, seeds the seek bar, whose range is 0 to 10.
     */
    public final void showOpacitySettings() {
        setContentView(R.layout.colorwheelball);
        LinearLayout isColor=(LinearLayout)findViewById(R.id.btnbayramshare);
        LinearLayout isGray=(LinearLayout) findViewById(R.id.imggray);
        int ii=appPrefs.getInt("v2alfa",0);
        // Color and gray write v2isgray false or true, then call refreshStyle.
        isColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appPrefs.edit().putBoolean("v2isgray",false).apply();
                ((EzanVaktiApplication)getApplication()).appState.refreshStyle();
            }
        });

        isGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appPrefs.edit().putBoolean("v2isgray",true).apply();
                ((EzanVaktiApplication)getApplication()).appState.refreshStyle();;
            }
        });
        SeekBar sb=(SeekBar) findViewById(R.id.seekBarisat);
        sb.setMax(10);
        sb.setProgress(ii);
        // Each change applies and saves the opacity whether or not the user made it. setProgress
        // above runs before this listener exists, so opening the screen writes nothing. Failures
        // are ignored.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    ((EzanVaktiApplication) getApplication()).appState.setOpacity(progress);
                    appPrefs.edit().putInt("v2alfa", progress).apply();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Opened through the bg extra, the style is refreshed once as the screen appears.
        if (launchedFromBackground)
            ((EzanVaktiApplication) getApplication()).appState.refreshStyle();
    }

    /**
     * Rebuilds the menu from saved data on every call; onKeyDown relies on this when returning
     * from the style screen.
     */
    public final void showMenuList() {


        setContentView(R.layout.activity_configitem);
        listView = (ListView) findViewById(R.id.listViewS);


        // Items depend on the active city's country, read from a new prayer-times manager.
        menuBuilder = new MenuBuilder(this, new PrayerTimesManager(this).activeCity.countryName);
        items = menuBuilder.getSavedMenuItems(this);
        listView.setAdapter(new MenuItemAdapter(this, items));

        // The drag list starts hidden; a failure to find or hide it is ignored.
        try {
            dragList = (DynamicListView) findViewById(R.id.listViewG);
            dragList.setVisibility(View.GONE);
        } catch (Exception ex) {

        }

        LinearLayout btnCustomSettings = (LinearLayout) findViewById(R.id.llitembutton);
        btnCustomSettings.setOnClickListener(v -> openSettings(v));
        LinearLayout btnmmsettings = (LinearLayout) findViewById(R.id.logoitem);
        btnmmsettings.setOnClickListener(v -> openMultimedia(v));


        Button btnOn = (Button) findViewById(R.id.btnbayramshare);
        btnOn.setOnClickListener(v -> toggleEditMode(v));

    }

    public final void openSettings(View clickedview) {
        inSettings = true;
        showOpacitySettings();
    }

    public final void openMultimedia(View clickedview) {
        Intent intent = new Intent(this, MultimediaActivity.class);
        startActivity(intent);
    }

    /**
     * Leaving edit mode takes the order from the drag adapter, rebuilds the switch list and saves
     * the orders comma-joined, so orders 3, 1, 2 become "3,1,2". Entering edit mode builds a drag
     * adapter over the current items.
     */
    public final void toggleEditMode(View clickedview) {
        Button btnOn = (Button) clickedview;
        if (editmode) {
            editmode = false;
            dragList.setVisibility(View.GONE);
            items = dargAdapter.getItems();
            listView.setAdapter(new MenuItemAdapter(this, items));
            listView.setVisibility(View.VISIBLE);
            btnOn.setText(R.string.editmenu);
            String sloadMenu = "";
            for (int ic = 0; ic < items.size(); ic++) {
                if (ic > 0)
                    sloadMenu = sloadMenu + ",";
                sloadMenu = sloadMenu + items.get(ic).getOrder();
            }
            appPrefs.edit().putString("v2menulist", sloadMenu).apply();
        } else {
            editmode = true;
            listView.setVisibility(View.GONE);
            dargAdapter = new TitleListAdapter(this, items);
            dragList.setAdapter(dargAdapter);
            dragList.setVisibility(View.VISIBLE);


            btnOn.setText(R.string.sordir);

        }


    }

    /**
     * Removes mm/mm.mobilex under the files directory if present, sets and saves opacity 0, shows
     * a message and resets the background. An exception skips every later step silently.
     */
    public void bgClick(View view) {
        try {
            String uri = getFilesDir() + "/mm/";
            File sye = new File(uri + "mm.mobilex");
            if (sye.exists()) {
                sye.delete();

            }
            ((EzanVaktiApplication)getApplication()).appState.setOpacity(0);
            appPrefs.edit().putInt("v2alfa", 0).apply();
            Toast.makeText(this, R.string.sordir, Toast.LENGTH_SHORT).show();;
           ((EzanVaktiApplication) getApplication()).appState.resetBackground();

        } catch (Exception ex) {
        }
    }


@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

        appPrefs = ((EzanVaktiApplication) getApplication()).preferences;
        menuPrefs = getSharedPreferences("MENU", MODE_PRIVATE);

        // Only the presence of bg is checked, not its value.
        if (getIntent().hasExtra("bg")) {
            launchedFromBackground = true;
            showOpacitySettings();
        } else {
            showMenuList();
        }

}
    /**
     * Back finishes when opened with bg. From the menu-opened style screen it turns edit mode off
     * and reloads the menu; otherwise default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (launchedFromBackground) {
                finish();
                return true;
            }
            if (inSettings) {
                inSettings = false;
                editmode = false;
                showMenuList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

/**
 * getView reads the activity's items field, which matches the adapter's list since each adapter is
 * built right after items is assigned.
 */
public class MenuItemAdapter extends ArrayAdapter<ConfigItem> {

    public LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

    public MenuItemAdapter(Context context, ArrayList<ConfigItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A fresh row per call means the switch never carries an earlier item's tag or listener.
        View view = inflater.inflate(R.layout.item_config_ui, null);

        ConfigItem item = items.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgfastbook);
        TextView txtTitle = (TextView) view.findViewById(R.id.title);
        SwitchCompat switchActive = (SwitchCompat) view.findViewById(R.id.chkActive);


        imageView.setImageResource(item.getTitleRes());
        txtTitle.setText(item.getTag(), TextView.BufferType.SPANNABLE);
        // Checked state is set before the listener is attached, so binding a row writes no
        // preferences.
        switchActive.setChecked(item.isEnabled());
        switchActive.setTag(item);
        switchActive.setOnCheckedChangeListener(MenuEditActivity.getCheckedListener(MenuEditActivity.this));


        return view;
    }
}



}
