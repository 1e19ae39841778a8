/*
 * Shows a swipeable pager of wallpapers and lets the user apply the current one as home screen,
 * lock screen or background image, with banner and interstitial ads around it. onStart fetches the
 * list on a worker thread and posts it to handler, which sorts it by listType, installs the pager
 * adapter and jumps to the page whose mediaId equals the id extra. Each page asks the server for a
 * sized image URL on its own thread and loads it with Picasso; the home and lock actions later
 * read the image back from the page view tagged with the current position. The background action
 * instead downloads the image again through downloadWallpaper into a cache file. displayMetrics,
 * filled once in onCreate, sizes the requests, crops, scaling and memory estimates.
 */
package com.draverio.ezanvakti.multimedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.MediaRepository;
import app.config.PhotoItem;
import app.data.UserManager;
import app.prayer.NetworkUtil;

import ads.AdListener2;
import ads.BannerAd;
import ads.AdConsent;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.konifar.fab_transformation.FabTransformation;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvaktilite.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class WallpapperSetActivity2 extends BasePlusActivity {

	/**
	 * Toolbar that the floating button morphs into through animateToToolbar, and back out of when
	 * an action starts or Back is pressed.
	 */
	public Toolbar footerToolbar;
	/**
	 * Progress ring around fab; each action shows it and plays its final animation once the
	 * toolbar has folded back, and onKeyDown reads its visibility to tell which of the two is on
	 * screen.
	 */
	public FABProgressCircle fabProgress;
	public FloatingActionButton fab;

	public ViewPager pager;
	/**
	 * Starts empty and is replaced wholesale by the list handler receives; pager pages index
	 * straight into it by position.
	 */
	public ArrayList<PhotoItem> wallpapers;
	public ProgressBar progressBar;
	public DisplayMetrics displayMetrics;

	// selects the sort order applied to the wallpaper list
	public int listType;
	/**
	 * mediaId of the wallpaper to open on, from the "id" extra (default 0), matched against each
	 * item once the list arrives.
	 */
	public int selectedId;

	public com.huawei.hms.ads.InterstitialAd huaweiInterstitialAd;
	/**
	 * Two interstitial backends: each loadInterstitialAd call fills at most one of them, and
	 * showInterstitialAd checks the HMS one first.
	 */
	public InterstitialAd interstitialAd;

	/**
	 * Value of the "tema" preference; 3 selects the file-saving branch of the background button.
	 */
	public int theme;

	public BannerAd bannerAd;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread and may touch
	 * views; message 0 carries the list from fetchWallpapers.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if(msg.what == 0){

				wallpapers = (ArrayList<PhotoItem>) msg.obj;
				progressBar.setVisibility(View.GONE);
				// listType 0, 1 and 2 pick the three MediaRepository comparators; any other value
				// keeps the list in the order received.
				if(listType==0){
					Collections.sort(wallpapers, MediaRepository.byDateDescending);
				}
				else if(listType==1){
					Collections.sort(wallpapers, MediaRepository.byCountAscending);
				}
				else if(listType==2){
					Collections.sort(wallpapers, MediaRepository.byScoreDescending);
				}
				// A new adapter is installed each time a list arrives, so every onStart fetch
				// rebuilds all pages.
				pager.setAdapter(new WallpaperPagerAdapter(WallpapperSetActivity2.this));

				// Scans the whole list without stopping, so if several items share selectedId the
				// last one wins; with no match the pager stays on page 0.
				for (int i = 0; i < wallpapers.size(); i++) {
					if(selectedId == wallpapers.get(i).mediaId){
						pager.setCurrentItem(i);
					}
				}

			}




		}


	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.multimedia_wp_dialog2);

		// Prefers the application's shared preferences object; if the cast or lookup throws, it
		// falls back to the private AYARLAR file.
		SharedPreferences ayarlar = null;
		try{
			ayarlar = ((EzanVaktiApplication)getApplication()).preferences;
		}
		catch (Exception e) {
			ayarlar = getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
		}
		theme = ayarlar.getInt("tema", 3);

		wallpapers = new ArrayList<PhotoItem>();
		displayMetrics = new DisplayMetrics();

		// The launching intent must carry extras, or this line throws; "id" defaults to 0 when
		// absent.
		selectedId = getIntent().getExtras().getInt("id", 0);

		try{
			int rating = getIntent().getExtras().getInt("rating");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// "liste" defaults to 0, the first sort order, when absent.
		listType = getIntent().getExtras().getInt("liste");

		// Must run before any page is created or button pressed, since request sizes, crops,
		// scaling and memory estimates all read these metrics.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		pager = (ViewPager) findViewById(R.id.pager);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		fabProgress = (FABProgressCircle) findViewById(R.id.fabProgressCircle);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);

		String mediation_banner_unit_id = getString(R.string.mediatation_banner_unit_id);
		// Ads are created only when AdConsent.canShowAds returns true. The same check gates interstitials and the
		// page counter.
		if(AdConsent.canShowAds(this)){
			// The banner view is only added to reklamLayout once it loads, replacing anything
			// already there.
			bannerAd= new BannerAd(WallpapperSetActivity2.this, mediation_banner_unit_id,getString(R.string.hwadid), AdSize.SMART_BANNER);
			bannerAd.setListener(new AdListener2(){
				@Override
				public void onAdLoaded() {
					LinearLayout reklamLayout = (LinearLayout) findViewById(R.id.reklamLayout);
					reklamLayout.removeAllViews();
					reklamLayout.addView(bannerAd.getView());
				}
			});

			bannerAd.load();

		}

		// Preloads an interstitial so showInterstitialAd has one ready for the page counter and
		// onPause.
		if(AdConsent.canShowAds(this)){
			loadInterstitialAd();
		}

		fab.setOnClickListener(view -> animateToToolbar(view));

		Button backgroundbutton = (Button) findViewById(R.id.button1);
		backgroundbutton.setOnClickListener(view -> onBackgroundButtonClick(view));

		Button setwpbutton = (Button) findViewById(R.id.button2);
		setwpbutton.setOnClickListener(view -> onSetWallpaperClick(view));


		Button lockscreenbutton = (Button) findViewById(R.id.button3);
		// Below Android 7.0 the button is hidden unless the lock-screen activity resolves; the
		// listener is attached either way.
		if (!isLockScreenSupported()) {
			lockscreenbutton.setVisibility(View.GONE);
		}
		lockscreenbutton.setOnClickListener(view -> onLockScreenButtonClick(view));


		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			int go = 0;
			@Override
			public void onPageScrollStateChanged(int state) {



			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// every eighth page change shows an interstitial
				if(AdConsent.canShowAds(WallpapperSetActivity2.this)){
					// With ads allowed, selections 8, 16, 24 and so on call showInterstitialAd;
					// selections made while ads are disallowed are not counted.
					go++;
					if(go%8==0){
						showInterstitialAd();
					}
				}

			}
		});

	}


	/**
	 * Morphs the progress FAB into the footer toolbar over 200 ms; the action handlers and Back
	 * reverse it with transformFrom.
	 */
	private void animateToToolbar(View view) {
		FabTransformation.Builder anim = FabTransformation.with(fabProgress);
		anim.duration(200);
		anim.transformTo(footerToolbar);
	}


	/**
	 * Theme 3 saves a screen-width PNG to files/mm/mmm.mobilex. Other themes download the image
	 * and hand over to WallpapperBGSetActivity, gated by the same network check onStart uses.
	 */
	private void onBackgroundButtonClick(View view) {

		if (theme == 3) {
			FabTransformation.Builder anim = FabTransformation.with(fabProgress);
			anim.duration(200);
			// Once the toolbar has folded back into the FAB, the progress ring is shown and plays
			// its final animation; the lock and home actions repeat this pattern.
			anim.setListener(new FabTransformation.OnTransformListener() {

				@Override
				public void onStartTransform() {
				}

				@Override
				public void onEndTransform() {
					fabProgress.show();
					fabProgress.beginFinalAnimation();
				}
			});
			anim.transformFrom(footerToolbar);

			try {
				new Thread() {

					public void run() {
						try {
							// Runs off the main thread because downloadWallpaper does blocking
							// network I/O; any failure inside is only logged.
							String filepath = getFilesDir()+"/mm/";
							new File(filepath).mkdirs();

							// The old file is removed first so a failed run leaves no previous
							// image behind.
							File file=new File(filepath,"mmm.mobilex");
							if(file.exists()){
								file.delete();
							}

							// downloadWallpaper writes cache/wp/temp.tmp, which the decode below
							// reads; if that file is missing decodeFile returns null and
							// bmp.getHeight throws into the catch.
							downloadWallpaper(wallpapers.get(pager.getCurrentItem()).mediaId);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							options.inScaled = false;
							options.inPurgeable = true;
							Bitmap bmp = BitmapFactory.decodeFile(getCacheDir() + "/wp/temp.tmp", options);

							// Keeps the aspect ratio at screen width: for a 1080-pixel screen and
							// a 2160×1920 download, newHeight = 1080·1920/2160 = 960.
							int newHeight = (int)(displayMetrics.widthPixels * bmp.getHeight() * 1.0F / bmp
									.getWidth());
							Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, displayMetrics.widthPixels, newHeight, false);

							FileOutputStream fos=new FileOutputStream(file);
							// The quality value has no effect for PNG, which is lossless.
							scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
							fos.flush();
							fos.close();

							bmp.recycle();
							scaledBitmap.recycle();
						}

						catch (Exception e) {
							e.printStackTrace();

						}
					}
				}.start();
			} catch (Exception e) {
				// Only covers creating and starting the thread; errors inside run are handled by
				// its own catch.
				e.printStackTrace();
				fabProgress.hide();
			}
		}
		else {

			// Without a connection nothing happens; with one, startActivity and finish run on the
			// worker only after downloadWallpaper returns, whether or not the download succeeded.
			if (NetworkUtil.hasConnectionOrTv(WallpapperSetActivity2.this)) {
				System.gc();
				new Thread(){

					public void run()
					{

						try {
							downloadWallpaper(wallpapers.get(pager.getCurrentItem()).mediaId);
							Intent intent = new Intent(WallpapperSetActivity2.this, WallpapperBGSetActivity.class).putExtra("islock", false);
							WallpapperSetActivity2.this.startActivity(intent);
							WallpapperSetActivity2.this.finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

		}

	}


	private void onSetWallpaperClick(View view) {



		setWallpaperFromView();

	}

	/**
	 * Applies the current page's image to the lock screen: on Android 7.0+ through
	 * WallpaperManager, on older releases by saving a JPEG and launching the activity from
	 * buildLockScreenIntent.
	 */
	private void onLockScreenButtonClick(View view) {


				FabTransformation.Builder anim = FabTransformation.with(fabProgress);
				anim.duration(200);
				anim.setListener(new FabTransformation.OnTransformListener() {

					@Override
					public void onStartTransform() {
					}

					@Override
					public void onEndTransform() {
						fabProgress.show();
						fabProgress.beginFinalAnimation();
					}
				});
				anim.transformFrom(footerToolbar);

		new Thread(){

			public void run()
			{

				try {
					// Pages are tagged with their position in instantiateItem, so this finds the
					// current page's ImageView; if its image has not loaded yet the drawable is
					// null and the outer catch swallows the exception.
					ImageView show = (ImageView) pager.findViewWithTag(pager.getCurrentItem());


					Bitmap mBitmap = ((BitmapDrawable)show.getDrawable()).getBitmap();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

						try{


							Runtime rt = Runtime.getRuntime();

							// Both figures are in MiB (1048576 bytes); usedMemory is the heap
							// ceiling minus the heap currently reserved.
							int nativeUsedMemory = (int) (rt.totalMemory() / 1048576);
							int usedMemory = (int) (rt.maxMemory() / 1048576)-nativeUsedMemory;

							ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
							ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
							activityManager.getMemoryInfo(mInfo);
							int availableMemory = (int) (mInfo.availMem / 1048576L);

							// estimated size in MB of a double-width wallpaper, plus a margin
							int newWallpaperMemory = (int) (((long)displayMetrics.widthPixels*2*(long)displayMetrics.heightPixels)/1048576)+3;

							// Both the heap headroom and the system's available memory must exceed
							// the estimate; otherwise nothing is set and no message is shown.
							if (usedMemory > newWallpaperMemory && availableMemory > newWallpaperMemory) {
								WallpaperManager manager = WallpaperManager.getInstance(WallpapperSetActivity2.this);

								// The image was requested at twice screen width, so this takes the
								// centred screen-wide slice: on a 1080-pixel screen, left 540 to
								// right 1620, at full bitmap height.
								Rect visibleCrop = new Rect();
								visibleCrop.left=displayMetrics.widthPixels/2;
								visibleCrop.right=displayMetrics.widthPixels+(displayMetrics.widthPixels/2);
								visibleCrop.top=0;
								visibleCrop.bottom=mBitmap.getHeight();
                                // FLAG_LOCK sets only the lock-screen wallpaper, leaving the home
                                // screen untouched.
                                manager.setBitmap(mBitmap, visibleCrop, false, WallpaperManager.FLAG_LOCK);
							}

						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					else {
						// The file name matches the URI buildLockScreenIntent builds under
						// external storage; "/" is used when storage is not mounted.
						String root = null;
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

							root = Environment.getExternalStorageDirectory()
									.getPath() + "/";

						} else {
							root = "/";
						}
						File dir = new File(root);
						if (!dir.exists()) {
							dir.mkdirs();
						}

						try {

							FileOutputStream fos = new FileOutputStream(root + "LockScreenImage.jpg");

							mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();

							Intent intent = buildLockScreenIntent();


							startActivity(intent);

						}
						catch (Exception e) {
							e.printStackTrace();
							try {
								// This catch runs on the worker thread, so the toast has to be
								// posted to the UI thread.
								runOnUiThread(() -> Toast.makeText(WallpapperSetActivity2.this, getString(R.string.hata), Toast.LENGTH_SHORT).show());
							}
							catch (Exception ew) {
								ew.printStackTrace();
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**
	 * Android 7.0+ always qualifies because WallpaperManager can target the lock screen; older
	 * releases qualify only if the package manager resolves the intent to exactly that package and
	 * activity class.
	 */
	public boolean isLockScreenSupported() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return true;
		}

		final List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(
				buildLockScreenIntent(), 0);

		for (ResolveInfo resolveInfo : resolveInfos) {
			final ActivityInfo activityInfo = resolveInfo.activityInfo;
			if ("com.sec.android.gallery3d".equals(activityInfo.packageName)
					&& "com.sec.android.gallery3d.app.LockScreen".equals(activityInfo.name)) {
				return true;
			}
		}
		return false;
	}

	public Intent buildLockScreenIntent() {
		final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory()
				.getPath() + "/LockScreenImage.jpg"), "image/*");
		intent.setClassName("com.sec.android.gallery3d",
				"com.sec.android.gallery3d.app.LockScreen");
		return intent;
	}

	/**
	 * Blocking call, so onStart runs it on a worker; the list goes to handler as message 0, which
	 * does all view work on the main thread.
	 */
	private void fetchWallpapers() {

		handler.obtainMessage(0, new MediaRepository().getWallpapers(WallpapperSetActivity2.this)).sendToTarget();
	}

	/**
	 * Pages are plain ImageViews indexed into wallpapers; getCount reads the outer list live.
	 */
	public class WallpaperPagerAdapter extends PagerAdapter {

		@SuppressWarnings("unused")
		public Context context;

		public WallpaperPagerAdapter(Context context) {
			this.context = context;
			@SuppressWarnings("unused")
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The ImageView returned by instantiateItem is also the page key, as isViewFromObject
			// compares them directly.
			container.removeView((ImageView) object);
		}

		/**
		 * This tries the primary host first, then the fallback host. Any failure leaves result empty.
		 */
		private void loadImageUrl(final int mediaId,final Handler handler){
			int secim = new UserManager(WallpapperSetActivity2.this).getUserId();
			HttpClient httpclient = new DefaultHttpClient();
			// Requests an image twice the screen width by the screen height, plus the user id; a
			// 1080×1920 screen asks for 2160x1920.
			HttpGet request = new HttpGet(NetworkUtil.buildPrimaryBase() + "/" + NetworkUtil.getSecondarySegment() + "/getWallpaper/" + mediaId + "/" + (displayMetrics.widthPixels * 2) + "x" + displayMetrics.heightPixels + "/"
				+ secim + "/json");


			InputStream inputStream = null;
			String result = "";

			try {
				HttpResponse response;
				try {
					response = httpclient.execute(request);
				} catch (Exception e) {
					// primary host failed, retry on the fallback host
					request = new HttpGet(NetworkUtil.buildFallbackBase() + "/" + NetworkUtil.getSecondarySegment() + "/getWallpaper/" + mediaId + "/" + (displayMetrics.widthPixels * 2) + "x" + displayMetrics.heightPixels + "/"
						+ secim + "/json");

					response = httpclient.execute(request);
				}
				HttpEntity entity = response.getEntity();

				// A null entity leaves result empty, so nothing is posted and the page stays
				// blank.
				if (entity != null) {

					inputStream = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder sb = new StringBuilder();

					String line = null;

					try {
						while ((line = reader.readLine()) != null) {
							sb.append(line).append("\n");
						}
					} catch (IOException e) {
					e.printStackTrace();
					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Lines were joined with newlines, so trimming drops the trailing one and any
					// surrounding whitespace.
					result = sb.toString();
					result = result.trim();
				}
			} catch (Exception e) {
				result = "";
			}

			try {
				// Undoes the lowercase escapes for colon and slash and strips double quotes,
				// turning the JSON string value into a bare URL.
				result = result.replace("%3a", ":");
				result = result.replace("%2f", "/");
				result = result.replace("\"", "");
			} catch (Exception e) {

				e.printStackTrace();
			}

			try {
				// A response without the URL prefix posts nothing, so the page stays empty.
				if (result.contains(NetworkUtil.getFallbackPrefix())) {
					// Posted to the page's own handler, which was created on the main thread and
					// hands the URL to Picasso.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}


		@Override
		public int getCount() {
			return wallpapers.size();
		}

		/**
		 * Returns the page view at once and fills it later: the URL lookup runs on a new thread
		 * per page, and the handler created here on the main thread passes the URL to Picasso.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			final ImageView imageView = new ImageView(WallpapperSetActivity2.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// findViewWithTag in the lock and home actions relies on this position tag; the boxed
			// Integer matches by equals.
			imageView.setTag(position);
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0) {

						Picasso.get().load((String)msg.obj).into(imageView);
					}
				}
			};
			final int mediaId = wallpapers.get(position).mediaId;
			new Thread(() -> loadImageUrl(mediaId,handler)).start();

			imageView.setId(position);

			container.addView(imageView);

			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


	}

	/**
	 * Resolves the image URL as loadImageUrl does, then downloads the bytes into
	 * cache/wp/temp.tmp; it blocks, so callers run it on a worker thread.
	 */
	public final void downloadWallpaper(int wpid)
	{
		int secim = new UserManager(WallpapperSetActivity2.this).getUserId();
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(NetworkUtil.buildPrimaryBase() + "/" + NetworkUtil.getSecondarySegment() + "/getWallpaper/" + wpid + "/" + (displayMetrics.widthPixels * 2)  + "x" + displayMetrics.heightPixels + "/"
				+ secim + "/json");

		InputStream inputStream = null;
		String result = "";

		try {
			HttpResponse response;
			try {
				response = httpclient.execute(request);
			} catch (Exception e) {
				// primary host failed, retry on the fallback host
				request = new HttpGet(NetworkUtil.buildFallbackBase() + "/" + NetworkUtil.getSecondarySegment() + "/getWallpaper/" + wpid + "/" + (displayMetrics.widthPixels * 2) + "x" + displayMetrics.heightPixels + "/"
						+ secim + "/json");

				response = httpclient.execute(request);
			}
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();

				String line = null;

				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				result = sb.toString();
				result = result.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}

		try {
			result = result.replace("%3a", ":");
			result = result.replace("%2f", "/");
			result = result.replace("\"", "");
		} catch (Exception e) {

			e.printStackTrace();
		}

		try
		{

			// An empty or malformed result makes this throw MalformedURLException, an IOException,
			// so the catch below runs and no file is left.
			URL url = new URL(result);

			// Deleted up front so callers never decode a previous download after this one fails.
			File file = new File(this.getCacheDir()+"/wp/temp.tmp");

			if(file.exists()){
				file.delete();
			}

			URLConnection ucon = url.openConnection();

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			// The whole image is held in memory, growing from 1024 bytes, before anything is
			// written to disk.
			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			int current = 0;
			try {
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				bis.close();
			}

			// The wp folder is created only after the download has succeeded, just before writing;
			// mkdir makes one level, enough under the existing cache directory.
			File customDir = new File(this.getCacheDir()+"/wp/");
			if (!customDir.exists()) {
				customDir.mkdir();
			}

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.close();
		}
		catch(IOException e)
		{
			// Only IOExceptions reach here; the temp file is removed so the decode in the theme 3
			// branch finds nothing.
			Log.d("downloadManager", "Error: " + e);
			new File(this.getCacheDir()+"/wp/temp.tmp").delete();
		}
	}


	/**
	 * The inherited adsReady flag selects the HMS interstitial, otherwise adsAllowed selects the
	 * Google one; with neither set no ad is loaded. Each close loads a fresh ad so one is ready
	 * next time.
	 */
	public final void loadInterstitialAd() {
		if (adsReady) {
			huaweiInterstitialAd = new com.huawei.hms.ads.InterstitialAd(this);
			huaweiInterstitialAd.setAdId(getString(R.string.hwinteradid));
			AdParam adParam = new AdParam.Builder().build();
			huaweiInterstitialAd.loadAd(adParam);
			huaweiInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					loadInterstitialAd();
				}
			});
		} else if (adsAllowed) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.seyitinter));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

				@Override
				public void onAdClosed() {
					loadInterstitialAd();
				}
			});
		}
	}

	/**
	 * Renders the current page into a screen-sized bitmap and sets it as the home wallpaper, on a
	 * worker thread after the toolbar morphs back into the progress FAB.
	 */
	public final void setWallpaperFromView()
	{

		FabTransformation.Builder anim = FabTransformation.with(fabProgress);
		anim.duration(200);
		anim.setListener(new FabTransformation.OnTransformListener() {

			@Override
			public void onStartTransform() {
			}

			@Override
			public void onEndTransform() {
				fabProgress.show();
				fabProgress.beginFinalAnimation();
			}
		});
		anim.transformFrom(footerToolbar);

		new Thread(){

			@Override
			public void run() {
				try {
					System.gc();
					ImageView show = (ImageView) pager.findViewWithTag(pager.getCurrentItem());

					Bitmap b = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(b);
					// draw renders what the page shows, centre-cropped as on screen, into the
					// bitmap's canvas.
					show.draw(c);

					WallpaperManager myWallpaperManager = WallpaperManager.getInstance(WallpapperSetActivity2.this);

					try {

						Runtime rt = Runtime.getRuntime();

						int nativeUsedMemory = (int) (rt.totalMemory() / 1048576);
						int usedMemory = (int) (rt.maxMemory() / 1048576)-nativeUsedMemory;

						ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
						ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
						activityManager.getMemoryInfo(mInfo);
						int availableMemory = (int) (mInfo.availMem / 1048576L);

						// estimated size in MB of a screen-sized wallpaper, plus a margin
						int newWallpaperMemory = ((displayMetrics.widthPixels*displayMetrics.heightPixels)/1048576)+3;

						// When the estimate is not met, setting is skipped with no message.
						if (usedMemory <= newWallpaperMemory || availableMemory <= newWallpaperMemory) {

						}
						else {

							if (b != null) {

								// On Android 7.0+ the whole bitmap is the crop and FLAG_SYSTEM
								// targets the home screen only; older releases use the plain
								// setBitmap.
								Rect visibleCrop = new Rect();
								visibleCrop.left=0;
								visibleCrop.right=b.getWidth();
								visibleCrop.top=0;
								visibleCrop.bottom=b.getHeight();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									myWallpaperManager.setBitmap(b, visibleCrop, false, WallpaperManager.FLAG_SYSTEM);
								}
								else {
									myWallpaperManager.setBitmap(b);
								}
							}
						}
					}

					catch (Exception e) {
						try {
							e.printStackTrace();
						}
						catch (Exception e2) {
							e2.printStackTrace();
						}
					}

				}
				catch (Exception e) {
					// failures while capturing the current page are ignored
				}
			}
		}.start();

	}




	/**
	 * Does nothing when neither ad is loaded, so callers may call it at any time.
	 */
	public final void showInterstitialAd() {
		if (huaweiInterstitialAd != null && huaweiInterstitialAd.isLoaded()) {
			huaweiInterstitialAd.show();
		}
		else if(interstitialAd!=null&&interstitialAd.isLoaded()){
			interstitialAd.show();
		}
	}


	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// Back while the toolbar is showing morphs it back into the FAB and consumes the key;
			// otherwise default handling applies.
			if (fabProgress.getVisibility() != View.VISIBLE) {
				FabTransformation.Builder anim = FabTransformation.with(fabProgress);
				anim.duration(200);
				anim.transformFrom(footerToolbar);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen shows a loaded interstitial when ads are allowed, independently of
		// the page counter.
		if (AdConsent.canShowAds(this)) {
			showInterstitialAd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Fetches on every start, including returns from other screens, so the list and adapter
		// are rebuilt each time; without a connection only a toast is shown and any existing pages
		// stay.
		if (NetworkUtil.hasConnectionOrTv(WallpapperSetActivity2.this)) {
			new Thread(() -> fetchWallpapers()).start();
		}
		else{
			Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_LONG).show();
		}
	}


}
