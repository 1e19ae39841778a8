/*
 * Shows stories read from a cached JSON file as a paged viewer driven by Momentz. onCreate builds
 * one StoryItem per image or video content, from the requested category onward, and Momentz calls
 * bindStory for each page it shows. Images load through Glide, videos through startVideo and
 * onVideoInfo, and LinearLayout pages load a banner ad. Once an image or video actually appears,
 * its category and content are marked opened and the whole story is written back. Sharing saves
 * the image as a JPEG or downloads the video with SetupTask, behind a storage-permission check
 * whose grant re-clicks the share button.
 */
package com.draverio.ezanvakti.stories.momentz;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import stories.StoryItem;
import stories.StoryPageCallback;

import app.prayer.SetupTask;
import app.prayer.ShareUtils;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.models.Story;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.GlideException;

public class MomentzActivity extends BasePlusActivity implements StoryPageCallback {

    /**
     * Parsed in onCreate; bindStory and onVideoInfo change its opened flags and rewrite it with
     * writeToJson each time a page appears.
     */
    public Story story;
    public int categoryIndex = 0;
    /**
     * True whenever the launching intent carries a "pr" extra, whatever its value; image URLs then
     * have every "https" replaced by "http" before Glide loads them.
     */
    public boolean prMode=false;
    /**
     * Assigned only when an image share is clicked; until then onResume has nothing to resume.
     */
    public Momentz momentz;
    /**
     * Share button to click again once the storage permission is granted.
     */
    public View pendingView;
    /**
     * Returns true when writing to shared storage is allowed. Below API 33 without the grant, it
     * remembers the view, hands WRITE_EXTERNAL_STORAGE with request code 0 to ActivityCompat.requestPermissions and returns
     * false. onRequestPermissionsResult then clicks that view again.
     */
    public final boolean ensureStoragePermission(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingView = v;
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_momentz);

        Gson g = new Gson();
        // A missing stories.json closes the activity; the return is needed because everything
        // below reads story.
        try (FileReader reader = new FileReader(new File(getCacheDir() + "/stories.json"))) {
            story = g.fromJson(reader, Story.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        categoryIndex = getIntent().getIntExtra("category", 0);
        prMode = getIntent().hasExtra("pr");

        List<StoryItem> itemList = new ArrayList<>();

        // Items run from the requested category to the last one, so the viewer carries on into
        // later categories: with categoryIndex 2 and five categories, categories 2, 3 and 4 are
        // added. Each item keeps its category and content index so callbacks can find its Content
        // again, and contents of any other type are skipped.
        for (int i = categoryIndex; i < story.getCategories().length; i++) {
            for (int j = 0; j < story.getCategories()[i].getContents().length; j++) {
                Story.Content content = story.getCategories()[i].getContents()[j];
                if (content.type.equalsIgnoreCase(Story.TYPE_IMAGE)) {
                    ImageView imageView = new ImageView(this);
                    imageView.setTag(content);
                    itemList.add(new StoryItem(imageView, content.getDuration(), i, j));
                } else if (content.type.equalsIgnoreCase(Story.TYPE_VIDEO)) {
                    VideoView videoView = new VideoView(this);
                    videoView.setTag(content);
                    itemList.add(new StoryItem(videoView, 60, i, j));
                }
            }
        }

        // No image or video anywhere from this category on, so there is nothing to show.
        if (itemList.size() < 1) {
            finish();
            return;
        }

        if (AdConsent.canShowAds(this)) {
            if (itemList.size() > 0) {
            }
        }

        if (firebaseAnalytics != null)
            firebaseAnalytics.setUserProperty("story_ekran", "acildi");

        // The Momentz built here is not kept in the momentz field.
        new Momentz(this, itemList, (ViewGroup) findViewById(R.id.stories), this, R.drawable.default_storie_avatar, story.getFisrtUnseen(categoryIndex)).start();
    }

    @Override
    public void closeStories() {
        finish();
    }

    public static void onVideoCompleted(MediaPlayer mp) {

    }

    /**
     * Reacts only to the first rendered frame, and only within 200 ms of the start, so a rendering
     * start later in playback does not mark or persist again. The duration handed to Momentz is in
     * whole seconds: a 45,300 ms video gives 45. Returning true marks the info event as handled.
     */
    public final boolean onVideoInfo(Momentz momentz, int duration, VideoView videoView, StoryItem item, String url, MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (mp.getCurrentPosition() > 200) return false;
            momentz.setMediaPlayer(mp);
            momentz.setItemDuration(duration, (videoView.getDuration() / 1000));

            story.getCategories()[item.getCategoryIndex()].setOpened(true);
            story.getCategories()[item.getCategoryIndex()].getContents()[item.getContentIndex()].setOpened(true);
            story.writeToJson(getApplicationContext());

            if (story.getCategories()[item.getCategoryIndex()].getContents()[item.getContentIndex()].isCanShare()) {
                momentz.showShareButton();
                // The listener captures url so a share downloads the same file that is playing.
                momentz.rootView.findViewById(R.id.momentz_status_change).setOnClickListener(view -> shareStory(momentz, mp, item, url, view));
            } else {
                momentz.hideShareButton();
            }
            return true;
        } else return false;
    }

    /**
     * Pauses the viewer and the player first; a failure there is only printed, so sharing still
     * goes on. Without the permission nothing is started here, and the grant re-clicks the share
     * button to come back. SetupTask gets the remote url and cacheDir/share.mp4, the same path
     * ShareChooserCallback sends, and the analytics event is logged only when the task is started.
     */
    public final void shareStory(Momentz momentz, MediaPlayer mp, StoryItem item, String url, View view) {
        try {
            momentz.pause(false);
            if (mp.isPlaying()) mp.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ensureStoragePermission(momentz.rootView.findViewById(R.id.momentz_status_change))) {
            new SetupTask(this, new ShareChooserCallback(this, item)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, getCacheDir() + "/share.mp4");

            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString("value", "Story Paylasti");
                mFirebaseAnalytics.logEvent("Stories", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startVideo(VideoView videoView, int duration, Momentz momentz, StoryItem item) {
        // Content URLs are relative to the story's base URL.
        String url = story.getBaseUrl() + story.getCategories()[item.getCategoryIndex()].getContents()[item.getContentIndex()].getUrl();
        try {
            videoView.setVideoPath(url);
            videoView.setTag(R.id.story_url_tag, url);
            videoView.seekTo(0);
            videoView.start();
        } catch (Exception e) {
        }

        // Listeners are set after start(); the info listener is what gives Momentz the real
        // duration and the share button.
        videoView.setOnInfoListener((mediaPlayer, what, extra) -> onVideoInfo(momentz, duration, videoView, item, url, mediaPlayer, what, extra));
        videoView.setOnCompletionListener(mediaPlayer -> onVideoCompleted(mediaPlayer));
        // A video that fails to play moves the viewer on to the next page.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> { momentz.next(); return true; });
    }

    @Override
    public void bindStory(View view, Momentz momentz, int duration, StoryItem item) {
        if (view instanceof ImageView) {
            // A drawable already set means the image was loaded on an earlier visit, so nothing is
            // loaded or bound again.
            Drawable a = ((ImageView) view).getDrawable();
            if (a == null) {
                // Held paused while Glide loads; onResourceReady resumes and onLoadFailed skips
                // ahead.
                momentz.pause(true);
                try {
                    String url = story.getBaseUrl() + story.getCategories()[item.getCategoryIndex()].getContents()[item.getContentIndex()].getUrl();
                    com.bumptech.glide.Glide.with(this).load(prMode ? url.replace("https", "http") : url).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure as usual; the viewer
                            // moves on to the next page, unless the user already left this one.
                            if (view.getParent() != null) momentz.next();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            momentz.resume();
                            story.getCategories()[item.getCategoryIndex()].setOpened(true);
                            story.getCategories()[item.getCategoryIndex()].getContents()[item.getContentIndex()].setOpened(true);
                            story.writeToJson(getApplicationContext());
                            if (story.getCategories()[item.getCategoryIndex()].getContents()[item.getContentIndex()].isCanShare()) {
                                momentz.showShareButton();
                                try {
                                    ((ViewGroup) view.getParent().getParent()).findViewById(R.id.momentz_status_change).setOnClickListener(shareButton -> {
                                        try {
                                            MomentzActivity.this.momentz = momentz;
                                            momentz.pause(false);
                                            // Any exception in this block, including a drawable
                                            // that is not a BitmapDrawable, lands in the catch
                                            // below, which shows a toast and asks for the storage
                                            // permission.
                                            Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
                                            File path = getExternalCacheDir();
                                            path.mkdirs();
                                            // Each share overwrites the same fb.jpg, written at
                                            // JPEG quality 100.
                                            File imageFile = new File(path, "fb.jpg");

                                            FileOutputStream out = new FileOutputStream(imageFile);
                                            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.flush();
                                            out.close();

                                            ShareUtils.shareImageFile(MomentzActivity.this, imageFile.getPath());

                                            try {
                                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MomentzActivity.this);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("value", "Story Paylasti");
                                                mFirebaseAnalytics.logEvent("Stories", bundle);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            try {
                                                Toast.makeText(MomentzActivity.this, getString(R.string.share_image_fail), Toast.LENGTH_SHORT).show();
                                            } catch (Exception se) {
                                                se.printStackTrace();
                                            }
                                            try {
                                                // Remembers the share button as the pending view, so
                                                // a later grant clicks it again and retries the
                                                // share.
                                                ensureStoragePermission(((ViewGroup) view.getParent().getParent()).findViewById(R.id.momentz_status_change));
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                momentz.hideShareButton();
                            }
                            // False lets Glide put the drawable into the ImageView itself.
                            return false;
                        }
                    }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into((ImageView) view);
                } catch (Exception e) {
                }
            }
        } else if (view instanceof VideoView) {
            // Paused until onVideoInfo sets the real duration; a playback error moves to the next
            // page.
            momentz.pause(true);
            startVideo((VideoView) view, duration, momentz, item);
        } else if (view instanceof LinearLayout) {
            momentz.pause(true);
            momentz.hideShareButton();
            BannerAd bannerAd = (BannerAd) view.getTag();
            bannerAd.setListener(new AdListener2() {
                @Override
                public void onAdFailed() {
                    momentz.next();
                }

                @Override
                public void onAdLoaded() {
                    momentz.resume();
                }
            });
            bannerAd.load();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since just one permission is ever requested here; a
        // grant replays the click that asked for it.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingView!=null) {
            pendingView.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the viewer after the share chooser or another screen returns.
        if (momentz != null) momentz.resume();
    }
}
