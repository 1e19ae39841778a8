/*
 * Shows one wallpaper chosen by id, downloads a copy sized to the screen, and offers buttons to
 * apply it as a background, home screen or lock screen image, with optional banner and
 * interstitial ads. onCreate reads the id and rating from the launching intent, measures the
 * display and starts a WallpaperDownloadThread when a connection exists. downloadWallpaper runs in
 * two steps: it asks the backend for a JSON string holding the image URL, then downloads that URL
 * into a cache file and decodes it as a Drawable. Helper classes get this activity and use its
 * public fields and the static entry points.
 */
package com.draverio.ezanvakti.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import ads.AdConsent;
import app.data.UserManager;
import app.prayer.NetworkUtil;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.konifar.fab_transformation.FabTransformation;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvaktilite.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class WallpapperSetActivity extends Activity
{
	public FloatingActionButton fab;
	public ImageView imageView;
	
	public Handler handler = new WallpaperLoadHandler(this);
	public DisplayMetrics displayMetrics;
	/**
	 * Checked in onPause; when true, interstitialAd must already exist because it is shown there
	 * without a null check.
	 */
	public boolean showInterstitial = false;
	/**
	 * Filled from the "id" intent extra in onCreate and used as the wallpaper id.
	 */
	public int wallpaperId;
	public float rating;
		
	// Entry point used by the helper classes to download a wallpaper
	public static Drawable fetchWallpaper(WallpapperSetActivity activity, int WPId) throws IOException
	{
		// Does blocking network and file I/O on the calling thread, so on Android it must run off
		// the main thread.
		return activity.downloadWallpaper(WPId);
	
	}
	/**
	 * Returns the decoded Drawable, or null when the second stage fails; each call overwrites the
	 * same cache file wp/temp.tmp.
	 */
	public final Drawable downloadWallpaper(int WPId) throws IOException
	{
		int udid=new UserManager(this).getUserId();
		URL url = null;
		HttpClient httpClient = new DefaultHttpClient();
		// Requests twice the screen width, for example 2160x1920 on a 1080x1920 display;
		// displayMetrics must already be filled by onCreate or this throws.
		HttpGet httpGet = new HttpGet("https://svc.app-backend.example/multimedia.svc/getWallpaper/" + WPId + "/"+(displayMetrics.widthPixels*2)+"x"+ displayMetrics.heightPixels + "/"+udid+"/json");
        String js="";
        InputStream inputStream = null;
        try {
         HttpResponse response = httpClient.execute(httpGet);           
         HttpEntity entity = response.getEntity();

         // With no entity, js stays empty, new URL("") then throws MalformedURLException, and the
         // method returns null.
         if (entity != null) 
         {
        	 inputStream = entity.getContent();                    
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
             StringBuilder sb = new StringBuilder();

 			 try 
 			 {
 					String line = null;
 					while ((line = reader.readLine()) != null) 
 					{
 						// Each line gets a newline back; the trim below removes the trailing one.
 						sb.append(line + "\n");
 					}
 			}
 			catch (IOException e) 
 			{
 					e.printStackTrace();
 			} 
 			finally
 			{
 					try 
 					{
 							inputStream.close();
 					} 
 					catch (IOException e)
 					{
 							e.printStackTrace();
 					}
 			}
             js= sb.toString().trim();
         }
           }
           catch (Exception e)
           {
               // A failed first request is only logged; js stays empty, so the second stage fails
               // and returns null.
               Log.d("downloadManager", "Error: " + e);
               }
              try
              {
            	  String s1=js.replace("%3a", ":");
            	  s1=s1.replace("%2f", "/");
            	  s1=s1.replace("\"", "");
            	  url= new URL(s1);  
            	  File file = new File(getCacheDir() + "/wp/" +"temp" + ".tmp");   
            	  URLConnection ucon = url.openConnection(); 
            	  InputStream is = ucon.getInputStream();
            	  BufferedInputStream bis = new BufferedInputStream(is);

            	  ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            	  int current;
            	  try
            	  {
            		  // Reads one byte at a time into a buffer that starts at 1024 bytes and grows
            		  // as needed.
            		  while ((current = bis.read()) != -1)
            		  {
            			  baf.append((byte) current);
            		  }
            	  }
            	  finally
            	  {
            		  bis.close();
            	  }
            	  File wallpaperDir= new File( getCacheDir() +"/wp/" );
            	  // The wp directory must exist before FileOutputStream opens the file inside it;
            	  // mkdir creates only this last level under the cache directory.
            	  if(!wallpaperDir.exists())
            	  {
            	  	wallpaperDir.mkdir();
            	  }
            	  FileOutputStream fos = new FileOutputStream(file);
            	  try
            	  {
            		  fos.write(baf.toByteArray());
            	  }
            	  finally
            	  {
            		  fos.close();
            	  }
              }
              catch (IOException e)
              {
                Log.d("downloadManager", "Error: " + e);
                return null;
              }
        // createFromPath returns null if the file cannot be decoded as an image.
        return Drawable.createFromPath(getCacheDir() +"/wp/" +"temp" + ".tmp");
	}
/**
 * Builds an ATTACH_DATA intent aimed at one gallery package's LockScreen activity, with
 * LockScreenImage.jpg in external storage as its data.
 */
public Intent createLockScreenIntent()
   {
           final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
           intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/LockScreenImage.jpg"), "image/*");
           intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.LockScreen");
           
           return intent;
   }
   public boolean isLockScreenSupported()
   {
           // From Android N (API 24) on, support is assumed without a query.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
           {
                   return true;
           }
           
           // Below N, support requires an installed activity matching both the package and the
           // class name of that intent.
           final List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(createLockScreenIntent(), 0);
           
           for (final ResolveInfo resolveInfo : resolveInfos)
           {
                   final ActivityInfo activityInfo = resolveInfo.activityInfo;
                   
                   if ("com.sec.android.gallery3d".equals(activityInfo.packageName) && "com.sec.android.gallery3d.app.LockScreen".equals(activityInfo.name))
                   {
                           return true;
                   }
           }
           
           return false;
   }
/**
 * Starts a 200 ms transform of the progress circle from the toolbar, then starts
 * SetHomeWallpaperThread at once, so the thread does not wait for the animation to end.
 */
public final void hideProgressCircle()
{

	FabTransformation.Builder circleAnimator = FabTransformation.with(progressCircle);
	circleAnimator.duration(200);
	circleAnimator.setListener(new ProgressShowListener(this));
	circleAnimator.transformFrom(toolbar);
    new SetHomeWallpaperThread(this).start();
	
}
public boolean v3Design=false;
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.multimedia_wp_dialog);
	// Defaults to true when the preference has never been written.
	v3Design = ((EzanVaktiApplication) getApplication()).preferences.getBoolean("v3design",true);
	displayMetrics = new DisplayMetrics();
	
	  // getExtras() is used without a check, so the launching intent must carry extras; a missing
	  // "id" reads as 0.
	  wallpaperId = getIntent().getExtras().getInt("id");
	  rating = getIntent().getExtras().getFloat("rating");
	 
		// Must run before the download thread starts, because downloadWallpaper reads widthPixels
		// and heightPixels.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		imageView = (ImageView) findViewById(R.id.imageView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressCircle = (FABProgressCircle) findViewById(R.id.fabProgressCircle);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		toolbar = (Toolbar) findViewById(R.id.toolbar_footer);
		// Without a connection no download starts and the image view is left unchanged.
		if(NetworkUtil.hasConnectionOrTv(this))
		{
 
		final Thread downloadThread = new WallpaperDownloadThread(this);
		     downloadThread.start();
		}
		String mId = getString(R.string.publishermm);
		// adView stays null when ads cannot be shown, which is why onDestroy and onResume check
		// it.
		if(AdConsent.canShowAds(this))
		{
			adView = new PublisherAdView(this);
			adView.setAdSizes(AdSize.SMART_BANNER);
			adView.setAdUnitId(mId);
			PublisherAdRequest.Builder adBuilder = new PublisherAdRequest.Builder();
			adView.setAdListener(new BannerLoadListener(this));
			adView.loadAd(adBuilder.build());
		}	
	SharedPreferences sp = ((EzanVaktiApplication) getApplication()).preferences;
	// A launch counter; the interstitial loads only on odd values, so counts 0, 1, 2 give no ad,
	// an ad, no ad. The counter grows on every launch either way.
	int index =sp.getInt("seyittekrar", 0);
	if(index%2==1)
	{
		String mIId = getString(R.string.publishermmi);
		// An empty interstitial unit id skips the interstitial, leaving interstitialAd null.
		if(!mIId.isEmpty())
		{
			interstitialAd = new PublisherInterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.publishermmi));
			PublisherAdRequest adBuilder = new PublisherAdRequest.Builder().build();
			interstitialAd.setAdListener(new InterstitialLoadListener(this));
			interstitialAd.loadAd(adBuilder);
		}
	}
	SharedPreferences.Editor editor = sp.edit();
	editor.putInt("seyittekrar", (index+1));
	editor.apply();

		fab.setOnClickListener(new FabClickListener(this));
		Button btn=(Button) findViewById(R.id.button1);
		btn.setOnClickListener(new BackgroundButtonListener(this));
		Button btn2=(Button) findViewById(R.id.button2);
		btn2.setOnClickListener(new HomeScreenButtonListener(this));
		Button btn3=(Button) findViewById(R.id.button3);
		// The button is hidden but still gets its listener below.
		if(!isLockScreenSupported())
		{
			btn3.setVisibility(View.GONE);
		}
		btn3.setOnClickListener(new LockScreenButtonListener(this));
	
}
/**
 * Copies the whole source into the target through a channel transfer, replacing any existing
 * target content.
 */
@SuppressWarnings("resource")
public void copyFile(File yourFile, File yourFileCpy)throws IOException
{           
	FileInputStream inStream = new FileInputStream(yourFile);
	FileOutputStream outStream = new FileOutputStream(yourFileCpy);
	FileChannel inChannel = inStream.getChannel();
	FileChannel outChannel = outStream.getChannel();
	inChannel.transferTo(0, inChannel.size(), outChannel);
	inStream.close();
	outStream.close();
}
@Override
public void onDestroy()
{
	super.onDestroy();
	if(adView != null)
	{
		adView.destroy();
	}
}
public ProgressBar progressBar;
public FABProgressCircle progressCircle;
public Toolbar toolbar;
public PublisherInterstitialAd interstitialAd;
public PublisherAdView adView;
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	if(keyCode == KeyEvent.KEYCODE_BACK)
	{
		// While the progress circle is hidden, Back is consumed and the toolbar transforms back
		// into the circle; only when it is visible does Back fall through to the default handling.
		if(progressCircle.getVisibility() != View.VISIBLE)
		{
			FabTransformation.Builder circleAnimator = FabTransformation.with(progressCircle);
			circleAnimator.duration(200);
			circleAnimator.transformFrom(toolbar);
			return true;
		}
	}
	
	return super.onKeyDown(keyCode, event);
}
@Override
public void onPause()
{
	super.onPause();
	if(showInterstitial)
	{
		// Shows the interstitial as the activity leaves the foreground, once showInterstitial has
		// been set.
		interstitialAd.show();
	}
}
@Override
public void onResume()
{
	super.onResume();
	if(adView != null)
		adView.resume();
}

// Entry point used by the helper classes to hide the progress circle
public static void requestHideProgressCircle(WallpapperSetActivity activity)
{
	activity.hideProgressCircle();
}

}
