/*
 * Lists melodies in a RecyclerView, streams a preview of one through a shared ExoPlayer, and
 * downloads a chosen melody so it can be used as an alert or device sound. Play taps go to
 * playPreview, which marks the row as loading and registers a PlaybackStateListener that switches
 * the row to playing once the player is ready. Taps on the progress ring go to startDownload,
 * which runs DownloadTask2 in the background and then opens showMelodyDialog. From that dialog the
 * file is either saved for the alerts checked in a settings dialog, through saveRingtoneSettings
 * and the AYARLAR preferences, or passed to a separate ringtone module app through an explicit
 * intent. Row state lives in each PhotoItem's featured and favorite flags plus the adapter's
 * currentIndex, and each change ends in notifyDataSetChanged so onBindViewHolder redraws the
 * buttons.
 */
package app.config;

import app.prayer.AlarmSoundPicker;
import app.prayer.AppSetup;
import app.prayer.FileUtils;
import app.prayer.NetworkUtil;
import app.prayer.UriFiles;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.SettingsFragment;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class MelodyAdapter extends RecyclerView.Adapter<MelodyAdapter.MelodyViewHolder> {

    /**
     * Downloads the selected melody's mp3 off the main thread and returns the saved file name, or
     * null on failure. The task reads the adapter's selectedItem field each time it needs it
     * rather than keeping its own reference. startDownload makes a new instance for each download
     * because an AsyncTask can be executed only once.
     */
    public class DownloadTask2 extends AsyncTask<Integer, Integer, String> {
        /**
         * Set in doInBackground and read again in onPostExecute to build the path that is passed
         * to showMelodyDialog.
         */
        public String wallpaperName = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // enabled stays true while the download runs; the read loop checks it to stop early,
            // and onPostExecute clears it.
            selectedItem.enabled = true;
        }

        @Override
        public String doInBackground(Integer... values) {
            try {
                MediaRepository mediaRepository = new MediaRepository();
                // Counting the download is best effort: any exception is dropped and the download
                // goes on.
                mediaRepository.increaseMelodyStatistics(selectedItem.getMediaId());
            } catch (Exception e) {
                // ignore
            }

            (new File(getContext(MelodyAdapter.this).getCacheDir() + "/wp/")).mkdirs();
            // Builds the file name from the title with Turkish letters and spaces replaced and
            // slashes turned into underscores, e.g. "Güneş Ezanı" becomes "Gunes_Ezani.mp3".
            wallpaperName = getAsciiName(MelodyAdapter.this, selectedItem.title).replace('/', '_').replace('\\', '_') + ".mp3";

            File wallpaperFile = new File(getContext(MelodyAdapter.this).getCacheDir() + "/wp/" + wallpaperName);

            // A copy left from an earlier download is removed so the stream below writes a fresh
            // file.
            if (wallpaperFile.exists()) {
                wallpaperFile.delete();
            }
            try {
                int count;
                URL url = new URL(NetworkUtil.buildSecondaryBase() + "/melodies/" + selectedItem.getMediaId() + ".mp3");
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();

                // download the file
                try (InputStream inputStream = new BufferedInputStream(url.openStream());
                     OutputStream outputStream = new FileOutputStream(wallpaperFile)) {

                byte[] data = new byte[4096];

                while ((count = inputStream.read(data)) != -1) {

                    // cancelled: closing the streams makes the next read throw
                    if (!selectedItem.enabled) {
                        inputStream.close();
                        outputStream.close();
                        continue;
                    }

                    // count * 360 / fileLength is this chunk's share of 360 units, e.g. a
                    // 4096-byte read of a 409600-byte file publishes 3.
                    publishProgress(count * 360 / fileLength);
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                }

                // The copy under files/uyarisesleri is the path the dialog and saved settings use,
                // so if copying it fails the whole task ends with null.
                File internalFile = new File(getContext(MelodyAdapter.this).getFilesDir() + "/uyarisesleri/" + wallpaperName);
                try {
                    internalFile.getParentFile().mkdirs();
                    FileUtils.copyFile(wallpaperFile, internalFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                try {
                    // A second copy goes to the public Ringtones folder, where createModuleIntent
                    // later points the ringtone module by file name.
                    File sdrFile = new File(Environment.getExternalStoragePublicDirectory("Ringtones") + "/" + wallpaperName);
                    FileUtils.copyFile(wallpaperFile, sdrFile);
                } catch (Exception e) {
                    // doInBackground runs off the main thread, so the toast is posted to the main
                    // looper; this failure does not fail the task.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(MelodyAdapter.this), "SDCard error" , Toast.LENGTH_SHORT).show());
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any download failure ends the task with the flag cleared and no file path.
                selectedItem.enabled = false;
                return null;
            }
            return wallpaperName;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override

        public void onPostExecute(String result) {


            // Cleared on every finish, whether or not the download succeeded.
            selectedItem.enabled = false;

            // On failure only the progress dialog opened by startDownload is closed and an error
            // toast shown; on success showMelodyDialog closes the progress dialog itself.
            if (result == null) {
                ((BasePlusActivity) getContext(MelodyAdapter.this)).dismissProgress();
                Toast.makeText(getContext(MelodyAdapter.this), R.string.error, Toast.LENGTH_SHORT).show();
            } else if (showDialogOnFinish) {
                showMelodyDialog(getContext(MelodyAdapter.this).getFilesDir() + "/uyarisesleri/" + wallpaperName, getContext(MelodyAdapter.this), selectedItem.title);
            }
        }
    }

    /**
     * Package of the separate ringtone module app, used for the market link, the install check and
     * the explicit component in createModuleIntent.
     */
    public static String ringtoneModulePackage = "com.draverio.ezanvakti.ringtonemodule";

    public List<PhotoItem> items;
    public Context context;
    public DownloadTask2 downloadTask;
    public PhotoItem selectedItem;
    /**
     * Position of the row last started by playPreview; onBindViewHolder animates only that row,
     * and each PlaybackStateListener compares its own index with it.
     */
    public Integer currentIndex;
    public SimpleExoPlayer player;
    /**
     * Set by startDownload; when true, a successful download opens the melody dialog.
     */
    public boolean showDialogOnFinish;
    /**
     * The single listener currently attached to the player; playPreview swaps it so only one is
     * registered at a time.
     */
    private PlaybackStateListener playbackListener;

    /**
     * A DownloadTask2 is created here, but startDownload replaces it before each run.
     */
    public MelodyAdapter(List<PhotoItem> wlps, Context ctx, SimpleExoPlayer player1, Integer index) {
        items = wlps;
        context = ctx;
        player = player1;
        currentIndex = index;
        downloadTask = new DownloadTask2();
    }


    @Override
    public void onBindViewHolder(MelodyViewHolder viewHolder, int i) {
        // pick one of seven color themes by position
        int rotator = 1;
        // After i steps with wrap-around, rotator equals (i % 7) + 1, e.g. position 8 gets theme 2
        // and position 7 gets theme 1.
        for (int j = 1; j < i + 1; j++) {
            rotator++;
            if (rotator > 7)
                rotator = 1;
        }


        // The loading spinner is always tinted with the primary color, whatever the row theme.
        viewHolder.loadingIndicator.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);


        viewHolder.getTitleText(viewHolder).setText(items.get(i).getTitle());
        viewHolder.getSubtitleText(viewHolder).setText(items.get(i).getViewCount() + "");

        // featured shows the loading spinner, favorite shows the stop button, and neither shows
        // the play button; if both are set, featured wins.
        if (items.get(i).isFeatured()) {
            viewHolder.loadingIndicator.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.stopButton.setVisibility(View.GONE);
        } else if (items.get(i).isFavorite()) {
            viewHolder.loadingIndicator.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.stopButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.loadingIndicator.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.stopButton.setVisibility(View.GONE);
        }


        // Only the current row that is playing gets an animated ring; every other row is reset to
        // 0, so recycled views never keep an old animation's progress.
        if (i == currentIndex) {
            if (items.get(i).isFavorite()) {
                // Current position as a fraction of 1000, e.g. 15000 ms into a 60000 ms melody
                // gives 250, then the ring animates from 250 to 1000.
                int progress = (int) ((player.getCurrentPosition() * 1000L) / player.getDuration());
                ProgressAnimation anim = new ProgressAnimation(viewHolder.playProgress, progress, 1000);
                // The animation lasts the remaining playback time, 45000 ms in that example,
                // clamped to 0 if the result is negative.
                anim.setDuration(player.getDuration() - player.getCurrentPosition() >= 0 ? player.getDuration() - player.getCurrentPosition() : 0L);
                viewHolder.playProgress.startAnimation(anim);
            } else
                viewHolder.playProgress.setProgress(0);
        } else {
            viewHolder.playProgress.setProgress(0);


        }


        // Each listener captures the position i passed to this bind, and the handlers use it as an
        // index into items.
        viewHolder.playButton.setOnClickListener(view -> playPreview(i, view));
        viewHolder.stopButton.setOnClickListener(view -> stopMelody(i, view));
        viewHolder.playProgress.setOnClickListener(view -> startDownload(i, view));


        // The same seven-color cycle is used for the ring drawable and the play and stop icon
        // tints.
        switch (rotator) {
            case 1:
                viewHolder.playProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.standart_progress_circle_green, null));

                viewHolder.playButton.setColorFilter(Color.parseColor("#51745c"));
                viewHolder.stopButton.setColorFilter(Color.parseColor("#51745c"));
                break;
            case 2:
                viewHolder.playProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.standart_progress_circle_purple, null));
                viewHolder.playButton.setColorFilter(Color.parseColor("#482b63"));
                viewHolder.stopButton.setColorFilter(Color.parseColor("#482b63"));
                break;
            case 3:
                viewHolder.playProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.standart_progress_circle_orange, null));
                viewHolder.playButton.setColorFilter(Color.parseColor("#d95a37"));
                viewHolder.stopButton.setColorFilter(Color.parseColor("#d95a37"));
                break;
            case 4:
                viewHolder.playProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.standart_progress_circle_blue_grey, null));
                viewHolder.playButton.setColorFilter(Color.parseColor("#6f99b1"));
                viewHolder.stopButton.setColorFilter(Color.parseColor("#6f99b1"));
                break;
            case 5:
                viewHolder.playProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.standart_progress_circle_blue, null));

                viewHolder.playButton.setColorFilter(Color.parseColor("#0d7068"));
                viewHolder.stopButton.setColorFilter(Color.parseColor("#0d7068"));
                break;
            case 6:
                viewHolder.playProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.standart_progress_circle_seal, null));

                viewHolder.playButton.setColorFilter(Color.parseColor("#705C92"));
                viewHolder.stopButton.setColorFilter(Color.parseColor("#705C92"));
                break;
            case 7:
                viewHolder.playProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.standart_progress_circle_red, null));
                viewHolder.playButton.setColorFilter(Color.parseColor("#ba164e"));
                viewHolder.stopButton.setColorFilter(Color.parseColor("#ba164e"));
                break;
        }


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Every row uses the same layout, so one view type is enough.
        return 1;
    }


    /**
     * Holds the views of one melody row, looked up once when the row layout is inflated.
     */
    public static class MelodyViewHolder extends RecyclerView.ViewHolder {


        public final ProgressBar playProgress;
        public final ProgressBar loadingIndicator;


        public final AppCompatImageView playButton;
        public final AppCompatImageView stopButton;
        public final TextView subtitleText;
        public final TextView titleText;


        public MelodyViewHolder(View itemView) {
            super(itemView);


            playProgress = itemView.findViewById(R.id.playProgress);
            loadingIndicator = itemView.findViewById(R.id.loadingIndicator);


            playButton = itemView.findViewById(R.id.playButton);
            stopButton = itemView.findViewById(R.id.stopButton);


            titleText = itemView.findViewById(R.id.titleText);
            subtitleText = itemView.findViewById(R.id.subtitleText);
        }

        public static TextView getTitleText(MelodyViewHolder holder) {
            return holder.titleText;
        }

        public static TextView getSubtitleText(MelodyViewHolder holder) {
            return holder.subtitleText;
        }


    }


    @Override
    public MelodyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View layoutView;

        // attachToRoot is false because RecyclerView attaches item views itself.
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.melodies_view_item, parent, false);

        return new MelodyViewHolder(layoutView);
    }

    public static Context getContext(MelodyAdapter adapter) {
        return adapter.context;
    }

    public static Integer getCurrentIndex(MelodyAdapter adapter) {
        return adapter.currentIndex;
    }

    public static SimpleExoPlayer getPlayer(MelodyAdapter adapter) {
        return adapter.player;
    }

    public static List getItems(MelodyAdapter adapter) {
        return adapter.items;
    }

    /**
     * Only the Turkish letters and spaces handled in replaceTurkishLetters are changed; other
     * characters pass through unchanged.
     */
    public static String getAsciiName(MelodyAdapter adapter, String text) {
        return adapter.replaceTurkishLetters(text);
    }

    /**
     * Saves path as the sound for each alert whose checkbox in the settings dialog is checked, and
     * leaves unchecked alerts as they were.
     */
    public static void saveRingtoneSettings(Context context, Dialog dialog, String path, View view) {
        // The tapped view is disabled first and not re-enabled here, so a second tap cannot save
        // again while the dialog is closing.
        view.setEnabled(false);

        SharedPreferences prefs = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        // Each checked alert stores -1 under its sound key together with the file path under the
        // same key plus "path"; the pair is written for all eleven checkboxes the same way.
        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_sabah_ezan)).isChecked()) {
            edit.putInt("sabahezansesi", -1);
            edit.putString("sabahezansesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_ogle_ezan)).isChecked()) {
            edit.putInt("ogleezansesi", -1);
            edit.putString("ogleezansesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_ikindi_ezan)).isChecked()) {
            edit.putInt("ikindiezansesi", -1);
            edit.putString("ikindiezansesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_aksam_ezan)).isChecked()) {
            edit.putInt("aksamezansesi", -1);
            edit.putString("aksamezansesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_yatsi_ezan)).isChecked()) {
            edit.putInt("yatsiezansesi", -1);
            edit.putString("yatsiezansesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_imsak_uyari)).isChecked()) {
            edit.putInt("imsakuyarisesi", -1);
            edit.putString("imsakuyarisesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_gunes_uyari)).isChecked()) {
            edit.putInt("gunesuyarisesi", -1);
            edit.putString("gunesuyarisesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_ogle_uyari)).isChecked()) {
            edit.putInt("ogleuyarisesi", -1);
            edit.putString("ogleuyarisesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_ikindi_uyari)).isChecked()) {
            edit.putInt("ikindiuyarisesi", -1);
            edit.putString("ikindiuyarisesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_aksam_uyari)).isChecked()) {
            edit.putInt("aksamuyarisesi", -1);
            edit.putString("aksamuyarisesipath", path);
        }

        if (((AppCompatCheckBox) dialog.findViewById(R.id.cb_yatsi_uyari)).isChecked()) {
            edit.putInt("yatsiuyarisesi", -1);
            edit.putString("yatsiuyarisesipath", path);
        }

        // apply writes the preferences asynchronously, and applyLocale then rebuilds the alert
        // sounds on a separate thread.
        edit.apply();
        new Thread(() -> applyLocale(context)).start();

        Toast.makeText(context, context.getString(R.string.alarm_updated), Toast.LENGTH_SHORT).show();
        try {
            dialog.dismiss();
        } catch (Exception unused) {
        }

        // The settings labels are refreshed only when the dialog was opened from a HolderActivity
        // whose current fragment is a SettingsFragment.
        if (context instanceof HolderActivity) {
            app.prayer.SettingsFragment currentFragment = ((HolderActivity) context).currentFragment;
            if (currentFragment instanceof SettingsFragment) {
                ((SettingsFragment) currentFragment).refreshReminderLabels();
            }
        }
    }

    public static void applyLocale(Context context) {
        // Reads the language index stored under "local" in AYARLAR, defaulting to 1, and prepares
        // the alert sounds for that language.
        AlarmSoundPicker.prepareWarningSounds(context, AppSetup.languageForIndex(context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getInt("local", 1)));
    }

    public static void openMarket(Context context, View view) {

        try {
            context.startActivity(new Intent("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.parse("market://details?id=" + ringtoneModulePackage)));

        } catch (Exception unused2) {
            Toast.makeText(context, "Market activity not found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts streaming a preview of one row. All flags are cleared first so only this row shows
     * the loading spinner; PlaybackStateListener later switches it to playing.
     */
    private void playPreview(int index, View view) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setFavorite(false);
            items.get(i).setFeatured(false);


        }
        items.get(index).setFeatured(true);
        this.notifyDataSetChanged();
        currentIndex = index;
        // The preview streams from the same URL that DownloadTask2 downloads from.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(NetworkUtil.buildSecondaryBase() + "/melodies/" + items.get(index).getMediaId() + ".mp3")));
        player.seekTo(0L);
        // The previous preview's listener is removed before a new one is added; each listener
        // compares its index with currentIndex.
        if (playbackListener != null) {
            player.removeListener(playbackListener);
        }
        playbackListener = new PlaybackStateListener(this, index);
        player.addListener(playbackListener);
        // Playback is requested before prepare, so the player starts as soon as it is ready, which
        // also triggers the listener's ready state.
        player.setPlayWhenReady(true);


        player.prepare();
    }

    /**
     * Stops any preview, resets every row to its play button, and downloads the tapped row's
     * melody behind a progress dialog.
     */
    public final void startDownload(int index, View view) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setFavorite(false);
            items.get(i).setFeatured(false);

        }
        player.stop();
        player.seekToDefaultPosition();
        this.notifyDataSetChanged();
        this.notifyDataSetChanged();
        selectedItem = items.get(index);


        // The progress dialog shown here stays open until DownloadTask2 finishes and either
        // showMelodyDialog or the failure branch dismisses it.
        showDialogOnFinish = true;
        ((BasePlusActivity) context).showDefaultDialog();

        downloadTask = new DownloadTask2();
        // Runs on the thread pool executor, so the download does not queue behind other AsyncTasks
        // on the default serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedItem.getMediaId());


    }

    /**
     * Opens the dialog where the user picks which alerts should use the file at path.
     */
    public void showSettingsDialog(String path, Context context) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.notification_alarm_dialog);

        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        Toolbar toolbar = dialog.findViewById(R.id.toolbar);
        toolbar.setTitle(context.getString(R.string.open_uyari_ayarlari));

        // The button with id cancelButton saves the checked choices through saveRingtoneSettings,
        // which also dismisses the dialog.
        cancelButton.setOnClickListener(view1 -> {
            saveRingtoneSettings(context, dialog, path, view1);
        });


        // Any exception from show is dropped, so a dialog that cannot be shown simply does not
        // appear.
        if (!dialog.isShowing()) {
            try {
                dialog.show();


            } catch (Exception unused) {
            }
        }
    }

    /**
     * Opens the settings dialog first, then closes the melody dialog it was launched from.
     */
    public final void showSettingsAndDismiss(String path, Context context, Dialog dialog, View view) {
        showSettingsDialog(path, context);
        dialog.dismiss();
    }


    /**
     * If the ringtone module is installed, opens it with method "ringtone" on the copy in the
     * public Ringtones folder. Otherwise it leaves only the tapped option visible and shows the
     * install information.
     */
    public final void setRingtoneFromModule(Context context, String title, String path, Dialog dialog, View view) {
        if (isPackageInstalled(context, ringtoneModulePackage)) {
            try {

                Intent intent = createModuleIntent(title, path);
                intent.putExtra("method", "ringtone");


                if (intent.hasExtra("path")) {
                    context.startActivity(intent);
                }


            } catch (Exception e) {
                Toast.makeText(context, "Module start error", Toast.LENGTH_SHORT).show();
            } finally {
                // The melody dialog is closed whether or not the module started.
                dialog.dismiss();
            }
        } else {
            hideOptionsExcept(dialog, (CardView) view);
        }
    }

    /**
     * Same flow as setRingtoneFromModule, with method "contact".
     */
    public final void setContactRingtone(Context context, String title, String path, Dialog dialog, View view) {
        if (isPackageInstalled(context, ringtoneModulePackage)) {
            try {


                Intent intent = createModuleIntent(title, path);
                intent.putExtra("method", "contact");


                if (intent.hasExtra("path")) {
                    context.startActivity(intent);
                }


            } catch (Exception e) {
                Toast.makeText(context, "Module start error", Toast.LENGTH_SHORT).show();
            } finally {
                dialog.dismiss();
            }
        } else {
            hideOptionsExcept(dialog, (CardView) view);
        }
    }

    /**
     * Same flow as setRingtoneFromModule, with method "alarm".
     */
    public final void setAlarmSound(Context context, String title, String path, Dialog dialog, View view) {
        if (isPackageInstalled(context, ringtoneModulePackage)) {
            try {

                Intent intent = createModuleIntent(title, path);
                intent.putExtra("method", "alarm");

                if (intent.hasExtra("path")) {
                    context.startActivity(intent);
                }


            } catch (Exception e) {
                Toast.makeText(context, "Module start error", Toast.LENGTH_SHORT).show();
            } finally {
                dialog.dismiss();
            }
        } else {
            hideOptionsExcept(dialog, (CardView) view);
        }
    }

    /**
     * Same flow as setRingtoneFromModule, with method "notification".
     */
    public final void setNotificationSound(Context context, String title, String path, Dialog dialog, View view) {
        if (isPackageInstalled(context, ringtoneModulePackage)) {
            try {

                Intent intent = createModuleIntent(title, path);
                intent.putExtra("method", "notification");

                if (intent.hasExtra("path")) {
                    context.startActivity(intent);
                }


            } catch (Exception e) {
                Toast.makeText(context, "Module start error", Toast.LENGTH_SHORT).show();
            } finally {
                dialog.dismiss();
            }
        } else {
            hideOptionsExcept(dialog, (CardView) view);
        }
    }


    /**
     * Clears the playing flag of only the tapped row, then stops and rewinds the shared player.
     */
    public final void stopMelody(int index, View view) {
        items.get(index).setFavorite(false);


        player.stop();
        player.seekToDefaultPosition();
        this.notifyDataSetChanged();
        this.notifyDataSetChanged();
    }


    /**
     * Copies the content at the Uri into a file through UriFiles and opens the settings dialog for
     * that file; any failure shows a toast with the exception message.
     */
    public void setRingtoneFromUri(Uri data, Context context) {

        try {
            showSettingsDialog(UriFiles.copyUriToFile(context, data).getAbsolutePath(), context);

        } catch (Exception ex) {

            Toast.makeText(context, context.getString(R.string.error_on_setting_ringtone) + ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shown after a successful download. It closes the progress dialog, then wires each card to
     * one way of using the downloaded file at filePath.
     */
    public void showMelodyDialog(String filePath, Context context, String songTitle) {
        ((BasePlusActivity) context).dismissProgress();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.melodies_dialog);
        TextView textView = dialog.findViewById(R.id.selectedSongTitle);
        textView.setText(songTitle);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        // The button with id cancelButton opens the store listing of the ringtone module.
        cancelButton.setOnClickListener(view -> openMarket(context, view));

        CardView cardView = dialog.findViewById(R.id.say_thanks_to_developer_btn);
        cardView.setOnClickListener(view1 -> {

            showSettingsAndDismiss(filePath, context, dialog, view1);

        });

        CardView cardView2 = dialog.findViewById(R.id.select_ringtone_btn);


        cardView2.setOnClickListener(view1 -> {
            setRingtoneFromModule(context, songTitle, filePath, dialog, view1);
        });

        CardView cardView3 = dialog.findViewById(R.id.set_as_contact_ringtone_btn);

        cardView3.setOnClickListener(view1 -> {
            setContactRingtone(context, songTitle, filePath, dialog, view1);
        });

        CardView cardView4 = dialog.findViewById(R.id.set_alarm_sound_btn);

        cardView4.setOnClickListener(view1 -> {
            setAlarmSound(context, songTitle, filePath, dialog, view1);
        });

        CardView cardView5 = dialog.findViewById(R.id.set_notification_sound_btn);

        cardView5.setOnClickListener(view1 -> {
            setNotificationSound(context, songTitle, filePath, dialog, view1);
        });



        if (!dialog.isShowing()) {
            try {
                dialog.show();


            } catch (Exception unused) {
            }
        }
    }

    /**
     * Used when the module is missing: hides the settings card and every module card except
     * keepCardView, then shows the view with id reader_id_0411.
     */
    public final void hideOptionsExcept(Dialog dialog, CardView keepCardView) {
        View cardView2 = dialog.findViewById(R.id.say_thanks_to_developer_btn);
        cardView2.setVisibility(View.GONE);

        if (keepCardView.getId() != R.id.select_ringtone_btn) {
            View cardView3 = dialog.findViewById(R.id.select_ringtone_btn);
            cardView3.setVisibility(View.GONE);
        }
        if (keepCardView.getId() != R.id.set_as_contact_ringtone_btn) {
            View cardView4 = dialog.findViewById(R.id.set_as_contact_ringtone_btn);
            cardView4.setVisibility(View.GONE);
        }
        if (keepCardView.getId() != R.id.set_alarm_sound_btn) {
            View cardView5 = dialog.findViewById(R.id.set_alarm_sound_btn);
            cardView5.setVisibility(View.GONE);
        }
        if (keepCardView.getId() != R.id.set_notification_sound_btn) {
            View cardView6 = dialog.findViewById(R.id.set_notification_sound_btn);
            cardView6.setVisibility(View.GONE);
        }
        View installInfo = dialog.findViewById(R.id.reader_id_0411);
        installInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the listed Turkish letters with plain Latin ones and spaces with underscores; "ı"
     * is replaced last, after the spaces.
     */
    public final String replaceTurkishLetters(String text) {
        return text.replace("İ", "I").replace("Ü", "U").replace("ü", "u").replace("Ö", "O").replace("ö", "o").replace("Ç", "C").replace("ç", "c").replace("Ğ", "G").replace("ğ", "g").replace("Ş", "S").replace("ş", "s").replace(" ", "_").replace("ı", "i");
    }

    /**
     * Builds an explicit intent for the module's MainActivity. Only the file name of path is kept,
     * and it is pointed at the public Ringtones folder where DownloadTask2 placed its second copy.
     */
    public final Intent createModuleIntent(String title, String path) {
        File sourceFile = new File(path);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ringtoneModulePackage, ringtoneModulePackage + ".MainActivity"));
        intent.putExtra("title", title);
        // e.g. ".../uyarisesleri/Gunes_Ezani.mp3" becomes the Ringtones folder path plus
        // "/Gunes_Ezani.mp3".
        intent.putExtra("path", Environment.getExternalStoragePublicDirectory("Ringtones") + "/" + sourceFile.getName());
        return intent;
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the only one mapped to false.
     */
    public final boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Moves a ProgressBar linearly from one value to another over the animation's duration;
     * onBindViewHolder uses it for the playback ring.
     */
    public class ProgressAnimation extends Animation {

        public ProgressBar progressBar;

        public float from;
        public float to;

        public ProgressAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear interpolation, e.g. from 250 to 1000 at interpolatedTime 0.5 sets progress
            // 625.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }

    /**
     * Maps each power of 1000 from 10^3 to 10^18 to its SI prefix; being sorted, floorEntry on a
     * value gives the largest threshold not above it, e.g. 1500000 gives 1000000 and "M".
     */
    public static final NavigableMap<Long, String> unitPrefixes = new TreeMap<>();


    static {


        unitPrefixes.put(1_000L, "k");

        unitPrefixes.put(1_000_000L, "M");

        unitPrefixes.put(1_000_000_000L, "G");

        unitPrefixes.put(1_000_000_000_000L, "T");

        unitPrefixes.put(1_000_000_000_000_000L, "P");

        unitPrefixes.put(1_000_000_000_000_000_000L, "E");

    }

}
