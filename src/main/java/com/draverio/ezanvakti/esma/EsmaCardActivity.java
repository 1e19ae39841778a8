/*
 * Plays one downloaded recording of the names and keeps the selected name in step with it, using a
 * JSON array of start positions in milliseconds, one per name. When the recording is missing,
 * pressing play asks to download it. Once both files exist, loadAudioData prepares a MediaPlayer
 * asynchronously, and the prepared callback binds the seek bar and starts playback if a press was
 * waiting. During playback the handler advances selectedIndex at each timing boundary, moves the
 * seek bar and vibrates when a drag crosses into another name, while state changes are announced
 * by a local broadcast so the fragment in the holder can redraw. The player is released whenever
 * the activity pauses.
 */
package com.draverio.ezanvakti.esma;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.prayer.DownloadTask2;
import ads.BannerAd;
import ads.AdConsent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.prayer.NetworkUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.draverio.ezanvaktilite.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@SuppressLint({"SetTextI18n","SimpleDateFormat","CutPasteId","DefaultLocale","InflateParams","StringFormatInvalid","HandlerLeak"})
public class EsmaCardActivity extends BasePlusActivity {

    // Lists names with one image per row, picked from drawables named esma followed by the row
    // position, so row 3 shows esma3; items holds the list passed to the superclass.
    public static class EsmaListAdapter extends ArrayAdapter<String> {
        public ArrayList<String> items;
        public Context context;
        public EsmaListAdapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            this.items=objects;
            this.context=context;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public View getView( final int position,  View convertView, ViewGroup parent) {
            ImageView image;
            TextView title;
            // Rows are inflated only when no recycled view is offered; the lookups below run on
            // every call, so a recycled row gets the new position's image and text.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.esma_yeni_liste_cell, null);
            }
            image = (ImageView) convertView.findViewById(R.id.imageView1);
            title = (TextView) convertView.findViewById(R.id.textView1);
            // A failed image or text lookup is printed and the row is still returned, possibly
            // showing what a recycled view held before.
            try {
                image.setImageResource(context.getResources().getIdentifier( "esma" + position , "drawable", context.getPackageName()));
                title.setText("" + items.get(position));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    // Parallel lists filled from three string arrays in onCreate; the size of titles also caps
    // selectedIndex in computeVerseIndex.
    public ArrayList<String> titles ,subtitles, notes;
    // Grid columns for the screen width in density-independent pixels, one per 160; set in
    // onCreate.
    public int columnCount;
    // Index of the current name in titles and verseTimings; playback uses 1 as the lowest start
    // index and 98 as the highest.
    public int selectedIndex=0;
    public MediaPlayer mediaPlayer;
    public FragmentManager fragmentManager;
    // set while the activity is stopped; delayed messages and dialogs check it
    public boolean isStopped;
    // the Esma screens keep portrait unless this is set
    public boolean allowRotation;
    // playPending asks the prepared callback to start playback; isPlaying is the displayed state
    // and can differ from the player for a while, as during a drag; resumeAfterSeek records that a
    // drag paused playback.
    public boolean playPending=false, isPlaying=false, resumeAfterSeek=false;
    public SeekBar seekBar;
    public Vibrator vibrator;
    public BannerAd adBanner;
    // Start positions in milliseconds read from esma.json, indexed like titles; the code reads up
    // to index 98, so it relies on at least 99 entries.
    public Integer[] verseTimings;
    
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // True only between the start and end of a user drag, so the setProgress calls made by
        // handler message 1 do not seek the player.
        boolean seeking = false;
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            this.seeking=false;
            // Resuming goes through togglePlayback, which seeks to the start of the name the drag
            // ended on rather than to the exact drag position.
            if(resumeAfterSeek) {
                resumeAfterSeek=false;
                togglePlayback();
            }else {
                // isPlaying was forced true when the drag began; without a resume, message 2 reads
                // the real state back from the player 2.5 s later.
                handler.sendEmptyMessageDelayed(2, 2500);
            }
            requestUpdate(EsmaCardActivity.this);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            this.seeking=true;
            // Playback is paused for the drag and remembered so that release can resume it.
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                resumeAfterSeek=true;
                mediaPlayer.pause();
            }
            isPlaying=true;
            requestUpdate(EsmaCardActivity.this);
            // A pending state refresh is cancelled so it cannot reset isPlaying in the middle of
            // the drag.
            getHandler(EsmaCardActivity.this).removeMessages(2);
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(this.seeking) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
                // The old index is kept so a change caused by this seek can be detected.
                int temp = selectedIndex;
                refreshVerseIndex(EsmaCardActivity.this);
                // short vibration whenever the seek crosses into another name
                if (temp != selectedIndex && vibrator != null) {
                    getHandler(EsmaCardActivity.this).sendEmptyMessageDelayed(3, 100);
                }
                requestUpdate(EsmaCardActivity.this);
            }
        }
    };

    // These static helpers delegate to instance members so the anonymous listener and handler can
    // reach them through an explicit activity reference.
    public static void refreshVerseIndex(EsmaCardActivity activity) {
        activity.computeVerseIndex();
    }

    public static Handler getHandler(EsmaCardActivity activity){
        return activity.handler;
    }

    public static void requestUpdate(EsmaCardActivity activity){
        activity.broadcastUpdate();
    }

    // 0: advance to the next name, 1: update the seek bar, 2: refresh the playing state, 3: vibrate
    public Handler handler = new Handler() {
        // Time of the last vibration in ms; message 3 vibrates only when more than 100 ms have
        // passed, so a fast drag across many names buzzes about ten times a second at most.
        long lastVibrate=0;
        @Override
        public void handleMessage(Message msg) {
            if(isStopped) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // onPause releases the player without removing message 0, so a late advance
                    // message ends here.
                    if(mediaPlayer == null) {
                        return;
                    }
                    if(mediaPlayer.isPlaying()) {
                        // Removing pending advances first keeps a single timer chain alive even if
                        // message 0 was queued twice.
                        getHandler(EsmaCardActivity.this).removeMessages(0);
						selectedIndex++;
                        // At the last index no further advance is scheduled; the completion
                        // listener handles the end.
                        if(selectedIndex > 98) {
                            selectedIndex = 98;
                        }
                        else {
                            // The delay reaches one millisecond past the next name's start: at
                            // position 2400 with the next start at 2500 it fires after 101 ms. A
                            // negative delay after a seek fires at once.
                            getHandler(EsmaCardActivity.this).sendEmptyMessageDelayed(0, verseTimings[Math.min(selectedIndex+1, 98)] - mediaPlayer.getCurrentPosition() + 1);
                        }
                        requestUpdate(EsmaCardActivity.this);
                    }
                    break;
                }
                case 1: {
                    if(seekBar != null && mediaPlayer != null) {
                        // Polls every 200 ms only while playing; the chain stops on pause and
                        // togglePlayback restarts it.
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        if(mediaPlayer.isPlaying()) {
                            getHandler(EsmaCardActivity.this).sendEmptyMessageDelayed(1, 200);
                        }
                    }
                    break;
                }
                case 2: {
                        // Resyncs the flag after a pause or a drag, where it was set before the
                        // player caught up.
                        isPlaying = mediaPlayer.isPlaying();
                        requestUpdate(EsmaCardActivity.this);
                    break;
                }
                case 3: {
                    if(new Date().getTime() - lastVibrate > 100) {
                        lastVibrate = new Date().getTime();
                        vibrator.vibrate(50);
                    }
                }
            }
        }
    };

    // Finds the name whose span holds the player's position by scanning verseTimings from a
    // starting guess, then clamps the result to the range 1 to titles.size()-1; without a player
    // or timings it reloads the audio instead.
    public final void computeVerseIndex() {
        if(this.mediaPlayer != null && verseTimings != null) {
            int time = mediaPlayer.getCurrentPosition();
            if(time == 0) {
                time = 1;
            }
            // Integer division keeps the guess at 0 until the position reaches the duration, so
            // the search normally starts from index 0.
            int test = (time == 0 ? 1 : (time/mediaPlayer.getDuration())) * titles.size();
            if(test > 98) {
                test=98;
            }
            // With starts 0, 1000, 2500, 4000 and position 3000, the guess 0 fails this test; the
            // forward loop steps past 1000 and 2500 and stops at 2, since 3000 is below 4000.
            if(time > verseTimings[test] && time < verseTimings[Math.min(test+1, 98)]) {
                selectedIndex = test;
            }
            else if(time >= verseTimings[test]) {
                while(time > verseTimings[Math.min(test+1, 98)]) {
                    test++;
                    // The forward scan can stop one past the array end; the clamp to titles below
                    // bounds the result.
                    if(test > verseTimings.length-1) {
                        break;
                    }
                }
            }
            else {
                // The backward scan steps down while the position is before the current start,
                // stopping at 1.
                while(time < verseTimings[test] && --test >= 1) {
                }
            }
            // Index 0 is never chosen here; a position inside the first span still gives 1.
            if(test < 1) {
                selectedIndex = 1;
            }
            else {
                selectedIndex = Math.min(test, titles.size() - 1);
            }
        }
        else {
            loadAudioData();
        }
    }

    // Yes on the download prompt closes it and starts fetching the archive.
    private void onDownloadAccepted(DialogInterface dObj, int v) {
        dObj.dismiss();
        startDownload();
    }

    // Runs when prepareAsync finishes; only then does getDuration report the length the seek bar
    // needs.
    private void onMediaPrepared(MediaPlayer player) {
        if(seekBar != null){
            bindSeekBar(seekBar);
        }
        // Completes a play press made while no player existed.
        if(playPending) {
            playPending = false;
            togglePlayback();
        }
    }

    // At the end of the recording the index returns to 0 and the player is discarded;
    // loadAudioData then builds and prepares a new one, so the next press can start playback
    // directly.
    private void onPlaybackCompleted(MediaPlayer player) {
        this.isPlaying = false;
        broadcastUpdate();
        selectedIndex=0;
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        // A missing button is ignored so the reload still runs.
        try {
            ImageButton button1 = (ImageButton)  findViewById(R.id.button1);
            button1.setImageResource(R.drawable.kuran_play);
        }
        catch(Exception ee) {
        }
        loadAudioData();
    }

    // Checks only the mp3 file; loadAudioData also requires the JSON and deletes both files when
    // either one is unusable.
    public void ensureAudioDownloaded() {
        File file = new File(getFilesDir().getAbsolutePath()+"/esma/esma.mp3");
        boolean ok = file.exists();

        if(ok) {
            if(verseTimings == null || mediaPlayer == null) {
                loadAudioData();
            }
        }
        else {
            // The esma folder is created before asking, so the download has a target directory.
            file.getParentFile().mkdirs();
            if(NetworkUtil.hasConnectionOrTv(this)) {
                try {
                    AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
                    dialog2.setTitle(getString(R.string.iligli_dosya_inidirlsinmi));
                    dialog2.setMessage(getString(R.string.simdi_indirmek_istermisiniz));
                    dialog2.setCancelable(false);
                    dialog2.setPositiveButton(getString(android.R.string.yes),this::onDownloadAccepted);
                    dialog2.setNegativeButton(getString(android.R.string.no), (dObj, v) -> {
                        dObj.dismiss();
                    });
                    // The dialog is built but not shown once the activity is stopped.
                    if (!isStopped) {
                        dialog2.show();
                    }
                }
                catch(Exception ee) {
                    // Errors while building or showing the dialog end in a short error toast.
                    Toast.makeText(this, getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(this, getString(R.string.internetyok), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void destroyAd() {
        try {
            if (adBanner != null) {
                adBanner.destroy();
            }
        }
        catch(Exception ee) {
            ee.printStackTrace();
        }
    }

    // Handles three cases. With no player, it loads first and lets onMediaPrepared call back here.
    // While playing, it pauses. Otherwise it starts from the selected name's start position. Any
    // exception resets isPlaying and shows an error toast.
    public void togglePlayback() {
        try {
            if(this.mediaPlayer == null) {
                // The flag outlives the asynchronous prepare, so this press becomes playback once
                // the player is ready.
                this.playPending = true;
                ensureAudioDownloaded();
            }
            else if (mediaPlayer.isPlaying()) {
                isPlaying=false;
                // Cancelling message 0 stops the index from advancing while paused; message 2 one
                // second later refreshes isPlaying from the player.
                handler.removeMessages(0);
                mediaPlayer.pause();
                ImageButton button1 = findViewById(R.id.button1);
                button1.setImageResource(R.drawable.kuran_play);
                handler.sendEmptyMessageDelayed(2, 1000);
            }
            else {
                if(verseTimings == null) {
                    loadAudioData();
                }
                // Playback never starts below index 1, so entry 0 of verseTimings is not used as a
                // start.
                if(selectedIndex < 1) {
                    selectedIndex = 1;
                }
			    isPlaying=true;
                try{
                    mediaPlayer.setScreenOnWhilePlaying(true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Starting jumps to the selected name's start, so pause and resume restart the
                // current name rather than the exact paused moment.
                mediaPlayer.seekTo(verseTimings[selectedIndex]);
                mediaPlayer.start();
                broadcastUpdate();
                handler.sendEmptyMessageDelayed(1, 200);
                // Index 98 is the last one, so no advance is scheduled past it; otherwise the
                // delay is worked out as in handler message 0.
                if(selectedIndex < 98) {
                    handler.sendEmptyMessageDelayed(0, verseTimings[selectedIndex + 1] - mediaPlayer.getCurrentPosition() + 1);
			    }
                ImageButton button1 = findViewById(R.id.button1);
                button1.setImageResource(R.drawable.kuran_pause);
            }
        }
        catch(Exception ee) {
            ee.printStackTrace();
            isPlaying=false;
            broadcastUpdate();
            Toast.makeText(this, getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
    }
		
    // Requires both esma.mp3 and esma.json, parses the timings, replaces any old player and starts
    // asynchronous preparation. A parse or data source failure deletes both files, so the next
    // ensureAudioDownloaded offers the download again.
    public final void loadAudioData() {
        boolean ok = true;
        File file = new File(getFilesDir().getAbsolutePath()+"/esma/esma.mp3");
        File file2 = new File(getFilesDir().getAbsolutePath()+"/esma/esma.json");
        if(!file.exists() || !file2.exists()) {
            ok = false;
        }

        if(ok) {
            Gson gson = new Gson();
            try (FileReader reader = new FileReader(getFilesDir().getAbsolutePath() + "/esma/esma.json")) {
                verseTimings = gson.fromJson(reader, Integer[].class);
            }
            catch(Exception e) {
                file.delete();
                file2.delete();
                e.printStackTrace();
                ok = false;
            }
            if(ok) {
                // An existing player is released before it is replaced.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(getFilesDir().getAbsolutePath()+ "/esma/esma.mp3");
                    mediaPlayer.setOnPreparedListener(this::onMediaPrepared);
                    mediaPlayer.prepareAsync();
                } catch (Exception ee) {
                    ee.printStackTrace();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    file.delete();
                    file2.delete();
                    return;
                }
                // Set only when preparation started, since the failure path returns before
                // reaching it.
                mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            }
        }
    }

    // Stores the bar even without a player and hides it then; with a player its range is the
    // duration in milliseconds, matching getCurrentPosition and seekTo.
    public void bindSeekBar(SeekBar seekbar) {
        this.seekBar = seekbar;
        if(this.mediaPlayer == null || this.seekBar == null) {
            this.seekBar.setVisibility(View.GONE);
        }
        else{
            this.seekBar.setMax(this.mediaPlayer.getDuration());
            if(this.seekBar.getVisibility() != View.VISIBLE) {
                this.seekBar.setVisibility(View.VISIBLE);
            }
            this.seekBar.setProgress(this.mediaPlayer.getCurrentPosition());
            this.seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    public final void startDownload() {
        // Passes ensureAudioDownloaded to the task as its callback; the task runs on the shared
        // thread pool rather than the serial AsyncTask executor.
        DownloadTask2 dt = new DownloadTask2(this,this::ensureAudioDownloaded);
        String version = "esma.zip";
        String dir = "esma/";
        String al = "esma.zip";
        dt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "/", version, getFilesDir().getAbsolutePath()+"/" + dir, al);
    }
    public final void showFragment(Fragment fragment) {
        FragmentTransaction ts = fragmentManager.beginTransaction();
        // Tag 101 is how openMenu finds this fragment later.
        ts.replace(R.id.holderMain_, fragment, "101");
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, and with a null name it clears the whole back stack.
        fragmentManager.popBackStack(null, 1);
        try {
            // A commit after state saving throws IllegalStateException; it is swallowed and the
            // fragment is then not shown.
            ts.commit();
        }
        catch (IllegalStateException ignored) {
        }
    }
    public final void broadcastUpdate() {
        // Carries no extras, so receivers learn only that something changed.
        Intent intent = new Intent("com.draverio.ezanvakti.esma");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle ston) {
        // Passing null drops the saved state, so the framework restores no old fragments and a
        // fresh one is added below.
        super.onCreate(null);
        if(!allowRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.holder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // Width in dp divided by 160: a 1080 px screen at density 2.625 is 411 dp, giving 2
        // columns.
        columnCount=(int) (displayMetrics.widthPixels / displayMetrics.density) / 160;
        findViewById(R.id.button1).setOnClickListener(v -> togglePlayback());
        fragmentManager = getSupportFragmentManager();
        titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.esmabaslik)));
        subtitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.esmakisa)));
        notes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.esmauzun)));
        RelativeLayout layout = findViewById(R.id.holderMain_);

        if(getIntent().hasExtra("esmaid")) {
            // The extra counts from 1: esmaid 5 selects index 4.
            selectedIndex = (getIntent().getIntExtra("esmaid", 0) - 1);
        }
        EsmaCardFragment f = new EsmaCardFragment();
        // The fragment is told to scroll only when a particular name was requested.
        f.setPendingScroll(getIntent().hasExtra("esmaid"));
        showFragment(f);
        String addUnit = getString(R.string.mediatation_banner_unit_id);
        // The banner is created and loaded only with ad consent and only if the ad container
        // exists in the layout.
        if(AdConsent.canShowAds(this)) {
            this.adBanner = new BannerAd(this, addUnit, getString(R.string.hwadid), AdSize.SMART_BANNER);
            LinearLayout linearLayoutReklam = (LinearLayout) findViewById(R.id.reklam);
            if (linearLayoutReklam != null) {
                linearLayoutReklam.removeAllViews();
                linearLayoutReklam.addView(this.adBanner.getView());
                this.adBanner.load();
            }
        }
        // Prepares the player at once when the files are already on disk; otherwise nothing loads
        // until play is pressed.
        loadAudioData();
    }

    @Override
    public void onDestroy() {
        if(adBanner != null) {
            destroyAd();
        }
        handler=null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen ends playback: the player is released and must be rebuilt through
        // togglePlayback. Messages 1 and 2 are removed, and message 0 stops itself on the null
        // player.
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            handler.removeMessages(1);
            handler.removeMessages(2);
            mediaPlayer.release();
            mediaPlayer =null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public void onStop() {
        isStopped = true;
        super.onStop();
    }

    /** Opens the grid's side list of all names. */
    public void openMenu() {
        // Looks the grid up by the tag showFragment gave it; nothing happens when it is absent, of
        // another type or has no drawer yet.
        Fragment grid = fragmentManager.findFragmentByTag("101");
        if (grid instanceof EsmaCardFragment && ((EsmaCardFragment) grid).drawerLayout != null) {
            ((EsmaCardFragment) grid).drawerLayout.openDrawer(android.view.Gravity.START);
        }
    }
}
