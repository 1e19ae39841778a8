/*
 * Shows a two-tab list of inspiration images from MediaRepository, with a bottom banner ad and ad
 * rows mixed into the lists. loadItems starts a worker thread that runs fetchItems, which replaces
 * the shared items list and posts message 0 to the handler 200 ms later. The handler stops the
 * refresh spinner and calls showSelectedTab on the main thread. showSelectedTab filters items into
 * tabItems for the selected tab and gives that page's RecyclerView a fresh ItemAdapter, which
 * keeps the tabItems list it finds when it is built. Tapping an item's title saves the displayed
 * bitmap as a JPEG and passes the file to ShareUtils.
 */
package com.draverio.ezanvakti.multimedia;

import app.config.MediaRepository;
import app.config.PhotoItem;

import app.prayer.AppSetup;
import app.prayer.NetworkUtil;
import app.prayer.ShareUtils;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.tabs.TabLayout;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class HikmetnameActivity extends BasePlusActivity {
	/**
	 * Stays null when AdConsent refused ads in onCreate, so every use checks for null first.
	 */
	public BannerAd adHelper;
	public ViewPager viewPager;
	public TabLayout tabLayout;
	public ArrayList<PhotoItem> tabItems;
	public DisplayMetrics screenMetrics;
	public Dialog dialog;
	public SwipeRefreshLayout swipeRefreshLayout;
	public ArrayList<PhotoItem> items;
	public SharedPreferences prefs;
	
	private void destroyAd() {
		try {
			if (adHelper != null)
				adHelper.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper.
	 * Message 0 comes from fetchItems on the worker thread, and the spinner and RecyclerView are
	 * only touched here, never on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				swipeRefreshLayout.setRefreshing(false);
				showSelectedTab();
			}
		};
	};
	
	/**
	 * One listener is shared by every title view; it depends on each view's tag holding its
	 * ItemViewHolder, as set in onBindViewHolder.
	 */
	public View.OnClickListener shareClickListener = v -> shareImage(v);
	
	/**
	 * Writes the bitmap to external cache when storage is mounted, otherwise to files/share/,
	 * always as fb.jpg, so each share overwrites the last. If the thumbnail does not hold a
	 * BitmapDrawable, the cast or getBitmap throws, and the catch shows the error toast instead of
	 * sharing.
	 */
	private void shareImage(View v) {
			ItemAdapter.ItemViewHolder holder = (ItemAdapter.ItemViewHolder) v.getTag();
			if (holder == null)
				return;
			
			String path = "mounted".equals(Environment.getExternalStorageState()) ? getExternalCacheDir() + "/" : getFilesDir() + "/share/";
			
			try {
				Bitmap bitmap = ((BitmapDrawable)holder.thumbnail.getDrawable()).getBitmap();
				File file = new File(path);
				file.mkdirs();
				file = new File(file, "fb.jpg");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				ShareUtils.shareImageFile(HikmetnameActivity.this, file.getAbsolutePath());
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(HikmetnameActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
				
			}
	}

	/**
	 * Swipe-to-refresh path: passes refresh=true through loadItems and fetchItems to the
	 * repository, unlike the first load in onCreate.
	 */
	private void reloadItems() {
		loadItems(true);
	}
	
	
	private void startAd() {
		if(adHelper != null)
			adHelper.show();
	}
	
	/**
	 * Called from onActivityResult, so a new banner is requested each time another activity
	 * returns a result here.
	 */
	private void resumeAd() {
		if(adHelper != null)
			adHelper.load();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resumeAd();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hikmetname);
		
		try {
			// If the application's preferences field cannot be read (for example the cast fails),
			// the private "AYARLAR" preferences file is used instead.
			prefs = ((EzanVaktiApplication)getApplication()).preferences;
		} catch (Exception e) {
			e.printStackTrace();
			prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		}
		
		viewPager = ((ViewPager) findViewById(R.id.viewListPager));
		viewPager.setAdapter(new TabPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pull-to-refresh is only available on the first tab
				if (position == 0) {
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		items = new ArrayList<PhotoItem>();
		screenMetrics = new DisplayMetrics();
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		// Filled once here; ItemViewHolder later uses widthPixels as the minimum thumbnail height.
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
		
		String adUnitId = getString(R.string.banner_wallpaper_ad_unit_id);
		
		// The banner is only built with consent; onAdLoaded swaps the loaded view into
		// adContainer, removing whatever was there.
		if (AdConsent.canShowAds(this)) {
			adHelper = new BannerAd(this, adUnitId, getString(R.string.test_device_id), BannerAd.defaultSize());
			adHelper.setListener(new AdListener2() {
					@Override
					public void onAdLoaded() {
						LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
						adContainer.removeAllViews();
						adContainer.addView(adHelper.getView());
					}
			    });
			adHelper.load();
			startAd();
		}
		
		tabLayout = ((TabLayout) findViewById(R.id.main_tabs));
		// Links the two controls both ways: paging moves the tab indicator, and selecting a tab
		// runs showSelectedTab, which moves the pager and rebuilds that page's list.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		viewPager.setAdapter(new TabPagerAdapter());
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
					showSelectedTab();
			}
		});
		if (adHelper != null)
			adHelper.resume();
		
		// Must be assigned before loadItems below, which calls setRefreshing on it.
		swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipe_container));
		swipeRefreshLayout.setOnRefreshListener(() -> reloadItems());
		
		loadItems(false);
	}
	
	@Override
	public void onDestroy() {
		if (adHelper != null) {
			destroyAd();
		}
		// Pages carry the ids 0 and 1 from instantiateItem, so each page is found by id and its
		// adapter's row ads are released before the activity goes away.
		for (int position = 0; position < 2; position++) {
			RecyclerView page = viewPager.findViewById(position);
			if (page != null && page.getAdapter() instanceof ItemAdapter)
				((ItemAdapter) page.getAdapter()).destroyRowAds();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Page views are found by id equal to tab position. filterItemsByTab must run before the new
	 * ItemAdapter is built, because the adapter keeps the tabItems list present at that moment. If
	 * the page view does not exist yet, recyclerView is null, and the exception is caught and
	 * printed, leaving that page unchanged.
	 */
	public final void showSelectedTab() {
		int position = tabLayout.getSelectedTabPosition();
		viewPager.setCurrentItem(position);
		RecyclerView recyclerView = viewPager.findViewById(position);
		filterItemsByTab(position);
		
		try {
			// The old adapter's row ads are destroyed before it is replaced, since nothing else
			// holds them.
			if (recyclerView.getAdapter() instanceof ItemAdapter)
				((ItemAdapter) recyclerView.getAdapter()).destroyRowAds();
			recyclerView.setAdapter(new ItemAdapter());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread from loadItems. The language comes from the "local" preference
	 * (default 1) via AppSetup.languageForIndex, and refresh is passed on. Message 0 then moves
	 * the rest of the work to the main thread.
	 */
	public final void fetchItems(boolean refresh) {
		MediaRepository repository = new MediaRepository();
		items = repository.getInspirations(this, AppSetup.languageForIndex(prefs.getInt("local", 1)), refresh, false);
		handler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * A photo's category is compared directly with the tab position, so category 0 fills the first
	 * tab and 1 the second. With ad consent, one shared placeholder is inserted while the list
	 * grows: 12 photos give ads at indices 5 and 10 and a list of 14, with four photos between
	 * ads.
	 */
	public final void filterItemsByTab(int category) {
		tabItems = new ArrayList<PhotoItem>();
		
		for (int index=0;index<items.size();index++) {
			
			if(items.get(index).getCategory() == category)
				tabItems.add(items.get(index));
		}
		
		if(AdConsent.canShowAds(this)) {
			// Insert an ad placeholder (media id -1) at every fifth position
			PhotoItem adItem = new PhotoItem();
			adItem.setMediaId(-1);
			for (int index=0;index<tabItems.size();index++) { 
				if(index == 0 || (index % 5 != 0)) continue;
				tabItems.add(index, adItem);
			}
		}
	}
	
	public final void loadItems(boolean refresh) {
		// Without a connection nothing is fetched and the spinner is stopped.
		if (NetworkUtil.hasConnectionOrTv(HikmetnameActivity.this)) {
			// The spinner starts before the thread does, and the handler's message 0 turns it off
			// once fetching returns.
			swipeRefreshLayout.setRefreshing(true);
			new Thread(() -> fetchItems(refresh)).start();
					
		} else {
			swipeRefreshLayout.setRefreshing(false);
			Toast.makeText(getApplicationContext(), getString(R.string.network_error),	Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the resume call in onCreate; only the bottom banner is paused, not the row
		// ads.
		if(adHelper != null)
			adHelper.pause();
	}
	
	/**
	 * Captures tabItems when built; since filterItemsByTab always makes a new list, later
	 * filtering never changes an existing adapter. rowAds holds every banner created for ad rows
	 * so destroyRowAds can release them when the adapter is replaced or the activity ends.
	 */
	public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		private final ArrayList<PhotoItem> adapterItems = tabItems;
		private final ArrayList<BannerAd> rowAds = new ArrayList<BannerAd>();
		
		private void destroyRowAds() {
			for (BannerAd rowAd : rowAds)
				rowAd.destroy();
			rowAds.clear();
		}
		
		@Override
		public int getItemViewType(int position) {
			// A positive media id is a photo (type 0); the -1 placeholder, or any id of 0 or less,
			// becomes an ad row (type 99).
			return adapterItems.get(position).getMediaId() > 0 ? 0 : 99;
		}
		
		@Override
		public int getItemCount() {
			return adapterItems.size();
			
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
			case 0:
					View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hikmetname_item, null, false);
				return new ItemViewHolder(itemView);
				
				
				case 99:
					CardView gridItemLayout = new CardView(HikmetnameActivity.this);
					gridItemLayout.setCardBackgroundColor(Color.WHITE);
					// Converts 6 dp to pixels, for example 18 px at density 3.
					gridItemLayout.setRadius(6 * getResources().getDisplayMetrics().density);
					gridItemLayout.setUseCompatPadding(true);
					gridItemLayout.setForegroundGravity(Gravity.CENTER);
					gridItemLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					
					// Each ad row holder creates its own BannerAd, sized from
					// smallestScreenWidthDp minus 12 by minus 15, so 360 dp gives 348 by 345. It
					// goes into rowAds so it can be destroyed later.
					BannerAd mrecHelper = new BannerAd(HikmetnameActivity.this, HikmetnameActivity.this.getString(R.string.banner_ads_ad_unit_id), HikmetnameActivity.this.getString(R.string.test_device_id), 
							BannerAd.sizeOf((HikmetnameActivity.this.getResources().getConfiguration().smallestScreenWidthDp) -12, (HikmetnameActivity.this.getResources().getConfiguration().smallestScreenWidthDp) -15));
					rowAds.add(mrecHelper);
					mrecHelper.load();
					gridItemLayout.addView(mrecHelper.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					
					RecyclerView.ViewHolder adHolder = new RecyclerView.ViewHolder(gridItemLayout) {
							@Override
							public String toString() {
								return super.toString();
							}
						};
					mrecHelper.getView().setBackgroundColor(Color.WHITE);
				return adHolder;
			default:
				break;
			}
			// Only reached for other view types, which getItemViewType never returns.
			return null;
		}

		public class ItemViewHolder extends RecyclerView.ViewHolder {
			public ImageView thumbnail;
			public TextView titleView;
			public ItemViewHolder(View view) {
				super(view);

				thumbnail = (ImageView) view.findViewById(R.id.route_photo);
				titleView = (TextView) view.findViewById(R.id.txthikmetTitle);
				// Keeps each image at least as tall as the screen is wide, for example 1080 px.
				thumbnail.setMinimumHeight(screenMetrics.widthPixels);
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
			}
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Ad rows need no binding because their banner was loaded when the holder was made.
			// Photo rows load primary base + image path + media id + ".jpg" with Glide, and show
			// an error drawable if the load fails.
			if(holder.getItemViewType() == 0) {
				ItemViewHolder vh = (ItemViewHolder)holder;
				((RequestBuilder) Glide
						.with(vh.thumbnail)
						.load(NetworkUtil.buildPrimaryBase() +NetworkUtil.getImagePath()+ adapterItems.get(position).getMediaId() + ".jpg")
						.error(R.drawable.places_ic_clear))
						.into(vh.thumbnail);
						
	        	// The tag lets shareImage find this holder's thumbnail from the tapped title.
	        	vh.titleView.setTag(vh);
	        	vh.titleView.setOnClickListener(HikmetnameActivity.this.shareClickListener);
			}	    	
		}
		
	}
	
	/**
	 * Two pages, each an empty RecyclerView whose id equals its position; showSelectedTab and
	 * onDestroy look pages up by that id. saveState returns null and restoreState is empty, so the
	 * pager keeps no page state.
	 */
	public class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			RecyclerView recyclerView = new RecyclerView(HikmetnameActivity.this);
			recyclerView.setId(position);
			recyclerView.setLayoutManager(new LinearLayoutManager(HikmetnameActivity.this));
		
			((ViewPager) container).addView(recyclerView);
			return recyclerView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
	        ((ViewPager) container).removeView((View) object);
	    }

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

}
