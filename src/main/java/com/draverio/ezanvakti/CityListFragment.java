/*
 * Lists the saved cities as cards and lets the user make one active, delete one, or open the
 * wizard to add one. Each build reads a fresh PrayerTimesManager, and each card's tag carries its
 * slot index for the tap handler. A delete runs on a worker thread. It clears the slot's keys in
 * the "SEHIRLER" preferences and may clear its "VAKITLER" alarm file. It then moves every later
 * slot down by one, corrects the "aktifsehir" index and posts message 0, so the main-thread
 * handler rebuilds the list. The list can only be built once onCreateView has set rootView.
 */
package com.draverio.ezanvakti;

import android.util.TypedValue;
import android.view.Gravity;
import android.content.Context;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.BroadcastActions;
import app.prayer.CityInfo2;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.draverio.ezanvakti.wizard.WizardActivity;

import java.util.Iterator;
import java.util.Map;

public class CityListFragment
  extends SettingsFragment
{
  public MainNavigator navigator;
  public View rootView;
  /**
   * Replaced on each build and on each city switch. The tap and delete handlers read the city list
   * and the active index from whichever instance was built last.
   */
  public PrayerTimesManager prayerTimes;
  /**
   * Created without a looper argument, so it delivers on the thread that constructs the fragment.
   * The worker thread of a delete posts here so that views are rebuilt on that thread.
   */
  public final Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      // A delete can finish after the user has left the screen, so the message is dropped when the
      // host activity is finishing or already destroyed.
      if ((getHostActivity().isFinishing()) || (getHostActivity().isDestroyed())) {
        return;
      }
      // Message 0 is the only one handled. It is sent once a delete has rewritten the stored
      // slots.
      if (msg.what == 0)
      {
        pausePlusActivity();
        buildCityList();
        // Any failure of the notification update is swallowed, so it does not escape the handler
        // after the list has been rebuilt.
        try
        {
          ((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.requestUpdate();
        }
        catch (Exception ignored) {}
      }
    }
  };
  
  /**
   * Rebuilds every card from scratch. The old views are removed first, so repeated calls from
   * onResume, a tap or a delete never stack duplicate cards.
   */
  private void buildCityList()
  {
    int j = 16;
    prayerTimes = new PrayerTimesManager(getHostActivity());
    LinearLayout cityList = (LinearLayout) rootView.findViewById(R.id.vid_0407);
    cityList.removeAllViews();
    for (int i = 0; i < prayerTimes.cities.size(); i++)
    {
      CardView card = new CardView(getHostActivity());
      // Sizes are dp values multiplied by metrics.density; at density 3.0 the 16 dp corner radius
      // becomes 48 px.
      card.setCardElevation(metrics.density * 3.0F);
      card.setCardBackgroundColor(getResources().getColor(R.color.col_006d));
      card.setRadius(metrics.density * 16.0F);
      card.setUseCompatPadding(true);
      LinearLayout row = new LinearLayout(getHostActivity());
      // The product is truncated, so at density 2.625 the card row is 210 px high.
      int k = (int) (metrics.density * 80);
      ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
      row.setLayoutParams(rowParams);
      row.setOrientation(LinearLayout.HORIZONTAL);
      // The same j = 16 (Gravity.CENTER_VERTICAL) is reused below as the text gravity and padding
      // multiplier.
      row.setGravity(Gravity.CENTER_VERTICAL);
      ImageView activeMarker = new ImageView(getHostActivity());
      k = (int) (metrics.density * 25);
      int m = (int) (metrics.density * 25);
      LinearLayout.LayoutParams markerParams = new LinearLayout.LayoutParams(k, m);
      activeMarker.setLayoutParams(markerParams);
      k = (int) (metrics.density * 5);
      activeMarker.setPadding(k, 0, 0, 0);
      activeMarker.setImageResource(R.drawable.img_0125);
      row.addView(activeMarker);
      // The marker is only visible on the active city
      if (i == prayerTimes.getActiveCityIndex()) {
        activeMarker.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the 25 dp slot, so every city name starts at the same x
        // position.
        activeMarker.setVisibility(View.INVISIBLE);
      }
      TextView nameText = new TextView(getHostActivity());
      k = (int) (metrics.density * 80);
      LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, k);
      nameText.setLayoutParams(nameParams);
      nameText.setGravity(j);
      ((LinearLayout.LayoutParams)nameText.getLayoutParams()).weight = 0.2F;
      k = (int) (metrics.density * j);
      m = (int) (metrics.density * j);
      nameText.setPadding(k, 0, m, 0);
      // The 15 is in scaled pixels (sp).
      nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      try
      {
        nameText.setTypeface(ResourcesCompat.getFont(getHostActivity(), R.font.fnt_001f));
      }
      catch (Exception ignored) {}
      nameText.setMaxLines(2);
      nameText.setEllipsize(TextUtils.TruncateAt.END);
      StringBuilder label = new StringBuilder();
      CityInfo2 city = prayerTimes.cities.get(i);
      label.append(city.cityName);
      // Country and district are appended only when they are non-empty and not the literal text
      // "null" in any case; the timezone id is always appended. For cityName "Bursa", countryName
      // "NULL", districtName "Nilufer" and timezone "Europe/Istanbul", the label is "Bursa,
      // Nilufer, Europe/Istanbul".
      k = (TextUtils.isEmpty(city.countryName)) || (city.countryName.equalsIgnoreCase("null")) ? 0 : 1;
      if (k != 0)
      {
        label.append(", ");
        label.append(city.countryName);
      }
      k = (TextUtils.isEmpty(city.districtName)) || (city.districtName.equalsIgnoreCase("null")) ? 0 : 1;
      if (k != 0)
      {
        label.append(", ");
        label.append(city.districtName);
      }
      label.append(", ");
      label.append(city.timezoneId);
      nameText.setText(label);
      row.addView(nameText);
      // The first entry is the GPS location and cannot be deleted
      if (i == 0)
      {
        // The label is exactly ", " only when the city name and the timezone id are both empty and
        // the other parts were skipped, so an unresolved first entry reads "GPS".
        if (label.toString().equals(", ")) {
          nameText.setText("GPS");
        }
        // Dimmed and given no delete button, so slot 0 can never reach onDeleteClicked from this
        // list.
        nameText.setAlpha(0.6F);
      }
      else
      {
        ImageButton deleteButton = new ImageButton(getHostActivity());
        k = (int) (metrics.density * 70);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(k, LinearLayout.LayoutParams.MATCH_PARENT);
        deleteButton.setLayoutParams(deleteParams);
        deleteButton.setImageResource(R.drawable.nutton1);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        k = (int) (metrics.density * 26);
        m = (int) (metrics.density * 10);
        int paddingRight = (int) (metrics.density * 26);
        int paddingBottom = (int) (metrics.density * 10);
        deleteButton.setPadding(k, m, paddingRight, paddingBottom);
        deleteButton.setColorFilter(Color.RED);
        deleteButton.setBackgroundColor(getResources().getColor(R.color.col_0194));
        // A copy of i is needed because the lambda can only capture an effectively final local, so
        // each button deletes its own slot.
        final int index = i;
        deleteButton.setOnClickListener(view -> onDeleteClicked(index, view));
        row.addView(deleteButton);
      }
      card.addView(row);
      cityList.addView(card);
      // The tag is the slot index that onCardClicked reads back; it must stay an Integer or the
      // cast there fails.
      card.setTag(Integer.valueOf(i));
      card.setOnClickListener(view -> onCardClicked(view));
    }
  }
  
  /**
   * Switches to the tapped city; tapping the city that is already active does nothing.
   */
  private void onCardClicked(View view)
  {
    if ((view instanceof CardView))
    {
      int i = ((Integer)view.getTag()).intValue();
      if (prayerTimes.getActiveCityIndex() != i)
      {
        // Writes the new index and resets "kurulansonsaat" to 0. apply() updates the in-memory
        // values at once, so the PrayerTimesManager built next already sees the new active city.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("aktifsehir", i);
        editor.putLong("kurulansonsaat", 0L);
        editor.apply();
        prayerTimes = new PrayerTimesManager(getHostActivity());
        ((EzanVaktiApplication)getHostActivity().getApplicationContext()).setPrayerTimes(prayerTimes);
        LocalBroadcastManager.getInstance(getHostActivity()).sendBroadcast(new Intent(BroadcastActions.cityChangedAction));
        ((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.requestUpdate();
        buildCityList();
      }
    }
  }
  
  /**
   * Deletes every per-city key of one slot from the "SEHIRLER" file. Each key is "sehir" + slot +
   * suffix, so slot 3 gives "sehir3lat". Absent keys are ignored, and the slot's "VAKITLER" alarm
   * file is left untouched.
   */
  public final void removeCityPreferences(int slot)
  {
    SharedPreferences.Editor editor = getHostActivity().getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE).edit();
    editor.remove("sehir" + slot + "ulkeadi");
    editor.remove("sehir" + slot + "sehiradi");
    editor.remove("sehir" + slot + "lat");
    editor.remove("sehir" + slot + "lon");
    editor.remove("sehir" + slot + "countrycode");
    editor.remove("sehir" + slot + "lon");
    editor.remove("sehir" + slot + "isauto");
    editor.remove("sehir" + slot + "methoddisplayid");
    editor.remove("sehir" + slot + "methodid");
    editor.remove("sehir" + slot + "juristic");
    editor.remove("sehir" + slot + "hilatmethod");
    editor.remove("sehir" + slot + "cfajr");
    editor.remove("sehir" + slot + "csunrise");
    editor.remove("sehir" + slot + "cdhuhr");
    editor.remove("sehir" + slot + "casr");
    editor.remove("sehir" + slot + "cmagrib");
    editor.remove("sehir" + slot + "cisha");
    editor.remove("sehir" + slot + "fajrangle");
    editor.remove("sehir" + slot + "magribmethod");
    editor.remove("sehir" + slot + "magribparameter");
    editor.remove("sehir" + slot + "ishamethod");
    editor.remove("sehir" + slot + "ishaparameter");
    editor.remove("sehir" + slot + "admin");
    editor.remove("sehir" + slot + "subadmin");
    editor.remove("sehir" + slot + "did");
    editor.remove("sehir" + slot + "atype");
    editor.remove("sehir" + slot + "cid");
    editor.apply();
  }
  
  public final void onDeleteClicked(int slot, View view)
  {
    deleteCityInBackground(slot);
  }
  
  /**
   * Passes the current city count as "aktifsehir", which is the first index past the last slot:
   * with three cities in slots 0 to 2, the wizard gets 3.
   */
  public final void openWizard(View view)
  {
    Intent intent = new Intent(getHostActivity(), WizardActivity.class);
    intent.putExtra("aktifsehir", prayerTimes.cities.size());
    startActivity(intent);
  }
  
  // Removes the city and moves every following city one slot down
  public final void deleteCityAndShift(int slot)
  {
    // Runs on the worker thread started by deleteCityInBackground and uses prayerTimes as built
    // before the delete, so the loop bound is the old city count. Alarm files are cleared or moved
    // only for cities whose findOffset of the method display id is above 0.
    CityInfo2 city = prayerTimes.cities.get(slot);
    if (city.findOffset(city.times.getMethodDisplayId()) > 0) {
      clearCityAlarms(slot);
    }
    removeCityPreferences(slot);
    // Each later slot is copied into the one below and then emptied. The target below was emptied
    // just before, either when the deleted slot was removed or on the previous pass. With slots 0
    // to 3 and slot 1 deleted: remove 1, copy 2 to 1 and remove 2, then copy 3 to 2 and remove 3,
    // leaving slots 0 to 2.
    for (int i = slot + 1; i < prayerTimes.cities.size(); i++)
    {
      city = prayerTimes.cities.get(i);
      if (city.findOffset(city.times.getMethodDisplayId()) > 0)
      {
        copyCityAlarmsDown(i);
        clearCityAlarms(i);
      }
      shiftCityPreferences(i);
      removeCityPreferences(i);
    }
    // The active city slot moves down with the shift, or to the previous city when it was deleted.
    int active = prayerTimes.getActiveCityIndex();
    // With the active index at 3 and slot 1 deleted, the index becomes 2. If the active slot 1 is
    // deleted, it becomes 0, and an active 0 is unchanged. The list offers no delete for slot 0,
    // so the result is not negative.
    if (active >= slot) {
      prefs.edit().putInt("aktifsehir", active - 1).putLong("kurulansonsaat", 0L).apply();
    }
    // Views may not be touched from this worker thread, so the rebuild is handed to the handler.
    handler.sendEmptyMessage(0);
  }
  
  /**
   * Copies each key that exists in the given slot into slot - 1. Keys missing at the
   * source are not written. The caller has already emptied the target slot.
   */
  public final void shiftCityPreferences(int slot)
  {
    // Each key is read with the type written for it here, such as "lat" as a float and "cid" as an
    // int; a key stored under another type makes its getter throw ClassCastException. The defaults
    // passed to the getters are never returned, because each read follows a contains check.
    Object cityPrefs = getHostActivity().getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = ((SharedPreferences)cityPrefs).edit();
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "ulkeadi")) {
      editor.putString("sehir" + (slot - 1) + "ulkeadi", ((SharedPreferences)cityPrefs).getString("sehir" + slot + "ulkeadi", ""));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "sehiradi")) {
      editor.putString("sehir" + (slot - 1) + "sehiradi", ((SharedPreferences)cityPrefs).getString("sehir" + slot + "sehiradi", ""));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "admin")) {
      editor.putString("sehir" + (slot - 1) + "admin", ((SharedPreferences)cityPrefs).getString("sehir" + slot + "admin", ""));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "subadmin")) {
      editor.putString("sehir" + (slot - 1) + "subadmin", ((SharedPreferences)cityPrefs).getString("sehir" + slot + "subadmin", ""));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "lat")) {
      editor.putFloat("sehir" + (slot - 1) + "lat", ((SharedPreferences)cityPrefs).getFloat("sehir" + slot + "lat", 0.0F));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "lon")) {
      editor.putFloat("sehir" + (slot - 1) + "lon", ((SharedPreferences)cityPrefs).getFloat("sehir" + slot + "lon", 0.0F));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "countrycode")) {
      editor.putString("sehir" + (slot - 1) + "countrycode", ((SharedPreferences)cityPrefs).getString("sehir" + slot + "countrycode", "tr"));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "cid")) {
      editor.putInt("sehir" + (slot - 1) + "cid", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "cid", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "atype")) {
      editor.putInt("sehir" + (slot - 1) + "atype", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "atype", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "did")) {
      editor.putInt("sehir" + (slot - 1) + "did", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "did", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "isauto")) {
      editor.putBoolean("sehir" + (slot - 1) + "isauto", ((SharedPreferences)cityPrefs).getBoolean("sehir" + slot + "isauto", false));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "methoddisplayid")) {
      editor.putInt("sehir" + (slot - 1) + "methoddisplayid", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "methoddisplayid", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "methodid")) {
      editor.putInt("sehir" + (slot - 1) + "methodid", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "methodid", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "juristic")) {
      editor.putInt("sehir" + (slot - 1) + "juristic", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "juristic", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "hilatmethod")) {
      editor.putInt("sehir" + (slot - 1) + "hilatmethod", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "hilatmethod", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "cfajr")) {
      editor.putInt("sehir" + (slot - 1) + "cfajr", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "cfajr", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "csunrise")) {
      editor.putInt("sehir" + (slot - 1) + "csunrise", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "csunrise", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "cdhuhr")) {
      editor.putInt("sehir" + (slot - 1) + "cdhuhr", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "cdhuhr", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "casr")) {
      editor.putInt("sehir" + (slot - 1) + "casr", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "casr", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "cmagrib")) {
      editor.putInt("sehir" + (slot - 1) + "cmagrib", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "cmagrib", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "cisha")) {
      editor.putInt("sehir" + (slot - 1) + "cisha", ((SharedPreferences)cityPrefs).getInt("sehir" + slot + "cisha", 0));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "fajrangle")) {
      editor.putFloat("sehir" + (slot - 1) + "fajrangle", ((SharedPreferences)cityPrefs).getFloat("sehir" + slot + "fajrangle", 0.0F));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "magribmethod")) {
      editor.putFloat("sehir" + (slot - 1) + "magribmethod", ((SharedPreferences)cityPrefs).getFloat("sehir" + slot + "magribmethod", 0.0F));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "magribparameter")) {
      editor.putFloat("sehir" + (slot - 1) + "magribparameter", ((SharedPreferences)cityPrefs).getFloat("sehir" + slot + "magribparameter", 0.0F));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "ishamethod")) {
      editor.putFloat("sehir" + (slot - 1) + "ishamethod", ((SharedPreferences)cityPrefs).getFloat("sehir" + slot + "ishamethod", 0.0F));
    }
    if (((SharedPreferences)cityPrefs).contains("sehir" + slot + "ishaparameter")) {
      editor.putFloat("sehir" + (slot - 1) + "ishaparameter", ((SharedPreferences)cityPrefs).getFloat("sehir" + slot + "ishaparameter", 0.0F));
    }
    // A single apply() writes all the copies together; the caller then removes the source keys.
    editor.apply();
  }
  
  /**
   * Copies every entry of one slot's alarm file into the file of slot - 1. Slot 1 uses the bare
   * name "VAKITLER" and any other slot appends its number, so copying from slot 2 reads
   * "VAKITLER2" and writes "VAKITLER".
   */
  public final void copyCityAlarmsDown(int slot)
  {
    SharedPreferences sourcePrefs = getHostActivity().getSharedPreferences("VAKITLER" + (slot == 1 ? "" : Integer.valueOf(slot)), Context.MODE_PRIVATE);
    slot -= 1;
    SharedPreferences.Editor editor = getHostActivity().getSharedPreferences("VAKITLER" + (slot == 1 ? "" : Integer.valueOf(slot)), Context.MODE_PRIVATE).edit();
    // Entries are rewritten by their runtime type, and a value of any type other than Boolean,
    // Float, Integer, Long or String is not copied. Keys already in the target that are absent
    // from the source stay in place.
    Iterator iterator = sourcePrefs.getAll().entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (entry.getValue().getClass().equals(Boolean.class)) {
        editor.putBoolean((String)entry.getKey(), ((Boolean)entry.getValue()).booleanValue());
      } else if (entry.getValue().getClass().equals(Float.class)) {
        editor.putFloat((String)entry.getKey(), ((Float)entry.getValue()).floatValue());
      } else if (entry.getValue().getClass().equals(Integer.class)) {
        editor.putInt((String)entry.getKey(), ((Integer)entry.getValue()).intValue());
      } else if (entry.getValue().getClass().equals(Long.class)) {
        editor.putLong((String)entry.getKey(), ((Long)entry.getValue()).longValue());
      } else if (entry.getValue().getClass().equals(String.class)) {
        editor.putString((String)entry.getKey(), (String)entry.getValue());
      }
    }
    editor.apply();
  }
  
  public final void deleteCityInBackground(int slot)
  {
    // The progress indicator is shown on the calling thread before the worker starts; the list
    // comes back through the handler once the worker finishes.
    showProgress();
    new Thread(() -> deleteCityAndShift(slot)).start();
  }
  
  public final void clearCityAlarms(int slot)
  {
    // Uses the same file naming as copyCityAlarmsDown and empties the whole file with clear().
    getHostActivity().getSharedPreferences("VAKITLER" + (slot == 1 ? "" : Integer.valueOf(slot)), Context.MODE_PRIVATE).edit().clear().apply();
  }
  
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The host must implement MainNavigator or this cast throws. rootView is already set, because
    // onCreateView runs before onActivityCreated.
    navigator = ((MainNavigator)getHostActivity());
    rootView.findViewById(R.id.vid_0409).setOnClickListener(view -> openWizard(view));
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.lay_0202, container, false);
    return rootView;
  }
  
  public void onResume()
  {
    super.onResume();
    // Rebuilding here picks up cities added by the wizard when the user returns to this screen.
    buildCityList();
  }
}
