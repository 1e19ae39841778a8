/*
 * Hosts multimedia fragments in fragment_container and a banner ad in adLayout. onCreate picks the
 * first fragment from the launch intent: an "id" extra opens WallpaperFragment and stores
 * selectedId, a "ringtone" extra opens FeaturedFragment, and otherwise MultimediaHomeFragment is
 * shown. Each fragment shown is added to the back stack, and Back pops entries until only one is
 * left, then finishes. The banner is built on create and resume when there is a connection and ad
 * consent, and is destroyed on stop.
 */
package com.draverio.ezanvakti.multimedia;

import app.config.MediaRepository;
import app.config.PhotoItem;
import app.config.FeaturedFragment;
import app.config.MultimediaHomeFragment;
import app.config.WallpaperFragment;

import app.prayer.NetworkUtil;
import app.prayer.SettingsFragment;

import ads.AdConsent;
import ads.BannerAd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;

public class MultimediaActivity extends BasePlusActivity {

	public FragmentManager fragmentManager;
	public LinearLayout adContainer;
	public BannerAd adHelper;

	public int selectedId;
	public String screenSize;
	public String title;
	public Fragment currentFragment;
	public ArrayList<PhotoItem> items;

	/**
	 * Returns early when the container already has a child, so repeated onResume calls do not
	 * stack banners. onStop empties the container, so the next resume builds a new one. Any
	 * exception is ignored.
	 */
	private void loadAd() {
		try {
			if (adContainer != null) {
				if (adContainer.getChildCount() > 0)
					return;
				adHelper = new BannerAd(this, getString(R.string.mrec_ad_unit_id), getString(R.string.test_device_id), BannerAd.defaultSize());
				adContainer.addView(adHelper.getView());
				adHelper.load();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The back stack entry is named after the fragment class. If commit throws
	 * IllegalStateException, the error is printed but currentFragment is still set to the new
	 * fragment.
	 */
	public void showFragment(SettingsFragment selectedFragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.lefttoright_enter, R.anim.lefttoright_exit);
		ft.replace(R.id.fragment_container, selectedFragment, selectedFragment.getTag());
		ft.addToBackStack(selectedFragment.getClass().getName());
		try {
			ft.commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		currentFragment = selectedFragment;
	}

	

	/**
	 * Runs on the thread started in onCreate, so screenSize stays null until it ends. The width is
	 * doubled: a 1080x2340 display asks the repository for "2160x2340".
	 */
	public final void initScreenSize() {
		screenSize = new MediaRepository().getAvailableSize(displayMetrics.widthPixels * 2 + "x" + displayMetrics.heightPixels);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved state is restored, so the fragment is always rebuilt from
		// the intent.
		super.onCreate(null);
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_multimedia);
		findViewById(R.id.toolbar_spinner).setVisibility(View.GONE);
		adContainer = (LinearLayout) findViewById(R.id.adLayout);
		findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.multimedia_activity_toolbar));

		
		new Thread(() -> initScreenSize()).start();
		
		if (getIntent().hasExtra("id")) {
			selectedId = getIntent().getIntExtra("id", 0);
			showFragment(new WallpaperFragment(false));
		} else if (getIntent().hasExtra("ringtone")) {
			showFragment(new FeaturedFragment());
		} else {
			showFragment(new MultimediaHomeFragment());
		}
		
		if (NetworkUtil.hasConnectionOrTv(this)) {
			if (AdConsent.canShowAds(this)) {
				loadAd();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The first fragment is on the back stack too, so a count of 1 means only the root is
		// left; the activity finishes instead of popping to an empty container.
		if (fragmentManager.getBackStackEntryCount() > 1)
			getSupportFragmentManager().popBackStack();
		else
			finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NetworkUtil.hasConnectionOrTv(this)) {
			if (AdConsent.canShowAds(this)) {
				loadAd();
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clearing adHelper and the container lets loadAd build a fresh banner on the next resume.
		if (adHelper != null) {
			adHelper.destroy();
			adHelper = null;
			if (adContainer != null)
				adContainer.removeAllViews();
		}
	}
}
