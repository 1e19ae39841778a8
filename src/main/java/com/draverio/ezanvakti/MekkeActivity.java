/*
 * Plays a live Makkah stream in one of two ways, chosen by the "makkah_live_youtube" preference
 * read in onCreate. When that preference is off, onCreate builds an ExoPlayer with an HLS source
 * from the "makkah_live_source" preference. When it is on, onCreate shows a waiting layout and
 * runs LiveUrlTask, which reads a video id from a primary host, or a backup host if that fails,
 * into the shared videoId field. onPostExecute then calls openVideoIntent, which hands off to a
 * YouTube or browser activity and finishes. The lifecycle methods pause, resume and release the
 * ExoPlayer.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zennenix.sdk.core.zz.ry3;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.draverio.ezanvaktilite.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.Calendar;

public class MekkeActivity extends BasePlusActivity {
	
	/**
	 * Taken from the application object, or from the "AYARLAR" file if that fails.
	 */
	public SharedPreferences prefs; 
	public boolean youtubeEnabled = false;
	public PlayerView playerView;
	public SimpleExoPlayer player;
	/**
	 * Written on the background thread in doInBackground and read on the main thread afterwards.
	 * It can be null if the response has no first line.
	 */
	public String videoId="";
	/**
	 * Set by onStop only when playback was running, and cleared by onResume.
	 */
	public boolean resumePlay = false;
	
	@SuppressLint("SourceLockedOrientationActivity") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		try {
			// Throws ClassCastException if the application is not an EzanVaktiApplication, which
			// sends control to the fallback.
			prefs = ((EzanVaktiApplication) getApplication()).preferences;
		}
		catch (Exception e) {
			e.printStackTrace();
			prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		}
		// The landscape lock is skipped when the inherited isNightMode flag is set.
		if(!isNightMode) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		youtubeEnabled = prefs.getBoolean("makkah_live_youtube", false);
		if(youtubeEnabled){
			setContentView(R.layout.listview_wait_cell); 
			LiveUrlTask run= new LiveUrlTask();
			// Uses the thread pool instead of the default serial executor. The argument is never
			// read.
			run.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{""}); 	
		}
		else{
			LayoutInflater vi = (LayoutInflater)getLayoutInflater();
			View v = vi.inflate(R.layout.mekke_exo, null);
			v.setKeepScreenOn(true);
			setContentView(v);
			
			this.playerView = findViewById(R.id.video_view);
			playerView.requestFocus(); 
			player = new SimpleExoPlayer.Builder(this).build();
			playerView.setPlayer(player);
		
	        DefaultHttpDataSource.Factory dataSource = new DefaultHttpDataSource.Factory();
	        // Set before prepare so playback starts as soon as enough is buffered.
	        player.setPlayWhenReady(true);
			MediaSource mediaSource=null;
			try {
				MediaItem m = MediaItem.fromUri(Uri.parse(this.prefs.getString("makkah_live_source", "")));
				mediaSource=new HlsMediaSource.Factory(dataSource).createMediaSource(m);
			}
			catch (Exception e) {
				// Retry the stream over plain HTTP
				String alternate = this.prefs.getString("makkah_live_source", "").replace("https", "http");
				mediaSource=new HlsMediaSource.Factory(dataSource).createMediaSource(MediaItem.fromUri(Uri.parse(alternate)));
			}
			player.setMediaSource(mediaSource);
			player.prepare();		
		}
	}
	
	public class LiveUrlTask extends AsyncTask<String, Void, String>{
		public LiveUrlTask() {
		}
		@Override
		public void onPreExecute() {
		}
		@Override
		public String doInBackground(String... s) {
			try {
				// The query suffix is the current epoch milliseconds, so each request has a
				// different URL. Together with the no-cache header, this keeps a cached id from
				// being returned.
				java.net.URL url = new java.net.URL("https://www.app-service.example/kabelive.txt?rnd"+Calendar.getInstance().getTime().getTime());
				URLConnection con = url.openConnection();
				con.addRequestProperty("Cache-Control", "no-cache");
				try (BufferedReader reader =  new BufferedReader(new InputStreamReader(con.getInputStream()))) {
					// Only the first line is read; anything after it is ignored.
					videoId = reader.readLine();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				try {
					// Reached only if the primary request threw. If the backup also fails, videoId
					// keeps its earlier value.
					java.net.URL url = new java.net.URL("https://www.backup-service.example/kabelive.txt?rnd"+Calendar.getInstance().getTime().getTime());
					URLConnection con = url.openConnection();
					con.addRequestProperty("Cache-Control", "no-cache");
					try (BufferedReader reader =  new BufferedReader(new InputStreamReader(con.getInputStream()))) {
						videoId = reader.readLine();
					}
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// The result is passed through the videoId field, not through the return value.
			return null;
		} 
		@Override
		public void onProgressUpdate(Void... values) {
		}
		@Override
		public void onPostExecute(String result) {
			// Ids of three characters or fewer are rejected, so "abc" is dropped while an
			// 11-character id launches. When rejected, the activity stays on the waiting layout.
			if(videoId!=null && videoId.length()>3) MekkeActivity.launchVideo(MekkeActivity.this);
		} 
	}
	 
	public static void launchVideo(MekkeActivity mekkeActivity) {
		mekkeActivity.openVideoIntent();
	}
	
	public final void openVideoIntent(){
		if(YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getApplicationContext()).equals(YouTubeInitializationResult.SUCCESS)){
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(MekkeActivity.this, new String(ry3.c(getString(R.string.yt_))), videoId);
			try{				
				startActivity(intent);
			}
			catch (Exception e) { 
				// Falls back to a plain web URL when the player intent cannot be started.
				// Uri.encode escapes the id.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId))));
			}		
		}
		else{
			try{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId))));
			}
			catch (Exception e) {
				Toast.makeText(MekkeActivity.this, "Unsupported media content", Toast.LENGTH_SHORT).show();
			}					
		}
		// Runs on every branch, so the activity never stays on the waiting layout after the
		// hand-off.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isNightMode) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// player is null on the YouTube path, so only the ExoPlayer path resumes.
		if(player!=null && resumePlay) player.setPlayWhenReady(true);
		resumePlay = false;

	}

	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	 
	@SuppressLint("SourceLockedOrientationActivity") @Override
	public void onStop() {
		super.onStop();
		try {
			if(player!=null){
				// The resume is recorded only if playback was on, so a stream the user paused
				// stays paused on return.
				if (player.getPlayWhenReady()) {
					player.setPlayWhenReady(false);
					resumePlay = true;
				}
			}
		}
		catch (Exception e) {}
		// Mirrors the landscape lock set in onCreate under the same check on isNightMode.
		if(!isNightMode) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	 
	@Override
	public void onBackPressed() {
		
		try {
			if(player!=null){
				if (player.getPlayWhenReady()) {
					player.setPlayWhenReady(false);
				}
				player.release();
				// Nulling the field keeps onDestroy from releasing the player again and keeps
				// onResume from using a released player.
				player = null;
			}
		}
		catch (Exception e) {}
		
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Covers ways out of the activity other than back, where the player is still held.
		if(player!=null){
			player.release();
			player = null;
		}
		super.onDestroy();
	}

}
