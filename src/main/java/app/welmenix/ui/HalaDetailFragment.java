/*
 * Plays a numbered series of downloaded audio items with an on-screen counter. The counter goes up
 * each time playback passes a cue time read from that item's JSON file, while two images rotate
 * and swing. onResume fetches a manifest on a worker thread, which posts message 5 to the handler
 * so the horizontal list can be filled. Picking an item checks that its mp3, json and png exist
 * under files/halaka, and offers a download when they do not. Playing creates a MediaPlayer; its
 * prepared callback starts the player and the chain of message-0 cue ticks. Worker threads fetch
 * listener sessions and post message 1 to show the total, and a toolbar action writes the count
 * into a local SQLite table.
 */
package app.welmenix.ui;

import app.prayer.AppSetup;
import app.prayer.DownloadTask2;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.prayer.DateHelper;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.CircleImageView;
import com.draverio.ezanvakti.welmenix.util.HalaDinleyen;
import com.draverio.ezanvakti.welmenix.util.OnlineHalaka;
import com.draverio.ezanvakti.welmenix.util.ItemSpacingDecoration;
import com.draverio.ezanvakti.welmenix.util.WelmenixDbHelper;
import com.draverio.ezanvakti.welmenix.util.WelmenixRepository;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class HalaDetailFragment extends SettingsFragment {

    /**
     * Inflated in onCreateView and used by onActivityCreated and the handler to find every child
     * view, so it must exist before either runs.
     */
    public View rootView;

    /**
     * Last session array returned by the repository; showListeners replaces it on every lookup.
     */
    public HalaDinleyen[] listeners;
    public ImageView coverImage;
    public ImageButton playButton;
    public ImageButton nextButton;
    public ImageButton prevButton;

    public ImageView leftImage;
    public ImageView rightImage;
    public ImageButton stopButton;

    public MediaPlayer player;
    public ImageButton loopButton;
    /**
     * Index in cueTimes of the next cue to count. It starts and wraps at 1, so entry 0 is never
     * used as a cue by the tick logic.
     */
    public int cueIndex = 1;
    /**
     * Cues counted since the last save, reset or item change. Saving adds it to the stored row and
     * then zeroes it.
     */
    public int count = 0;
    public TextView countText;
    /**
     * Cue positions in milliseconds, compared directly with MediaPlayer.getCurrentPosition().
     * selectHalaka loads them from the item's json file.
     */
    public Integer[] cueTimes;
    /**
     * Manifest id of the selected item. animateRotation and both swing methods treat 3 and 4 as
     * special cases, and saving stores it offset by 100000.
     */
    public int halakaType = 3;

    public RelativeLayout rippleContainer;
    /**
     * Sum of session counts from the last repository lookup. Message 1 displays it, with negative
     * values shown as 1.
     */
    public int listenerCount = 1;
    public WelmenixRepository halakaRepository;

    /**
     * Manifest entries, null until message 5 loads them. Array position p corresponds to file
     * number p + 1.
     */
    public OnlineHalaka[] halakas;
    public String title;
    public int mode = 0;
    /**
     * isPlaying is set only once the player is prepared, or on resume from pause, and it keeps the
     * tick chain and swing loop alive. isPaused2 marks a pause from the play button and also stops
     * the reset, download and delete dialogs from appearing.
     */
    public boolean isPlaying = false, isLooping = false, isPaused2 = false;

    public RecyclerView halakaList;

    /**
     * Set in onPause and cleared in onResume. While set, the handler drops every message, so late
     * ticks and worker results do not touch the views.
     */
    public boolean isHidden = false;
    /**
     * 1-based number of the selected item. It names the files halaka<N>.mp3/.json/.png and indexes
     * halakas as halakaIndex - 1.
     */
    public int halakaIndex = 1;
    /**
     * Filled in onActivityCreated from the active city name and the install id, then passed to the
     * repository session calls.
     */
    public String cityId, locationCode;
    // what: 0 = cue tick while playing, 1 = show listener count, 5 = manifest ready
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the fragment and bound to that thread's looper. Messages
            // sent from the worker threads in this class are therefore handled here on that
            // thread.
            if (isHidden) return;

            switch (msg.what) {
                case 0:
                    // The tick chain ends once playback is paused or stopped, because no new tick
                    // is scheduled.
                    if (isPlaying == false) break;
                    if (player == null) break;

                    if (player.getCurrentPosition() > cueTimes[cueIndex]) {
                        count++;
                        countText.setText(String.format("%d", count));
                        rippleFeedback(rippleContainer);
                        cueIndex++;
                        // After the last cue the index wraps to 1. The break skips the normal
                        // reschedule, so without looping the chain stops here.
                        if (cueIndex >= cueTimes.length) {
                            cueIndex = 1;
                            if (player.isLooping()) {
                                try {
                                    // With looping, the next tick waits for the rest of this pass
                                    // plus the first cue of the next one. Example: duration 4000,
                                    // position 3050, cueTimes[1] 1500 gives 4000 - 3050 + 1500 + 1
                                    // = 2451 ms.
                                    handler.sendEmptyMessageDelayed(0, player.getDuration() - player.getCurrentPosition() + cueTimes[cueIndex] + 1);
                                } catch (Exception e) {
                                }
                            }
                            break;
                        }
                    }

                    try {
                        // If the tick fired before its cue, this waits exactly the remaining gap.
                        // The extra 1 ms makes the next check land strictly past the cue, which
                        // the > comparison needs.
                        handler.sendEmptyMessageDelayed(0, cueTimes[cueIndex] - player.getCurrentPosition() + 1);

                    } catch (Exception e) {
                    }

                    break;

                case 1:
                    TextView listenerText = rootView.findViewById(R.id.listenerCount);
                    if (listenerCount<0)listenerCount=1;
                    listenerText.setText(listenerCount + "");

                    break;
                case 5:
                    // Runs after fetchManifest finishes, whether or not the download worked. A
                    // null manifest shows a toast, worded by connectivity.
                    halakas = WelmenixRepository.loadManifest(getHostActivity());
                    if (halakas == null) {
                        if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
                            Toast.makeText(getHostActivity(), getString(R.string.check_files), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getHostActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The adapter is set even when halakas is null; getItemCount then returns 0.
                    halakaList.setAdapter(new HalaAdapter());

                    break;
            }
        }
    };

    /**
     * Item 0 adds the current count to today's row in the SQLite table gecmis, and item 1 asks
     * whether to reset. Every item is reported as handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {

        if (item.getItemId() == 0) {
            // A count of zero is never written.
            if (count < 1) return true;
            try {
                DateHelper dHelper = new DateHelper();
                SQLiteDatabase db = new WelmenixDbHelper(getHostActivity()).getWritableDatabase();
                Cursor c;

                int prev_id = 0;
                int prev_count = 0;

                String date = dHelper.formatDotDate(new Date());
                // Finds the row for this item and today's date, keyed by halakaType + 100000 (e.g.
                // 3 gives 100003). If several rows match, the loop keeps the last one.
                c = db.query("gecmis", new String[]{"sayi", "id"}, "zid=? and tarih=?", new String[]{String.valueOf(halakaType + 100000), date}, null, null, null);
                int rowId = 0;
                while (c.moveToNext()) {
                    prev_count = c.getInt(0);
                    rowId = c.getInt(1);
                }
                c.close();

                // Reads the highest id so a new row can take the next one. On an empty table
                // prev_id stays 0 and the new row gets id 1.
                c = db.query("gecmis", new String[]{"id"}, null, null, null, null, "id DESC LIMIT 1");
                while (c.moveToNext()) {
                    prev_id = c.getInt(0);
                }
                c.close();

                // An existing row with a positive total is increased, e.g. 33 stored plus 12
                // counted becomes 45. Otherwise a six-column row is inserted with the values id,
                // zid, title, date, 2 and count.
                if (prev_count > 0) {

                    db.execSQL("UPDATE gecmis SET sayi=" + (prev_count + count) + " WHERE id=" + rowId + ";");
                } else {
                    db.execSQL("INSERT INTO gecmis VALUES (?,?,?,?,?,?)",
                            new Object[]{prev_id + 1, halakaType + 100000, String.valueOf(title), date, 2, count});
                }
                db.close();

                // Zeroing after the write stops the same cues from being added a second time.
                count = 0;
                countText.setText(String.format("%d", count));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.getItemId() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setMessage(getString(R.string.zikirmatik_reset)).setCancelable(false).setPositiveButton(getString(R.string.yes),
                    (dialog, which) -> resetCount(dialog, which))
                    .setNegativeButton(getString(R.string.no),
                            (dialog, which) -> cancelDialog4(dialog, which));
            AlertDialog alert_intro = builder.create();
            alert_intro.setTitle(getString(R.string.reset_title));
            try {
                // The dialog is skipped while playback is paused from the play button.
                if (!isPaused2) alert_intro.show();
            } 
            catch (Exception e) {

            }
        }
        return true;
    }

    /**
     * Releases the player first, so the simulated stop click finds no player. That click still
     * resets cueIndex, the animations and the play icon, and it posts message 1.
     */
    private void resetCount(DialogInterface dialog, int which) {
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
        }
        stopButton.performClick();
        isPlaying = false;
        isPaused2 = false;
        count = 0;
        countText.setText(String.format("%d", count));
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * cancel(), unlike dismiss(), also notifies any cancel listener set on the dialog.
     */
    private static void cancelDialog4(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // Menu item ids 0 and 1 are the ids that onMenuItemSelected checks.
        toolbar.getMenu().add(0, 0, 0, getString(R.string.add_to_history));
        toolbar.getMenu().add(0, 1, 0, getString(R.string.reset));
        toolbar.setOnMenuItemClickListener(item -> HalaDetailFragment.this.onMenuItemSelected(item));

        PrayerTimesManager pray = new PrayerTimesManager(getHostActivity());

        cityId = pray.getActiveCity().cityName;
        AppSetup appSetup = new AppSetup(getHostActivity());
        locationCode = appSetup.getInstallId();

        playButton = rootView.findViewById(R.id.playButton);
        stopButton = rootView.findViewById(R.id.imageButton3);
        loopButton = rootView.findViewById(R.id.imageButton);

        leftImage = rootView.findViewById(R.id.imageView3);
        rightImage = rootView.findViewById(R.id.imageView2);
        coverImage = rootView.findViewById(R.id.halacover);
        // The cover is one tenth of the screen height, e.g. 2400 px tall gives 240 px.
        coverImage.getLayoutParams().height = metrics.heightPixels / 10;
        halakaList = rootView.findViewById(R.id.halakaList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        halakaList.setLayoutManager(layoutManager);
        // The product is cast to int, so a density of 2.625 gives 26 px of spacing.
        halakaList.addItemDecoration(new ItemSpacingDecoration((int) (getHostActivity().getResources().getDisplayMetrics().density * 10)));
        // The darkening filter is applied only outside night mode.
        if (isNightMode == false) {
            coverImage.setColorFilter(getResources().getColor(R.color.darken));
        }

        countText = rootView.findViewById(R.id.countText);
        countText.setText(String.format("%d", count));

        rippleContainer = rootView.findViewById(R.id.rippleContainer);

        halakaRepository = new WelmenixRepository();

        playButton.setOnClickListener(v -> HalaDetailFragment.this.togglePlayback(v));
        stopButton.setOnClickListener(v -> HalaDetailFragment.this.onStopButtonClicked(v));
        loopButton.setOnClickListener(v -> HalaDetailFragment.this.toggleLoop(v));

        prevButton = rootView.findViewById(R.id.prevButton);
        nextButton = rootView.findViewById(R.id.nextButton);

        prevButton.setOnClickListener(v -> HalaDetailFragment.this.onPrevButtonClicked(v));
        nextButton.setOnClickListener(v -> HalaDetailFragment.this.onNextButtonClicked(v));

        // Shows item 1's cover at start when it is already downloaded, matching the default
        // halakaIndex of 1.
        File cover = new File(getHostActivity().getFilesDir() + "/halaka/halaka1.png");
        if (cover.exists()) Glide.with(coverImage).load(cover).into(coverImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Keeping the screen on holds the display awake for as long as
        // this view is shown.
        rootView = getLayoutInflater().inflate(R.layout.fragment_halaka, null);
        rootView.setKeepScreenOn(true);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // isHidden is set before anything else, so messages already queued are ignored. isPlaying
        // is cleared before stopPlayback, so stopPlayback does not call loadTotalListenersAsync.
        isHidden = true;
        handler.removeMessages(0);
        isPlaying = false;
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The manifest loads in the background, so the lines below use whatever halakas held
        // before.
        loadManifestAsync();

        try {
            // Looks up sessions for the current item, or id 3 when no manifest is loaded yet. If
            // halakaIndex lies beyond the array, the last entry is used instead.
            loadHalakaListenersAsync(halakas == null ? 3 : halakas[halakaIndex - 1].getId());
        } catch (ArrayIndexOutOfBoundsException e) {
            loadHalakaListenersAsync(halakas != null ? halakas[halakas.length - 1].getId() : 3);
        }

        isPaused2 = false;
        isHidden = false;
    }

    public boolean supportsAnimation() {
        return true;
    }

    /**
     * id is the 1-based item number. The method returns true only when all three files exist and
     * the item became current; callers start playback only then.
     */
    public final boolean selectHalaka(final int id) {

        if (halakas == null) return false;
        try {
            // A failed session lookup, such as an index out of range, is ignored so that selection
            // can go on.
            loadHalakaListenersAsync(halakas[id - 1].getId());
        } catch (Exception e) {
        }

        // The current playback stops even if the selection then fails.
        stopPlayback();
        File mp3 = new File(getHostActivity().getFilesDir() + "/halaka/halaka" + id + ".mp3");
        File json = new File(getHostActivity().getFilesDir() + "/halaka/halaka" + id + ".json");
        File png = new File(getHostActivity().getFilesDir() + "/halaka/halaka" + id + ".png");

        // The item is usable only with its audio, cue list and cover all present. Selecting it
        // zeroes the count, switches the cover and cue times, and redraws the list so the
        // selection dot moves.
        if (mp3.exists() && json.exists() && png.exists()) {
            count = 0;
            countText.setText(String.format("%d", count));

            Glide.with(coverImage).load(png).into(coverImage);
            halakaIndex = id;
            halakaType = halakas[id - 1].getId();
            cueTimes = WelmenixRepository.readIds(json);

            halakaList.getAdapter().notifyDataSetChanged();

            return true;
        } else {
            // Missing files lead to a download offer when online and a toast when offline.
            if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
                showDownloadDialog(id);
            } else {
                Toast.makeText(getHostActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    public final void showDownloadDialog(final int id) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());

            builder.setTitle(getString(R.string.download));
            builder.setMessage(getString(R.string.file_not_found)).setCancelable(false).setPositiveButton(getString(android.R.string.yes), (dialog, which) -> downloadHalaka(id, dialog, which))
                    .setNegativeButton(getString(android.R.string.no), (dialog, which) -> HalaDetailFragment.dismissDialog(dialog, which));   

            // The dialog is not shown while paused. Any exception while building or showing it
            // becomes a toast.
            if (!isPaused2) builder.show();
        } 
        catch (Exception e) {                
            Toast.makeText(getHostActivity(), getString(R.string.check_files), Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadHalaka(int id, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Runs on the thread-pool executor rather than AsyncTask's default serial one. The task is
        // given refreshList(id) as its callback, and the arguments are the remote folder, zip
        // name, local folder and local file name in that order.
        AsyncTask<String, Integer, String> dl = new DownloadTask2(getHostActivity(), () -> HalaDetailFragment.this.refreshList(id));
        dl.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, "/halaka", "/halaka" + id + ".zip", getHostActivity().getFilesDir().getAbsolutePath() + "/halaka/", "halaka" +
                id + ".zip");
    }

    /**
     * Briefly shows the view's pressed ripple: it sets the pressed state now and clears it 100 ms
     * later. Backgrounds that are not RippleDrawable are left alone.
     */
    public void rippleFeedback(View view) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof RippleDrawable) {
            final RippleDrawable rippleDrawable = (RippleDrawable) drawable;

            rippleDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
            new Handler().postDelayed(() -> HalaDetailFragment.resetRipple(rippleDrawable), 100);
        }
    }

    private static void resetRipple(RippleDrawable ripple) {
        ripple.setState(new int[]{});
    }

    public final void loadManifestAsync() {
        new Thread(() -> HalaDetailFragment.this.fetchManifest()).start();
    }

    /**
     * Runs on a worker thread. It creates the halaka folder if needed and downloads the manifest
     * again when it is absent or older than 15 days (1,296,000,000 ms).
     */
    private void fetchManifest() {

        File targetDir = new File(getHostActivity().getFilesDir() + "/halaka");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File file = new File(getHostActivity().getFilesDir() + "/halaka/manifest.json");

        // A missing file keeps the epoch date, although the !file.exists() test already forces the
        // download in that case.
        Date lastModDate = new Date(0);
        if (file.exists()) {
            lastModDate = new Date(file.lastModified());
        }

        if (!file.exists() || new Date().getTime() - lastModDate.getTime() > DateUtils.DAY_IN_MILLIS * 15) {
            NetworkUtil.downloadFile(NetworkUtil.buildPrimaryBase() + "/halaka/manifest.json", getHostActivity().getFilesDir() + "/halaka/manifest.json");
        }

        // Message 5 is posted even when no download happened or it failed, so the handler always
        // tries to read the file.
        handler.sendEmptyMessage(5);
    }

    /**
     * Deletes whichever of the three files exist and redraws the list, so the item shows its
     * offline mark and loses its long-press. The dialog is closed even if deletion throws.
     */
    private void deleteHalakaFiles(int id, DialogInterface dialog, int which) {
        try {
            File mp3 = new File(getHostActivity().getFilesDir() + "/halaka/halaka" + id + ".mp3");
            if (mp3.exists()) mp3.delete();
            File json = new File(getHostActivity().getFilesDir() + "/halaka/halaka" + id + ".json");
            if (json.exists()) json.delete();
            File png = new File(getHostActivity().getFilesDir() + "/halaka/halaka" + id + ".png");
            if (png.exists()) png.delete();
            halakaList.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {

        }

        dialog.dismiss();
    }

    public final void promptDelete(final int id) {
        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(getHostActivity());


            builder.setTitle(getString(android.R.string.dialog_alert_title));
            builder.setMessage(getString(R.string.delete_prompt)).setCancelable(false).setPositiveButton(getString(android.R.string.yes), (dialog, which) -> HalaDetailFragment.this.deleteHalakaFiles(id, dialog, which))
                    .setNegativeButton(getString(android.R.string.no), HalaDetailFragment::cancelDialogListener);
        } catch (Exception e) {

            Toast.makeText(getHostActivity(), getString(R.string.check_files), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // As with the other dialogs, the prompt is skipped while playback is paused.
            if (!isPaused2) builder.show();
        } catch (Exception e) {
        }
    }

    private static void cancelDialogListener(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Cycles through three states. Playing pauses the player and calls loadTotalListenersAsync.
     * Paused resumes the player and calls loadListenersForHalakaAsync. Idle selects the current
     * item and starts it. Every path then posts message 1.
     */
    private void togglePlayback(View v) {
        if (v == null) return;

        if (isPlaying) {
            isPlaying = false;
            isPaused2 = true;
            loadTotalListenersAsync();
            cancelAnimations(leftImage);
            cancelAnimations(rightImage);

            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            try {
                if (player != null) player.pause();
            } catch (Exception e) {

            }

        } else if (isPaused2) {
            try {
                if (player != null) player.start();
            } catch (Exception e) {

            }
            loadListenersForHalakaAsync();
            rotateSwingBackward(rightImage);
            rotateSwingForward(leftImage);
            isPlaying = true;
            isPaused2 = false;
            // Pending ticks are removed before a new one is sent, so a resume never runs two tick
            // chains at once.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
            playButton.setImageResource(R.drawable.ic_pause_black_24dp);
        } else if (selectHalaka(halakaIndex)) {
            startPlayback();
        }
        handler.sendEmptyMessage(1);
    }

    private void onStopButtonClicked(View v) {

        stopPlayback();

        handler.sendEmptyMessage(1);
    }

    /**
     * The flag changes only while a player exists. setLooping is applied at once only if the
     * player is playing; otherwise the flag takes effect at the next startPlayback.
     */
    private void toggleLoop(View v) {
        if (isLooping == false) {
            if (player != null) {
                if (player.isPlaying()) player.setLooping(true);
                isLooping = true;
                loopButton.setImageResource(R.drawable.ic_repeat_one_black_24dp);
            }
        } else {
            if (player == null) return;
            if (player.isPlaying()) player.setLooping(false);
            isLooping = false;
            loopButton.setImageResource(R.drawable.ic_repeat_black_24dp);
        }
    }

    private void onPrevButtonClicked(View v) {

        // Only the display is zeroed here. The count field itself resets when selectHalaka
        // succeeds.
        countText.setText(String.format("%d", 0));
        // The index never goes below 1.
        if (halakaIndex > 1) halakaIndex--;
        stopPlayback();
        if (halakas == null) {
            Toast.makeText(getHostActivity(), getString(R.string.check_files), Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectHalaka(halakaIndex)) {
            startPlayback();
        }
    }

    private void onNextButtonClicked(View v) {
        stopPlayback();
        if (halakas == null) {
            Toast.makeText(getHostActivity(), getString(R.string.check_files), Toast.LENGTH_SHORT).show();
            return;
        }
        // The index is capped at halakas.length.
        if (halakaIndex < halakas.length) halakaIndex++;
        if (selectHalaka(halakaIndex)) {
            startPlayback();
        }
    }

    /**
     * Any existing player is released first. The new one prepares asynchronously, and
     * onPlayerPrepared starts it, so isPlaying stays false until then.
     */
    public final void startPlayback() {

        if (player != null) {
            stopPlayback();
        }
        player = new MediaPlayer();

        try {
            player.setDataSource(getHostActivity().getFilesDir() + "/halaka/halaka" + halakaIndex + ".mp3");
            player.prepareAsync();
            player.setLooping(isLooping);
            player.setOnPreparedListener(mediaPlayer -> HalaDetailFragment.this.onPlayerPrepared(mediaPlayer));
            player.setOnCompletionListener(mediaPlayer -> HalaDetailFragment.this.onPlayerCompletion(mediaPlayer));
            if (player == null) return;
            try {
                player.setScreenOnWhilePlaying(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets cueIndex to 1 and starts the player, then calls loadListenersForHalakaAsync. The
     * first tick is scheduled cueTimes[1] ms ahead because playback begins at position 0. It then
     * starts the opening rotation.
     */
    private void onPlayerPrepared(MediaPlayer mediaPlayer) {
        try {
            player.setScreenOnWhilePlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cueIndex = 1;
        isPlaying = true;
        isPaused2 = false;
        player.start();
        loadListenersForHalakaAsync();
        handler.sendEmptyMessageDelayed(0, cueTimes[cueIndex]);
        animateRotation();
        playButton.setImageResource(R.drawable.ic_pause_black_24dp);
    }

    private void onPlayerCompletion(MediaPlayer mediaPlayer) {
        // When looping, only the cue index is reset; the handler's looping branch has already
        // scheduled the next tick. Otherwise clearing isPlaying ends both the tick chain and the
        // swing loop.
        if (mediaPlayer.isLooping()) {
            cueIndex = 1;
        } else {
            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            isPlaying = false;
            isPaused2 = false;
            cueIndex = 1;
        }
    }

    /**
     * clearAnimation stops the RotateAnimation set on the view; animate().cancel() also stops any
     * property animation.
     */
    public void cancelAnimations(View view) {
        view.clearAnimation();
        if (supportsAnimation()) {
            view.animate().cancel();
        }
    }

    public final void stopPlayback() {
        try {
            // Calls loadTotalListenersAsync only if playback was running.
            if (isPlaying) {
                loadTotalListenersAsync();
            }
            if (player != null) {
                // A failing stop is caught so that release() and clearing the reference still
                // happen.
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                isPlaying = false;
                isPaused2 = false;
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These UI and cue resets run even when no player existed.
        cueIndex = 1;
        cancelAnimations(leftImage);
        cancelAnimations(rightImage);

        playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);

    }

    public final void animateRotation() {

        float fromDegrees = 0;
        float tillDegrees = 0;
        int duration = 200;

        // Both special cases turn at 10 degrees per second: 210 degrees in 21 s for type 3, and 60
        // in 6 s for type 4. Other types rotate 0 degrees in 200 ms and start swinging almost at
        // once.
        if (halakaType == 3) {
            fromDegrees = 0;
            tillDegrees = -210;
            duration = 21000;
        } else if (halakaType == 4) {
            fromDegrees = 0;
            tillDegrees = -60;
            duration = 6000;
        }

        RotateAnimation rotateAnimation1 = new RotateAnimation(fromDegrees, tillDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // Only the left image keeps its final angle, and only its listener starts the swing loop
        // for both images.
        rotateAnimation1.setFillAfter(true);
        rotateAnimation1.setDuration(duration);

        rotateAnimation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation an) {
            }

            @Override
            public void onAnimationRepeat(Animation an) {
            }

            @Override
            public void onAnimationEnd(Animation an) {
                rotateSwingBackward(rightImage);
                rotateSwingForward(leftImage);
            }
        });

        RotateAnimation rotateAnimation2 = new RotateAnimation(fromDegrees, tillDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation2.setFillAfter(false);
        rotateAnimation2.setDuration(duration);

        leftImage.startAnimation(rotateAnimation1);
        rightImage.startAnimation(rotateAnimation2);
    }

    /**
     * The offset equals the end angle of animateRotation, so the swing continues from where the
     * rotation stopped. For type 3 the left image (imageView3) goes from -210 to -200 and the
     * other from -220 to -210.
     */
    public final void rotateSwingForward(final ImageView v) {

        int offset = 0;
        if (halakaType == 3) {
            offset = -210;
        } else if (halakaType == 4) {
            offset = -60;
        }

        int startDeg = offset + 0;
        int stopDeg = offset + 10;

        if (v.getId() != R.id.imageView3) {
            startDeg = offset - 10;
            stopDeg = offset + 0;
        }

        RotateAnimation rotateAnimation1 = new RotateAnimation(startDeg, stopDeg,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        rotateAnimation1.setDuration(1000);
        rotateAnimation1.setFillAfter(true);
        rotateAnimation1.setInterpolator(new DecelerateInterpolator());
        rotateAnimation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation an) {

            }

            @Override
            public void onAnimationRepeat(Animation an) {
            }

            @Override
            public void onAnimationEnd(Animation an) {
                // Each forward swing hands over to a backward one while playing, giving a 1 s
                // ping-pong that ends once isPlaying is false.
                if (isPlaying) HalaDetailFragment.this.rotateSwingBackward(v);
            }
        });
        v.startAnimation(rotateAnimation1);
    }

    /**
     * Mirror of the forward swing. For type 4 the right image (imageView2) goes from -60 to -70
     * and the other from -50 to -60, so each image moves back across the same 10-degree arc.
     */
    public final void rotateSwingBackward(final ImageView v) {

        int offset = 0;
        if (halakaType == 3) {
            offset = -210;
        } else if (halakaType == 4) {
            offset = -60;
        }

        int startDeg = offset + 0;
        int stopDeg = offset - 10;

        if (v.getId() != R.id.imageView2) {
            startDeg = offset + 10;
            stopDeg = offset + 0;
        }

        RotateAnimation rotateAnimation1 = new RotateAnimation(startDeg, stopDeg,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        rotateAnimation1.setDuration(1000);
        rotateAnimation1.setFillAfter(true);
        rotateAnimation1.setInterpolator(new DecelerateInterpolator());
        rotateAnimation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation an) {
            }

            @Override
            public void onAnimationRepeat(Animation an) {
            }

            @Override
            public void onAnimationEnd(Animation an) {
                if (isPlaying) HalaDetailFragment.this.rotateSwingForward(v);
            }
        });
        v.startAnimation(rotateAnimation1);
    }

    /**
     * Each repository call runs on its own new thread, and its result reaches the views through
     * showListeners and message 1.
     */
    public final void loadHalakaListenersAsync(int id) {
        new Thread(() -> HalaDetailFragment.this.loadHalakaListeners(id)).start();
    }

    private void loadHalakaListeners(int id) {
        showListeners(halakaRepository.listSessions(id));
    }

    public final void loadTotalListenersAsync() {
        new Thread(() -> HalaDetailFragment.this.loadTotalListeners()).start();
    }

    private void loadTotalListeners() {
        // Calls removeSession with the current type and install id and shows the array it returns.
        showListeners(halakaRepository.removeSession(halakaType, locationCode));
    }

    public final void loadListenersForHalakaAsync() {
        // Returns early without a manifest, because the worker indexes halakas with halakaIndex -
        // 1.
        if (halakas == null) return;
        new Thread(() -> HalaDetailFragment.this.loadListenersForHalaka()).start();
    }

    private void loadListenersForHalaka() {
        showListeners(halakaRepository.addSession(halakas[halakaIndex - 1].getId(), locationCode, cityId));
    }

    /** Keeps the sessions, sums their counts (0 when there are none) and shows it through message 1. */
    private void showListeners(HalaDinleyen[] result) {
        // Runs on a worker thread, so the total reaches the screen only through the handler.
        listeners = result;
        int total = 0;
        if (result != null && result.length > 0) {
            for (HalaDinleyen dl : result) {
                total += dl.getSayi();
            }
        }
        listenerCount = total;
        handler.sendEmptyMessage(1);
    }

    /**
     * Static pass-throughs to the fragment's handler and its selection, delete-prompt and swing
     * methods.
     */
    public static Handler getHandler(HalaDetailFragment fragment) {
        return fragment.handler;
    }

    public static boolean selectHalakaFromAdapter(HalaDetailFragment fragment, int position) {
        return fragment.selectHalaka(position);
    }

    public static void showDeletePrompt(HalaDetailFragment fragment, int position) {
        fragment.promptDelete(position);
    }

    public static void swingBackward(HalaDetailFragment fragment, ImageView view) {
        fragment.rotateSwingBackward(view);
    }

    public static void swingForward(HalaDetailFragment fragment, ImageView view) {
        fragment.rotateSwingForward(view);
    }

    /**
     * Shows one item per manifest entry. Position p maps to file number p + 1 and to halakaIndex.
     */
    public class HalaAdapter extends RecyclerView.Adapter<HalaAdapter.HalaViewHolder> {

        public class HalaViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public ImageView circle;
            public ImageView offlineMark;

            /**
             * The ids looked up here are the ones onCreateViewHolder assigns to the views it
             * builds in code.
             */
            public HalaViewHolder(View protRow) {
                super(protRow);
                icon = protRow.findViewById(R.id.MyImageView);
                circle = protRow.findViewById(R.id.CircleImageView);
                offlineMark = protRow.findViewById(R.id.imageView3);
            }

        }

        @Override
        public HalaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RelativeLayout relativeLayout = new RelativeLayout(getHostActivity());
            relativeLayout.setLayoutParams(new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            CardView thumbCard = new CardView(getHostActivity());
            // A 25 dp radius on a 50 dp card makes it a circle; at density 3 the card is 150 px
            // with a 75 px radius.
            thumbCard.setRadius(25 * getHostActivity().getResources().getDisplayMetrics().density);
            thumbCard.setUseCompatPadding(true);
            thumbCard.setCardElevation(1 * getHostActivity().getResources().getDisplayMetrics().density);
            thumbCard.setForegroundGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    (int) (50 * getHostActivity().getResources().getDisplayMetrics().density),
                    (int) (50 * getHostActivity().getResources().getDisplayMetrics().density));

            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            thumbCard.setLayoutParams(rlp);

            ImageView thumbIcon = new ImageView(getHostActivity());
            thumbIcon.setId(R.id.MyImageView);
            thumbIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbCard.setUseCompatPadding(false);
            thumbCard.addView(thumbIcon);
            relativeLayout.addView(thumbCard);

            CircleImageView selector = new CircleImageView(getHostActivity());
            selector.setId(R.id.CircleImageView);
            selector.setBackgroundColor(getResources().getColor(R.color.halakapointblue));
            selector.setVisibility(View.INVISIBLE);

            // The selection dot is 5 dp, centred at the bottom and hidden until bound as the
            // current item.
            RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(
                    (int) (5 * getHostActivity().getResources().getDisplayMetrics().density),
                    (int) (5 * getHostActivity().getResources().getDisplayMetrics().density));

            slp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            slp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            selector.setLayoutParams(slp);
            thumbIcon.setElevation(0 * getHostActivity().getResources().getDisplayMetrics().density + 2);
            selector.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            relativeLayout.addView(selector);

            relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView offlineMark = new ImageView(getHostActivity());
            offlineMark.setId(R.id.imageView3);
            offlineMark.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            offlineMark.setImageResource(R.drawable.ic_airplanemode_active_blue_24dp);

            RelativeLayout.LayoutParams ofz = new RelativeLayout.LayoutParams(
                    (int) (20 * getHostActivity().getResources().getDisplayMetrics().density),
                    (int) (20 * getHostActivity().getResources().getDisplayMetrics().density));

            ofz.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The offline mark is 20 dp, placed 10 dp from the top. Its elevation is density + 1
            // px, e.g. 4 px at density 3, against 2 px for the icon.
            ofz.topMargin = (int) (10 * getHostActivity().getResources().getDisplayMetrics().density);
            ofz.addRule(RelativeLayout.CENTER_HORIZONTAL);
            offlineMark.setLayoutParams(ofz);
            offlineMark.setElevation(1 * getHostActivity().getResources().getDisplayMetrics().density + 1);

            relativeLayout.addView(offlineMark);

            return new HalaViewHolder(relativeLayout);
        }

        @Override
        public void onBindViewHolder(HalaViewHolder holder, final int position) {
            // Only the mp3 decides whether an item counts as downloaded here.
            File mp3 = new File(getHostActivity().getFilesDir() + "/halaka/halaka" + (position + 1) + ".mp3");

            // Downloaded items are fully opaque, hide the offline mark and allow long-press
            // delete. Missing ones are drawn at 30 % opacity with the mark shown and no
            // long-press.
            if (mp3.exists()) {
                holder.icon.setAlpha(1.0f);
                holder.icon.setOnLongClickListener(view -> HalaAdapter.this.onItemLongClick(position, view));

                holder.offlineMark.setVisibility(View.GONE);
            } else {
                holder.offlineMark.setVisibility(View.VISIBLE);
                holder.icon.setAlpha(0.3f);
                holder.icon.setOnLongClickListener(null);
            }

            // The icon is always loaded from the remote base plus the manifest's icon name,
            // whether or not the item is downloaded.
            Glide.with(holder.icon).load(NetworkUtil.buildPrimaryBase() + "/halaka/" + halakas[position].getIcon()).into(holder.icon);

            holder.icon.setOnClickListener(view -> HalaAdapter.this.onItemClick(position, view));

            // The dot marks the item whose number equals halakaIndex.
            if (halakaIndex == (position + 1)) {

                holder.circle.setVisibility(View.VISIBLE);
            } else {

                holder.circle.setVisibility(View.INVISIBLE);
            }
        }

        private void onItemClick(final int pos, View v) {
            HalaDetailFragment.selectHalakaFromAdapter(HalaDetailFragment.this, pos + 1);
        }

        private boolean onItemLongClick(int pos, View v) {
            HalaDetailFragment.showDeletePrompt(HalaDetailFragment.this, pos + 1);
            // Returning false reports the long press as not consumed.
            return false;
        }

        @Override
        public int getItemCount() {
            // Zero items until the manifest has loaded.
            return (halakas == null ? 0 : halakas.length);
        }
    }

    /**
     * Selects the item again, so its files and cue times load if they now exist, then redraws the
     * list to update its offline mark and dot.
     */
    private void refreshList(int id) {
        selectHalaka(id);
        halakaList.getAdapter().notifyDataSetChanged();
    }

}
