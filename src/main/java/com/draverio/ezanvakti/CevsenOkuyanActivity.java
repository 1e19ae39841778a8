/*
 * Shows a reading screen with 100 bab pages and one extra page in a ViewPager, building each page
 * from a VerseLoader record and letting the user choose which text lines appear and at what font
 * size. Those choices are saved in SharedPreferences. Playback is driven through an interface
 * bound from CevsenService, while local broadcasts move the pager and drive play, pause and stop.
 * When the database file or the audio file is missing, or the database fails a check, onCreate
 * offers a download instead of building the views. A handler then runs ResourceDownloadTask, and
 * the task's completion message leads to initViews. The receivers are registered in onResume and
 * removed in onPause and onDestroy; the service is started and bound in onStart and unbound in
 * onStop.
 */
package com.draverio.ezanvakti;

import android.view.Window;
import android.util.TypedValue;
import android.view.Gravity;
import android.content.res.Configuration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.res.ResourcesCompat;
import adapters.TranslationListAdapter;
import app.arabic.CharMapper;
import app.arabic.QuranDatabase;
import app.prayer.CityInfo;
import app.prayer.FileUtils;
import app.prayer.VerseLoader;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import app.prayer.NetworkUtil;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draverio.ezanvakti.kuran.CustomTypefaceSpan;
import com.draverio.ezanvaktiproplus.BasePlusActivity;
import com.draverio.sesservisi.CevsenService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * All state lives in public fields that the pager adapter reads only while it builds a page. A
 * change to the show flags or fontSize therefore appears only after refreshPager installs a fresh
 * adapter.
 */
public class CevsenOkuyanActivity extends BasePlusActivity {
    /**
     * Rebuilt on each showSettingsDialog call. fontSizeListener finds its sample views through
     * this field, so it depends on the dialog having been created first.
     */
    public Dialog settingsDialog;
    public Toolbar toolbar;

    public ViewPager viewPager;

    public ListView babListView;

    /**
     * Created in initViews. The adapter calls it for every page, so no page can be built before
     * initViews has run.
     */
    public VerseLoader databaseHelper;
    /**
     * The three fonts are loaded in initViews: the arabic face for verse text, the symbol face for
     * the mark between lines, and the number face for the trailing number.
     */
    public Typeface arabicTypeface;
    public Typeface symbolTypeface;
    public Typeface numberTypeface;
    public ChapterPagerAdapter adapter;

    /**
     * Set only from the "fenmevio" intent extra. While it is set, the current bab is not saved on
     * pause.
     */
    public Boolean isFenmevioMode = false;
    /**
     * A 1-based bab number, so the page index is currentBab - 1. It comes from the intent or
     * preferences, follows page selection except on the extra page, is overwritten from the
     * service on connect, and is the value passed to seekTo.
     */
    public int currentBab;

    public ImageButton playButton;
    /**
     * Together with isPaused this encodes three states: both false means stopped, isPlaying true
     * means playing, and isPaused true with isPlaying false means paused.
     */
    public boolean isPlaying;
    public boolean isPaused;

    public SharedPreferences settingsPrefs;
    /**
     * Read from the "local" preference, default 1. It is passed to loadVerse and picks which
     * translation is on by default: 1 Turkish, 2 English, 3 German.
     */
    public int localeIndex;
    /**
     * In sp. Translation lines use fontSize - 11, so the default 28 gives 17 sp.
     */
    public int fontSize = 28;
    /**
     * Despite its name, this flag gates the smaller dark gray line taken from getCountryCode, not
     * the main Arabic text, which is always shown. It is saved under "cevsenokounus".
     */
    public boolean showArabic = true;
    public boolean showTurkish = true;
    public boolean showEnglish = true;
    public boolean showGerman = true;

    /**
     * Set in onCreate. The download task writes the audio here, and onCreate checks that the file
     * exists.
     */
    public String audioFilePath = null;

    /**
     * Null until onServiceConnected and set back to null on disconnect. Every call on it sits
     * inside a try, so a call made while it is null ends in the catch.
     */
    public CevsenService2 audioService;
    public boolean isTvMode;
    public DrawerLayout drawerLayout;
    public TextView titleView;

    /**
     * One page per bab plus one extra page. Each page is inflated and filled from the database
     * when requested and removed again in destroyItem.
     */
    public class ChapterPagerAdapter extends PagerAdapter {
        /**
         * Holds no state; every page is built from the outer activity's fields.
         */
        public ChapterPagerAdapter() {
        }

        /**
         * Three layouts exist. A bab page with any show flag on gets one block per line of
         * getAdminArea, with the matching translation lines and a divider under it. A bab page
         * with all flags off gets every line joined in one TextView. The extra page (position 100)
         * shows each field whole, without splitting.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // Inflated without a parent; the view is attached to the container by hand before it
            // is returned.
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cevsen_page, null);
            // Records are 1-based: page 0 loads record 1 and the extra page, index 100, loads
            // record 101.
            CityInfo info = databaseHelper.loadVerse(localeIndex, position + 1);
            LinearLayout ayah = view.findViewById(R.id.items);
            ayah.removeAllViews();
            //arapca
            if (position < 100 && (showArabic || showTurkish || showEnglish || showGerman)) {
                // Trimming before splitting keeps a trailing newline from producing an empty last
                // line. The length of this array decides how many blocks the page gets.
                final String[] ar = info.getAdminArea().trim().split("\n");
                // An array stays null when its flag is off and is only indexed inside the matching
                // flag check below.
                final String[] okunus = showArabic ? info.getCountryCode().trim().split("\n") : null;
                final String[] tr = showTurkish ? info.getCountryName().trim().split("\n") : null;
                final String[] en = showEnglish ? info.getCityName().trim().split("\n") : null;
                final String[] de = showGerman ? info.getDistrictName().trim().split("\n") : null;

                // If a translation has fewer lines than the Arabic text, indexing it throws. The
                // try blocks below catch that, so only that line is skipped and the other lines
                // still appear.
                for (int j = 0; j < ar.length; j++) {
                    TextView arText = new TextView(ayah.getContext());
                    arText.setTypeface(arabicTypeface);
                    arText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    arText.setTextColor(getResources().getColor(R.color.reading_text));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The scaled value is truncated to an int, so 1.5 gives a 15 px top margin and
                    // 2.625 gives 26 px.
                    params.setMargins(0, (int) (getResources().getDisplayMetrics().density * 10), 0, 0);
                    arText.setLayoutParams(params);
                    arText.setGravity(Gravity.RIGHT);
                    arText.setLineSpacing(1.1f, 1.1f);

                    // Every line except the last ends with the separator mark in the symbol font
                    // and semi-transparent red. The last line is itself colored red and gets the
                    // number from getAreaType in the number font.
                    if(j < ar.length - 1) {
                        SpannableStringBuilder dagger = new SpannableStringBuilder("۝");
                        dagger.setSpan(new CustomTypefaceSpan("", symbolTypeface), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        dagger.setSpan(new ForegroundColorSpan(Color.parseColor("#aaff0000")), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                        // The same substitution is applied on the extra page, but not in the
                        // compact layout used when no flag is on.
                        SpannableStringBuilder verses = new SpannableStringBuilder(ar[j].trim().replace("\u0644\u0644\u0647", "\u0644\u0644\u0651\u0670\u0647")).append(dagger);
                        arText.setText(verses);
                    }else{
                        // The font and color spans below cover only index 0 to 1, so only the
                        // first character of the mapped string gets the number font.
                        String numberText = CharMapper.toCharString(info.getAreaType());
                        SpannableStringBuilder r = new SpannableStringBuilder(numberText);
                        r.setSpan(new CustomTypefaceSpan("", numberTypeface), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        r.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffcc00")), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        SpannableStringBuilder verses = new SpannableStringBuilder(ar[j].trim());
                        verses.setSpan(new ForegroundColorSpan(Color.parseColor("#aaff0000")), 0, verses.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        arText.setText(verses.append(r));
                    }

                    // Added before its translations, so each block reads Arabic, then the
                    // getCountryCode line, Turkish, English, German, and finally the divider.
                    ayah.addView(arText);

                        try {
                            if (showArabic) {
                                TextView arText2 = new TextView(ayah.getContext());
                                // Secondary lines are 11 sp smaller than the Arabic text, e.g. 28
                                // gives 17.
                                arText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-11);
                                arText2.setTextColor(Color.DKGRAY);
                                arText2.setText(okunus[j].trim());
                                ayah.addView(arText2);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {

                            if (showTurkish) {
                                TextView trText = new TextView(ayah.getContext());
                                trText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-11);
                                trText.setTextColor(Color.parseColor("#989898"));
                                trText.setText(tr[j].trim());
                                ayah.addView(trText);
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (showEnglish) {
                                TextView enText = new TextView(ayah.getContext());
                                enText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-11);
                                enText.setTextColor(Color.parseColor("#656565"));
                                enText.setText(en[j].trim());
                                ayah.addView(enText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try{

                            if (showGerman) {
                                TextView deText = new TextView(ayah.getContext());
                                deText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 11);
                                deText.setTextColor(Color.parseColor("#434343"));
                                deText.setText(de[j].trim());
                                ayah.addView(deText);
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    if (showArabic || showTurkish || showEnglish || showGerman) {
                        TextView line = new TextView(ayah.getContext());
                        // A 1 px high, full-width gray bar between blocks.
                        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        line.setBackgroundColor(Color.LTGRAY);
                        ayah.addView(line);
                    }
                }


                ((ViewPager) container).addView(view);
                return view;
            }

            // Reached for a bab page only when all four flags are off.
            if (position < 100){

                final String[] ar = info.getAdminArea().trim().split("\n");
                TextView arText = new TextView(ayah.getContext());
                arText.setTypeface(arabicTypeface);
                arText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                arText.setTextColor(getResources().getColor(R.color.reading_text));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, (int) (getResources().getDisplayMetrics().density * 10), 0, 0);
                arText.setLayoutParams(params);
                arText.setGravity(Gravity.RIGHT);
                arText.setLineSpacing(1.1f, 1.1f);

                // Lines are joined with only the separator mark between them and no line breaks,
                // so the whole bab flows as one paragraph.
                SpannableStringBuilder verses = new SpannableStringBuilder("");

                for(int j = 0; j < ar.length; j++) {

                    if (j < ar.length - 1) {
                        SpannableStringBuilder dagger = new SpannableStringBuilder("۝");
                        // End-exclusive spans do not grow when text is appended at their end. This
                        // matters here because verses keeps being appended to after each span is
                        // placed.
                        dagger.setSpan(new CustomTypefaceSpan("", symbolTypeface), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        dagger.setSpan(new ForegroundColorSpan(Color.parseColor("#aaff0000")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder r = new SpannableStringBuilder(ar[j].trim()).append(dagger);

                        verses.append(r);
                    }else {
                        String numberText = CharMapper.toCharString(info.getAreaType());
                        SpannableStringBuilder r = new SpannableStringBuilder(numberText);
                        r.setSpan(new CustomTypefaceSpan("", numberTypeface), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        r.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffcc00")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder s = new SpannableStringBuilder(ar[j].trim());
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#aaff0000")), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        verses.append(s.append(r));
                    }
                }

                    // One TextView holds the whole bab, with no dividers or translation lines.
                    arText.setText(verses);
                    ayah.addView(arText);
            }else {
                    // The extra page shows each field whole, without split lines, separator marks,
                    // a trailing number or dividers. With no indexing there are no try guards.
                    TextView arText = new TextView(ayah.getContext());
                    arText.setTypeface(arabicTypeface);
                    arText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    arText.setGravity(Gravity.RIGHT);
                    arText.setTextColor(getResources().getColor(R.color.reading_text));
                    // The same substitution as in the expanded layout, applied to the unsplit
                    // text.
                    arText.setText(info.getAdminArea().replace("\u0644\u0644\u0647", "\u0644\u0644\u0651\u0670\u0647"));
                    ayah.addView(arText);

                    if(showArabic) {
                        TextView arText2 = new TextView(ayah.getContext());
                        arText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-11);
                        arText2.setTextColor(Color.DKGRAY);
                        arText2.setText(info.getCountryCode());
                        ayah.addView(arText2);
                    }

                    if (showTurkish) {
                        TextView trText = new TextView(ayah.getContext());
                        trText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-11);
                        trText.setTextColor(Color.parseColor("#989898"));
                        trText.setText(info.getCountryName());
                        ayah.addView(trText);
                    }

                    if (showEnglish) {
                        TextView enText = new TextView(ayah.getContext());
                        enText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-11);
                        enText.setTextColor(Color.parseColor("#656565"));
                        enText.setText(info.getCityName());
                        ayah.addView(enText);
                    }

                    if (showGerman) {
                        TextView deText = new TextView(ayah.getContext());
                        deText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 11);
                        deText.setTextColor(Color.parseColor("#434343"));
                        deText.setText(info.getDistrictName());
                        ayah.addView(deText);
                    }

            }

            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Removing the view discards it; returning to that page rebuilds it from the database
         * through instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by the view returned from instantiateItem.
            return view == object;
        }

        /**
         * Nothing is restored. After recreation, initViews sets the page again from currentBab.
         */
        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state across recreation.
            return null;
        }

        @Override
        public int getCount() {
            // Pages 0 to 99 are the 100 babs and page 100 is the extra page. This matches the
            // position < 100 checks and the 100-entry bab list.
            return 101;
        }

    }

    /**
     * The receivers are also removed here, each inside its own try, so a failure there cannot
     * prevent super.onDestroy().
     */
    @Override
    public void onDestroy() {
        dismissProgress();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(babChangedReceiver);
        } catch (Exception ige) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaControlReceiver);
        } catch (Exception ige) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button flips the drawer between open and closed, then the item is still passed
        // on to super.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(8388611)) {
                drawerLayout.closeDrawer(8388611);
            } else {
                drawerLayout.openDrawer(8388611);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onCreate only outside television mode, after toolbar and drawerLayout have been
     * looked up.
     */
    private void setupDrawer() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toolbar mToolbar = findViewById(R.id.toolbar);

         // On each open or close, the toggle rebuilds the options menu and resyncs its indicator.
         ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                syncState();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Brings the toggle's indicator in line with the drawer's state when the screen first
        // appears.
        drawerToggle.syncState();
    }

    /**
     * Receivers are dropped so broadcasts sent while the screen is in the background are not
     * handled; onResume registers them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(babChangedReceiver);
        } catch (Exception ige) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaControlReceiver);
        } catch (Exception ige) {
        }
        try {
            // Only bab pages are remembered, and they are stored 1-based, so page index 4 saves 5.
            // The extra page and fenmevio sessions leave the saved bab unchanged.
            if (viewPager.getCurrentItem() != 100 && !isFenmevioMode)
                settingsPrefs.edit().putInt("soncevsenbabi", viewPager.getCurrentItem() + 1).apply();
        } catch (Exception ige) {

        }
        // Each flag is saved on every pause and read back in onCreate under the same key. Font
        // size is saved separately, in saveFontSize.
        settingsPrefs.edit().putBoolean("cevsenokounus", showArabic).apply();
        settingsPrefs.edit().putBoolean("cevsentr", showTurkish).apply();
        settingsPrefs.edit().putBoolean("cevsenen", showEnglish).apply();
        settingsPrefs.edit().putBoolean("cevsende", showGerman).apply();
    }

    /**
     * The bab-change and stop actions go to babChangedReceiver; the four media actions go to
     * mediaControlReceiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draverio.ezanvakti.BAB_DEGISTI");
        filter.addAction("com.draverio.ezanvakti.DURDU");
        LocalBroadcastManager.getInstance(this).registerReceiver(babChangedReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.draverio.MEDIA_STOP");
        filter2.addAction("com.draverio.MEDIA_PLAY_PAUSE");
        filter2.addAction("com.draverio.MEDIA_PLAY");
        filter2.addAction("com.draverio.MEDIA_PAUSE");
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaControlReceiver, filter2);
    }

    /**
     * Media actions are turned into play button taps, so the play and pause logic stays in
     * togglePlayback alone.
     */
    public final BroadcastReceiver mediaControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if(intent.getAction() == null)  return;

            // Stop goes straight to the service and leaves isPlaying and isPaused unchanged here.
            if (intent.getAction().equals("com.draverio.MEDIA_STOP")) {
                try {
                    audioService.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (intent.getAction().equals("com.draverio.MEDIA_PLAY_PAUSE")) {
               // Play/pause simulates a tap and toggles playback. Play and pause tap only when
               // the current state differs from the one requested.
               playButton.performClick();
            }else if (intent.getAction().equals("com.draverio.MEDIA_PLAY")){
                // For example, with isPlaying false a MEDIA_PLAY action taps once and
                // togglePlayback starts playback; if already playing, it does nothing.
                if (!isPlaying) playButton.performClick();
            }else if(intent.getAction().equals("com.draverio.MEDIA_PAUSE")){
                if (isPlaying) playButton.performClick();
            }
        }
    };

    /**
     * Keeps the pager in step with the service's bab and resets the play state when playback ends.
     */
    public final BroadcastReceiver babChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.draverio.ezanvakti.BAB_DEGISTI":
                    if (intent.hasExtra("babindex")) {
                        // The default of 1 is never used because hasExtra was checked first.
                        // babindex is 1-based, so 7 moves to page 6 with a smooth scroll, and
                        // onPageSelected then updates currentBab and the title.
                        int babindex = intent.getIntExtra("babindex", 1);
                        if (viewPager.getCurrentItem() != babindex - 1)
                            viewPager.setCurrentItem(babindex - 1, true);
                    }
                    break;
            }

            // A DURDU action sets the stopped state (both flags false) and shows the play icon.
            if(intent.getAction().equals("com.draverio.ezanvakti.DURDU")){
                try {
                    isPlaying = false;
                    isPaused = false;
                    playButton.setImageResource(R.drawable.ic_reader_03c3);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Must run only once the database file exists. It runs from onCreate, or from onDataReady
     * after a download.
     */
    private void initViews() {
        databaseHelper = new VerseLoader(CevsenOkuyanActivity.this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        babListView = findViewById(R.id.listView1);
        babListView.setTextFilterEnabled(false);
        babListView.setOnItemClickListener(babItemClickListener);

        // Needs babListView set just above.
        fillBabList();

        arabicTypeface = ResourcesCompat.getFont(this, R.font.arabic_uthmani);
        numberTypeface = ResourcesCompat.getFont(this, R.font.verse_numbers);
        symbolTypeface = ResourcesCompat.getFont(this, R.font.quran_symbols);

        adapter = new ChapterPagerAdapter();

        // The adapter is set before setCurrentItem so that the requested position exists.
        viewPager.setAdapter(adapter);

        // In fenmevio mode the bab comes from the "BAB" extra. Otherwise it comes from the saved last
        // bab, which defaults to 1.
        Intent r = getIntent();
        if (r.hasExtra("fenmevio")) {
            isFenmevioMode = true;
            Bundle r2 = r.getExtras();
            // Bundle.getInt returns 0 when "BAB" is absent.
            currentBab = r2.getInt("BAB");
        } else
            currentBab = ((EzanVaktiApplication) getApplication()).preferences.getInt("soncevsenbabi", 1);

        // currentBab is 1-based and the page index is currentBab - 1. With the default 1 this is
        // the first page.
        viewPager.setCurrentItem(currentBab - 1);

        // Shows the 1-based bab, e.g. "Bab: 5" for page 4.
        titleView.setText("Bab: " + currentBab);

        // Registered after the initial setCurrentItem, so that first positioning does not fire
        // onPageSelected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float v, int num) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the extra page currentBab keeps the last bab, so the title and a later play
                // both still refer to it.
                if (viewPager.getCurrentItem() != 100) {
                    currentBab = viewPager.getCurrentItem() + 1;
                }
                titleView.setText("Bab: " + currentBab);

                    // When nothing is playing, the service is stopped and isPaused cleared, so the
                    // next tap plays the newly selected bab through seekTo instead of continuing
                    // the old one.
                    try {
                        if (!isPlaying) {
                            audioService.stop();
                            isPaused = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });

        ((ImageButton) CevsenOkuyanActivity.this.findViewById(R.id.shareButton2)).setOnClickListener(arg0 -> CevsenOkuyanActivity.this.showSettingsDialog(arg0));

        // Every start and pause, including those from media broadcasts, goes through
        // togglePlayback.
        playButton.setOnClickListener(this::togglePlayback);
    }

    /**
     * A new adapter makes every page rebuild with the current flags and font size. The position is
     * read first and set again after setAdapter so the reader stays on the same page.
     */
    public void refreshPager(){
        int crr = viewPager.getCurrentItem();
        viewPager.setAdapter(new ChapterPagerAdapter());
        viewPager.setCurrentItem(crr);
    }

    /**
     * List row i opens page i, so row 0 opens bab 1. The extra page has no row.
     */
    public AdapterView.OnItemClickListener babItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                viewPager.setCurrentItem(position);
        }
    };

    /**
     * The check boxes are shown with the current flags and share clickListener. The seek bar maps
     * progress to font size through an offset of 20.
     */
    public final void showSettingsDialog(View view) {
        settingsDialog = new Dialog(this, R.style.SettingsDialogStyle);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCanceledOnTouchOutside(true);
        settingsDialog.setContentView(R.layout.dialog_cevsen_settings);

        CheckedTextView arabicCheckBox = (CheckedTextView) settingsDialog.findViewById(R.id.checkBoxOku);
        arabicCheckBox.setChecked(showArabic);
        arabicCheckBox.setOnClickListener(clickListener);

        CheckedTextView turkishCheckBox = (CheckedTextView) settingsDialog.findViewById(R.id.checkBoxTr);
        turkishCheckBox.setText(turkishCheckBox.getText()+" "+getString(R.string.turkish_suffix));
        turkishCheckBox.setChecked(showTurkish);
        turkishCheckBox.setOnClickListener(clickListener);

        CheckedTextView englishCheckBox = (CheckedTextView) settingsDialog.findViewById(R.id.checkBoxEn);
        englishCheckBox.setText(englishCheckBox.getText()+" "+getString(R.string.english_suffix));
        englishCheckBox.setChecked(showEnglish);
        englishCheckBox.setOnClickListener(clickListener);

        CheckedTextView germanCheckBox = (CheckedTextView) settingsDialog.findViewById(R.id.checkBoxDe);
        germanCheckBox.setText(germanCheckBox.getText()+" "+getString(R.string.german_suffix));
        germanCheckBox.setChecked(showGerman);
        germanCheckBox.setOnClickListener(clickListener);

        SeekBar seekBar = (SeekBar) settingsDialog.findViewById(R.id.fontSizeSeekBar2);
        // Progress is fontSize - 20 and cannot go below 0, so smaller sizes are raised to 20. With
        // a maximum of 50 the range is 20 to 70 sp; the default 28 shows as progress 8.
        if (fontSize < 20)
            fontSize = 20;
        seekBar.setProgress(fontSize-20);
        seekBar.setMax(50);
        // The listener is attached after the progress and maximum are set, so this setup neither
        // changes fontSize nor triggers a save.
        seekBar.setOnSeekBarChangeListener(fontSizeListener);

        final TextView sample_small = (TextView) settingsDialog.findViewById(R.id.sample_small);

        final TextView sample = (TextView) settingsDialog.findViewById(R.id.sample);
        sample.setTypeface(arabicTypeface);
        QuranDatabase db = new QuranDatabase(settingsDialog.getContext(), 1);
        // The sample preview uses the arabic font and the text of record 1001.
        sample.setText(db.getAyah(1001).getText());

        // The same two sizes the pages use, so the preview matches the reading text.
        sample_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 11);
        sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        settingsDialog.show();
    }

    /**
     * The state is flipped by hand before being read, then stored in the flag chosen by the view
     * id. Each tap rebuilds the pages at once; the flags reach preferences only in onPause.
     */
    public final void toggleOption(View view) {
        CheckedTextView checkbox = (CheckedTextView) view;
        checkbox.setChecked(!checkbox.isChecked());

        if (checkbox.getId() == R.id.checkBoxOku) {
            showArabic = checkbox.isChecked();
        }

        if (checkbox.getId() == R.id.checkBoxTr) {
            showTurkish = checkbox.isChecked();
        }

        if (checkbox.getId() == R.id.checkBoxEn) {
            showEnglish = checkbox.isChecked();
        }

        if (checkbox.getId() == R.id.checkBoxDe) {
            showGerman = checkbox.isChecked();
        }

        refreshPager();
    }

    /**
     * Playing goes to paused through pause(). Paused calls pause() again, and stopped calls
     * seekTo(currentBab). If a service call throws, neither flag is changed because the updates
     * come after the calls.
     */
    public final void togglePlayback(View view) {
        try {

            if (isPlaying) {
                audioService.pause();
                isPaused = true;
                playButton.setImageResource(R.drawable.ic_reader_03c3);
            } else {
                if(isPaused)
                    audioService.pause();
                else
                    audioService.seekTo(currentBab);
                // Shows the icon for the playing state; the DURDU action and the pause branch
                // switch back to the other icon.
                playButton.setImageResource(R.drawable.ic_reader_03c2);
                isPaused = false;
            }

            // Flipped last, after the branch has run on the old value.
            isPlaying = !isPlaying;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started before binding with flag 0, so the service is not created just by the binding and
     * keeps running after the screen unbinds.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Intent service = new Intent(this, CevsenService.class);
            startService(service);
            bindService(service, serviceConnection, 0);
        } catch (Error ve) {
            ve.printStackTrace();
        }
    }

    /**
     * Only when connected, it calls resume() and then unbinds, each in its own try so a failure in
     * the first does not skip the second.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (audioService != null) {
            try{
                audioService.resume();
            } catch(Exception e){
            }
            try{
            unbindService(serviceConnection);
            } catch(Exception e){
            }
        }
    }

    /**
     * Only samples are resized while dragging; saving and rebuilding the pages wait until the
     * touch ends.
     */
    public SeekBar.OnSeekBarChangeListener fontSizeListener= new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBarParam) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBarParam) {
            saveFontSize();
        }

        @Override
        public void onProgressChanged(SeekBar seekBarParam, int progress, boolean fromUser) {

                // For example, progress 15 gives 35 sp for the Arabic sample and 24 sp for the
                // small one.
                fontSize = (progress+20);
                TextView sample_small = (TextView) settingsDialog.findViewById(R.id.sample_small);
                TextView sample = (TextView) settingsDialog.findViewById(R.id.sample);

                sample_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-11);
                sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
    };

    /**
     * Both steps share one try, so if saving throws, the pages are not rebuilt.
     */
    public void saveFontSize(){
        try{
            settingsPrefs.edit().putInt("cevsenfontsize", fontSize).apply();
            refreshPager();
        }catch(Exception e){}
    }

    /**
     * The order matters: preferences and flags must be set before any page is built, and initViews
     * runs only once both resource files exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In television mode no drawer is set up.
        if (((UiModeManager) getSystemService("uimode")).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
            isTvMode = true;
        }

        // The file name is appended directly to the returned directory path.
        audioFilePath = FileUtils.getStorageDirPath(this, "ses", false)+"cevsen.mp3";

        View mainView = getLayoutInflater().inflate(R.layout.activity_cevsen, null);
        // Keeps the display on while this screen is visible.
        mainView.setKeepScreenOn(true);
        setContentView(mainView);

        try {
            // The application's preferences are used first; an exception or a null result falls
            // back to the private "AYARLAR" file.
            settingsPrefs = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e){
            settingsPrefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        if(settingsPrefs == null)
            settingsPrefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        localeIndex = settingsPrefs.getInt("local", 1);

        fontSize = settingsPrefs.getInt("cevsenfontsize", fontSize);
        showArabic = settingsPrefs.getBoolean("cevsenokounus", true);
        // With localeIndex 2, for example, English defaults to on and Turkish and German to off,
        // unless a value has been saved.
        showTurkish = settingsPrefs.getBoolean("cevsentr", localeIndex == 1 ? true : false);
        showEnglish = settingsPrefs.getBoolean("cevsenen", localeIndex == 2 ? true : false);
        showGerman = settingsPrefs.getBoolean("cevsende", localeIndex == 3 ? true : false);

        playButton = findViewById(R.id.playButton);
        toolbar = findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.textViewTitle);

        if (!isTvMode) {
            drawerLayout = findViewById(R.id.drawerLayout);
            setupDrawer();
        }

        // The same database file name that the download handler checks after extraction.
        File dbfile = new File(getDatabasePath("cevsen.db_")+"");
        File audiofile = new File(audioFilePath);
        // An existing database is checked by loading record 2 for locale 1. A negative getCityId
        // makes it be deleted, so the download prompt below appears.
        if (dbfile.exists() && new VerseLoader(this).loadVerse(1, 2).getCityId() < 0){
            dbfile.delete();
        }

        // If either file is missing, the views are not built. Yes sends handler message 0 to start
        // the download, and No closes the screen.
        if (!dbfile.exists() || !audiofile.exists()){
            final AlertDialog builder = new AlertDialog.Builder(this).create();
            builder.setTitle(getString(R.string.download_title));
            builder.setMessage(getString(R.string.cevsen_download_message));
            builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.download_yes), (di, id) -> this.onDownloadConfirmed(di, id));
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.download_no), (di, id) -> this.onDownloadDeclined(di, id));
            builder.show();
        }else{
            initViews();
        }

    }

    public final void onDownloadDeclined(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * The download starts through handler message 0, not directly here.
     */
    public final void onDownloadConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.sendEmptyMessage(0);
    }

    /**
     * Shared by all four check boxes; toggleOption tells them apart by id.
     */
    public View.OnClickListener clickListener = view -> toggleOption(view);

    public final void fillBabList(){
        List<String> items = new ArrayList<String>();
        // Builds 100 rows, "1. " through "100. " followed by the label, so row index and page
        // index match.
        for (int i = 1; i < 101; i++){
            items.add(String.format("%d. ", i)+getString(R.string.bab_label));
        }

        // Create The Adapter with passing ArrayList as 3rd parameter
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(this, R.layout.item_cevsen_bab, items);
        // Set The Adapter
        babListView.setAdapter(arrayAdapter);
    }

    /**
     * Message 0 starts the download; message 1, sent after it ends, opens the reader or closes the
     * screen. The handler is created with the screen, so both messages are handled on the main
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    showMessage(getString(R.string.cevsen_downloading));
                    ResourceDownloadTask resourceDownloadTask = new ResourceDownloadTask();
                    // Runs on the thread pool; the argument is both the remote file name and the
                    // cached file name.
                    resourceDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "cevsen.zip");

                    break;

                case 1:
                    dismissProgress();
                    File testfile = new File(getDatabasePath("cevsen.db_")+"");

                    // Only the database file decides the outcome, not the audio file.
                    if (testfile.exists())
                        onDataReady(CevsenOkuyanActivity.this);
                    else finish();
                    break;
            }
        }
    };

    /**
     * Downloads the zip into the cache directory, extracts it into the databases directory,
     * deletes the zip, then downloads the audio to audioFilePath.
     */
    public class ResourceDownloadTask extends AsyncTask<String, Integer, String> {
        public String baseurl = "aHR0cHM6Ly9kb3dubG9hZC5lemFudmFrdGlwcm8uY29tLw==";
        /**
         * Set when either download fails.
         */
        public boolean hasError = false;

        @Override
        public void onProgressUpdate(final Integer... values) {

        }

        @Override
        public void onPostExecute(final String result) {
            // Always sent, after 100 ms, whether or not the download succeeded; the handler
            // decides by checking whether the database file exists.
            handler.sendEmptyMessageDelayed(1, 100);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(final String... params) {

            // One 4096-byte buffer serves both copy loops.
            final int BUFFER = 4096;

            InputStream in = null;
            OutputStream out = null;
            URL url = null;
            int read = 0;
            final byte[] buffer = new byte[BUFFER];

            try {
                // The requested file name is appended to the download host.
                url = new URL(NetworkUtil.buildPrimaryBase() + "/" + params[0]);
                url.openConnection().connect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                in = new BufferedInputStream(url.openStream());
                // The cached zip keeps the requested name, e.g. cacheDir/cevsen.zip.
                out = new FileOutputStream(getCacheDir() + "/" + params[0]);

                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();

                out.close();
                in.close();

                // Extracts into the parent of getDatabasePath("test"), the app's databases
                // directory where onCreate looks for the database. The third argument is the file
                // name Base64-encoded with URL_SAFE; trim removes the line break Base64.encode
                // appends without NO_WRAP.
                TranslationListAdapter.extractZip(getCacheDir() + "/" + params[0], getDatabasePath("test").getParentFile().getAbsolutePath(),
                        new String(Base64.encode(params[0].getBytes(), Base64.URL_SAFE)).trim());

                try {
                    new File(getCacheDir() + "/" + params[0]).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The audio file is fetched from the same base as the zip.
                    url = new URL(NetworkUtil.buildPrimaryBase() + "/cevsen.mp3");
                    url.openConnection().connect();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                in = new BufferedInputStream(url.openStream());
                // Written straight to the final path, so a partial file can exist until the catch
                // deletes it.
                out = new FileOutputStream(audioFilePath);

                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();

                out.close();
                in.close();

            } catch (final Exception e) {
                // Any failure in either download ends here and the cached zip and any partial
                // audio file are removed. The handler still receives message 1 from onPostExecute.
                hasError = true;
                try {
                    new File(getCacheDir() + "/" + params[0]).delete();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    new File(audioFilePath).delete();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } finally {
                try {
                    if (out != null) out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (in != null) in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * Static entry point used by the handler to build the views on the given screen.
     */
    public static void onDataReady(CevsenOkuyanActivity activity) {
        activity.initViews();
    }

    /**
     * Runs after bindService in onStart. It copies playback state from the service into this
     * screen so the button and page match.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            audioService = CevsenService2.Stub.asInterface(iBinder);
            if (audioService != null) {
                try {
                    if (audioService.isPlaying()) {
                        ((ImageButton) findViewById(R.id.playButton)).setImageResource(R.drawable.ic_reader_03c2);
                        isPlaying = true;
                        // The service position is taken as a 1-based bab, the same scale as
                        // currentBab, so 3 shows page 2.
                        currentBab = audioService.getCurrentPosition();
                        if (viewPager.getCurrentItem() != currentBab - 1)
                            viewPager.setCurrentItem(currentBab - 1);
                    } else {
                        // When nothing is playing, playNext() is called before play(); play() runs
                        // in both cases.
                        audioService.playNext();
                    }
                    audioService.play();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // resume() is called before the reference is cleared; the try keeps a failing call from
        // stopping the clear.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try{
                audioService.resume();
            } catch(Exception e){
            }
            audioService = null;
        }
    };

}
