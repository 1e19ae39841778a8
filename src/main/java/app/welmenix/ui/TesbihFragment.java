/*
 * Runs a repetition counter screen. The user picks a welmenix row from a local SQLite table, then
 * counts by tapping startButton or by swiping a pager of bead images, with sound and vibration
 * marking each period and each full round. Counts live on currentWelmenix and in pendingCount
 * until onPause calls saveCounts, which writes the welmenix row and a per-day gecmis history row.
 * A bound WelmenixSyncService can drive a timed count instead: while syncMode is set, taps change
 * nothing and syncReceiver copies the service's broadcast counts into the views. onActivityCreated
 * must run before any handler, panel or dialog is used, since it opens the database, loads the
 * list and binds the views; onResume reopens what onPause closes.
 */
package app.welmenix.ui;

import app.prayer.AppSetup;
import app.prayer.NetworkUtil;
import app.prayer.DateHelper;
import app.prayer.PlaceholderAdapter;
import app.prayer.SettingsFragment;
import app.reader.PlaybackService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvakti.util.ui.SeekArc;
import com.draverio.ezanvakti.welmenix.util.WelmenixDbHelper;
import com.draverio.ezanvakti.welmenix.util.WelmenixItem;
import com.draverio.ezanvakti.welmenix.util.WelmenixRepository;
import com.draverio.sesservisi.WelmenixSyncService;

import java.util.ArrayList;
import java.util.Date;

public class TesbihFragment extends SettingsFragment {
    /**
     * Local broadcast action that onResume registers syncReceiver for, and that onReceive checks
     * again before reading the counts.
     */
    private static final String WELMENIX_SYNC_ACTION = "com.draverio.welmenix.sync";
    /**
     * setupTesbihPager picks seekArcSize from smallestScreenWidthDp with these: under 400 gives
     * 100 dp, 400 to 639 gives 130 dp, and 640 or more gives 150 dp. For example, a 600 dp screen
     * gets 130.
     */
    private static final int DEFAULT_SEEKARC_SIZE_DP = 100;
    private static final int MIN_PAGER_WIDTH_DP = 400;
    private static final int MID_PAGER_WIDTH_DP = 640;
    private static final int MID_SEEKARC_SIZE_DP = 130;
    private static final int LARGE_SEEKARC_SIZE_DP = 150;
    /**
     * Table with one row per welmenix; column 0 is the row id, which the code keeps in
     * WelmenixItem's currentCount and uses in every WHERE id= clause.
     */
    private static final String WELMENIX_DATABASE_TABLE = "welmenix";
    /**
     * Intent extra key carrying the row id of the welmenix a sync broadcast belongs to;
     * syncReceiver reads it with 0 as the default.
     */
    private static final String REQUEST_CODE = "id";
    /**
     * What values handled by createTimerHandler: 1 restores full alpha on the counters once
     * tapping pauses, 3 refreshes the running stopwatch every 50 ms, and 5 shows the floating
     * button again.
     */
    private static final int TIMER_MESSAGE_UPDATE_UI = 1;
    private static final int TIMER_MESSAGE_UPDATE_TIME = 3;
    private static final int TIMER_MESSAGE_HIDE_FAB = 5;
    /**
     * Delay after the last manual tap before the floating button is shown again.
     */
    private static final int TIMER_MESSAGE_HIDE_PANEL_DELAY_MS = 3000;
    /**
     * Sync broadcast extras: currentcounter becomes the in-cycle count (globalCount) and
     * globalcounter becomes the running total (rotation), the same pairing saveCounts uses for the
     * table columns.
     */
    private static final String EXTRA_CURRENT_COUNT = "currentcounter";
    private static final String EXTRA_GLOBAL_COUNT = "globalcounter";
    public final int startMode = 1;
    public final int stopMode = 0;
    public final int listMessage = 0;

    private View rootView;
    private ViewPager2 pager;
    // A forward swipe of the beads counts as a tap on the counter button
    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        // -1 means no page has been seen yet and 0 is the adapter's first page before the pager
        // is placed on its start page, so those selections are only recorded and never counted.
        int lastPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Swipes only count in bead mode; in counter mode the pager has no adapter.
            if (!tesbihMode) return;
            // Each selection turns nested scrolling off, and refreshCounters turns it back on
            // before it advances the pager in sync mode.
            pager.setNestedScrollingEnabled(false);
            if (lastPosition <= 0) {
                lastPosition = position;
                return;
            }
            // A jump of more than one page counts as at most one step, because lastPosition is
            // moved next to position. For example, lastPosition 10 and position 13 set
            // lastPosition to 12, so one tap is counted; position 7 sets it to 8, and nothing is
            // counted.
            if (Math.abs(position - lastPosition) > 1) {
                if (position < lastPosition) {
                    lastPosition = position + 1;
                } else {
                    lastPosition = position - 1;
                }
            }
            if (position > lastPosition) {
                // Going through performClick runs the startButton listener, so a swipe gets the
                // same increment, feedback, sync check and redraw as a tap. Backward swipes only
                // update lastPosition.
                getStartButton(TesbihFragment.this).performClick();
            }
            lastPosition = position;
        }
    };
    private TextView elapsedText;
    private Button startButton;
    /**
     * Times in ms of the latest and the previous tap; their gap sets how long the tap listener
     * waits before sending the UI-restore message.
     */
    private long lastTapTime = 0;
    private long previousTapTime = 0;
    private boolean animating = false;
    private TextView countText;
    private TextView totalCountText;
    /**
     * The welmenix being counted, or null until one is picked. refreshView and saveCounts return
     * early on null, and most other uses rely on it being set.
     */
    private WelmenixItem currentWelmenix = null;
    /**
     * The row with id 9999. confirmDefault and syncReceiver fall back to it, and onActivityCreated
     * keeps it out of welmenixList.
     */
    private WelmenixItem defaultWelmenix = null;
    private SQLiteDatabase database;
    private DateHelper dateFormatter;
    private WelmenixDbHelper dbHelper;
    private Vibrator vibrator;
    /**
     * Index 0 to 3 of the bead image the pager shows, stored in zikirPrefs under tesbihtasi.
     */
    private int tesbihType = 0;
    /**
     * Left and right volume for the soundPool click, taken from the music stream's level, with the
     * floor applied in onActivityCreated.
     */
    private float volume;
    private MediaPlayer mediaPlayer;
    private Date startTime;
    private Date endTime;
    /**
     * Taps not yet written by saveCounts. Each manual tap adds one, and saveCounts adds the total
     * to today's history row.
     */
    private int pendingCount = 0;
    /**
     * Toggled by the list dialog's delete button. When set, list rows show edit and delete icons,
     * and tapping a row opens the edit form instead of selecting it.
     */
    private boolean editMode = false;
    private LinearLayout timerPanel;
    private LinearLayout settingsPanel;
    private RelativeLayout pagerContainer;
    /**
     * Bead and pager height in dp, multiplied by display density wherever pixels are needed.
     */
    private int seekArcSize = 100;
    private FloatingActionButton floatingButton;
    /**
     * Shared by the tap listener, toggleTimer, showSelectDialog and onPause; every message is
     * ignored while paused is set.
     */
    private Handler timerHandler = createTimerHandler(this);
    private DisplayMetrics metrics2;
    /**
     * Receives message 0 from the server-fetch thread in showWelmenixListDialog and swaps in the
     * fetched list.
     */
    private Handler listHandler = createListHandler();
    /**
     * Set in onPause and cleared in onResume, so neither handler touches views between the two.
     */
    private boolean paused = false;
    /**
     * Set when the UI mode type is television; setupPager then hides the floating button.
     */
    private boolean carModeEnabled = false;
    View.OnClickListener onTesbihTypeChanged = createTesbihTypeClickListener();
    private boolean vibrateEnabled;
    /**
     * Server welmenix list. It stays null until the first fetch finishes, and
     * showWelmenixListDialog uses that to decide whether to fetch.
     */
    private ArrayList<WelmenixItem> remoteWelmenixList;
    /**
     * Holds whichever of the options, server list or settings dialog was opened last, since each
     * show method overwrites it. The type radio listener, listHandler, setTesbihMode and the
     * server-list click all look up views in this dialog or dismiss it, so they act on the latest
     * one.
     */
    private Dialog dialog;
    /**
     * The selection dialog from showSelectDialog; each dismissal of it runs onListDismiss.
     */
    private Dialog listDialog;
    private ArrayList<WelmenixItem> welmenixList;
    private SeekArc seekArc;
    private final AdapterView.OnItemClickListener listItemClickListener = createListItemClickListener();
    private View startTimeView;
    /**
     * Position in welmenixList of the row being edited; saveEditedWelmenix replaces the entry at
     * this index.
     */
    private int selectedIndex = 0;

    private final View.OnClickListener deleteClickListener = createDeleteClickListener(this);
    private boolean soundEnabled;
    /**
     * SoundPool sample id of the short click, played on every tap that is not a period boundary.
     */
    private int soundId;
    private SoundPool soundPool;
    WelmenixListAdapter welmenixAdapter;
    private MainNavigator navigator;
    /**
     * True while the service drives the count. Manual taps and pager touches do nothing, the
     * floating button shows a note icon and stops playback when pressed, and refreshCounters
     * advances the beads.
     */
    private boolean syncMode = false;
    private boolean syncRunning = false;
    private Toolbar toolbar;
    /**
     * Preferences holding isses, isvibrate, istesbihmode and tesbihtasi.
     */
    private SharedPreferences zikirPrefs;
    private PlaybackService playbackService;
    /**
     * True for the swipeable bead pager and false for the counter panel with the seekArc; read
     * from istesbihmode and changed by setTesbihMode.
     */
    private boolean tesbihMode;
    // Binds to WelmenixSyncService to learn whether a synced count is already running
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // When no binder interface is available or nothing is playing, each path opens the
            // welmenix selection dialog so the user still picks something to count.
            playbackService = PlaybackService.PlaybackListener.asInterface(service);
            if (playbackService != null) {
                try {
                    playbackService.onRebind();
                    // If a sync is already playing, the screen joins it instead of asking for a
                    // welmenix. syncRunning stays true until syncReceiver has loaded the synced welmenix
                    // from the first broadcast.
                    if (playbackService.isPlaying()) {
                        syncMode = true;
                        syncRunning = true;
                        // The arc switches to its sync look and the floating button to the note
                        // icon, as in startPlayback.
                        seekArc.setSyncMode();
                        floatingButton.setImageResource(R.drawable.ic_action_image_music_note);
                    } else {
                        syncMode = false;
                        showSelectDialog();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    showSelectDialog();
                }
            } else {
                showSelectDialog();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Cancel handler of the add form; a failing dismiss is ignored.
     */
    private static void dismissDialog2(Dialog dialog, View view) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Cancel handler of the reset confirmation.
     */
    private static void dismissDialog3(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Clears the in-cycle count and the rotation of the current welmenix and empties the arc. It does
     * nothing when no welmenix is selected.
     */
    private void onDefaultCounterReset(DialogInterface dialog, int id) {
        if (currentWelmenix == null) return;
        currentWelmenix.setGlobalCount(0);
        currentWelmenix.setRotation(0);
        // globalcounter stores the rotation and currentcounter the in-cycle count, the same
        // pairing saveCounts writes, so both are zeroed here in the row matched by its id.
        database.execSQL("UPDATE "
                + WELMENIX_DATABASE_TABLE + " SET globalcounter=0,currentcounter=0 WHERE id="
                + currentWelmenix.getCurrentCount() + ";");
        refreshView();
        seekArc.setProgress(0);
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Handles the two toolbar items added in onActivityCreated: id 0 opens the settings dialog,
     * and id 1 asks before resetting the counts. It returns true for any item, so every click
     * counts as handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            showSettingsDialog();
        } else if (item.getItemId() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            // Not cancelable, so the dialog only closes through confirm or cancel.
            builder.setMessage(getString(R.string.tesbih_reset_confirm))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.val_onay),
                            (dialog, id) -> onDefaultCounterReset(dialog, id))
                    .setNegativeButton(getString(R.string.val_iptal),
                            (dialog, id) -> dismissDialog3(dialog, id));

            AlertDialog alert = builder.create();
            alert.setTitle(getString(R.string.val_sifirlamaonay));

            try {
                // A failure to show the dialog is ignored.
                alert.show();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not go on to call a
     * completion listener.
     */
    private static boolean onPlayerError(MediaPlayer mediaPlayer, int arg1, int arg2) {
        return true;
    }

    /**
     * Closes the options dialog before opening the add form; a failed dismiss does not stop the
     * form from opening.
     */
    private void onAddClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
        showAddDialog();
    }

    /**
     * Closes the options dialog, then opens the server list, which reassigns the dialog field.
     */
    private void onWelmenixListClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
        showWelmenixListDialog();
    }

    /**
     * Scales a page linearly from 1 at the center to 0.85 one page away, and further down beyond
     * that. For example, position 0.5 gives 0.85 + 0.5 * 0.15 = 0.925, and position 2 gives 0.7.
     */
    private static void scalePage(View page, float position) {
        float MIN_SCALE = 0.85f;
        float scaleFactor = MIN_SCALE
                + (1 - Math.abs(position))
                * (1 - MIN_SCALE);
        page.setScaleY(scaleFactor);
        page.setScaleX(scaleFactor);
    }

    /**
     * Plus button of the ms dialog: reads the number shown in T49, adds 100 and writes it back, so
     * 1500 becomes 1600. The text must hold a plain integer, which showMsDialog sets.
     */
    private static void incrementTarget(Dialog dialog, View view) {
        TextView textView = dialog
                .findViewById(R.id.T49);
        int tempVal = Integer.parseInt(textView.getText().toString()) + 100;
        textView.setText("" + tempVal);
    }

    /**
     * Minus button of the ms dialog: the same as incrementTarget but subtracting 100, so 1500
     * becomes 1400.
     */
    private static void decrementTarget(Dialog dialog, View view) {
        TextView textView = dialog
                .findViewById(R.id.T49);
        int tempVal = Integer.parseInt(textView.getText().toString()) - 100;
        textView.setText("" + tempVal);
    }

    /**
     * Pulls side pages toward the center by density * 5 * position squared pixels. At density 2, a
     * page one position away moves 10 px and one two away moves 40 px; pages more than 6 positions
     * away are left as they are.
     */
    private void slidePage(View page, float position) {

        if (Math.abs(position) > 6) return;
        float c = metrics2.density * 5 * Math.abs(position);
        float offset = c * Math.abs(position);
        // pull the side pages toward the center page
        if (position > 0) {
            page.setTranslationX(-offset);
        } else {
            page.setTranslationX(offset);
        }
    }

    /**
     * Adapter giving every page the same bead image, chosen by tesbihType when the holder is
     * created. Pages hold no data, so onBindViewHolder has nothing to bind.
     */
    public class TesbihPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout rl = new RelativeLayout(getHostActivity());
            rl.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView imageView = new ImageView(getHostActivity());
            // Square image of seekArcSize times (int) density pixels, the same bead width
            // setupTesbihPager subtracts when it pads the pager.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                    (int) metrics2.density * seekArcSize,
                    (int) metrics2.density * seekArcSize);
            imageView.setLayoutParams(imgParams);
            imageView.setAdjustViewBounds(true);
            // A tesbihType outside 0 to 3 leaves the image empty.
            switch (tesbihType) {
                case 0:
                    imageView.setImageResource(R.drawable.tesbih_bead_0);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.masa_min);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.tesbih_bead_2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.tesbih_bead_3);
                    break;
            }
            rl.addView(imageView);
            return new PageHolder(rl);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // A fixed large page count, so the pager, started at page 444444 by setupTesbihPager,
            // has room to swipe forward a long way.
            return 999999;
        }

        /**
         * Holder that just wraps the page view.
         */
        public class PageHolder extends RecyclerView.ViewHolder {
            public PageHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Saves the ms value picked in the dialog for the current welmenix and shows it on the given view.
     */
    private void saveCustomMs(Dialog dialog, final View view, DialogInterface dialogInterface) {
        int value = Integer.parseInt(((TextView) dialog.findViewById(R.id.T49)).getText().toString());
        currentWelmenix.setMaxCount(value);
        // The row is matched on its id quoted as a string. maxCount is the interval in ms that
        // showCounterPanel shows and startPlayback sends to the service.
        database.execSQL("UPDATE "
                + WELMENIX_DATABASE_TABLE + " SET ms='"
                + currentWelmenix.getMaxCount() + "'  WHERE id='"
                + currentWelmenix.getCurrentCount() + "';");
        ((TextView) view).setText(value + " ms");
    }

    /**
     * Starts a service-driven count only when the interval is over 40 ms; at 40 or less nothing
     * happens. It sets syncMode, slides the settings panel out (PanelResetListener then hides it
     * and shows the floating button), and passes the welmenix's name, counts, interval and row id
     * to the service.
     */
    private void startPlayback(final View v) {
        if (currentWelmenix.getMaxCount() > 40) {
            syncMode = true;
            seekArc.setSyncMode();
            floatingButton.setImageResource(R.drawable.ic_action_image_music_note);
            Animation animation = AnimationUtils.loadAnimation(
                    getHostActivity(), R.anim.slide_toleft);
            settingsPanel.clearAnimation();
            settingsPanel.setAnimation(animation);
            animation.setDuration(300);
            animation.start();
            animation.setAnimationListener(new PanelResetListener(this));
            // Any failure of the service call, including no bound service, is ignored.
            try {
                playbackService.onWelmenixStart(currentWelmenix.getName(),
                        currentWelmenix.getPeriodCount(),
                        currentWelmenix.getTotalCount(),
                        currentWelmenix.getGlobalCount(),
                        currentWelmenix.getMaxCount(), currentWelmenix.getCurrentCount(),
                        currentWelmenix.getRotation());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Clicking the ms label opens the ms dialog with that label, so saveCustomMs can update its
     * text.
     */
    private void openMsEditor(final View v) {
        showMsDialog(v);
    }

    /**
     * Close button of the timer panel: onEmpty slides out whichever panels are visible.
     */
    private void closeTimer(View view) {
        onEmpty();
    }

    /**
     * Cancel in the settings panel slides it out. SlideOutListener then hides it and opens the
     * timer panel, so cancelling leads on to timing a new interval.
     */
    private void hideSettingsPanel(final View v) {
        Animation animation = AnimationUtils.loadAnimation(
                getHostActivity(), R.anim.slide_toleft);
        settingsPanel.clearAnimation();
        settingsPanel.setAnimation(animation);
        animation.setDuration(300);
        animation.start();
        animation.setAnimationListener(new SlideOutListener(this));
    }

    /**
     * The static accessors from here on let the anonymous listeners, handlers and static factory
     * methods read and write fields through an explicit fragment reference; each one only returns
     * or assigns its field.
     */
    private static boolean isEditMode(TesbihFragment TesbihFragment) {
        return TesbihFragment.editMode;
    }

    private static Button getStartButton(TesbihFragment TesbihFragment) {
        return TesbihFragment.startButton;
    }

    private static MediaPlayer getMediaPlayer(TesbihFragment TesbihFragment) {
        return TesbihFragment.mediaPlayer;
    }

    private static Vibrator getVibrator(TesbihFragment TesbihFragment) {
        return TesbihFragment.vibrator;
    }

    private static boolean isSoundEnabled(TesbihFragment TesbihFragment) {
        return TesbihFragment.soundEnabled;
    }

    private static float getVolume(TesbihFragment TesbihFragment) {
        return TesbihFragment.volume;
    }

    private static SoundPool getSoundPool(TesbihFragment TesbihFragment) {
        return TesbihFragment.soundPool;
    }

    private static int getSoundId(TesbihFragment TesbihFragment) {
        return TesbihFragment.soundId;
    }

    private static boolean isVibrateEnabled(TesbihFragment TesbihFragment) {
        return TesbihFragment.vibrateEnabled;
    }

    private static WelmenixItem getCurrentWelmenix(TesbihFragment TesbihFragment) {
        return TesbihFragment.currentWelmenix;
    }

    private static int getPendingCount(TesbihFragment TesbihFragment) {
        return TesbihFragment.pendingCount;
    }

    private static TextView getCountText(TesbihFragment TesbihFragment) {
        return TesbihFragment.countText;
    }

    private static Handler getTimerHandler(TesbihFragment TesbihFragment) {
        return TesbihFragment.timerHandler;
    }

    /**
     * Package-private because PanelResetListener and SlideOutListener call it, together with
     * getFab and showTimerPanel.
     */
    static LinearLayout getSettingsPanel(TesbihFragment TesbihFragment) {
        return TesbihFragment.settingsPanel;
    }

    static FloatingActionButton getFab(TesbihFragment TesbihFragment) {
        return TesbihFragment.floatingButton;
    }

    private static TextView getTotalCountText(TesbihFragment TesbihFragment) {
        return TesbihFragment.totalCountText;
    }

    private static TextView getElapsedText(TesbihFragment TesbihFragment) {
        return TesbihFragment.elapsedText;
    }

    private static LinearLayout getTimerPanel(TesbihFragment TesbihFragment) {
        return TesbihFragment.timerPanel;
    }

    private static SQLiteDatabase getDatabase(TesbihFragment TesbihFragment) {
        return TesbihFragment.database;
    }

    private static boolean isSyncMode(TesbihFragment TesbihFragment) {
        return TesbihFragment.syncMode;
    }

    private static boolean isSyncRunning(TesbihFragment TesbihFragment) {
        return TesbihFragment.syncRunning;
    }

    private static void setSyncRunning(TesbihFragment TesbihFragment, boolean running) {
        TesbihFragment.syncRunning = running;
    }

    private static SeekArc getSeekArc(TesbihFragment TesbihFragment) {
        return TesbihFragment.seekArc;
    }

    private static AdapterView.OnItemClickListener getListItemClickListener(TesbihFragment TesbihFragment) {
        return TesbihFragment.listItemClickListener;
    }

    private static Dialog getListDialog(TesbihFragment TesbihFragment) {
        return TesbihFragment.listDialog;
    }

    private static boolean isPaused(TesbihFragment TesbihFragment) {
        return TesbihFragment.paused;
    }

    private static ArrayList<WelmenixItem> getWelmenixList(TesbihFragment TesbihFragment) {
        return TesbihFragment.welmenixList;
    }

    private static WelmenixItem getDefaultWelmenix(TesbihFragment TesbihFragment) {
        return TesbihFragment.defaultWelmenix;
    }

    private static ArrayList<WelmenixItem> getRemoteWelmenixList(TesbihFragment TesbihFragment) {
        return TesbihFragment.remoteWelmenixList;
    }

    private static WelmenixListAdapter getWelmenixAdapter(TesbihFragment TesbihFragment) {
        return TesbihFragment.welmenixAdapter;
    }

    private static Dialog getDialog(TesbihFragment TesbihFragment) {
        return TesbihFragment.dialog;
    }

    private static View.OnClickListener getDeleteClickListener(TesbihFragment TesbihFragment) {
        return TesbihFragment.deleteClickListener;
    }

    private static void setCurrentWelmenix(TesbihFragment TesbihFragment, WelmenixItem welmenixItem) {
        TesbihFragment.currentWelmenix = welmenixItem;
    }

    private static void setRemoteWelmenixList(TesbihFragment TesbihFragment, ArrayList<WelmenixItem> welmenixItemArrayList) {
        TesbihFragment.remoteWelmenixList = welmenixItemArrayList;
    }

    private static void setPendingCount(TesbihFragment TesbihFragment, int count) {
        TesbihFragment.pendingCount = count;
    }

    private static Handler getListHandler(TesbihFragment TesbihFragment) {
        return TesbihFragment.listHandler;
    }

    private static Date getStartTime(TesbihFragment TesbihFragment) {
        return TesbihFragment.startTime;
    }

    private static void setSelectedIndex(TesbihFragment TesbihFragment, int i) {
        TesbihFragment.selectedIndex = i;
    }

    /**
     * Load callback of soundPool: stores the id of the loaded sample, the same id load returned.
     */
    private void onSoundLoaded(SoundPool arg0, int sampleId, int arg2) {
        soundId = sampleId;
    }

    /**
     * Shows the layout for the current mode and rebinds countText, totalCountText and
     * floatingButton to that layout's views, so later refreshView and refreshCounters calls write
     * into the visible ones. onActivityCreated, setTesbihMode and the bead type listener call it
     * again on each change.
     */
    private void setupPager() {
        pagerContainer = rootView
                .findViewById(R.id.P129);
        pagerContainer.setVisibility(View.VISIBLE);
        // The counter panel is hidden first and is shown again below only in counter mode.
        rootView.findViewById(R.id.tesbih_counter_panel).setVisibility(
                View.GONE);
        pager = rootView
                .findViewById(R.id.T29);
        startTimeView = rootView
                .findViewById(R.id.T42);
        if (tesbihMode) {
            ((ImageView) rootView
                    .findViewById(R.id.ImageView01)).setVisibility(View.GONE);
            // Bead mode binds its counter texts inside setupTesbihPager.
            setupTesbihPager();
            floatingButton = rootView
                    .findViewById(R.id.swipefloatingbutton);
        } else {
            ((ImageView) rootView
                    .findViewById(R.id.ImageView01)).setVisibility(View.VISIBLE);
            // Without an adapter the pager shows no beads and fires no page selections in counter
            // mode.
            pager.setAdapter(null);
            rootView.findViewById(R.id.tesbih_counter_panel).setVisibility(
                    View.VISIBLE);
            pagerContainer.setVisibility(View.GONE);
            countText = rootView
                    .findViewById(R.id.counter2);
            totalCountText = rootView
                    .findViewById(R.id.dongu2);
            floatingButton = rootView
                    .findViewById(R.id.counterfloatingbutton);

        }
        // Fills the newly bound views; returns early while no welmenix is selected.
        refreshView();
        if (carModeEnabled) {
            floatingButton.hide();
        }
        // The listener is set on whichever floating button this mode bound.
        floatingButton.setOnClickListener(v -> onFabClick(v));
    }

    /**
     * In sync mode, stops the service playback (ignoring any failure) and returns to manual
     * counting; otherwise opens the settings panel.
     */
    private void onFabClick(View view) {
        if (syncMode) {
            try {
                playbackService.stop();
            } catch (Exception ex) {
            }
            syncMode = false;
            floatingButton.setImageResource(R.drawable.ic_tesbih_play);
            seekArc.setNonSyncMode();
        } else {
            showCounterPanel();
        }
    }

    /**
     * Static forwards used by the listener classes and anonymous handlers to reach instance
     * methods.
     */
    static void showTimerPanel(TesbihFragment TesbihFragment) {
        TesbihFragment.showTimerPanel();
    }

    private static void refreshCounters(TesbihFragment TesbihFragment) {
        TesbihFragment.refreshCounters();
    }

    /**
     * Closing the selection list without any welmenix chosen leaves the screen through a back press,
     * since there is nothing to count.
     */
    private static void onListDismiss(TesbihFragment TesbihFragment, DialogInterface dialogInterface) {
        if (TesbihFragment.currentWelmenix == null) {
            try {
                ((HolderActivity) TesbihFragment.getHostActivity()).onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void refreshView(TesbihFragment TesbihFragment) {
        TesbihFragment.refreshView();
    }

    /**
     * Does nothing until a welmenix is selected. Any failure is logged, and the views updated before
     * it keep their new values.
     */
    private void refreshView() {
        try {
            if (currentWelmenix == null) return;
            // Row 9999 has an empty name, so it gets a fixed title string instead.
            if (currentWelmenix.getCurrentCount() == 9999) {
                toolbar
                        .setTitle(getString(R.string.val_birdahaoku));
            } else {
                toolbar.setTitle(currentWelmenix.getName());
            }
            // Keeps the in-cycle count below the total; for example, 105 with a total of 99
            // becomes 6. A total of 0 throws and lands in the catch.
            currentWelmenix.setGlobalCount(currentWelmenix.getGlobalCount() % currentWelmenix.getTotalCount());
            countText.setText(currentWelmenix.getGlobalCount() + "");
            // Completed rounds: a rotation of 250 with a total of 99 shows 2.
            totalCountText.setText(currentWelmenix.getRotation() / currentWelmenix.getTotalCount() + "");
            seekArc.setMax(currentWelmenix.getTotalCount());
            seekArc.setProgress(currentWelmenix.getGlobalCount());
            ((TextView) rootView.findViewById(R.id.T24)).setText(currentWelmenix.getArabic());
            TextView tempText = (TextView) rootView.findViewById(R.id.T30);
            tempText.setText(currentWelmenix.getTranslation());
            // Counter mode also lifts the floating button to a 200 px bottom margin.
            if (!tesbihMode) {
                tempText.requestLayout();
                ((RelativeLayout.LayoutParams) floatingButton.getLayoutParams()).bottomMargin = 200;
            }
            // The Arabic and translation texts of both layouts are filled, so switching modes
            // shows the same welmenix.
            tempText = (TextView) rootView.findViewById(R.id.tesbih_arabic_text);
            tempText.setText(currentWelmenix.getArabic());
            tempText = (TextView) rootView.findViewById(R.id.tesbih_translation_text);
            tempText.setText(currentWelmenix.getTranslation());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dismissDialogSafely(Dialog dialog, View view) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true when a panel is open; if that is the settings or the timer panel, it also
     * starts closing it through onEmpty. Returns false when none is visible, and also on any
     * exception, such as before onActivityCreated binds the panels.
     */
    @Override
    public boolean isPlusVersion() {
        try {
            LinearLayout timerPane = rootView
                    .findViewById(R.id.P129_timer);
            if ((settingsPanel.getVisibility() == View.VISIBLE)
                    || timerPanel.getVisibility() == View.VISIBLE) {
                onEmpty();
                return true;
            } else if (timerPane.getVisibility() == View.VISIBLE) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Saves the sound switch under isses and updates the field, so the next tap uses it.
     */
    private void setSoundEnabled(CompoundButton buttonView, boolean isChecked) {
        zikirPrefs.edit().putBoolean("isses", isChecked).apply();
        soundEnabled = isChecked;
    }

    /**
     * Saves the vibration switch under isvibrate; the tap listener reads the field on each tap.
     */
    private void setVibrateEnabled(CompoundButton buttonView, boolean isChecked) {
        zikirPrefs.edit().putBoolean("isvibrate", isChecked).apply();
        vibrateEnabled = isChecked;
    }

    /**
     * R.id.reader_button is the button that showSettingsDialog checks for counter mode; any other id
     * selects bead mode.
     */
    private void setTesbihMode(RadioGroup group, int checkedId) {
        if (tesbihMode) {
            if (checkedId == R.id.reader_button) {
                zikirPrefs.edit().putBoolean("istesbihmode", false).apply();
                tesbihMode = false;
                // Leaving bead mode unregisters the page callback and removes the adapter before
                // setupPager switches layouts, so pager movement no longer counts. T52 holds the
                // bead type choices and is only shown in bead mode.
                pager.unregisterOnPageChangeCallback(pageChangeListener);
                pager.setAdapter(null);
                ((LinearLayout) dialog
                        .findViewById(R.id.T52)).setVisibility(
                        View.GONE);
                setupPager();
                return;
            } else {
                zikirPrefs.edit().putBoolean("istesbihmode", true).apply();
                tesbihMode = true;
                ((LinearLayout) dialog
                        .findViewById(R.id.T52)).setVisibility(
                        View.VISIBLE);
            }
        } else {
            zikirPrefs.edit().putBoolean("istesbihmode", true).apply();
            tesbihMode = true;
            ((LinearLayout) dialog
                    .findViewById(R.id.T52)).setVisibility(
                    View.VISIBLE);
        }
        setupPager();
    }

    /**
     * Opens an empty welmenix form. Cancel closes it, and OK runs saveNewWelmenix, which closes it
     * only when the input is accepted.
     */
    public final void showAddDialog() {
        final Dialog addDialog = new Dialog(getHostActivity(), R.style.sty_000f);
        addDialog.setContentView(R.layout.main2);
        addDialog.setCancelable(true);
        Button okButton = (Button) addDialog.findViewById(R.id.T25);
        Button cancelButton = (Button) addDialog.findViewById(R.id.T33);
        cancelButton.setOnClickListener(v -> dismissDialog2(addDialog, v));
        try {
            addDialog.show();
        } catch (Exception ex) {
        }
        okButton.setOnClickListener(v -> saveNewWelmenix(addDialog, v));
    }

    /**
     * Names shorter than 2 characters are refused with a toast, and the form stays open.
     */
    private void saveNewWelmenix(Dialog addDialog, View v) {
        EditText welmenixNameEditText = addDialog
                .findViewById(R.id.T24);
        EditText repeatCountEditText = addDialog.findViewById(R.id.T30);
        EditText welmenixPeriodEditText = addDialog
                .findViewById(R.id.tesbih_arabic_text);
        EditText welmenixLatinEditText = addDialog
                .findViewById(R.id.tesbih_translation_text);
        EditText welmenixArabicEditText = addDialog
                .findViewById(R.id.T27);
        if (welmenixNameEditText.getText().toString().length() < 2) {
            Toast.makeText(getHostActivity(),
                    "Lutfen bir isim giriniz", Toast.LENGTH_SHORT).show();
        } else {
            WelmenixItem item = new WelmenixItem();
            item.setName(welmenixNameEditText.getText().toString());
            // If either count is not an integer, both fall back to a total of 99 and a period of
            // 33. A period of 0 is also replaced by 33, because the tap listener takes the count
            // modulo the period.
            try {
                item.setTotalCount(Integer.parseInt(repeatCountEditText.getText().toString()));
                item.setPeriodCount(Integer.parseInt(welmenixPeriodEditText.getText().toString()));
            } catch (Exception ex) {
                item.setTotalCount(99);
                item.setPeriodCount(33);
            }
            item.setRotation(0);
            item.setGlobalCount(0);
            item.setTranslation(welmenixLatinEditText.getText().toString());
            item.setArabic(welmenixArabicEditText.getText().toString());
            // New entries start with a 1500 ms interval, the same as the default row.
            item.setMaxCount(1500);
            if (item.getPeriodCount() == 0)
                item.setPeriodCount(33);
            // The new id is the largest id in the table plus one, counting inactive rows too.
            // Because onActivityCreated makes sure row 9999 exists, the first added row gets 10000
            // unless a larger id is present.
            Cursor cursor2 = database.query(
                    WELMENIX_DATABASE_TABLE, new String[]{"id"}, null,
                    null, null, null, "id DESC LIMIT 1");
            int lastId = 0;
            while (cursor2.moveToNext()) {
                lastId = cursor2.getInt(0);
            }
            lastId = lastId + 1;
            item.setCurrentCount(lastId);
            // Apostrophes become spaces in the name and are removed from the translation and
            // Arabic text.
            item.setName(item.getName().replace("'", " "));
            // Values in column order: id, name, rotation 0, in-cycle count 0, period, total, three
            // fixed values, translation, ms interval, server id 0, Arabic and an empty last
            // column. onActivityCreated reads columns 9 to 12 in that order.
            database.execSQL("INSERT INTO "
                            + WELMENIX_DATABASE_TABLE + " VALUES (?, ?, '0', '0', ?, ?, '1', '1','0',?,?,'0',?,'');",
                    new Object[]{String.valueOf(lastId), item.getName(),
                            String.valueOf(item.getPeriodCount()),
                            String.valueOf(item.getTotalCount()),
                            item.getTranslation().replace("'", ""),
                            String.valueOf(item.getMaxCount()),
                            item.getArabic().replace("'", "")});
            // The item also goes into the in-memory list, so the open selection list shows it
            // without reloading the table.
            welmenixList.add(item);
            try {
                addDialog.dismiss();
            } catch (Exception ex) {
            }
            welmenixAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Prefilled from currentWelmenix, which dialogItemClickListener sets to the tapped row before
     * calling this.
     */
    public final void showEditDialog() {
        final Dialog editDialog = new Dialog(getHostActivity(), R.style.sty_000f);
        editDialog.setContentView(R.layout.main2);
        editDialog.setCancelable(true);
        EditText welmenixNameEditText = editDialog
                .findViewById(R.id.T24);
        EditText repeatCountEditText = editDialog.findViewById(R.id.T30);
        EditText welmenixPeriodEditText = editDialog
                .findViewById(R.id.tesbih_arabic_text);
        EditText welmenixLatinEditText = editDialog
                .findViewById(R.id.tesbih_translation_text);
        EditText welmenixArabicEditText = editDialog
                .findViewById(R.id.T27);
        // Numbers are shown as text; the form uses the same main2 layout and field ids as the add
        // form.
        welmenixNameEditText.setText(currentWelmenix.getName());
        repeatCountEditText.setText(currentWelmenix.getTotalCount() + "");
        welmenixPeriodEditText.setText(currentWelmenix.getPeriodCount() + "");
        welmenixLatinEditText.setText(currentWelmenix.getTranslation() + "");
        welmenixArabicEditText.setText(currentWelmenix.getArabic() + "");
        Button okButton = (Button) editDialog.findViewById(R.id.T25);
        Button cancelButton = (Button) editDialog.findViewById(R.id.T33);
        cancelButton.setOnClickListener(v -> dismissDialogSafely(editDialog, v));
        try {
            editDialog.show();
        } catch (Exception ex) {
        }
        okButton.setOnClickListener(v -> saveEditedWelmenix(editDialog, v));
    }

    private void saveEditedWelmenix(Dialog editDialog, View v) {
        EditText welmenixNameEditText = editDialog
                .findViewById(R.id.T24);
        EditText welmenixRepeatCountEditText = editDialog
                .findViewById(R.id.T30);
        EditText welmenixPeriodEditText = editDialog
                .findViewById(R.id.tesbih_arabic_text);
        EditText welmenixLatinEditText = editDialog
                .findViewById(R.id.tesbih_translation_text);
        EditText welmenixArabicEditText = editDialog
                .findViewById(R.id.T27);
        // Here an empty name is refused, while the add form refuses names under 2 characters.
        if (welmenixNameEditText.getText().toString().length() < 1) {
            Toast.makeText(getHostActivity(),
                    "Lutfen bir isim giriniz", Toast.LENGTH_LONG).show();
        } else {
            currentWelmenix.setName(welmenixNameEditText.getText().toString());
            try {
                currentWelmenix.setTotalCount(Integer.parseInt(welmenixRepeatCountEditText.getText().toString()));
                currentWelmenix.setPeriodCount(Integer.parseInt(welmenixPeriodEditText.getText().toString()));
            } catch (Exception ex) {
                // Unparsable counts fall back to a period of 33 and a total of 99, as in
                // saveNewWelmenix.
                currentWelmenix.setPeriodCount(33);
                currentWelmenix.setTotalCount(99);
            }
            try {
                currentWelmenix.setTranslation(welmenixLatinEditText.getText().toString());
                currentWelmenix.setArabic(welmenixArabicEditText.getText().toString());
                // Apostrophes in the name become spaces, and names over 149 characters are cut to
                // 148 plus two dots, so 200 characters become 150.
                currentWelmenix.setName(currentWelmenix.getName().replace("'", " "));
                if (currentWelmenix.getName().length() > 149)
                    currentWelmenix.setName(currentWelmenix.getName().substring(0, 148) + "..");

                // By parameter order, the period goes to imame, the total to rotasyon, the
                // translation to latince and the Arabic text to arapca, in the row matched by id.
                database.execSQL("UPDATE "
                                + WELMENIX_DATABASE_TABLE + " SET ad=?,imame=?,rotasyon=?,latince=?,arapca=?  WHERE id=?;",
                        new Object[]{currentWelmenix.getName(),
                                String.valueOf(currentWelmenix.getPeriodCount()),
                                String.valueOf(currentWelmenix.getTotalCount()),
                                String.valueOf(currentWelmenix.getTranslation()),
                                String.valueOf(currentWelmenix.getArabic()),
                                String.valueOf(currentWelmenix.getCurrentCount())});
                // Removing and re-inserting at selectedIndex keeps the entry in the same place in
                // the list the adapter shows.
                welmenixList.remove(selectedIndex);
                welmenixList.add(selectedIndex, currentWelmenix);

            } catch (Exception ex) {
                // A failure here skips the list update, but the dialog still closes.
                ex.printStackTrace();
            }
            try {
                editDialog.dismiss();
            } catch (Exception ex) {
            }
            welmenixAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Menu to add a welmenix by hand or pick one from the server. Both entries dismiss this dialog
     * before opening the next, and all of them reuse the dialog field.
     */
    public final void showOptionsDialog4() {
        dialog = new Dialog(getHostActivity(), R.style.sty_000f);
        dialog.setContentView(R.layout.main7);
        dialog.setCancelable(true);
        ((LinearLayout) dialog.findViewById(R.id.vid_0409)).setOnClickListener(v -> onAddClick(v));
        ((LinearLayout) dialog.findViewById(R.id.P122)).setOnClickListener(v -> onWelmenixListClick(v));
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * The server list is fetched once and cached in remoteWelmenixList, and later opens reuse it.
     * Until it arrives a placeholder adapter is shown.
     */
    public final void showWelmenixListDialog() {
        dialog = new Dialog(getHostActivity(), R.style.sty_000f);
        dialog.setContentView(R.layout.main8);
        dialog.setCancelable(true);
        ListView list2 = dialog
                .findViewById(R.id.ListView01);
        if (getRemoteWelmenixList(this) != null) {
            list2.setAdapter(new RemoteListAdapter(getHostActivity()));
            list2.setOnItemClickListener(listItemClickListener);
        } else {
            list2.setAdapter(new PlaceholderAdapter(getHostActivity()));
            if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
                // The fetch runs on a new thread, and the result reaches the dialog through
                // listHandler, which swaps the adapter on the handler's thread.
                new Thread() {
                    @Override
                    public void run() {
                        // The language comes from the local index in the AYARLAR preferences (1
                        // when unset), mapped by AppSetup.
                        int selected = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getInt("local", 1);
                        WelmenixRepository repository = new WelmenixRepository();
                        ArrayList<WelmenixItem> fetchedList = repository.fetchIndividualZikirs(AppSetup.languageForIndex(selected));
                        setRemoteWelmenixList(TesbihFragment.this, fetchedList);
                        getListHandler(TesbihFragment.this).sendEmptyMessage(0);
                    }
                }.start();

            } else {
                // Without a connection a toast is shown, no fetch starts, and the placeholder
                // stays.
                Toast.makeText(getHostActivity(),
                        getResources().getString(R.string.val_babakaydet), Toast.LENGTH_LONG).show();
            }
        }
        // main8 is shared with the selection dialog, where T25 is the delete toggle; it has no use
        // here and is hidden.
        Button okButton = (Button) dialog.findViewById(R.id.T25);
        okButton.setVisibility(View.GONE);
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * The row's tag holds its WelmenixItem, as set in WelmenixListAdapter. Deleting only sets aktif=0
     * and secili=0, so the row stays in the table but the active-list query no longer loads it.
     */
    private static View.OnClickListener createDeleteClickListener(TesbihFragment TesbihFragment) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WelmenixItem welmenixItem = (WelmenixItem) v.getTag();
                try {
                    getDatabase(TesbihFragment).execSQL("UPDATE "
                            + WELMENIX_DATABASE_TABLE + " SET aktif=0, secili=0 WHERE id="
                            + welmenixItem.getCurrentCount() + ";");
                    // The item is removed from welmenixList by object, the same one read from the
                    // icon's tag.
                    getWelmenixList(TesbihFragment).remove(welmenixItem);
                    getWelmenixAdapter(TesbihFragment).notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    public final void showSettingsDialog() {
        dialog = new Dialog(getHostActivity(), R.style.sty_0012);
        dialog.setContentView(R.layout.main12);
        dialog.setCancelable(true);
        // Both switches are set from the stored values before their listeners are attached, so
        // setting them does not write the preferences again.
        soundEnabled = zikirPrefs.getBoolean("isses", true);
        vibrateEnabled = zikirPrefs.getBoolean("isvibrate", true);
        SwitchCompat soundSwitch = (SwitchCompat) dialog.findViewById(R.id.soundswitch);
        SwitchCompat vibrateSwitch = (SwitchCompat) dialog.findViewById(R.id.vibrateswitch);
        soundSwitch.setChecked(soundEnabled);
        vibrateSwitch.setChecked(vibrateEnabled);
        soundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setSoundEnabled(buttonView, isChecked));
        vibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setVibrateEnabled(buttonView, isChecked));

        // find the radiogroup
        RadioGroup group = dialog
                .findViewById(R.id.P168);
        // find the radiobutton by returned id
        RadioButton butChecked = group
                .findViewById(R.id.reader_button);
        RadioButton butChecked2 = group
                .findViewById(R.id.reader_button1);
        // R.id.reader_button1 is the bead-mode button and R.id.reader_button the counter-mode button.
        if (tesbihMode) {
            butChecked2.setChecked(true);

        } else {
            butChecked.setChecked(true);
        }
        if (tesbihMode) {
            ((LinearLayout) dialog
                    .findViewById(R.id.T52)).setVisibility(
                    View.VISIBLE);

        } else {
            ((LinearLayout) dialog
                    .findViewById(R.id.T52)).setVisibility(
                    View.GONE);

        }
        // Like the switches, the mode radio is checked before the group's listener is attached, so
        // opening the dialog does not call setTesbihMode.
        group.setOnCheckedChangeListener((buttonView, isChecked) -> setTesbihMode(buttonView, isChecked));
        LinearLayout tesbihPrefView = (LinearLayout) dialog.findViewById(R.id.T52);
        // The four type radios T45 to T48 stand for tesbihType 0 to 3; onTesbihTypeChanged
        // unchecks the other three itself and saves the choice.
        if (tesbihType == 0) ((RadioButton) tesbihPrefView.findViewById(R.id.T45)).setChecked(true);
        if (tesbihType == 1)
            ((RadioButton) tesbihPrefView.findViewById(R.id.T46)).setChecked(true);
        if (tesbihType == 2) ((RadioButton) tesbihPrefView.findViewById(R.id.T47)).setChecked(true);
        if (tesbihType == 3) ((RadioButton) tesbihPrefView.findViewById(R.id.T48)).setChecked(true);
        tesbihPrefView.findViewById(R.id.T45).setOnClickListener(onTesbihTypeChanged);
        tesbihPrefView.findViewById(R.id.T46).setOnClickListener(onTesbihTypeChanged);
        tesbihPrefView.findViewById(R.id.T47).setOnClickListener(onTesbihTypeChanged);
        tesbihPrefView.findViewById(R.id.T48).setOnClickListener(onTesbihTypeChanged);
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the list of the user's welmenixes. The T25 button toggles edit mode, P231_sayac picks
     * the default row 9999, and the floating button opens the add options; any failure while
     * building is ignored.
     */
    public final void showSelectDialog() {
        try {
            listDialog = new Dialog(getHostActivity(), R.style.sty_000f);
            listDialog.setContentView(R.layout.main8);
            listDialog.setCancelable(true);
            // Runs on every dismissal, including after a pick, but onListDismiss only leaves the
            // screen when nothing is selected.
            listDialog.setOnDismissListener(dialog -> onListDismiss(this, dialog));
            ListView list2 = listDialog
                    .findViewById(R.id.ListView01);
            list2.setItemsCanFocus(true);
            welmenixAdapter = new WelmenixListAdapter(getHostActivity());
            list2.setAdapter(welmenixAdapter);
            list2.setItemsCanFocus(true);
            list2.setOnItemClickListener(dialogItemClickListener);
            Button deleteButton = (Button) listDialog.findViewById(R.id.T25);
            deleteButton.setOnClickListener(v -> toggleDeleteMode(v));
            LinearLayout defaultButton = (LinearLayout) listDialog.findViewById(R.id.P231_sayac);
            defaultButton.setOnClickListener(v -> confirmDefault(v));

            FloatingActionButton fab = (FloatingActionButton) listDialog.findViewById(R.id.counterfloatingbutton);
            fab.setOnClickListener(v -> openSettingsList(v));

            listDialog.show();
        } catch (Exception ex) {
        }
        // 300 ms later, the timer handler shows the fragment's floating button.
        timerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_HIDE_FAB, 300);
    }

    /**
     * The first press records startTime, relabels the button and starts the 50 ms display ticks.
     * The second press stops the ticks, hides the button, shows the elapsed time rounded down to a
     * multiple of 50, then reveals the save and cancel row.
     */
    private void toggleTimer(View v) {
        if (startTime == null) {
            // start the timer
            startTime = new Date();
            ((Button) v)
                    .setText(getResources().getString(R.string.val_bitir));
            timerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_UPDATE_TIME, 50);
        } else {
            // stop the timer
            timerHandler.removeMessages(TIMER_MESSAGE_UPDATE_TIME);
            endTime = new Date();
            v.setVisibility(View.GONE);
            ((TextView) rootView
                    .findViewById(R.id.TextView04)).setText((getResources()
                    .getString(R.string.val_gecsure)));
            long elapsedTime = endTime.getTime() - startTime.getTime();
            // For example, 1234 ms shows as 1200.
            elapsedTime = elapsedTime - (elapsedTime % 50);
            elapsedText.setText(elapsedTime + "");
            ((LinearLayout) rootView
                    .findViewById(R.id.P129_timer_btn)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save is only visible after toggleTimer has set both startTime and endTime. The rounded time
     * becomes the welmenix's ms interval; then the panels close and the settings panel reopens
     * showing the new value.
     */
    private void saveTimerResult(View view) {
        long elapsedTime = endTime.getTime() - startTime.getTime();
        elapsedTime = elapsedTime - (elapsedTime % 50);
        currentWelmenix.setMaxCount((int) elapsedTime);
        database.execSQL("UPDATE "
                + WELMENIX_DATABASE_TABLE + " SET ms='"
                + currentWelmenix.getMaxCount() + "' WHERE id="
                + currentWelmenix.getCurrentCount() + ";");
        onEmpty();
        showCounterPanel();
    }

    /**
     * Slides in the timer panel and resets it. startTime goes back to null so the next press
     * starts a new measurement, the save and cancel row is hidden, and startButton is hidden until
     * onEmpty shows it again.
     */
    public final void showTimerPanel() {
        LinearLayout timerPanel = rootView
                .findViewById(R.id.P129_timer);
        Animation animation = AnimationUtils.loadAnimation(
                getHostActivity(), R.anim.slide_fromright);
        timerPanel.setVisibility(View.VISIBLE);
        animation.setDuration(300);
        // fillAfter keeps the panel at the animation's end position.
        animation.setFillAfter(true);
        timerPanel.startAnimation(animation);
        ((LinearLayout) rootView
                .findViewById(R.id.P129_timer_btn)).setVisibility(View.GONE);
        Button startTimer = rootView
                .findViewById(R.id.T37);
        startTimer.setText(getString(R.string.val_basla));
        startTimer.setVisibility(View.VISIBLE);
        elapsedText.setText("0 ms");
        startButton.setVisibility(View.GONE);
        ((TextView) rootView
                .findViewById(R.id.TextView04)).setText(getString(R.string.val_gecsuregir));
        startTime = null;
        startTimer.setOnClickListener(v -> toggleTimer(v));
        Button closeTimer = rootView
                .findViewById(R.id.T38);
        closeTimer.setOnClickListener(v -> closeTimer(v));
        Button saveTimer = rootView
                .findViewById(R.id.tesbih_timer_save);
        saveTimer.setOnClickListener(v -> saveTimerResult(v));
    }

    /**
     * Opens the settings panel that shows the ms interval and the start action. Errors are
     * ignored, for example when no welmenix is selected.
     */
    public final void showCounterPanel() {
        try {
            floatingButton.hide();
            Animation animation = AnimationUtils.loadAnimation(
                    getHostActivity(), R.anim.slide_fromright);
            settingsPanel.setVisibility(View.VISIBLE);
            TextView txtMs = ((TextView) settingsPanel.findViewById(R.id.T49));
            txtMs.setText("" + currentWelmenix.getMaxCount() + " ms");
            txtMs.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            animation.setDuration(300);
            animation.setFillAfter(true);
            settingsPanel.startAnimation(animation);
            // The ms label opens the ms dialog, cancel slides the panel out toward the timer
            // panel, and T23 starts playback.
            txtMs.setOnClickListener(v -> openMsEditor(v));
            ((LinearLayout) settingsPanel.findViewById(R.id.P129_settings_cancel)).setOnClickListener(v -> hideSettingsPanel(v));
            ((EzanTextView) settingsPanel.findViewById(R.id.T23)).setOnClickListener(v -> startPlayback(v));
        } catch (Exception ex) {
        }

    }

    /**
     * Starts from the current interval and lets the two buttons move it in steps of 100. The value
     * is only saved when the dialog is cancelled, for example with back, through saveCustomMs,
     * which also updates the label v.
     */
    public final void showMsDialog(final View v) {
        Dialog buzzerDialog = new Dialog(getHostActivity());
        buzzerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buzzerDialog.setContentView(R.layout.sifirlamahassasiyetiatesi);
        TextView text = buzzerDialog
                .findViewById(R.id.T49);
        text.setText("" + currentWelmenix.getMaxCount());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        try {
            buzzerDialog.show();
        } catch (Exception ex) {
        }
        (buzzerDialog.findViewById(R.id.T25))
                .setOnClickListener(v1 -> decrementTarget(buzzerDialog, v1));
        (buzzerDialog.findViewById(R.id.T33))
                .setOnClickListener(v1 -> incrementTarget(buzzerDialog, v1));
        buzzerDialog.setOnCancelListener(v1 -> saveCustomMs(buzzerDialog, v, v1));
    }

    private void openSettingsList(View view) {
        showOptionsDialog4();
    }

    /**
     * Switches to the default row 9999 and closes the list; since a welmenix is now set,
     * onListDismiss does not leave the screen.
     */
    private void confirmDefault(View view) {
        currentWelmenix = defaultWelmenix;
        refreshView();
        try {
            listDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Flips editMode, swaps the button label, and redraws the rows so their edit and delete icons
     * appear or disappear.
     */
    private void toggleDeleteMode(View view) {

        Button deleteButton = (Button) view;
        if (editMode) {
            editMode = false;
            deleteButton.setText(getString(R.string.val_sil));
        } else {
            editMode = true;
            deleteButton.setText(getString(R.string.val_buttttsil));
        }
        welmenixAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // refreshView inside setupPager returns early at this point because currentWelmenix is still
        // null, so the toolbar and seekArc, bound later, are not touched yet.
        super.onActivityCreated(savedInstanceState);

        UiModeManager uiModeManager = (UiModeManager) getHostActivity()
                .getSystemService(Context.UI_MODE_SERVICE);

        // A television UI mode sets carModeEnabled, which hides the floating button in setupPager.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            carModeEnabled = true;

        }
        // Starting the service here lets onResume's bindService with flag 0 connect, since without
        // BIND_AUTO_CREATE a bind only connects to a service that already exists.
        Intent syncIntent = new Intent(getHostActivity(), WelmenixSyncService.class);
        getHostActivity().startService(syncIntent);
        navigator = (HolderActivity) getHostActivity();

        metrics2 = getHostActivity().getResources().getDisplayMetrics();
        dateFormatter = new DateHelper();
        // initialize database
        dbHelper = new WelmenixDbHelper(getHostActivity());
        database = dbHelper.getReadableDatabase();
        zikirPrefs = getHostActivity().getSharedPreferences("zikirmatik", Context.MODE_PRIVATE);
        soundEnabled = zikirPrefs.getBoolean("isses", true);
        vibrateEnabled = zikirPrefs.getBoolean("isvibrate", true);
        // Defaults on first start: sound, vibration and bead mode on, bead type 0.
        tesbihMode = zikirPrefs.getBoolean("istesbihmode", true);
        tesbihType = zikirPrefs.getInt("tesbihtasi", 0);
        setupPager();
        toolbar = ((Toolbar) rootView.findViewById(R.id.toolbar));
        // Item ids 0 and 1 are the ones onMenuItemSelected switches on.
        toolbar.getMenu().add(0, 0, 0, getString(R.string.val_sifirlamahassasiyet));
        toolbar.getMenu().add(0, 1, 0, getString(R.string.reset_counters));
        toolbar.setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        seekArc = rootView
                .findViewById(R.id.P23);
        welmenixList = new ArrayList<WelmenixItem>();
        Cursor cursor2 = database.query(WELMENIX_DATABASE_TABLE,
                new String[] {"*"}, "id=9999", null, null, null, null);
        WelmenixItem item;
        // the default welmenix row with id 9999 is created on first start
        if (!cursor2.moveToNext()) {
            item = new WelmenixItem();
            item.setCurrentCount(9999);
            item.setName("");
            item.setRotation(0);
            item.setGlobalCount(0);
            item.setPeriodCount(33);
            item.setTotalCount(99);
            item.setTranslation("");
            item.setMaxCount(1500);
            item.setId(0);
            item.setArabic("");
            // Inserted with the same 14-column layout as saveNewWelmenix, with an empty name,
            // translation and Arabic text.
            database.execSQL("INSERT INTO "
                    + WELMENIX_DATABASE_TABLE + " VALUES ('" + item.getCurrentCount()
                    + "', '" + item.getName()
                    + "', '0', '0', '" + item.getPeriodCount()
                    + "', '" + item.getTotalCount()
                    + "', '1', '1','0','"
                    + item.getTranslation().replace("'", "") + "','"
                    + item.getMaxCount() + "','" + "0" + "','"
                    + item.getArabic() + "','');");
        }
        cursor2.close();
        // Only active rows with tip 0 are loaded. Row 9999 becomes defaultWelmenix and all others
        // fill the list.
        Cursor cursor = database.query(WELMENIX_DATABASE_TABLE,
                new String[] {"*"}, "aktif=? and tip=?",
                new String[] {"1", "0"}, null, null, null);

        while (cursor.moveToNext()) {
            item = new WelmenixItem();
            // Columns read: 0 id (kept in currentCount), 1 name, 2 rotation, 3 in-cycle count, 4
            // period and 5 total, then 9 translation, 10 ms interval, 11 server id and 12 Arabic.
            // If reading one of the last four throws, the item keeps what was set before the
            // failure.
            item.setCurrentCount(cursor.getInt(0));
            item.setName(cursor.getString(1));
            item.setRotation(cursor.getInt(2));
            item.setGlobalCount(cursor.getInt(3));
            item.setPeriodCount(cursor.getInt(4));
            item.setTotalCount(cursor.getInt(5));
            try {
                item.setTranslation(cursor.getString(9));
                item.setMaxCount(cursor.getInt(10));
                item.setId(cursor.getInt(11));
                item.setArabic(cursor.getString(12));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (item.getCurrentCount() == 9999) {
                defaultWelmenix = item;
            } else {
                welmenixList.add(item);
            }
        }
        cursor.close();
        // One stream at most, so on a quick tap the new click takes over the stream instead of
        // overlapping the old one.
        soundPool = new SoundPool(1,
                AudioManager.STREAM_MUSIC, 0);
        soundPool
                .setOnLoadCompleteListener((arg0, sampleId, arg2) -> onSoundLoaded(arg0, sampleId, arg2));
        // load returns the sample id at once; onSoundLoaded stores it again when loading
        // completes.
        soundId = soundPool.load(getHostActivity(), R.raw.basma,
                1);
        AudioManager audioManager = (AudioManager) getHostActivity().getSystemService(
                Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is the music stream's share of its maximum, raised to 0.8 when under 0.6: 5 of 15
        // gives 0.33 and becomes 0.8, while 12 of 15 stays at 0.8.
        volume = actualVolume / maxVolume;
        if (volume < 0.6) {
            volume = 0.8f;
        }
        try {
            // mediaPlayer plays the longer click on period boundaries and soundPool the short one
            // on other taps. onPause releases it and onResume creates it again.
            mediaPlayer = MediaPlayer.create(getHostActivity(), R.raw.tesbih_click);

            mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> onPlayerError(mediaPlayer, what, extra));
        } catch (Exception ex) {
        }
        startButton = rootView
                .findViewById(R.id.T53);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekArc
                .getLayoutParams();
        // Margins of a twelfth and padding of a tenth of the screen width: on a 1080 px screen
        // that is 90 px margins and 108 px padding.
        params.leftMargin = getResources().getDisplayMetrics().widthPixels / 12;
        params.rightMargin = getResources().getDisplayMetrics().widthPixels / 12;
        seekArc.setPadding(
                getResources().getDisplayMetrics().widthPixels / 10,
                getResources().getDisplayMetrics().widthPixels / 10,
                getResources().getDisplayMetrics().widthPixels / 10,
                getResources().getDisplayMetrics().widthPixels / 10);
        seekArc.setLayoutParams(params);
        settingsPanel = rootView
                .findViewById(R.id.P129_settings);
        timerPanel = rootView
                .findViewById(R.id.P129_timer);
        elapsedText = rootView
                .findViewById(R.id.T40);

        // The single counting path: manual taps and forward swipes (through performClick) both
        // land here.
        startButton.setOnClickListener(new View.OnClickListener() {
            int clickCount = 0;

            @Override
            public void onClick(View v) {
                previousTapTime = lastTapTime;
                lastTapTime = new Date().getTime();
                getTimerHandler(TesbihFragment.this).removeMessages(TIMER_MESSAGE_UPDATE_UI);
                // The UI-restore message is pushed back on every tap to 1.1 times the gap since
                // the previous tap. Taps 400 ms apart schedule it 440 ms out, so it only fires
                // once tapping pauses for longer than that.
                getTimerHandler(TesbihFragment.this).sendEmptyMessageDelayed(TIMER_MESSAGE_UPDATE_UI, (long) ((lastTapTime - previousTapTime) * 1.1));
                clickCount = clickCount + 1;
                // In manual mode the floating button hides while tapping and shows again 3000 ms
                // after the last tap.
                if (!isSyncMode(TesbihFragment.this)) {
                    if (getFab(TesbihFragment.this).isShown()) {
                        getFab(TesbihFragment.this).hide();
                    }
                    getTimerHandler(TesbihFragment.this).removeMessages(TIMER_MESSAGE_HIDE_FAB);
                    getTimerHandler(TesbihFragment.this).sendEmptyMessageDelayed(TIMER_MESSAGE_HIDE_FAB,
                            TIMER_MESSAGE_HIDE_PANEL_DELAY_MS);
                }
                try {
                    // In sync mode taps change nothing; the service's broadcasts update the
                    // counts.
                    if (isSyncMode(TesbihFragment.this)) {
                        return;
                    }
                    // Each tap adds one to pendingCount, to rotation (which never wraps here), and
                    // to the in-cycle globalCount.
                    setPendingCount(TesbihFragment.this, getPendingCount(TesbihFragment.this) + 1);
                    getCurrentWelmenix(TesbihFragment.this).setRotation(getCurrentWelmenix(TesbihFragment.this).getRotation() + 1);
                    getCurrentWelmenix(TesbihFragment.this).setGlobalCount(getCurrentWelmenix(TesbihFragment.this).getGlobalCount() + 1);

                    // Every period-th count is a boundary. With a period of 33, counts 33, 66 and
                    // 99 give a 160 ms vibration and the mediaPlayer click; all others give 40 ms
                    // and the soundPool click.
                    if (getCurrentWelmenix(TesbihFragment.this).getGlobalCount() % getCurrentWelmenix(TesbihFragment.this).getPeriodCount() == 0) {
                        if (isVibrateEnabled(TesbihFragment.this)) {
                            getVibrator(TesbihFragment.this).vibrate(160);
                        }
                        if (isSoundEnabled(TesbihFragment.this)) {
                            getMediaPlayer(TesbihFragment.this).start();
                        }
                    } else {
                        if (isVibrateEnabled(TesbihFragment.this)) {
                            getVibrator(TesbihFragment.this).vibrate(40);
                        }
                        if (isSoundEnabled(TesbihFragment.this)) {
                            getSoundPool(TesbihFragment.this).play(getSoundId(TesbihFragment.this),
                                    getVolume(TesbihFragment.this), getVolume(TesbihFragment.this),
                                    1, 0, 1f);
                        }
                    }
                    // Reaching the total wraps the in-cycle count to 0, with a 320 ms vibration
                    // when vibrateEnabled is set.
                    if (getCurrentWelmenix(TesbihFragment.this).getTotalCount() == getCurrentWelmenix(TesbihFragment.this).getGlobalCount()) {
                        if (isVibrateEnabled(TesbihFragment.this)) {
                            getVibrator(TesbihFragment.this).vibrate(320);
                        }
                        // With a total of 99, tap 99 sets the in-cycle count back to 0 while
                        // rotation reaches 99, so refreshCounters shows one round.
                        getCurrentWelmenix(TesbihFragment.this).setGlobalCount(0);
                    }
                    refreshCounters(TesbihFragment.this);
                } catch (Exception e) {
                    // Any failure, such as no welmenix being selected, falls back to a full redraw
                    // from the current state.
                    System.gc();
                    refreshView(TesbihFragment.this);
                }

            }
        });
        // The view's own click sound is off; the counter plays its own sounds.
        startButton.setSoundEffectsEnabled(false);
        vibrator = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);
        refreshView();
    }

    /**
     * Sets up bead mode. It binds its counter texts, sizes the pager, pads it so one bead sits
     * centered with its neighbours visible, and installs the adapter and transformers. It also
     * forwards touches from startTimeView to the pager and registers the page callback that counts
     * forward swipes.
     */
    public final void setupTesbihPager() {
        countText = rootView
                .findViewById(R.id.counter);
        totalCountText = rootView
                .findViewById(R.id.dongu);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        pager.setOffscreenPageLimit(5);
        Configuration config = getHostActivity().getResources()
                .getConfiguration();
        // For example, a smallestScreenWidthDp of 600 gives 130 dp.
        if (config.smallestScreenWidthDp < MIN_PAGER_WIDTH_DP) {
            seekArcSize = DEFAULT_SEEKARC_SIZE_DP;
        } else if (config.smallestScreenWidthDp < MID_PAGER_WIDTH_DP) {
            seekArcSize = MID_SEEKARC_SIZE_DP;
        } else {
            seekArcSize = LARGE_SEEKARC_SIZE_DP;
        }
        ((RelativeLayout) pager.getParent())
                .getLayoutParams().height = (int) ((seekArcSize + 150)
                * metrics2.density);
        // With the container set 150 dp taller just above, a 130 dp bead at density 2 makes the
        // pager 260 px high and the container 560 px.
        pager
                .getLayoutParams().height = (int) (seekArcSize * metrics2.density);
        // the container may not be measured yet; wait for a layout pass then
        if (pagerContainer.getMeasuredWidth() < 10) {
            pager
                    .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                                   int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                                   int oldBottom) {
                            if (pagerContainer.getMeasuredWidth() < 10)
                                return;
                            pager
                                    .removeOnLayoutChangeListener(this);
                            // Equal side padding centers one bead. A 1080 px container with a 300
                            // px bead leaves 780 px, so 390 px on each side, where the
                            // neighbouring beads show because clipping to padding is turned off
                            // below.
                            int gap = pagerContainer.getMeasuredWidth() - (int) metrics2.density * seekArcSize;
                            pager.setPadding(gap / 2,
                                    pager.getPaddingTop(),
                                    gap / 2,
                                    pager.getPaddingBottom());
                            pager
                                    .setAdapter(new TesbihPagerAdapter());

                            // Deferred 10 ms so the pager's new size and start page are applied
                            // after the layout pass that called this listener.
                            pager
                                    .postDelayed(() -> {
                                        pager
                                                .setLayoutParams(new RelativeLayout.LayoutParams(
                                                        pagerContainer.getMeasuredWidth(),
                                                        pagerContainer.getMeasuredHeight()));
                                        // Page 444444 is far from both ends of the 999999 pages;
                                        // the page callback only records this first selection.
                                        pager.setCurrentItem(444444);
                                    }, 10);
                        }
                    });
        } else {
            int gap = pagerContainer.getMeasuredWidth() - (int) metrics2.density * seekArcSize;
            pager.setPadding(gap / 2,
                    pager.getPaddingTop(),
                    gap / 2,
                    pager.getPaddingBottom());
            pager
                    .setAdapter(new TesbihPagerAdapter());

            pager
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            pagerContainer.getMeasuredWidth(),
                            pagerContainer.getMeasuredHeight()));
            pager.setCurrentItem(444444);
        }

        // Without clipping, the side beads draw in the padding and beyond the pager's bounds.
        pager.setClipChildren(false);
        pager.setClipToPadding(false);
        CompositePageTransformer transformer = new CompositePageTransformer();
        // Slide runs before scale for each page on every scroll.
        transformer
                .addTransformer((page, position) -> slidePage(page, position));
        transformer
                .addTransformer((page, position) -> scalePage(page, position));
        pager.setPageTransformer(transformer);
        // touches beside the center bead are shifted so the pager sees them as a drag of that bead
        startTimeView.setOnTouchListener(new View.OnTouchListener() {
            int pxOffset = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On touch down the offset is chosen so the touch lands on the center bead; it is
                // kept and applied to every later event of the gesture. With a 1080 px pager and a
                // 300 px bead spanning 390 to 690, a touch at 900 gets -(900 - 690) - 150 = -360,
                // and one at 100 gets (390 - 100) + 150 = 440, both landing at 540. Touches on the
                // bead get 0.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float circleSize = (metrics2.density * seekArcSize);
                    pxOffset = 0;
                    if (x > (pager.getWidth() + circleSize) / 2f) {
                        pxOffset = (int) ((x - ((pager.getWidth() + circleSize) / 2f)) * -1f)
                                - (int) (circleSize / 2f);

                    } else if (x < (pager.getWidth() - circleSize) / 2f) {
                        pxOffset += ((int) (((pager.getWidth() - circleSize) / 2f) - x) + (int) (circleSize / 2f));
                    }
                }
                event.offsetLocation(pxOffset, 0);
                // In sync mode events are not forwarded, but the listener still returns true, so
                // they are consumed.
                if (!isSyncMode(TesbihFragment.this))
                    pager.dispatchTouchEvent(event);
                return true;
            }
        });
        pager.registerOnPageChangeCallback(pageChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; keep-screen-on holds the display on while this view is shown.
        rootView = getLayoutInflater().inflate(
                R.layout.main11, null);
        rootView.setKeepScreenOn(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The sound pool is released with the view and is only created again in onActivityCreated.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Stops the stopwatch ticks; then saveCounts writes pending taps before the database is
        // closed, since it needs the open database.
        timerHandler.removeMessages(TIMER_MESSAGE_UPDATE_TIME);
        saveCounts();
        pendingCount = 0;
        database.close();
        paused = true;
        try {

            LocalBroadcastManager broadcaster = LocalBroadcastManager
                    .getInstance(getHostActivity());
            // Matches the registration in onResume, so no broadcasts arrive while paused.
            broadcaster.unregisterReceiver(syncReceiver);

            // mediaPlayer is released here and recreated in onResume.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

        } catch (Exception ex) {
        }
        // onPause is called before unbinding, and a failure in either step is ignored.
        if (playbackService != null) {
            try {
                playbackService.onPause();

            } catch (Exception ex) {
            }
            try {
                getHostActivity().unbindService(
                        serviceConnection);
            } catch (Exception ex) {
            }
        }
        super.onPause();
    }

    /**
     * Writes pending taps to today's history row and the counters to the welmenix row. Nothing
     * happens with no welmenix or no pending taps. pendingCount is cleared only on success.
     */
    public final void saveCounts() {
        if (currentWelmenix == null)
            return;
        if (pendingCount < 1)
            return;
        try {
            // The default row 9999 gets no history entries; only its counters are saved.
            if (currentWelmenix
                    .getCurrentCount() != 9999) {
                Date date = new Date();
                String datestr = dateFormatter.formatDotDate(date);
                // Looks up today's history row for this welmenix by zid and the dot-formatted
                // date; if several match, the last one read wins.
                Cursor gecmis = database
                        .query("gecmis", new String[]{"sayi", "id"}, "zid=? and tarih=?",
                                new String[]{currentWelmenix.getCurrentCount()
                                        + "", datestr}, null, null, null);
                int count = 0;
                int rowId = 0;
                while (gecmis.moveToNext()) {
                    count = gecmis.getInt(0);
                    rowId = gecmis.getInt(1);
                }
                gecmis.close();
                // The id for a new history row is the largest existing id plus one, or 1 for an
                // empty table.
                Cursor cursor2 = database.query("gecmis",
                        new String[]{"id"}, null, null, null, null,
                        "id DESC LIMIT 1");
                int lastId = 0;
                while (cursor2.moveToNext()) {
                    lastId = cursor2.getInt(0);
                }
                cursor2.close();
                // An existing row with a positive count is increased, so 40 plus 7 pending gives
                // 47. Otherwise a new row is inserted with id, welmenix id, name, date, 0 and the
                // pending count.
                if (count > 0) {
                    count = count + pendingCount;

                    database.execSQL("UPDATE gecmis SET sayi="
                            + count + " WHERE id=" + rowId + ";");
                } else {
                    database.execSQL("INSERT INTO gecmis VALUES (?,?,?,?,0,?);",
                            new Object[]{lastId + 1,
                                    currentWelmenix.getCurrentCount(),
                                    currentWelmenix.getName(), datestr,
                                    pendingCount});
                }
            }

            // rotation goes to globalcounter and the in-cycle count to currentcounter, the pairing
            // onActivityCreated reads back from columns 2 and 3.
            database.execSQL("UPDATE "
                    + WELMENIX_DATABASE_TABLE + " SET globalcounter=" + currentWelmenix
                    .getRotation()
                    + ",currentcounter=" + currentWelmenix.getGlobalCount()
                    + " WHERE id=" + currentWelmenix.getCurrentCount() + ";");

            pendingCount = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the counts after a tap or a sync broadcast.
     */
    public final void refreshCounters() {
        // In bead sync mode each update moves the pager one page forward with animation, turning
        // nested scrolling back on first. The page callback sees this as a forward step, and the
        // resulting click returns early because syncMode is set.
        if (tesbihMode && syncMode) {
            pager.setNestedScrollingEnabled(true);
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            // Only counter mode moves the seekArc here; in manual bead mode the beads move only
            // when swiped.
            if (!tesbihMode) {
                seekArc.setProgress(currentWelmenix.getGlobalCount());
            }
        }
        // Shows the in-cycle count, except right after a wrap. When it is 0 but rotation is
        // positive, the shown number goes up by one instead of dropping to 0, so with a total of
        // 99 the display goes from 98 to 99, and the next tap shows 1.
        if (currentWelmenix.getGlobalCount() > 0) {
            countText.setText(String.format("%d", currentWelmenix.getGlobalCount()));
        } else if (currentWelmenix.getGlobalCount() == 0 && currentWelmenix.getRotation() > 0) {
            countText.setText(String.format("%d", Integer.parseInt(countText.getText().toString()) + 1));
        } else {
            countText.setText(String.format("%d", currentWelmenix.getGlobalCount()));
        }
        // Completed rounds: rotation divided by the total.
        totalCountText.setText(String.format("%d", currentWelmenix.getRotation() / currentWelmenix.getTotalCount()));
    }

    /**
     * Slides out the settings panel and the timer panel if they are visible; when each slide ends,
     * its panel is hidden and the floating button shown.
     */
    @Override
    public void onEmpty() {
        super.onEmpty();
        if (settingsPanel.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(
                    getHostActivity(), R.anim.slide_toleft);
            settingsPanel.clearAnimation();
            settingsPanel.setAnimation(animation);
            animation.setDuration(300);
            animation.start();
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation arg0) {
                    getSettingsPanel(TesbihFragment.this).setVisibility(View.GONE);
                    getFab(TesbihFragment.this).show();
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }

            });
        }
        if (timerPanel.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(
                    getHostActivity(), R.anim.slide_toleft);
            timerPanel.clearAnimation();
            timerPanel.setAnimation(animation);
            animation.setDuration(300);
            animation.start();
            // startButton, hidden by showTimerPanel, comes back at once rather than after the
            // slide.
            startButton.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation arg0) {
                    getTimerPanel(TesbihFragment.this).setVisibility(View.GONE);
                    getFab(TesbihFragment.this).show();

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }

            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Registers syncReceiver and binds the service, undoing onPause. With flag 0 the binding
        // only connects to a service that is already started, as onActivityCreated does.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WELMENIX_SYNC_ACTION);
        LocalBroadcastManager broadcaster = LocalBroadcastManager
                .getInstance(getHostActivity());
        broadcaster.registerReceiver(syncReceiver, filter);

        // Only Error is caught around the bind.
        try {
            Intent intent = new Intent(getHostActivity(), WelmenixSyncService.class);
            getHostActivity().bindService(intent, serviceConnection, 0);
        } catch (Error ex) {
            ex.printStackTrace();

        }
        // Reopens the database that onPause closed.
        if (!database.isOpen())
            database = dbHelper.getReadableDatabase();
        // Recreates the click player released in onPause.
        if (mediaPlayer == null) {
            try {
                mediaPlayer = MediaPlayer.create(getHostActivity(), R.raw.tesbih_click);
                mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Receives counter updates from WelmenixSyncService and loads the synced welmenix when needed.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (intent.getAction().equals(WELMENIX_SYNC_ACTION)) {
                    Log.e("action", intent.getAction());
                    WelmenixItem welmenixItem = new WelmenixItem();
                    // Parsed as (id extra and syncRunning) or no current welmenix. It loads the welmenix
                    // by id when joining a running sync or when nothing is selected, falling back
                    // to defaultWelmenix if no row matches.
                    if (intent.hasExtra(REQUEST_CODE) && isSyncRunning(TesbihFragment.this)
                            || getCurrentWelmenix(TesbihFragment.this) == null) {
                        // A broadcast without the id extra looks up id 0.
                        Cursor cursor2 = getDatabase(TesbihFragment.this).query(
                                WELMENIX_DATABASE_TABLE,
                                new String[] {"*"}, "id=? ",
                                new String[] {"" + intent.getIntExtra(REQUEST_CODE, 0)}, null,
                                null, null);
                        boolean currentSet = false;
                        while (cursor2.moveToNext()) {
                            welmenixItem.setCurrentCount(cursor2.getInt(0));
                            welmenixItem.setName(cursor2.getString(1));
                            welmenixItem.setRotation(cursor2.getInt(2));
                            welmenixItem.setGlobalCount(cursor2.getInt(3));
                            welmenixItem.setPeriodCount(cursor2.getInt(4));
                            welmenixItem.setTotalCount(cursor2.getInt(5));
                            try {
                                welmenixItem.setTranslation(cursor2.getString(9));
                                welmenixItem.setMaxCount(cursor2.getInt(10));
                                welmenixItem.setId(cursor2.getInt(11));
                                welmenixItem.setArabic(cursor2.getString(12));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            setCurrentWelmenix(TesbihFragment.this, welmenixItem);
                            currentSet = true;

                        }
                        cursor2.close();
                        if (!currentSet) {
                            setCurrentWelmenix(TesbihFragment.this, getDefaultWelmenix(TesbihFragment.this));
                        }
                        refreshView(TesbihFragment.this);
                    }
                    // The broadcast's counts replace the local ones, with 0 for a missing extra:
                    // currentcounter goes to the in-cycle count and globalcounter to the rotation.
                    getCurrentWelmenix(TesbihFragment.this).setGlobalCount(
                            intent.getIntExtra(EXTRA_CURRENT_COUNT, 0));
                    getCurrentWelmenix(TesbihFragment.this).setRotation(
                            intent.getIntExtra(EXTRA_GLOBAL_COUNT, 0));
                    // Cleared after the first broadcast, so later ones only update the counts
                    // unless no welmenix is set.
                    setSyncRunning(TesbihFragment.this, false);
                    refreshCounters(TesbihFragment.this);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * Copies the chosen server welmenix into the local table with a new id and a 1500 ms interval,
     * storing its own id in column 11, then closes the dialog and refreshes the local list.
     */
    private AdapterView.OnItemClickListener createListItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped position in the server list.
                WelmenixItem item = getRemoteWelmenixList(TesbihFragment.this).get(arg2);
                Cursor cursor2 = getDatabase(TesbihFragment.this).query(
                        WELMENIX_DATABASE_TABLE, new String[] {"id"}, null, null,
                        null, null, "id DESC LIMIT 1");
                // The new id is the largest id plus one; with row 9999 present, that is at least
                // 10000.
                int lastId = 0;
                while (cursor2.moveToNext()) {
                    lastId = cursor2.getInt(0);
                }
                lastId = lastId + 1;
                item.setName(item.getName().replace("'", " "));
                getDatabase(TesbihFragment.this).execSQL("INSERT INTO "
                                + WELMENIX_DATABASE_TABLE + " VALUES (?, ?, '0', '0', ?, ?, '1', '1','0',?,'1500',?,?,'');",
                        new Object[]{String.valueOf(lastId), item.getName(),
                                String.valueOf(item.getPeriodCount()), String.valueOf(item.getTotalCount()),
                                String.valueOf(item.getTranslation()), String.valueOf(item.getId()),
                                String.valueOf(item.getArabic())});
                // The server item object itself gets the new row id and joins the local list.
                item.setCurrentCount(lastId);
                getWelmenixList(TesbihFragment.this).add(item);
                try {
                    // Dismisses the server list, which is the current dialog; the selection list
                    // stays open and redraws with the new row.
                    getDialog(TesbihFragment.this).dismiss();
                } catch (Exception e) {
                }
                getWelmenixAdapter(TesbihFragment.this).notifyDataSetChanged();
            }
        };
    }

    /**
     * Handler for the server fetch. Messages are dropped while paused; message 0 puts a
     * RemoteListAdapter on the current dialog's list and attaches the copy-to-local click.
     */
    private Handler createListHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isPaused(TesbihFragment.this)) return;
                if (msg.what == 0) {
                    final ListView list2 = (ListView) getDialog(TesbihFragment.this)
                            .findViewById(R.id.ListView01);
                    list2.setAdapter(new RemoteListAdapter(getHostActivity()));
                    list2.setOnItemClickListener(getListItemClickListener(TesbihFragment.this));
                }
            }
        };
    }

    /**
     * Click on a bead type radio. A checked radio sets tesbihType 0 to 3 for T45 to T48, unchecks
     * the other three in the dialog, saves tesbihtasi, and calls setupPager so new pages use the
     * new image.
     */
    private View.OnClickListener createTesbihTypeClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadioButton checkBox = (RadioButton) v;
                if (checkBox.isChecked()) {
                    if (checkBox.getId() == R.id.T45) {
                        tesbihType = 0;
                        ((RadioButton) dialog.findViewById(R.id.T46)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T47)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T48)).setChecked(false);
                    } else if (checkBox.getId() == R.id.T46) {
                        tesbihType = 1;
                        ((RadioButton) dialog.findViewById(R.id.T45)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T47)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T48)).setChecked(false);
                    } else if (checkBox.getId() == R.id.T47) {
                        tesbihType = 2;
                        ((RadioButton) dialog.findViewById(R.id.T45)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T46)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T48)).setChecked(false);
                    } else if (checkBox.getId() == R.id.T48) {
                        tesbihType = 3;
                        ((RadioButton) dialog.findViewById(R.id.T45)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T46)).setChecked(false);
                        ((RadioButton) dialog.findViewById(R.id.T47)).setChecked(false);
                    }
                    zikirPrefs.edit().putInt("tesbihtasi", tesbihType)
                            .apply();
                    setupPager();

                }
            }
        };
    }

    /**
     * Timer handler built by a static method that takes the fragment explicitly. All work is
     * skipped while paused, and any failure, such as a null startTime, is ignored.
     */
    private static Handler createTimerHandler(final TesbihFragment TesbihFragment) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isPaused(TesbihFragment)) return;
                try {
                    if (msg.what == TIMER_MESSAGE_UPDATE_TIME) {
                        // While running, the raw elapsed time is shown and the tick reschedules
                        // itself every 50 ms until toggleTimer or onPause removes it; a tick
                        // dropped while paused is not rescheduled.
                        getElapsedText(TesbihFragment).setText(new Date().getTime()
                                - getStartTime(TesbihFragment).getTime()
                                + " ms");
                        getTimerHandler(TesbihFragment).sendEmptyMessageDelayed(TIMER_MESSAGE_UPDATE_TIME, 50);
                    } else if (msg.what == TIMER_MESSAGE_UPDATE_UI) {
                        // Fires once tapping pauses: clears previousTapTime and animates the arc
                        // and both count texts to full alpha.
                        TesbihFragment.previousTapTime = 0;
                        getSeekArc(TesbihFragment).animate().alpha(1f).start();
                        getCountText(TesbihFragment).animate().alpha(1f).start();
                        getTotalCountText(TesbihFragment).animate().alpha(1f).start();
                        TesbihFragment.animating = false;
                    } else if (msg.what == TIMER_MESSAGE_HIDE_FAB) {
                        // This message shows the floating button, both after taps stop and after
                        // the selection list opens.
                        getFab(TesbihFragment).show();
                    }

                } catch (Exception ex) {
                }
            }
        };
    }

    /**
     * In edit mode a row opens the edit dialog; otherwise it becomes the current welmenix and the
     * list closes.
     */
    private final AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (isEditMode(TesbihFragment.this)) {
                setSelectedIndex(TesbihFragment.this, position);
                // Positions at or past the list size open the add options instead of an edit form;
                // outside edit mode they do nothing.
                if (position < getWelmenixList(TesbihFragment.this).size()) {
                    setCurrentWelmenix(TesbihFragment.this, getWelmenixList(TesbihFragment.this).get(position));
                    showEditDialog();
                } else {
                    showOptionsDialog4();
                }
            } else {
                if (position < getWelmenixList(TesbihFragment.this).size()) {

                    // Picking a row makes it current and closes the list; onListDismiss then sees
                    // a welmenix and stays.
                    setCurrentWelmenix(TesbihFragment.this, getWelmenixList(TesbihFragment.this).get(position));
                    refreshView(TesbihFragment.this);
                    try {
                        getListDialog(TesbihFragment.this).dismiss();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    };

    /**
     * Lists the user's active zikirs; in edit mode each row also shows edit and delete icons.
     */
    public class WelmenixListAdapter extends BaseAdapter {

        private final Context context;

        public WelmenixListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.main3, null);
            ImageView image = convertView
                    .findViewById(R.id.imageView2);
            ImageView imageDelete = (ImageView) convertView.findViewById(R.id.P103);
            TextView tv = convertView
                    .findViewById(android.R.id.text1);
            // Rows past the list keep the layout's default text.
            if (position < getWelmenixList(TesbihFragment.this).size()) {
                tv.setTextColor(getResources().getColor(
                        R.color.bluetextcolor));
                image.setVisibility(View.GONE);
                WelmenixItem item = getWelmenixList(TesbihFragment.this).get(position);
                tv.setText(item.getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Edit mode shows the delete icon, tagged with the item for deleteClickListener,
                // and the edit icon; tapping the row then opens the edit form.
                if (isEditMode(TesbihFragment.this)) {
                    imageDelete.setVisibility(View.VISIBLE);
                    // This string tag is replaced two lines below; the delete listener reads the
                    // WelmenixItem tag.
                    imageDelete.setTag(position + "");
                    imageDelete.setOnClickListener(getDeleteClickListener(TesbihFragment.this));
                    imageDelete.setTag(item);
                    image.setImageResource(R.drawable.ic_action_content_create);
                    image.setVisibility(View.VISIBLE);
                } else {
                    imageDelete.setVisibility(View.GONE);

                }
            }

            return convertView;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public Object getItem(int position) {
            // Items come straight from welmenixList, so changes to it show after
            // notifyDataSetChanged.
            return getWelmenixList(TesbihFragment.this).get(position);
        }

        @Override
        public int getCount() {
            return getWelmenixList(TesbihFragment.this).size();
        }
    }

    /**
     * Lists the zikirs fetched from the server that can be added.
     */
    public class RemoteListAdapter extends BaseAdapter {

        private final Context context;

        public RemoteListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // As in WelmenixListAdapter, a new row is inflated on each call; only the name is
            // shown, with both icons hidden.
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.main3, null);
            LinearLayout adLayout = convertView
                    .findViewById(R.id.vid_0409);
            ImageView image = convertView
                    .findViewById(R.id.imageView2);
            ImageView imageDelete = (ImageView) convertView.findViewById(R.id.P103);
            TextView tv = convertView
                    .findViewById(android.R.id.text1);
            tv.setTextColor(getResources().getColor(R.color.bluetextcolor));
            image.setVisibility(View.GONE);
            // Needs remoteWelmenixList to be set; this adapter is created only after it is.
            final WelmenixItem item = getRemoteWelmenixList(TesbihFragment.this).get(position);
            tv.setText(item.getName());
            imageDelete.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public Object getItem(int position) {
            return getRemoteWelmenixList(TesbihFragment.this).get(position);
        }

        @Override
        public int getCount() {
            // The count follows remoteWelmenixList, the cached server list.
            return getRemoteWelmenixList(TesbihFragment.this).size();
        }
    }
}
