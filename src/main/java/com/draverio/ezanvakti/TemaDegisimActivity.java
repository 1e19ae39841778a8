/*
 * Lets the user pick a home screen theme by swiping through six preview fragments in a horizontal
 * ViewPager2 with numbered tabs. The pager opens at the page for the stored "tema" value, which is
 * 1-based. The play button stores the current page plus one back under "tema" and finishes. Pages
 * shrink vertically as they leave the centre, and a pause while finishing opens HolderActivity.
 */
package com.draverio.ezanvakti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import app.home2.HomeFragment;
import app.home2.HomeFragment2;
import app.home2.HomeFragment3;
import app.home2.HomeFragment4;
import app.home2.PrayerTimesFragment;

public class TemaDegisimActivity
  extends AppCompatActivity
{
  public ViewPager2 viewPager;
  public TabLayout tabLayout;
  public SharedPreferences preferences;
  public ThemePagerAdapter adapter;
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The superclass receives an empty Bundle instead of savedInstanceState, so it is given no
    // saved state.
    super.onCreate(new Bundle());
    setContentView(R.layout.tema_degisim_activity);
    viewPager = ((ViewPager2)findViewById(R.id.tema_pager));
    // OVER_SCROLL_NEVER turns off the overscroll glow on the pager's inner view.
    viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
    tabLayout = ((TabLayout)findViewById(R.id.reader_tabs));
    viewPager.setOffscreenPageLimit(3);
    // With clipChildren and clipToPadding turned off, scaled neighbouring pages can draw outside
    // the pager's child bounds and padding.
    viewPager.setClipChildren(false);
    viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
    preferences = ((EzanVaktiApplication)getApplication()).preferences;
    CompositePageTransformer transformer = new CompositePageTransformer();
    // The product is cast to int. On a 2.75 density screen the margin is 13 px.
    int marginPx = (int)(getResources().getDisplayMetrics().density * 5);
    transformer.addTransformer(new MarginPageTransformer(marginPx));
    transformer.addTransformer((view, position) -> applyPageScale(view, position));
    viewPager.setPageTransformer(transformer);
    findViewById(R.id.reader_play_button).setOnClickListener(view -> saveThemeAndFinish(view));
    viewPager.setOffscreenPageLimit(3);
    viewPager.setClipToPadding(false);
    // Every preview is built with true. createFragment swaps these instances for fresh ones, so
    // this list mainly sets the page count of six.
    ArrayList pages = new ArrayList();
    pages.add(new HomeFragment2(true));
    pages.add(new PrayerTimesFragment(true));
    pages.add(new HomeFragment(true));
    pages.add(new HomeFragment3(true));
    pages.add(new HomeFragment4(true, 5));
    pages.add(new HomeFragment4(true, 6));
    adapter = new ThemePagerAdapter(getSupportFragmentManager(), getLifecycle(), pages);
    viewPager.setAdapter(adapter);
    new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setTabTitle(tab, position)).attach();
    // Stored values are 1-based: the default 3 opens page 2, and saving on page 0 stores 1.
    // ViewPager2 clamps an item past the last page to the last page.
    viewPager.setCurrentItem(preferences.getInt("tema", 3) - 1, false);
  }
  
  public final void saveThemeAndFinish(View view)
  {
    // Adds 1 to match the 1-based value read in onCreate.
    preferences.edit().putInt("tema", viewPager.getCurrentItem() + 1).apply();
    finish();
  }
  
  public final void setTabTitle(TabLayout.Tab tab, int position)
  {
    // The tab at position 0 reads the string resource followed by " 1".
    tab.setText(getResources().getString(R.string.appbartx2upgrade) + " " + (position + 1));
  }
  
  public void onResume()
  {
    // Any exception from the superclass's onResume is swallowed, so the activity stays open.
    try
    {
      super.onResume();
    }
    catch (Exception e) {}
  }
  
  public void onPause()
  {
    super.onPause();
    // Only the pause of finishing, after the theme is saved or on back, starts HolderActivity, which
    // then shows the home in the chosen theme.
    if (isFinishing()) startActivity(new Intent(this, HolderActivity.class));
  }
  
  public static class ThemePagerAdapter
    extends FragmentStateAdapter
  {
    public ArrayList<Fragment> fragments;
    
    public ThemePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, ArrayList<Fragment> fragmentList)
    {
      super(fragmentManager, lifecycle);
      fragments = fragmentList;
    }
    
    /**
     * FragmentStateAdapter asks for a new fragment instance on each call, so the list entry is
     * replaced before it is returned. Positions 6 and above are reachable only if the list holds
     * more than six entries.
     */
    public Fragment createFragment(int position)
    {
      switch (position)
      {
      case 0: 
        fragments.set(position, new HomeFragment2(true));
        break;
      case 1: 
        fragments.set(position, new PrayerTimesFragment(true));
        break;
      case 2: 
        fragments.set(position, new HomeFragment(true));
        break;
      case 3: 
        fragments.set(position, new HomeFragment3(true));
        break;
      case 4: 
        fragments.set(position, new HomeFragment4(true, 5));
        break;
      case 5: 
        fragments.set(position, new HomeFragment4(true, 6));
        break;
      case 6: 
        fragments.set(position, new HomeFragment4(true, 7));
        break;
      default: 
        fragments.set(position, new HomeFragment(true));
      }
      return fragments.get(position);
    }

    public int getItemCount()
    {
      // The count is the list size, which createFragment never changes because it only replaces
      // entries.
      return fragments.size();
    }
  }
  
  // Shrinks pages vertically as they move away from the centre
  public static void applyPageScale(View view, float position)
  {
    // Position 0 gives 1.0, position plus or minus 1 gives 0.85, and 0.5 gives 0.925. Beyond one
    // page the value keeps falling, reaching 0.70 at position 2.
    float scale = (1.0F - Math.abs(position)) * 0.15F + 0.85F;
    view.setScaleY(scale);
  }
}
