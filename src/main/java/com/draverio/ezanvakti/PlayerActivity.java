/*
 * Runs a full-screen player in one of two modes, fixed in onCreate by the presence of the
 * "youtubeId" extra. In YouTube mode it loads an embed page into a WebView. Otherwise onStart
 * builds a dialog with two live-stream cards, and a card click rebuilds an ExoPlayer on an HLS URL
 * formed from encodedBaseUrl. playerListener forces landscape, and each time the player reaches
 * READY it asks for a banner ad. A click on the banner hides the ad and uses handler to request a
 * new one two minutes later. onStop clears pending messages and releases the player and the ad, so
 * the next onStart shows the channel dialog again from scratch.
 */
package com.draverio.ezanvakti;

import android.util.TypedValue;
import android.view.WindowManager;
import app.prayer.NetworkUtil;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import androidx.core.content.res.ResourcesCompat;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import media.HttpDataSourceProvider;

public class PlayerActivity extends AppCompatActivity {

    public WebView webView;
    public SimpleExoPlayer player;
    public PlayerView playerView;

    /**
     * Holds the current banner. Every method that replaces it destroys the old one first, and
     * onStop destroys it.
     */
    public BannerAd adDialog;
    public LinearLayout containerLayout;
    public ImageView bannerView;
    /**
     * Read from preference "local" in onCreate. The value 1 selects the Turkish card captions, and
     * any other value selects the English ones.
     */
    public int language = 1;
    public boolean isTelevision = false;
    public boolean isYoutubeMode = false;
    /**
     * Decoded with Base64 flag 8 (URL_SAFE) on each use. Stream playlists and card images are
     * relative paths appended to the decoded text.
     */
    public String encodedBaseUrl = "aHR0cDovL3R2LmV6YW52YWt0aXByby5jb20vaGxzLw==";
    public DisplayMetrics displayMetrics;

    /**
     * Message 0 is the only one handled, and it shows a new ad. onStop removes every pending
     * message and runnable.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                PlayerActivity.this.showAdDialog();
            }
        }
    };

    public final void scheduleLiveDialog() {
        // The 10 ms delay defers showAdDialog to a later pass of the main looper rather than
        // running it inside the caller.
        this.handler.sendEmptyMessageDelayed(0, 10);
    }

    /**
     * The banner click clears the ad container, hides the banner view and the ad, then posts
     * scheduleLiveDialog for 120000 ms later. The chain runs: 2 minutes pass, message 0 is queued
     * with a 10 ms delay, and showAdDialog then builds a fresh ad.
     */
    public final void onBannerClick(View view) {
        this.containerLayout.removeAllViews();
        this.bannerView.setVisibility(View.GONE);
        this.adDialog.hide();
        this.handler.postDelayed(this::scheduleLiveDialog, 120000l);
    }

    public final void playMakkahStream(Dialog dialog, View view) {
        // The previous player is released before a new one is built, so a second card click never
        // leaves two players holding decoders and network streams.
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new HttpDataSourceProvider.HttpDataSourceFactory(this));
        // Play-when-ready is set before prepare, so playback starts as soon as the HLS source
        // buffers.
        player.setPlayWhenReady(true);
        player.addListener(playerListener);
        playerView.requestFocus();
        HlsMediaSource source = factory.createMediaSource(MediaItem.fromUri(Uri.parse(new String(Base64.decode(encodedBaseUrl, 8)) + "quran.m3u8")));
        player.setMediaSource(source);
        player.prepare();
        // The dialog is dismissed only after player is assigned, so onDialogDismissed sees a
        // non-null player and keeps the activity open.
        dialog.dismiss();
    }

    /**
     * Differs from playMakkahStream only in the playlist path appended to the decoded base URL.
     */
    public final void playMadinahStream(Dialog dialog, View view) {
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new HttpDataSourceProvider.HttpDataSourceFactory(this));
        player.setPlayWhenReady(true);
        player.addListener(playerListener);
        playerView.requestFocus();
        HlsMediaSource source = factory.createMediaSource(MediaItem.fromUri(Uri.parse(new String(Base64.decode(encodedBaseUrl, 8)) + "2/sunnah.m3u8")));
        player.setMediaSource(source);
        player.prepare();
        dialog.dismiss();
    }

    public final void onDialogDismissed(DialogInterface dialog) {
        // A dismissal without a card choice, such as back or a tap outside, leaves player null, so
        // the activity closes instead of showing an empty screen.
        if (player == null) {
            finish();
        }
    }

    public final void showAdDialog() {
        // Nothing happens without ad consent. Otherwise any previous ad is destroyed before a
        // replacement is created, so only one ad is live at a time.
        if (AdConsent.canShowAds(this)) {
            if (this.adDialog != null) {
                this.adDialog.destroy();
            }
            this.adDialog = new BannerAd(this, getString(R.string.ADMOB_ID), getString(R.string.ADMOB_AD_BLOCK_SHOWLIVE), BannerAd.defaultSize());
            this.adDialog.setListener(new AdListener2() {
                @Override
                public void onAdReady() {
                    // On ready, the banner view is shown and the container's contents are replaced
                    // by the ad view, so repeated loads never stack views.
                    if (PlayerActivity.this.bannerView.getVisibility() != View.VISIBLE) {
                        PlayerActivity.this.bannerView.setVisibility(View.VISIBLE);
                    }
                    PlayerActivity.this.containerLayout.removeAllViews();
                    PlayerActivity.this.containerLayout.addView(PlayerActivity.this.adDialog.getView());
                }
            });
            // The listener is attached before load so that the ready callback cannot arrive before
            // it is set.
            this.bannerView.setOnClickListener(this::onBannerClick);
            this.adDialog.load();
        }
    }

    public final void showChannelDialog() {
        // YouTube mode plays from the WebView, so it needs no channel choice. Without a connection
        // the activity toasts and closes, because both streams are remote.
        if (this.isYoutubeMode) {
            return;
        }
        if (!NetworkUtil.hasConnectionOrTv(this)) {
            Toast.makeText(this, "Internet connection error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Dialog dialog = new Dialog(this, R.style.HeavenDialog);
        // Two cards sit side by side in a horizontal, centered layout that fills the dialog.
        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        outerLayout.setBackgroundColor(getResources().getColor(R.color.h_dialog));
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);
        outerLayout.setGravity(Gravity.CENTER);
        // The product of density and size is truncated to int. At density 2.75 the padding is
        // 44 px.
        outerLayout.setPadding((int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16));
        LinearLayout makkahLayout = new LinearLayout(this);
        makkahLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        makkahLayout.setBackgroundColor(getResources().getColor(R.color.h_card));
        makkahLayout.setOrientation(LinearLayout.VERTICAL);
        makkahLayout.setPadding((int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16));
        ImageView makkahImage = new ImageView(this);
        // The 300x200 dp image size is scaled the same way: at density 1.5 it becomes 450 x 300
        // px.
        makkahImage.setLayoutParams(new LinearLayout.LayoutParams((int) (displayMetrics.density * 300), (int) (displayMetrics.density * 200)));
        makkahImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        com.bumptech.glide.Glide.with(PlayerActivity.this)
                .load(new String(Base64.decode(encodedBaseUrl, 8)) + "kabe_play.png")
                .into(makkahImage);

        TextView makkahText = new TextView(this);
        makkahText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        makkahText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        makkahText.setTextColor(getResources().getColor(R.color.h_text));

        makkahText.setText(language == 1 ? "Mekke Canlı" : "Makkah Live");
        makkahText.setGravity(Gravity.CENTER);
        // A font load failure is swallowed, and the caption keeps the default typeface.
        try {
            makkahText.setTypeface(ResourcesCompat.getFont(this, R.font.nunito_bold));
        } catch (Exception e) {
        }
        makkahLayout.addView(makkahImage);
        makkahLayout.addView(makkahText);
        outerLayout.addView(makkahLayout);
        // Focusable cards let a TV remote's D-pad move between them. On TV the focus-border
        // drawable replaces the card color set earlier.
        makkahLayout.setFocusable(true);

        if (isTelevision) {
            makkahLayout.setBackgroundResource(R.drawable.border_on_focus);
        } else {
            makkahLayout.setBackgroundColor(getResources().getColor(R.color.h_card));
        }
        // The lambda captures the dialog so that the stream method can dismiss it after starting
        // playback.
        makkahLayout.setOnClickListener(v -> playMakkahStream(dialog, v));

        LinearLayout madinahLayout = new LinearLayout(this);
        madinahLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        madinahLayout.setOrientation(LinearLayout.VERTICAL);
        madinahLayout.setPadding((int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16), (int) (displayMetrics.density * 16));
        ImageView madinahImage = new ImageView(this);
        madinahImage.setLayoutParams(new LinearLayout.LayoutParams((int) (displayMetrics.density * 300), (int) (displayMetrics.density * 200)));
        madinahImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.Glide.with(PlayerActivity.this)
                .load(new String(Base64.decode(encodedBaseUrl, 8)) + "2/medine_play.png")
                .into(madinahImage);

        TextView madinahText = new TextView(this);
        madinahText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        madinahText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        madinahText.setTextColor(getResources().getColor(R.color.h_text));

        madinahText.setText(language == 1 ? "Medine Canlı" : "Madina Live");
        madinahText.setGravity(Gravity.CENTER);
        try {
            madinahText.setTypeface(ResourcesCompat.getFont(this, R.font.nunito_bold));
        } catch (Exception e) {
        }
        madinahLayout.addView(madinahImage);
        madinahLayout.addView(madinahText);
        outerLayout.addView(madinahLayout);
        madinahLayout.setFocusable(true);

        if (isTelevision) {
            madinahLayout.setBackgroundResource(R.drawable.border_on_focus);
        } else {
            madinahLayout.setBackgroundColor(getResources().getColor(R.color.h_card));
        }
        madinahLayout.setOnClickListener(v -> playMadinahStream(dialog, v));

        dialog.setContentView(outerLayout);
        // The dismiss listener handles both a card choice and a cancel, and onDialogDismissed
        // tells them apart by player.
        dialog.setOnDismissListener(dialog1 -> onDialogDismissed(dialog1));
        dialog.show();
    }

    public final void loadYoutubeEmbed(String videoId, String playlistId) {
        // A null or empty playlist gives the plain embed. For example, videoId "abc" with
        // playlistId "PL1" loads .../embed/abc?listType=playlist&list=PL1&autoplay=1.
        if (playlistId != null && playlistId.length() > 0) {
            webView.loadUrl("https://m.youtube.com/embed/" + videoId + "?listType=playlist&list=" + playlistId + "&autoplay=1");
        } else {
            webView.loadUrl("https://m.youtube.com/embed/" + videoId + "?autoplay=1");
        }
    }

    public Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Landscape is re-requested on every state change. READY can recur after a rebuffer,
            // and each recurrence calls showAdDialog again, which replaces the current ad.
            PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Player.Listener.super.onPlaybackStateChanged(playbackState);
            if (playbackState == Player.STATE_READY) {
                showLiveDialog(PlayerActivity.this);
            }
        }
    };

    public static void showLiveDialog(PlayerActivity activity) {
        activity.showAdDialog();
    }

    @Override
    public void onBackPressed() {
        try {
            // The player is released only while it is set to play. Any exception is swallowed so
            // that super.onBackPressed always runs.
            if (this.player != null && this.player.getPlayWhenReady()) {
                this.player.setPlayWhenReady(false);
                this.player.release();
                this.player = null;
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display metrics cached here scale every dp size in the channel dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.displayMetrics = getResources().getDisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager != null) {
            this.isTelevision = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
        // The cast assumes the application class is EzanVaktiApplication. The default 1 applies
        // when "local" was never stored.
        this.language = ((EzanVaktiApplication) getApplication()).preferences.getInt("local", 1);
        View inflate = getLayoutInflater().inflate(R.layout.player_dummy, null);
        inflate.setKeepScreenOn(true);
        setContentView(inflate);
        this.playerView = (PlayerView) findViewById(R.id.player_view);
        this.webView = (WebView) findViewById(R.id.ayahList);
        this.bannerView = (ImageView) inflate.findViewById(R.id.a_banner);
        this.containerLayout = (LinearLayout) inflate.findViewById(R.id.sponsored_layout);
        // YouTube mode enables JavaScript for the embed page and hides the player view. On
        // recreation it restores the WebView's saved state instead of reloading, then returns
        // early so that no orientation is forced.
        if (getIntent().hasExtra("youtubeId")) {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.isYoutubeMode = true;
            this.playerView.setVisibility(View.GONE);
            String youtubeId = getIntent().getStringExtra("youtubeId");
            String playlist = getIntent().getStringExtra("playlist");
            if (savedInstanceState != null) {
                ((WebView) findViewById(R.id.ayahList)).restoreState(savedInstanceState);
            } else {
                loadYoutubeEmbed(youtubeId, playlist);
            }
            return;
        }
        // Stream mode requests landscape unless the orientation is undefined, and shows the player
        // view in place of the WebView.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        this.playerView.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
            // resumes them.
            this.webView.pauseTimers();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.webView.saveState(savedInstanceState);
        // JavaScript is re-enabled so that a restored embed page keeps running.
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.resumeTimers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state stored here is what restoreState reads back in onCreate after
        // recreation.
        this.webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is rebuilt on every start, because onStop released the player.
        showChannelDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the pending 120-second runnable and any queued message 0, so no ad is requested
        // after the activity stops.
        this.handler.removeCallbacksAndMessages(null);
        try {
            if (this.player != null) {
                this.player.setPlayWhenReady(false);
                this.player.release();
                this.player = null;
            }
            if (this.adDialog != null) {
                this.adDialog.destroy();
            }
        } catch (Exception e) {
        }
        // Only phones in stream mode are returned to portrait. TV and YouTube mode keep their
        // orientation.
        if (!this.isTelevision) {
            if (!this.isYoutubeMode) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
