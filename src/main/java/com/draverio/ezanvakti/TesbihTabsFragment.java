/*
 * Shows tesbihat texts from bundled HTML assets in a WebView, one page per tab. Selecting a tab
 * loads its file from the asset folder with a language prefix. onResume picks the tab for the
 * current prayer by clicking its view in the tab strip, which fires the tab listener. The listener
 * is set before webView is assigned, which works because the first selection only comes from
 * onResume.
 */
package com.draverio.ezanvakti;

import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;

public class TesbihTabsFragment
  extends SettingsFragment
{
  public WebView webView;
  public TabLayout tabLayout;
  public View rootView;
  
  public final void checkAksamPage()
  {
    webView.loadUrl("file:///android_asset/kitaplar/" + getLanguagePrefix() + "tesbihataksam.html");
  }
  
  /**
   * Locale ids 1 and 15 use the unprefixed files, 8 uses "ar_", 7 uses "fr_", and all others use
   * "en_". For id 7 the morning page is "fr_tesbihatsabah.html".
   */
  public final String getLanguagePrefix()
  {
    if (localeId != 1 && localeId != 15)
    {
      if (localeId == 8) {
        return "ar_";
      }
      if (localeId == 7) {
        return "fr_";
      }
      return "en_";
    }
    return "";
  }
  
  public final void checkIkindiPage()
  {
    webView.loadUrl("file:///android_asset/kitaplar/" + getLanguagePrefix() + "tesbihatikindi.html");
  }
  
  public final void checkNormalPage()
  {
    webView.loadUrl("file:///android_asset/kitaplar/" + getLanguagePrefix() + "normaltesbihat.html");
  }
  
  public final void checkOglePage()
  {
    webView.loadUrl("file:///android_asset/kitaplar/" + getLanguagePrefix() + "tesbihatogle.html");
  }
  
  public final void checkSabahPage()
  {
    webView.loadUrl("file:///android_asset/kitaplar/" + getLanguagePrefix() + "tesbihatsabah.html");
  }
  
  public final void checkYatsiPage()
  {
    webView.loadUrl("file:///android_asset/kitaplar/" + getLanguagePrefix() + "tesbihatyatsi.html");
  }
  
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    tabLayout = ((TabLayout)rootView.findViewById(R.id.reader_tabs));
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
    {
      public void onTabReselected(TabLayout.Tab tab)
      {
        // Clicking the tab that is already selected, such as the first tab at start, fires
        // onTabReselected rather than onTabSelected. So this loads the page when the WebView has
        // no URL yet.
        if (TesbihTabsFragment.this.webView.getUrl() == null) {
          onTabSelected(tab);
        }
      }
      
      public void onTabUnselected(TabLayout.Tab tab) {}
      
      public void onTabSelected(TabLayout.Tab tab)
      {
        // Tab positions 0 to 5 map to one page each; any other position loads nothing.
        switch (tab.getPosition())
        {
        case 0: 
          TesbihTabsFragment.this.checkNormalPage();
          break;
        case 1: 
          TesbihTabsFragment.this.checkSabahPage();
          break;
        case 2: 
          TesbihTabsFragment.this.checkOglePage();
          break;
        case 3: 
          TesbihTabsFragment.this.checkIkindiPage();
          break;
        case 4: 
          TesbihTabsFragment.this.checkAksamPage();
          break;
        case 5: 
          TesbihTabsFragment.this.checkYatsiPage();
        }
      }
    });
    webView = ((WebView)rootView.findViewById(R.id.tesbihat_webview));
    webView.setWebChromeClient(new WebChromeClient());
    WebSettings settings = webView.getSettings();
    // Pinch zoom is allowed without on-screen zoom buttons, and text is drawn one size larger.
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(false);
    settings.setDatabaseEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setTextSize(WebSettings.TextSize.LARGER);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.tesbih_tabs, container, false);
    return rootView;
  }
  
  public void onPause()
  {
    super.onPause();
  }
  
  public void onResume()
  {
    super.onResume();
    // The selection is posted to the tab layout with a 100 ms delay instead of running inline.
    tabLayout.postDelayed(() -> selectTabForCurrentCity(), 100L);
  }
  
  public void onStart()
  {
    super.onStart();
  }
  
  private void selectTabForCurrentCity()
  {
    // A fresh PrayerTimesManager is built on each resume, and the value of getLimit() on its
    // current prayer is used as the prayer index.
    int i = new PrayerTimesManager(getHostActivity()).getCurrentPrayer().getLimit();
    selectTab(i);
  }
  
  // Maps the current prayer index to the matching tesbihat tab
  public final void selectTab(int prayerIndex)
  {
    int tabIndex = 0;
    
    // Prayer indices 2 and 3 both open tab 1, and index 1 opens the last tab (5). Any unlisted
    // index leaves tabIndex at 0, the normal tab.
    switch (prayerIndex)
    {
    case 0: 
      tabIndex = 0;
      break;
    case 1: 
      tabIndex = 5;
      break;
    case 2: 
    case 3: 
      tabIndex = 1;
      break;
    case 4: 
      tabIndex = 2;
      break;
    case 5: 
      tabIndex = 3;
      break;
    case 6: 
      tabIndex = 4;
    }
    // Child 0 of the TabLayout is the strip holding one view per tab. performClick selects a tab
    // as a tap would, so the listener loads the page.
    ViewGroup tabStrip = (ViewGroup)tabLayout.getChildAt(0);
    tabStrip.getChildAt(tabIndex).performClick();
  }
}
