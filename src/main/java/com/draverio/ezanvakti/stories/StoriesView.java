/*
 * Shows a row of story categories fetched from the server, each as a round cover image with a
 * title, and opens the story player when one is tapped. The constructor reads a same-day cache
 * file. When that file is stale or missing, a background thread downloads fresh stories, merges
 * the opened flags from the cached copy, saves them and signals the handler, which re-runs
 * renderIfReady on the constructing thread. Tapping a category first checks the system animation
 * scale, then either preloads the first unseen image through StoryImageTarget or starts
 * MomentzActivity directly.
 */
package com.draverio.ezanvakti.stories;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;


import app.prayer.ApiClient;

import callback.CalendarPageCallback;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.stories.momentz.MomentzActivity;
import com.draverio.ezanvakti.util.models.Story;
import com.draverio.ezanvakti.util.ui.SanFransiscoLightTextView;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class StoriesView {
    public Context context;
    public LinearLayout container;
    public Story story;
    /**
     * Copy read from the cache file by loadStory; downloadStories uses it to carry opened flags
     * over to freshly fetched stories of the same day.
     */
    public Story cachedStory;
    public VideoView videoView = null;
    /**
     * Shared by all cover loads: it is set after the first cover failure so only one retry is
     * posted, and it later makes onCategoryClick skip image preloading and pass the flag as the
     * "pr" extra.
     */
    public boolean loadFailed = false;
    /**
     * Sent as the version argument of the stories request.
     */
    public String apiVersion = "3.0";
    public String language;
    public CalendarPageCallback listener;
    public int textColor;
    public File cacheFile;


    public StoriesView(Context context1, LinearLayout theContainer, String lang, CalendarPageCallback parentListener, int textColor1) {
        context = context1;
        container = theContainer;
        this.language = lang;
        this.listener = parentListener;
        this.textColor = textColor1;
        this.cacheFile = new File(context.getCacheDir() + "/stories.json");

        // Null when no fresh cache exists; the download started inside loadStory fills story later
        // and triggers a render through the handler.
        story = loadStory();

        renderIfReady();
    }

    public static Context getContext(StoriesView stories) {
        return stories.context;
    }

    public static Story getStory(StoriesView stories) {
        return stories.story;
    }

    /**
     * Builds the row only when a story with at least one category and a container both exist;
     * otherwise nothing happens until a later call, such as the one from the handler after a
     * download.
     */
    public final void renderIfReady() {
        try {
            if (story != null) {
                if (story.getCategories().length > 0 && container != null) {
                    buildCategoryRow();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public final void buildCategoryRow() {
        try {
            HorizontalScrollView categoryScroll = new HorizontalScrollView(context);
            categoryScroll.setForegroundGravity(Gravity.CENTER);
            categoryScroll.setFillViewport(true);

            LinearLayout row = new LinearLayout(context);
            LayoutTransition transition = new LayoutTransition();
            row.setLayoutTransition(transition);

            row.setOrientation(LinearLayout.HORIZONTAL);
            // The text column is 85 dp wide and each holder 90 dp, scaled by density; at density 3
            // those are 255 and 270 px.
            LinearLayout.LayoutParams insLoadingViewHolderParams = new LinearLayout.LayoutParams((int) (85 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams linearLayoutHolderParams = new LinearLayout.LayoutParams((int) (90 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int index = 0; index < story.getCategories().length; index++) {
                final LinearLayout linearLayoutHolder = new LinearLayout(context);
                linearLayoutHolder.setOrientation(LinearLayout.VERTICAL);
                linearLayoutHolder.setGravity(Gravity.CENTER);

                SanFransiscoLightTextView textView = new SanFransiscoLightTextView(context);
                textView.setText(story.getCategories()[index].getName());
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                textView.setTextColor(textColor);
                textView.setLines(2);
                try {
                    Typeface customFont = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.stories_title);
                    textView.setTypeface(customFont);
                } catch (Exception e) {
                }
                textView.setEllipsize(TextUtils.TruncateAt.END);

                final InsLoadingView imageView = new InsLoadingView(context);
                imageView.setId(R.id.iv_loading);

                // The boxed index is read back in onCategoryClick to pick the category.
                linearLayoutHolder.setTag((Integer) index);
                linearLayoutHolder.setOnClickListener((view) -> {
                    onCategoryClick(view);
                });

                final String coverUrl = story.baseUrl + story.getCategories()[index].getCoverUrl();
                Glide.with(context).load(coverUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the loaded image on the target
                                // itself.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                try {
                                    // Retry the cover once
                                    if (!((AppCompatActivity) context).isDestroyed()) {
                                        if (!loadFailed) {
                                            // Posted rather than called directly, so the retry
                                            // starts after this failure callback returns;
                                            // loadCover has no listener, so its own failure is not
                                            // retried.
                                            new Handler().post(() -> loadCover(coverUrl, imageView));
                                        }
                                    }
                                } catch (Exception ee) {}
                                loadFailed = true;
                                return false;
                            }
                        })
                        .into(imageView);
                imageView.setElevation(2 * context.getResources().getDisplayMetrics().density);
                linearLayoutHolder.addView(imageView, new LinearLayout.LayoutParams((int) (65 * context.getResources().getDisplayMetrics().density), (int) (65 * context.getResources().getDisplayMetrics().density)));
                // Categories already opened show the clicked ring state, and the others show the
                // unclicked one.
                imageView.setStatus(story.getCategories()[index].isOpened ? InsLoadingView.Status.CLICKED : InsLoadingView.Status.UNCLICKED);
                linearLayoutHolder.addView(textView, insLoadingViewHolderParams);
                row.addView(linearLayoutHolder, linearLayoutHolderParams);
                row.setGravity(Gravity.CENTER);
            }
            LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The product is cast to int. At density 2.75 the margin is 13 px.
            paramsRow.setMargins(0, (int) (context.getResources().getDisplayMetrics().density * 5), 0, (int) (context.getResources().getDisplayMetrics().density * 5));
            categoryScroll.addView(row, paramsRow);
            // Replaces any previous row, so repeated calls do not stack rows.
            container.removeAllViews();
            container.addView(categoryScroll);

            // Called only after the new row is in place.
            if (listener != null)
                listener.onContentLoaded();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the first category whose name matches ignoring case, or null when the array is null
     * or nothing matches.
     */
    public final Story.Category findCategory(String name, Story.Category[] stories) {
        if (stories == null) return null;
        for (Story.Category story : stories) {
            if (story.getName().equalsIgnoreCase(name)) {
                return story;
            }
        }

        return null;
    }

    /**
     * Matches by URL string: for contents with URLs a, b and c and a content with URL b, it
     * returns 1. It returns -1 when either argument is null or no URL matches.
     */
    public final int indexOfContent(Story.Content content, Story.Content[] contents) {
        if (content != null && contents != null) {
            for (int i = 0; i < contents.length; i++) {
                if (contents[i].getUrl().equals(content.getUrl())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Returns null when the file is missing or its story day is not today's calendar date. If
     * reading or parsing throws, the exception is printed and the method returns whatever
     * newStories then holds, which is the empty Story when fromJson did not finish.
     */
    public final Story readCacheFile() {
        if (!cacheFile.exists()) {
            return null;
        }

        Story newStories = new Story();
        Gson gson = new Gson();

        try (FileReader reader = new FileReader(cacheFile)) {
            newStories = gson.fromJson(reader, Story.class);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(newStories.getDay());
            if (!isSameDay(cal, Calendar.getInstance()))
                return null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newStories;
    }

    /**
     * Uses the cache only when its day has today's day of month and its timestamp is less than two
     * hours old (2 * 60 * 60 * 1000 = 7,200,000 ms). In every other case, including an exception,
     * it starts fetchStories and returns null.
     */
    public final Story loadStory() {
        Story newStories = null;

        if (cacheFile.exists()) {
            try {
                cachedStory = readCacheFile();
                if (cachedStory != null) {
                    Calendar calcached = Calendar.getInstance();
                    calcached.setTimeInMillis(cachedStory.getDay());

                    if (calcached.getTime().getDate() == (new Date()).getDate() && calcached.getTime().getTime() > ((new Date()).getTime() - (2 * 60 * 60 * 1000))) {
                        newStories = cachedStory;
                    } else {
                        //kontrol et yeni versiyon var mı
                        fetchStories();
                    }
                } else {
                    fetchStories();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fetchStories();
            }
        } else {
            fetchStories();
        }
        return newStories;
    }

    // Notified by the download thread once the stories are stored
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                readCachedStory(StoriesView.this);
                // Re-renders with the story field that downloadStories assigned.
                refresh(StoriesView.this);
            }
        }
    };

    /**
     * Static wrapper used by the handler.
     */
    public static void refresh(StoriesView stories) {
        stories.renderIfReady();
    }

    public static Story readCachedStory(StoriesView stories) {
        return stories.readCacheFile();
    }

    /**
     * Network work runs on a new thread; its result reaches the UI only through handler message 0.
     */
    public final void fetchStories() {
        Thread thread = new Thread(() -> downloadStories());
        thread.start();
    }

    /**
     * Compares year, month and day of month only, so two times on the same date count as equal
     * whatever their hours.
     */
    public final boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Positive-button action of the animation dialog: it opens the system settings screen, then
     * closes the dialog.
     */
    public final void openSettings(DialogInterface deleteDialog, int which) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        deleteDialog.cancel();
    }

    public final void onCategoryClick(View view) {
        try {
            // With an animator duration scale of 0, the dialog is shown and the click stops here;
            // if reading the setting throws, the exception is ignored and the click proceeds.
            float animationScale = android.provider.Settings.Global.getFloat(context.getContentResolver(), android.provider.Settings.Global.ANIMATOR_DURATION_SCALE);
            if (animationScale == 0) {
                AlertDialog.Builder stopAnimationDialog = new AlertDialog.Builder(context);
                stopAnimationDialog.setMessage(language.equalsIgnoreCase("tr") ? "Cihaz ayarlarınızda animasyonlar kapalı olduğu için bu özellik düzgün çalışmayacaktır. Lütfen Cihaz ayarlarınızdan animasyonları kapat seçeneğini kapatın." : "This feature will not work properly because animations are turned off in your device settings. Please turn off the remove animations option in your device settings.");
                stopAnimationDialog.setCancelable(true);
                stopAnimationDialog.setPositiveButton(context.getString(R.string.settings_button), (dialog, which) -> openSettings(dialog, which));
                stopAnimationDialog.create().show();
                return;
            }
        } catch (Exception ignored) {
        }

        final InsLoadingView loadingView = view.findViewById(R.id.iv_loading);
        loadingView.setStatus(InsLoadingView.Status.LOADING);
        // Tag set in buildCategoryRow.
        final int catId = (Integer) view.getTag();
        // Only the first content's type decides the path: image categories may be preloaded first,
        // and others open at once.
        if (story.getCategories()[catId].getContents()[0].type.equals(Story.TYPE_IMAGE)) {
            int firstunseen = story.getFisrtUnseen(catId);
            // URL of the first unseen content, relative to the story base URL.
            String url = story.getBaseUrl() + story.getCategories()[catId].getContents()[firstunseen].getUrl();

            // After a cover failure the preload is skipped, and the player is started directly
            // with the "pr" extra set to true.
            if (loadFailed) {
                story.getCategories()[catId].setOpened(true);
                story.writeToJson(context);
                loadingView.setStatus(InsLoadingView.Status.CLICKED);
                Intent intent = new Intent(context, MomentzActivity.class);
                intent.putExtra("pr", loadFailed);
                intent.putExtra("category", catId);
                context.startActivity(intent);
            } else {
                // The opened flag, the save and the activity start happen in StoryImageTarget once
                // the download finishes.
                Glide.with(context)
                        .load(url)
                        .downloadOnly(new StoryImageTarget(this, catId, loadingView));
            }
        } else {
            story.getCategories()[catId].setOpened(true);
            story.writeToJson(context);
            loadingView.setStatus(InsLoadingView.Status.CLICKED);
            Intent intent = new Intent(context, MomentzActivity.class);
            intent.putExtra("category", catId);
            context.startActivity(intent);
        }
    }

    /**
     * Runs on the background thread from fetchStories. It requests the stories for the current
     * language and today's date in yyyy-MM-dd form, parses them into the story field, merges state
     * and saves. It always sends message 0 so the handler renders, even when parsing or saving
     * threw.
     */
    public final void downloadStories() {
        HashMap<String, String> map = new HashMap<>();
        map.put("language", language);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        map.put("date", sdf.format(Calendar.getInstance().getTime().getTime()));

        String result = ApiClient.requestWithParams("multimedia", apiVersion, "stories", ApiClient.httpGet, map, false);
        Gson gson = new Gson();

        try {
            story = gson.fromJson(result, Story.class);
            Calendar cal = Calendar.getInstance();
            Calendar newCal = Calendar.getInstance();
            // Both calendars start at epoch 0 and are moved only when the matching story has a
            // positive day.
            cal.setTimeInMillis(0);
            newCal.setTimeInMillis(0);
            if (cachedStory != null && cachedStory.getDay() > 0) {
                cal.setTimeInMillis(cachedStory.getDay());

            }
            if (story != null && story.getDay() > 0) {
                newCal.setTimeInMillis(story.getDay());
            }
            // Carry the opened state over from the cached stories of the same day
            if (isSameDay(cal, newCal)) {
                // For each new category that has a same-named cached one, the category is marked
                // unopened if the content count differs; otherwise it keeps the cached flag. Each
                // cached content's flag is then copied to the new content with the same URL. For
                // example, 3 cached contents and 4 new ones give an unopened category whose 3
                // matching contents keep their flags.
                for (int i = 0; i < story.getCategories().length; i++) {
                    Story.Category old = findCategory(story.getCategories()[i].getName(), cachedStory.getCategories());
                    if (old != null) {
                        if (old.getContents().length != story.getCategories()[i].getContents().length) {
                            story.getCategories()[i].setOpened(false);
                        } else {
                            story.getCategories()[i].setOpened(old.isOpened);
                        }

                        for (Story.Content item : old.getContents()) {
                            int current = indexOfContent(item, story.getCategories()[i].getContents());
                            if (current > -1) {
                                story.getCategories()[i].getContents()[current].isOpened = item.isOpened;
                            }
                        }
                    }
                }
            }

            story.writeToJson(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.sendEmptyMessage(0);
    }

    /**
     * Second and last cover attempt, made without a listener; any exception is ignored.
     */
    private void loadCover(String coverUrl, InsLoadingView insLoadingView) {
        try {
            Glide.with(context)
                    .load(coverUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(insLoadingView);
        } catch (Exception e) {
        }
    }
}
