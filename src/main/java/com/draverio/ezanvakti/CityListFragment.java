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

/**
 * Lists the saved cities as cards. Tapping a card makes that city active. The delete button
 * removes a city and moves every later city's stored settings down one slot.
 */
public class CityListFragment
  extends SettingsFragment
{
  public MainNavigator navigator;
  public View rootView;
  public PrayerTimesManager prayerTimes;
  /**
   * Message 0 is sent from the delete thread when deletion ends. The list is rebuilt here, on the
   * thread the handler was created on. Nothing happens if the host activity is finishing or
   * already destroyed.
   */
  public final Handler handler = new Handler()
  {
    public void handleMessage(Message paramAnonymousMessage)
    {
      if ((getHostActivity().isFinishing()) || (getHostActivity().isDestroyed())) {
        return;
      }
      if (paramAnonymousMessage.what == 0)
      {
        pausePlusActivity();
        buildCityList();
        try
        {
          ((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.requestUpdate();
        }
        catch (Exception localException) {}
      }
    }
  };
  
  /**
   * Removes every card and rebuilds the list from a fresh PrayerTimesManager, so the list matches
   * the stored preferences. Card index i is the city's slot number.
   */
  private void buildCityList()
  {
    int j = 16;
    prayerTimes = new PrayerTimesManager(getHostActivity());
    LinearLayout localLinearLayout = rootView.findViewById(R.id.vid_0407);
    localLinearLayout.removeAllViews();
    for (int i = 0; i < prayerTimes.cities.size(); i++)
    {
      CardView localCardView = new CardView(getHostActivity());
      localCardView.setCardElevation(metrics.density * 3.0F);
      localCardView.setCardBackgroundColor(getResources().getColor(R.color.col_006d));
      localCardView.setRadius(metrics.density * 16.0F);
      localCardView.setUseCompatPadding(true);
      LinearLayout localLinearLayout3 = new LinearLayout(getHostActivity());
      // The product is truncated, so at density 2.625 the card row is 210 px high.
      int k = (int) (metrics.density * 80);
      ViewGroup.LayoutParams localLayoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
      localLinearLayout3.setLayoutParams(localLayoutParams1);
      localLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
      // Gravity 16 centres vertically. The same j = 16 is reused below as the text padding
      // multiplier.
      localLinearLayout3.setGravity(Gravity.CENTER_VERTICAL);
      ImageView localImageView = new ImageView(getHostActivity());
      k = (int) (metrics.density * 25);
      int m = (int) (metrics.density * 25);
      LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(k, m);
      localImageView.setLayoutParams(localLayoutParams2);
      k = (int) (metrics.density * 5);
      localImageView.setPadding(k, 0, 0, 0);
      localImageView.setImageResource(R.drawable.img_0125);
      localLinearLayout3.addView(localImageView);
      // The marker is only visible on the active city
      if (i == prayerTimes.getActiveCityIndex()) {
        localImageView.setVisibility(View.VISIBLE);
      } else {
        localImageView.setVisibility(View.INVISIBLE);
      }
      TextView localTextView = new TextView(getHostActivity());
      k = (int) (metrics.density * 80);
      LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, k);
      localTextView.setLayoutParams(localLayoutParams3);
      localTextView.setGravity(j);
      ((LinearLayout.LayoutParams)localTextView.getLayoutParams()).weight = 0.2F;
      k = (int) (metrics.density * j);
      m = (int) (metrics.density * j);
      localTextView.setPadding(k, 0, m, 0);
      // Unit 2 means the 15 is in scaled pixels (sp).
      localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      // If the font fails to load, the error is ignored and the default typeface stays.
      try
      {
        localTextView.setTypeface(ResourcesCompat.getFont(getHostActivity(), R.font.fnt_001f));
      }
      catch (Exception localException) {}
      localTextView.setMaxLines(2);
      localTextView.setEllipsize(TextUtils.TruncateAt.END);
      StringBuilder localStringBuilder = new StringBuilder();
      CityInfo2 localCityInfo2 = prayerTimes.cities.get(i);
      localStringBuilder.append(localCityInfo2.cityName);
      // subAdmin and admin are left out when they are empty or contain the literal text "null" in
      // any case. Country is always appended, giving "name, subAdmin, admin, country".
      k = (TextUtils.isEmpty(localCityInfo2.countryName)) || (localCityInfo2.countryName.equalsIgnoreCase("null")) ? 0 : 1;
      if (k != 0)
      {
        localStringBuilder.append(", ");
        localStringBuilder.append(localCityInfo2.countryName);
      }
      k = (TextUtils.isEmpty(localCityInfo2.districtName)) || (localCityInfo2.districtName.equalsIgnoreCase("null")) ? 0 : 1;
      if (k != 0)
      {
        localStringBuilder.append(", ");
        localStringBuilder.append(localCityInfo2.districtName);
      }
      localStringBuilder.append(", ");
      localStringBuilder.append(localCityInfo2.timezoneId);
      localTextView.setText(localStringBuilder);
      localLinearLayout3.addView(localTextView);
      // The first entry is the GPS location and cannot be deleted
      if (i == 0)
      {
        // The label is exactly ", " only when the name and country are empty and both admin parts
        // were left out. In that case the slot is labelled "GPS".
        if (localStringBuilder.toString().equals(", ")) {
          localTextView.setText("GPS");
        }
        localTextView.setAlpha(0.6F);
      }
      else
      {
        ImageButton localImageButton = new ImageButton(getHostActivity());
        k = (int) (metrics.density * 70);
        LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(k, LinearLayout.LayoutParams.MATCH_PARENT);
        localImageButton.setLayoutParams(localLayoutParams4);
        localImageButton.setImageResource(R.drawable.nutton1);
        localImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        k = (int) (metrics.density * 26);
        m = (int) (metrics.density * 10);
        int i1 = (int) (metrics.density * 26);
        int i2 = (int) (metrics.density * 10);
        localImageButton.setPadding(k, m, i1, i2);
        // -65536 is 0xFFFF0000, which is opaque red.
        localImageButton.setColorFilter(Color.RED);
        localImageButton.setBackgroundColor(getResources().getColor(R.color.col_0194));
        // The index is captured per iteration so each delete button removes its own slot.
        final int index = i;
        localImageButton.setOnClickListener(paramAnonymousView -> onDeleteClicked(index, paramAnonymousView));
        localLinearLayout3.addView(localImageButton);
      }
      localCardView.addView(localLinearLayout3);
      localLinearLayout.addView(localCardView);
      // The tag holds the slot number, which onCardClicked reads back.
      localCardView.setTag(Integer.valueOf(i));
      localCardView.setOnClickListener(paramAnonymousView -> onCardClicked(paramAnonymousView));
    }
  }
  
  /**
   * Tapping the city that is already active does nothing.
   */
  private void onCardClicked(View paramView)
  {
    if ((paramView instanceof CardView))
    {
      int i = ((Integer)paramView.getTag()).intValue();
      if (prayerTimes.getActiveCityIndex() != i)
      {
        SharedPreferences.Editor localEditor = prefs.edit();
        // Resetting "kurulansonsaat" to 0 goes with every change of the active city.
        localEditor.putInt("aktifsehir", i);
        localEditor.putLong("kurulansonsaat", 0L);
        localEditor.apply();
        // The manager is rebuilt after apply(), so it reads the new "aktifsehir" value.
        prayerTimes = new PrayerTimesManager(getHostActivity());
        ((EzanVaktiApplication)getHostActivity().getApplicationContext()).setPrayerTimes(prayerTimes);
        LocalBroadcastManager.getInstance(getHostActivity()).sendBroadcast(new Intent(BroadcastActions.cityChangedAction));
        ((EzanVaktiApplication)getHostActivity().getApplication()).notificationHelper.requestUpdate();
        buildCityList();
      }
    }
  }
  
  /**
   * Removes every "sehir<n>..." key for one slot from "SEHIRLER". This key set has to stay in step
   * with the keys copied in shiftCityPreferences.
   */
  public final void removeCityPreferences(int paramInt)
  {
    SharedPreferences.Editor localEditor = getHostActivity().getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE).edit();
    localEditor.remove("sehir" + paramInt + "ulkeadi");
    localEditor.remove("sehir" + paramInt + "sehiradi");
    localEditor.remove("sehir" + paramInt + "lat");
    localEditor.remove("sehir" + paramInt + "lon");
    localEditor.remove("sehir" + paramInt + "countrycode");
    localEditor.remove("sehir" + paramInt + "lon");
    localEditor.remove("sehir" + paramInt + "isauto");
    localEditor.remove("sehir" + paramInt + "methoddisplayid");
    localEditor.remove("sehir" + paramInt + "methodid");
    localEditor.remove("sehir" + paramInt + "juristic");
    localEditor.remove("sehir" + paramInt + "hilatmethod");
    localEditor.remove("sehir" + paramInt + "cfajr");
    localEditor.remove("sehir" + paramInt + "csunrise");
    localEditor.remove("sehir" + paramInt + "cdhuhr");
    localEditor.remove("sehir" + paramInt + "casr");
    localEditor.remove("sehir" + paramInt + "cmagrib");
    localEditor.remove("sehir" + paramInt + "cisha");
    localEditor.remove("sehir" + paramInt + "fajrangle");
    localEditor.remove("sehir" + paramInt + "magribmethod");
    localEditor.remove("sehir" + paramInt + "magribparameter");
    localEditor.remove("sehir" + paramInt + "ishamethod");
    localEditor.remove("sehir" + paramInt + "ishaparameter");
    localEditor.remove("sehir" + paramInt + "admin");
    localEditor.remove("sehir" + paramInt + "subadmin");
    localEditor.remove("sehir" + paramInt + "did");
    localEditor.remove("sehir" + paramInt + "atype");
    localEditor.remove("sehir" + paramInt + "cid");
    localEditor.apply();
  }
  
  public final void onDeleteClicked(int paramInt, View paramView)
  {
    deleteCityInBackground(paramInt);
  }
  
  public final void openWizard(View paramView)
  {
    Intent localIntent = new Intent(getHostActivity(), WizardActivity.class);
    // Passes the current city count to the wizard, so a new city is added in the slot after the
    // last one.
    localIntent.putExtra("aktifsehir", prayerTimes.cities.size());
    startActivity(localIntent);
  }
  
  // Removes the city and moves every following city one slot down
  public final void deleteCityAndShift(int paramInt)
  {
    // Only reached for slots 1 and up, because slot 0 has no delete button. Runs on a background
    // thread.
    CityInfo2 localCityInfo2 = prayerTimes.cities.get(paramInt);
    if (localCityInfo2.findOffset(localCityInfo2.times.getMethodDisplayId()) > 0) {
      clearCityAlarms(paramInt);
    }
    removeCityPreferences(paramInt);
    // Works upward, so slot i - 1 has already been emptied before slot i is copied into it. For
    // each slot, alarms and settings are copied down first and only then removed from slot i.
    for (int i = paramInt + 1; i < prayerTimes.cities.size(); i++)
    {
      localCityInfo2 = prayerTimes.cities.get(i);
      if (localCityInfo2.findOffset(localCityInfo2.times.getMethodDisplayId()) > 0)
      {
        copyCityAlarmsDown(i);
        clearCityAlarms(i);
      }
      shiftCityPreferences(i);
      removeCityPreferences(i);
    }
    // The active city slot moves down with the shift, or to the previous city when it was deleted.
    int active = prayerTimes.getActiveCityIndex();
    if (active >= paramInt) {
      prefs.edit().putInt("aktifsehir", active - 1).putLong("kurulansonsaat", 0L).apply();
    }
    // The list is refreshed on the handler thread because this method runs off the UI thread.
    handler.sendEmptyMessage(0);
  }
  
  /**
   * Copies each key that exists in slot paramInt into slot paramInt - 1. Keys missing at the
   * source are not written. The caller has already emptied the target slot.
   */
  public final void shiftCityPreferences(int paramInt)
  {
    Object localObject = getHostActivity().getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE);
    SharedPreferences.Editor localEditor = ((SharedPreferences)localObject).edit();
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "ulkeadi")) {
      localEditor.putString("sehir" + (paramInt - 1) + "ulkeadi", ((SharedPreferences)localObject).getString("sehir" + paramInt + "ulkeadi", ""));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "sehiradi")) {
      localEditor.putString("sehir" + (paramInt - 1) + "sehiradi", ((SharedPreferences)localObject).getString("sehir" + paramInt + "sehiradi", ""));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "admin")) {
      localEditor.putString("sehir" + (paramInt - 1) + "admin", ((SharedPreferences)localObject).getString("sehir" + paramInt + "admin", ""));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "subadmin")) {
      localEditor.putString("sehir" + (paramInt - 1) + "subadmin", ((SharedPreferences)localObject).getString("sehir" + paramInt + "subadmin", ""));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "lat")) {
      localEditor.putFloat("sehir" + (paramInt - 1) + "lat", ((SharedPreferences)localObject).getFloat("sehir" + paramInt + "lat", 0.0F));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "lon")) {
      localEditor.putFloat("sehir" + (paramInt - 1) + "lon", ((SharedPreferences)localObject).getFloat("sehir" + paramInt + "lon", 0.0F));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "countrycode")) {
      localEditor.putString("sehir" + (paramInt - 1) + "countrycode", ((SharedPreferences)localObject).getString("sehir" + paramInt + "countrycode", "tr"));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "cid")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "cid", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "cid", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "atype")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "atype", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "atype", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "did")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "did", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "did", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "isauto")) {
      localEditor.putBoolean("sehir" + (paramInt - 1) + "isauto", ((SharedPreferences)localObject).getBoolean("sehir" + paramInt + "isauto", false));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "methoddisplayid")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "methoddisplayid", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "methoddisplayid", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "methodid")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "methodid", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "methodid", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "juristic")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "juristic", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "juristic", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "hilatmethod")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "hilatmethod", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "hilatmethod", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "cfajr")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "cfajr", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "cfajr", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "csunrise")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "csunrise", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "csunrise", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "cdhuhr")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "cdhuhr", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "cdhuhr", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "casr")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "casr", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "casr", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "cmagrib")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "cmagrib", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "cmagrib", 0));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "cisha")) {
      localEditor.putInt("sehir" + (paramInt - 1) + "cisha", ((SharedPreferences)localObject).getInt("sehir" + paramInt + "cisha", 0));
    }
    // Each key is read with the same type it is stored with. The SharedPreferences getters throw
    // ClassCastException on a type mismatch, so "magribmethod" and "ishamethod" must stay floats.
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "fajrangle")) {
      localEditor.putFloat("sehir" + (paramInt - 1) + "fajrangle", ((SharedPreferences)localObject).getFloat("sehir" + paramInt + "fajrangle", 0.0F));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "magribmethod")) {
      localEditor.putFloat("sehir" + (paramInt - 1) + "magribmethod", ((SharedPreferences)localObject).getFloat("sehir" + paramInt + "magribmethod", 0.0F));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "magribparameter")) {
      localEditor.putFloat("sehir" + (paramInt - 1) + "magribparameter", ((SharedPreferences)localObject).getFloat("sehir" + paramInt + "magribparameter", 0.0F));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "ishamethod")) {
      localEditor.putFloat("sehir" + (paramInt - 1) + "ishamethod", ((SharedPreferences)localObject).getFloat("sehir" + paramInt + "ishamethod", 0.0F));
    }
    if (((SharedPreferences)localObject).contains("sehir" + paramInt + "ishaparameter")) {
      localEditor.putFloat("sehir" + (paramInt - 1) + "ishaparameter", ((SharedPreferences)localObject).getFloat("sehir" + paramInt + "ishaparameter", 0.0F));
    }
    localEditor.apply();
  }
  
  /**
   * Alarm files are named "VAKITLER" for slot 1 and "VAKITLER<n>" for other slots. For example,
   * slot 3 copies from "VAKITLER3" into "VAKITLER2".
   */
  public final void copyCityAlarmsDown(int paramInt)
  {
    SharedPreferences localSharedPreferences = getHostActivity().getSharedPreferences("VAKITLER" + (paramInt == 1 ? "" : Integer.valueOf(paramInt)), Context.MODE_PRIVATE);
    // The index is lowered after the source file is opened, so the editor writes to the previous
    // slot.
    paramInt -= 1;
    SharedPreferences.Editor localEditor = getHostActivity().getSharedPreferences("VAKITLER" + (paramInt == 1 ? "" : Integer.valueOf(paramInt)), Context.MODE_PRIVATE).edit();
    // Boolean, float, int, long and string values are copied, and string sets are skipped. Keys
    // are added or overwritten in the target; keys the source lacks are left as they are.
    Iterator localIterator = localSharedPreferences.getAll().entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      if (localEntry.getValue().getClass().equals(Boolean.class)) {
        localEditor.putBoolean((String)localEntry.getKey(), ((Boolean)localEntry.getValue()).booleanValue());
      } else if (localEntry.getValue().getClass().equals(Float.class)) {
        localEditor.putFloat((String)localEntry.getKey(), ((Float)localEntry.getValue()).floatValue());
      } else if (localEntry.getValue().getClass().equals(Integer.class)) {
        localEditor.putInt((String)localEntry.getKey(), ((Integer)localEntry.getValue()).intValue());
      } else if (localEntry.getValue().getClass().equals(Long.class)) {
        localEditor.putLong((String)localEntry.getKey(), ((Long)localEntry.getValue()).longValue());
      } else if (localEntry.getValue().getClass().equals(String.class)) {
        localEditor.putString((String)localEntry.getKey(), (String)localEntry.getValue());
      }
    }
    localEditor.apply();
  }
  
  public final void deleteCityInBackground(int paramInt)
  {
    showProgress();
    // The preference shuffle runs off the UI thread after the loading view is shown. The handler's
    // message 0 finishes the job.
    new Thread(() -> deleteCityAndShift(paramInt)).start();
  }
  
  public final void clearCityAlarms(int paramInt)
  {
    // Uses the same file naming as copyCityAlarmsDown: slot 1 maps to "VAKITLER".
    getHostActivity().getSharedPreferences("VAKITLER" + (paramInt == 1 ? "" : Integer.valueOf(paramInt)), Context.MODE_PRIVATE).edit().clear().apply();
  }
  
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    // The host activity must implement MainNavigator, or this cast throws.
    navigator = ((MainNavigator)getHostActivity());
    rootView.findViewById(R.id.vid_0409).setOnClickListener(paramAnonymousView -> openWizard(paramAnonymousView));
  }
  
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    rootView = paramLayoutInflater.inflate(R.layout.lay_0202, paramViewGroup, false);
    return rootView;
  }
  
  public void onResume()
  {
    super.onResume();
    // Rebuilding on every resume picks up cities added through the wizard.
    buildCityList();
  }
}
