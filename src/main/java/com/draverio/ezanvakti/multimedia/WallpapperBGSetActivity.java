/*
 * Lets the user choose a horizontal part of a cached image and save it as the app's wallpaper.
 * onCreate decodes cache/wp/temp.tmp. After the first layout it sizes a draggable panel to the
 * screen's aspect ratio, and panelDragListener moves the panel by changing offsetX and its left
 * margin. Apply crops the bitmap from offsetX, writes it as a JPEG to files/mm/mm.mobilex and asks
 * appState to reload the wallpaper. A banner ad loads with consent, and a stored counter decides
 * whether it is shown on this visit.
 */
package com.draverio.ezanvakti.multimedia;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.File;
import java.io.FileOutputStream;

public class WallpapperBGSetActivity extends BasePlusActivity {
	public boolean locked ;
	public boolean darkTheme;
	public int imageId ;
	public Button applyButton;
	public BannerAd adHelper;
	public DisplayMetrics metrics;
	public Button cancelButton;
	public Bitmap wallpaper;
	public SharedPreferences prefs;
	public ImageView imageView;
	
	/**
	 * The panel's left margin in pixels, clamped to between 0 and screen width minus panelWidth.
	 */
	public float offsetX = 0;
	public float touchStartX = -1;
	public boolean dragging = false;
	public int panelWidth = 0;
	public LinearLayout panel;
	public RelativeLayout.LayoutParams params;
	
	// Drags the crop panel horizontally, keeping it inside the screen
	public View.OnTouchListener panelDragListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				dragging = true;
				touchStartX = event.getX();
				break;
			}
			// Adds the x distance from the down point to offsetX and clamps it. With a 1080 px
			// screen and a 300 px panel, offsetX stays between 0 and 780.
			case MotionEvent.ACTION_MOVE: {
				if (!dragging)
					break;
				float x = event.getX(); 
				float dx = x - touchStartX;
				offsetX += dx;
				if (offsetX < 0) {
					offsetX = 0;
				} else if (offsetX > metrics.widthPixels - panelWidth) {
					offsetX = metrics.widthPixels - panelWidth;
				}
				applyPanelOffset();
				
				break;
			}
			case MotionEvent.ACTION_UP: {
				dragging = false;
				
				break;
			}
			}
			return true;
		}
	};
	
	private void destroyAd() {
		try {
			if (adHelper != null)
				adHelper.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void closeActivity(View v) {
		finish();
	}
	
	
	/**
	 * Shows the dialog, then saves on the main thread. On success it shows a toast, dismisses the
	 * dialog and requests a new ad. On failure it dismisses the dialog and shows an error toast.
	 * The isDestroyed checks skip toasts once the activity is gone.
	 */
	private void onApplyClicked(View v) {
		if (isDestroyed()) 
			return;
		showDefaultDialog();
		if(saveCroppedWallpaper()) {
			if (isDestroyed())
				return;
			Toast.makeText(getApplicationContext(), getString(R.string.wallpapper_set_success), Toast.LENGTH_LONG).show();
			try {
				dismissProgress();
			} catch (Exception e) {
			}
			refreshAd(); 
			
		}
	else {
		try {
			dismissProgress();
		} catch (Exception e) {
		}
		if(isDestroyed()) 
			return;
		Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_LONG).show();
		}
	}
	
	private void showAd() {
		if (adHelper != null) {
			adHelper.show();
		}
	}
	
	private void refreshAd() {
		
		if (adHelper != null) {
			adHelper.load();
		}

	}
	
	/**
	 * whratio is height over width, and the crop start is offsetX divided by it. For a 2000x1000
	 * image (ratio 0.5) and offsetX 100, crop is 200, width is min(1800, 1080/0.5=2160)=1800 on a
	 * 1080 px screen, and height is min(screen height, 1000). Any exception, including a null
	 * wallpaper after a failed decode, returns false.
	 */
	public boolean saveCroppedWallpaper() {
		try {
			
			double whratio = 1.0f * wallpaper.getHeight() / wallpaper.getWidth();

			String currentPath = getFilesDir() + "/mm/";
			File file = new File(currentPath);
			if (!file.exists())
				file.mkdirs();
			
			// An offsetX of 0 becomes 1, so crop starts at (int)(1/whratio): 0 when the image is
			// taller than wide, 2 for ratio 0.5.
			if (offsetX == 0)
				offsetX = 1;
			int crop = (int) (offsetX / whratio);
			if (crop < 0) 
				crop=0;
			Bitmap cropped = Bitmap.createBitmap(wallpaper, crop, 0, Math.min(wallpaper.getWidth() - crop, (int)(metrics.widthPixels / whratio)),Math.min(metrics.heightPixels, wallpaper.getHeight()));
			file = new File(currentPath + "mm.mobilex");
			FileOutputStream out = new FileOutputStream(file);
			// Written as a JPEG at quality 99, whatever the file extension.
			cropped.compress(Bitmap.CompressFormat.JPEG, 99, out);
			out.flush();
			out.close();
			((EzanVaktiApplication)getApplication()).appState.reloadWallpaper();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return false;
	}
	
	/**
	 * Truncates offsetX to whole pixels; params must already be the panel's RelativeLayout params
	 * taken in onCreate.
	 */
	public final void applyPanelOffset() {
		params.setMargins((int)offsetX, 0, 0, 0);
		panel.setLayoutParams(params);
		panel.invalidate();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpapper);
		// getExtras() is dereferenced directly, so the activity must be started with extras.
		locked = getIntent().getExtras().getBoolean("islock");
		metrics = new DisplayMetrics();
		
		try {
			prefs = ((EzanVaktiApplication)getApplication()).preferences;
		} catch (Exception e) {
			prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		}
		
		imageView = (ImageView) findViewById(R.id.route_photo);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Dark theme only when the "tema" preference is 2; the default is 3.
		darkTheme = prefs.getInt("tema", 3) == 2;		
		imageId = getIntent().getIntExtra("id", 0);
		
		
		try {
			// Decodes at full resolution with no density scaling. If the file is missing,
			// decodeFile gives null, the view stays empty and saving later fails.
			System.gc();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 1;
			o.inScaled = false;
			o.inPurgeable = true;
			wallpaper = BitmapFactory.decodeFile(getCacheDir() + "/wp/temp.tmp", o);
			imageView.setImageBitmap(wallpaper);
			
					
			panel = (LinearLayout)findViewById(R.id.panel);
			params = ((RelativeLayout.LayoutParams)panel.getLayoutParams());
			
			// The image view's height is only known after layout, so the panel is sized here, and
			// the listener removes itself to run once. With an image view 1600 px tall on a
			// 1080x2340 screen, the panel is 1600*1080/2340 = 738 px wide.
			imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				
				@Override
				public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					imageView.removeOnLayoutChangeListener(this);
					// Panel width follows the screen's aspect ratio at the image's height
					WallpapperBGSetActivity.this.params.width = WallpapperBGSetActivity.this.imageView.getHeight() * WallpapperBGSetActivity.this.metrics.widthPixels / WallpapperBGSetActivity.this.metrics.heightPixels;
					panelWidth = WallpapperBGSetActivity.this.params.width;
					panel.setLayoutParams(params);
					
					panel.setBackgroundResource(R.drawable.lx_sembol);
					
					applyPanelOffset();
					
					panel.setOnTouchListener(panelDragListener);
					
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		cancelButton = (Button) findViewById(R.id.cancelbtn);
		cancelButton.setOnClickListener(view -> closeActivity(view));
		applyButton = (Button) findViewById(R.id.setbtn);
		applyButton.setOnClickListener(view -> onApplyClicked(view));
		
		String adUnitId = getString(R.string.mrec_ad_unit_id);
		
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

		}
		
		// Show the ad on every second visit
		SharedPreferences sharedPreferences = getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
		// The counter starts at 0, so the first visit shows no ad and every even-numbered visit
		// (counter odd) does. It is incremented on every create, with or without consent.
		int showTimes = sharedPreferences.getInt("seyittekrar", 0);

		if(showTimes % 2 == 1 && AdConsent.canShowAds(this))
			showAd();
		
		sharedPreferences.edit().putInt("seyittekrar", showTimes + 1).apply();
	}
	
	@Override
	public void onDestroy() {
		if (adHelper != null) {
			destroyAd();
		}
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// The banner is paused here and resumed in onResume, and only when it was created with
		// consent.
		if(adHelper != null)
			adHelper.pause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(adHelper != null)
			adHelper.resume();
		
	}
}
