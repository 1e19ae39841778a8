/*
 * Shows one masjid to a signed-in member and lets members with a high enough role edit it.
 * onCreate takes the member and the masjid from the intent, draws them at once and then reloads
 * the masjid from the server. Network calls to MasjidApi run on plain threads or CompletableFuture
 * tasks; each posts its result to messageHandler under a what code, and the handler updates views
 * on the main thread. userLevel gates features: above 0 allows removing items and shows the
 * content action buttons, and above 1 opens the settings panel. Edits made in that panel go
 * straight into the masjid object until onSaveClick uploads it.
 */
package com.draverio.ezanvakti.masjid;

import app.masjid.Masjid;
import app.masjid.MasjidAdmin;
import app.masjid.MasjidApi;
import app.masjid.MasjidInformation;
import app.masjid.TimeZoneItem;

import app.prayer.AppSetup;
import app.prayer.CityInfo2;
import app.prayer.CityService;
import app.prayer.DateHelper;
import app.prayer.NameRecord;
import app.prayer.TreasureHelper;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;

import app.city.CalcParams;
import app.city.CityEntry;
import app.city.RegionRules;

import app.data.SubscriptionStatus;

import app.ads.AdConsent;
import app.ads.BannerAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draverio.ezanvaktiproplus.BasePlusActivity;
import com.draverio.ezanvaktiproplus.R;

import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public class MasjitDeailActivity extends BasePlusActivity
{
    /**
     * Current member; its userId picks this member's role out of the admin list after a reload.
     */
    public SubscriptionStatus user;
    /**
     * Read and written by the main thread and by worker threads, and replaced wholesale by
     * reloadMasjid and by failed custom-time saves, so no long-lived reference to an older
     * instance should be kept.
     */
    public Masjid masjid;
    /**
     * Starts from masjid.userRole in onCreate and is replaced by the matching member's role after
     * each successful reload.
     */
    public int userLevel = 0;
    public TextView titleView;
    /**
     * Holds the prayer list; it is emptied before each rebuild.
     */
    public LinearLayout vakitContainer;
    public LinearLayout announcementsContainer;
    public LinearLayout invitesContainer;
    public LinearLayout membersContainer;
    /**
     * Read from the "notification" extra. reloadMasjid copies it into masjid.userNotificationEnabled
     * after every reload, so the server copy of that flag is not used.
     */
    public boolean openedFromNotification;
    public MasjidApi masjidService;
    /**
     * Settings panel, hidden until toggleDetailsListener opens it; bindEditPanel reads and writes
     * its child views.
     */
    public LinearLayout editPanel;
    public AppCompatSpinner timezoneSpinner;
    /**
     * Its selection listener is attached 100 ms after the first selection; see bindEditPanel.
     */
    public AppCompatSpinner citySpinner;
    /**
     * Pending zone id from the timezone spinner. It reaches masjid.timeZone only when the edit
     * panel is saved.
     */
    public String selectedTimezone;
    /**
     * Preset announcement entries; showAddPresetAnnouncementDialog reloads the list and puts a
     * none entry at index 0, so spinner positions match list indexes.
     */
    public ArrayList<NameRecord> cityList = new ArrayList<NameRecord>();
    /**
     * Today's times for the masjid, set by rebuildVakitView or loadPrayerTimes. timeEditListener
     * checks custom times against these values, so they must be set before a custom time is
     * picked.
     */
    public PrayerTimes prayerTimes;
    /**
     * The five custom time fields, looked up in onCreate after the first draw; bindTimeButtons
     * gives them the tags 0, 2, 3, 4 and 5.
     */
    public TextView firstTimeText;
    public TextView secondTimeText;
    public TextView thirdTimeText;
    public TextView fourthTimeText;
    public TextView fifthTimeText;
    public LinearLayout adContainer;
    /**
     * Created by loadAdBanner; it is destroyed and resumed together with the activity.
     */
    public BannerAd adBanner;
    /**
     * Opens and closes the menu of the four action buttons below.
     */
    public FloatingActionButton addButton;
    public ExtendedFloatingActionButton addPresetAnnouncementButton;
    public ExtendedFloatingActionButton addAnnouncementButton;
    public ExtendedFloatingActionButton enterScreenCodeButton;
    public ExtendedFloatingActionButton inviteUserButton;
    /**
     * Mirrors masjid.userNotificationEnabled; code 11 updates both after the server accepts a
     * change.
     */
    public CheckedTextView notificationCheck;
    /**
     * Kept so the invite reply (code 12) can close the invite dialog before opening the share
     * sheet.
     */
    public Dialog inviteDialog;
    /**
     * Filled in the background by loadCityList and left unchanged when the lookup returns null;
     * read by method spinner row 0 and by CityItemSelectedListener.
     */
    public CityInfo2 cityInfo;

    /**
     * All listeners and the handler are created here. messageHandler is final, so it has to be
     * assigned in the constructor, and it uses the looper of the thread that constructs the
     * activity.
     */
    public MasjitDeailActivity()
    {
        userLevel = 0;
        cityList = new ArrayList<NameRecord>();
        toggleDetailsListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Anyone can close the panel, but only members above level 1 can open it; each
                // opening rebinds it from the current masjid.
                if (editPanel.getVisibility() == View.VISIBLE)
                {
                    editPanel.setVisibility(View.GONE);
                }
                else if (userLevel > 1)
                {
                    bindEditPanel();
                    editPanel.setVisibility(View.VISIBLE);
                }
            }
        };
        timeAdjustListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Each offset button carries its slot index 0 to 5 as its tag, set in
                // showAdjustDialog, and its current minutes as its text.
                final Button but = (Button)v;
                Dialog infoDialog = new Dialog(MasjitDeailActivity.this);
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.setContentView(R.layout.dialog_time_adjust);
                final TextView minText = (TextView) infoDialog.findViewById(R.id.count);
                // The counter starts from the button's current minutes.
                minText.setText("" + but.getText().toString());
                try
                {
                    // No dialog is shown while the activity is paused, and any failure from show
                    // is ignored.
                    if (!paused)
                    {
                        infoDialog.show();
                    }
                } catch (Exception ex)
                { }
                infoDialog.findViewById(R.id.dec).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // Counting has no bounds and can go below zero, which gives a negative
                        // offset.
                        final int count = Integer.parseInt(minText.getText().toString()) - 1;
                        minText.setText("" + count);
                    }
                });
                infoDialog.findViewById(R.id.inc).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        final int count = Integer.parseInt(minText.getText().toString()) + 1;
                        minText.setText("" + count);
                    }
                });
                // The value is applied only when the dialog is cancelled. Example: the asr button
                // (tag 3) shows 10, inc is pressed twice, and cancelling sets masjid.offsetAsr to
                // 12 and relabels the button. Nothing is sent to the server here.
                infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(final DialogInterface dialog)
                    {
                        final int val = Integer.parseInt(minText.getText().toString());
                        if (Integer.parseInt(but.getTag().toString()) == 0)
                        {
                            masjid.offsetFajr = val;
                        }
                        if (Integer.parseInt(but.getTag().toString()) == 1)
                        {
                            masjid.offsetSunrise = val;
                        }
                        if (Integer.parseInt(but.getTag().toString()) == 2)
                        {
                            masjid.offsetDhuhr = val;
                        }
                        if (Integer.parseInt(but.getTag().toString()) == 3)
                        {
                            masjid.offsetAsr = val;
                        }
                        if (Integer.parseInt(but.getTag().toString()) == 4)
                        {
                            masjid.offsetMaghrib = val;
                        }
                        if (Integer.parseInt(but.getTag().toString()) == 5)
                        {
                            masjid.offsetIsha = val;
                        }
                        but.setText("" + val);
                    }
                });
            }
        };
        // Every UI update from worker threads comes through here; each branch below handles one
        // what code.
        messageHandler = new Handler()
        {
            @Override
            public void handleMessage(final Message msg)
            {
                // Codes 1 and 2 end the reload started in onCreate. Both redraw the whole screen
                // from whatever masjid is current, and code 2 shows a connection toast first.
                if (msg.what == 1)
                {
                    dismissProgress();
                    bindMasjidDetails();
                }
                else if (msg.what == 2)
                {
                    dismissProgress();
                    Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    bindMasjidDetails();
                }
                else if (msg.what == 3)
                {
                    // Posted by the loadPrayerTimes worker. vakitContainer is cleared here too, so
                    // a worker from an earlier rebuild cannot leave a second list.
                    vakitContainer.removeAllViews();
                    vakitContainer.addView(new MasjidVakitListesiView(MasjitDeailActivity.this, masjid, prayerTimes, masjid.customTimes));
                }
                else if (msg.what == 4)
                {
                    // Code 4 follows an event removal. The list is redrawn either way, because the
                    // worker removed the entry locally only on success.
                    final boolean result = (boolean)msg.obj;
                    if (!result)
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                    refreshInvitesList();
                }
                else if (msg.what == 5)
                {
                    // Code 5 does the same for announcements.
                    final boolean result = (boolean)msg.obj;
                    if (!result)
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }

                    refreshAnnouncements();
                }
                else if (msg.what == 6)
                {
                    // Codes 6, 7 and 8 carry the dialog in obj and the outcome in arg1, 1 for
                    // failure and 0 for success. Code 6 redraws announcements, 7 redraws events
                    // and 8 only reports the screen pairing.
                    final Dialog infoDialog = (Dialog)msg.obj;
                    if (msg.arg1 > 0)
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The dialog is dismissed only while it is still showing; an AlertDialog
                        // already closed by its own button is left alone.
                        if (infoDialog != null && infoDialog.isShowing())
                        {
                            infoDialog.dismiss();
                        }
                        refreshAnnouncements();
                    }
                }
                else if (msg.what == 7)
                {
                    final Dialog infoDialog = (Dialog)msg.obj;
                    if (msg.arg1 > 0)
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (infoDialog != null && infoDialog.isShowing())
                        {
                            infoDialog.dismiss();
                        }
                        refreshInvitesList();
                    }
                }
                else if (msg.what == 8)
                {
                    final Dialog infoDialog = (Dialog)msg.obj;
                    if (msg.arg1 > 0)
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(MasjitDeailActivity.this, "Device succesfully added to your masjid.", Toast.LENGTH_SHORT).show();
                        if (infoDialog != null && infoDialog.isShowing())
                        {
                            infoDialog.dismiss();
                        }
                    }
                }
                else if (msg.what == 9)
                {
                    // Code 9 ends a masjid update: on success the panel closes and the screen is
                    // redrawn from the in-memory masjid.
                    dismissProgress();
                    if ((boolean)msg.obj == true)
                    {
                        Toast.makeText(MasjitDeailActivity.this, "Masjid succesfully updated", Toast.LENGTH_SHORT).show();
                        editPanel.setVisibility(View.GONE);
                        bindMasjidDetails();
                    }
                    else
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (msg.what == 10)
                {
                    dismissProgress();
                    // On failure the worker has already replaced masjid with a server copy when
                    // one loaded. Only a toast is shown here; no views are rebound.
                    if ((boolean)msg.obj == true)
                    {
                        // Both the time buttons and the prayer list are redrawn, so the new custom
                        // times appear.
                        bindTimeButtons();
                        rebuildVakitView();
                    }
                    else
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (msg.what == 11)
                {
                    dismissProgress();
                    // Code 11: the flag flips locally only after the server accepts the new value,
                    // and a null from a call that threw counts as failure.
                    if (Boolean.TRUE.equals(msg.obj))
                    {
                        masjid.userNotificationEnabled = !masjid.userNotificationEnabled;
                        notificationCheck.setChecked(masjid.userNotificationEnabled);
                    }
                    else
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (msg.what == 12)
                {
                    // Code 12 carries the raw reply of inviteMember. A reply with a message field
                    // is shared through the chooser. A reply starting with -99 and lacking that
                    // field shows the error toast, and any other reply is shared with a null
                    // message.
                    dismissProgress();
                    final String result = (String)msg.obj;
                    String message = null;
                    try
                    {
                        // A reply that is not JSON, or that has no message field, leaves message
                        // null.
                        final JSONObject json = new JSONObject(result);
                        message = json.getString("message");
                    } catch (Exception ex)
                    { }
                    if (!result.startsWith("-99") || message != null)
                    {
                        if (inviteDialog != null)
                        {
                            inviteDialog.dismiss();
                        }
                        // The message is shared as plain text through the system chooser.
                        final Intent share = new Intent("android.intent.action.SEND");
                        share.setType("text/plain");
                        share.putExtra("android.intent.extra.TEXT", message);
                        startActivity(Intent.createChooser(share, getString(R.string.app_share)));
                    }
                    else
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (msg.what == 13)
                {
                    dismissProgress();
                    // Code 13 ends an exit request; the activity finishes only on an explicit
                    // TRUE.
                    final boolean success = Boolean.TRUE.equals(msg.obj);
                    if (success == true)
                    {
                        finish();
                    }
                    else
                    {
                        Toast.makeText(MasjitDeailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // Opens a time picker for one custom time. The chosen time is checked against the computed
        // times and uploaded when the dialog is cancelled.
        timeEditListener = new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                // Tags 0, 2, 3, 4 and 5 select the sunrise, asr, maghrib, isha and midnight custom
                // times; bindTimeButtons sets these tags.
                final TextView but = (TextView)v;
                final Dialog infoDialog = new Dialog(MasjitDeailActivity.this);
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.setContentView(R.layout.dialog_time_editor);
                // Without a saved time, the picker starts from epoch 0 read in the device's time
                // zone.
                Date time = new Date(0L);
                if (masjid.customTimes != null && Integer.parseInt(but.getTag().toString()) == 0)
                {
                    time = masjid.customTimes.sunrise;
                }
                if (masjid.customTimes != null && Integer.parseInt(but.getTag().toString()) == 2)
                {
                    time = masjid.customTimes.asr;
                }
                if (masjid.customTimes != null && Integer.parseInt(but.getTag().toString()) == 3)
                {
                    time = masjid.customTimes.maghrib;
                }
                if (masjid.customTimes != null && Integer.parseInt(but.getTag().toString()) == 4)
                {
                    time = masjid.customTimes.isha;
                }
                if (masjid.customTimes != null && Integer.parseInt(but.getTag().toString()) == 5)
                {
                    time = masjid.customTimes.midnight;
                }
                final TimePicker timePicker = (TimePicker) infoDialog.findViewById(R.id.datePicker1);
                // The 24-hour setting defaults to true when the preference is missing.
                timePicker.setIs24HourView(preferences.getBoolean("is24", true));
                timePicker.setHour(time.getHours());
                timePicker.setMinute(time.getMinutes());
                if (!paused)
                {
                    infoDialog.show();
                }
                // As with the offsets, the choice is applied only on cancel.
                infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(final DialogInterface dialog)
                    {
                        boolean cont = false;
                        // Picking 00:00 clears the slot back to epoch 0, which bindTimeButtons
                        // shows as --:--. This path changes only memory and sends nothing.
                        if (timePicker.getHour() == 0 && timePicker.getMinute() == 0)
                        {
                            // With no custom times yet, there is nothing to clear.
                            if (masjid.customTimes == null)
                            {
                                return;
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 0)
                            {
                                masjid.customTimes.sunrise = new Date(0L);
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 2)
                            {
                                masjid.customTimes.asr = new Date(0L);
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 3)
                            {
                                masjid.customTimes.maghrib = new Date(0L);
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 4)
                            {
                                masjid.customTimes.isha = new Date(0L);
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 5)
                            {
                                masjid.customTimes.midnight = new Date(0L);
                            }
                        }
                        else
                        {
                            // Builds today's date at the picked hour and minute, with seconds and
                            // milliseconds zeroed, so it compares directly with today's computed
                            // times.
                            final Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                            cal.set(Calendar.MINUTE, timePicker.getMinute());
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            cal.getTime();
                            if (masjid.customTimes == null)
                            {
                                masjid.customTimes = new PrayerTimes();
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 0)
                            {
                                // Each slot accepts only a time strictly inside its window of
                                // computed times; for example, a sunrise entry must fall after
                                // prayerTimes.sunrise and before dhuhr. With asr at 15:40 and
                                // maghrib at 18:10, 16:00 is stored for the asr slot, while 15:40
                                // itself is rejected with a toast.
                                if (cal.getTime().getTime() > prayerTimes.sunrise.getTime() && cal.getTime().getTime() < prayerTimes.dhuhr.getTime())
                                {
                                    masjid.customTimes.sunrise = cal.getTime();
                                    cont = true;
                                }
                                else
                                {
                                    Toast.makeText(v.getContext(), "Please enter valid time in range", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 2)
                            {
                                if (cal.getTime().getTime() > prayerTimes.asr.getTime() && cal.getTime().getTime() < prayerTimes.maghrib.getTime())
                                {
                                    masjid.customTimes.asr = cal.getTime();
                                    cont = true;
                                }
                                else
                                {
                                    Toast.makeText(v.getContext(), "Please enter valid time in range", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 3)
                            {
                                if (cal.getTime().getTime() > prayerTimes.maghrib.getTime() && cal.getTime().getTime() < prayerTimes.isha.getTime())
                                {
                                    masjid.customTimes.maghrib = cal.getTime();
                                    cont = true;
                                }
                                else
                                {
                                    Toast.makeText(v.getContext(), "Please enter valid time in range", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (Integer.parseInt(but.getTag().toString()) == 4)
                            {
                                if (cal.getTime().getTime() > prayerTimes.isha.getTime() && cal.getTime().getTime() < prayerTimes.midnight.getTime())
                                {
                                    masjid.customTimes.isha = cal.getTime();
                                    cont = true;
                                }
                                else
                                {
                                    Toast.makeText(v.getContext(), "Please enter valid time in range", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The midnight slot has only a lower bound.
                            if (Integer.parseInt(but.getTag().toString()) == 5)
                            {
                                if (cal.getTime().getTime() > prayerTimes.midnight.getTime())
                                {
                                    masjid.customTimes.midnight = cal.getTime();
                                    cont = true;
                                }
                                else
                                {
                                    Toast.makeText(v.getContext(), "Please enter valid time in range", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // A rejected time was not stored, so there is nothing to upload.
                            if (!cont)
                            {
                                return;
                            }
                            // An accepted time is uploaded in the background; code 10 then rebinds
                            // the time buttons and the prayer list.
                            showDefaultDialog();
                            new Thread(() -> saveCustomTimes()).start();
                        }
                    }

                    private void saveCustomTimes()
                    {
                        // After a failed save, masjid is replaced by a fresh server copy when one
                        // loads, so rejected custom times do not stay on screen.
                        final boolean result = masjidService.setCustomTimes(masjid, user);
                        if (!result)
                        {
                            final Masjid reloaded = masjidService.loadMasjid(masjid.id, MasjitDeailActivity.this, true);
                            if (reloaded != null)
                            {
                                masjid = reloaded;
                            }
                        }
                        final Message msg = messageHandler.obtainMessage(10, result);
                        messageHandler.sendMessage(msg);
                    }

                });
            }
        };
    }

    /**
     * Adds the banner only once: an existing child in the container means a banner is already
     * there. Without ad consent, any banner views are removed. Every failure in this method is
     * swallowed.
     */
    private void loadAdBanner()
    {
        try
        {
            if (this.adContainer == null)
            {
                this.adContainer = (LinearLayout) this.findViewById(R.id.ad_container);
            }
            if (AdConsent.canShowAds(this))
            {
                if (this.adContainer != null)
                {
                    if (this.adContainer.getChildCount() > 0)
                    {
                        return;
                    }
                    // Only in theme 2 is the container height set to the banner height.
                    if (this.theme == 2)
                    {
                        this.adContainer.getLayoutParams().height = BannerAd.getAdHeight(this);
                    }
                    this.adBanner = new BannerAd(this, this.getString(R.string.admob_unitii), this.getString(R.string.admob_banner), BannerAd.defaultSize());
                    this.adContainer.addView(this.adBanner.getView());
                    this.adBanner.load();
                }
            }
            else
            {
                try
                {
                    this.adContainer.removeAllViews();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e)
        { }
    }

    /**
     * Set once in the constructor. toggleDetailsListener is shared by the config button and the
     * prayer list, timeAdjustListener by the six offset buttons, and timeEditListener by the five
     * custom time fields.
     */
    public View.OnClickListener toggleDetailsListener;
    public View.OnClickListener timeAdjustListener;
    public final Handler messageHandler;
    public View.OnClickListener timeEditListener;

    public final void onAdjustClick(final View v)
    {
        this.showAdjustDialog();
    }

    public final void onTypeClick(final View v)
    {
        this.showTypePicker();
    }

    public final void onCityClick(final View v)
    {
        this.showCityPicker();
    }

    /**
     * Saves the edit panel. The name is required; an empty one marks the field and stops the save.
     * Offsets, method ids and calculation options are already in masjid from the panel's pickers,
     * so only the name and the pending timezone are copied here before the upload.
     */
    public final void onSaveClick(final View v)
    {
        final EditText nameText = (EditText) this.editPanel.findViewById(R.id.masjid_name);
        if (TextUtils.isEmpty(nameText.getText().toString()))
        {
            nameText.setError("Mescit ad\u0131 bo\u015f olamaz");
            return;
        }
        this.masjid.name = nameText.getText().toString();
        this.masjid.timeZone = this.selectedTimezone;
        showDefaultDialog();
        new Thread(() -> saveMasjid()).start();
    }

    /**
     * Runs off the main thread; the boxed result goes to code 9, where it is unboxed.
     */
    public final void saveMasjid()
    {
        final Boolean result = this.masjidService.updateMasjid(this.user, this.masjid, AppSetup.languageForIndex(this.language));
        final Message msg = this.messageHandler.obtainMessage(9, result);
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Orders timezone entries by display name for the spinner. Collections.sort is stable, so
     * zones that share a display name keep their ID order.
     */
    public static int compareByName(TimeZoneItem a, TimeZoneItem b)
    {
        return a.getDisplayName().compareTo(b.getDisplayName());
    }

    /**
     * Each action button opens its dialog and then hides the button menu.
     */
    private void onAddAnnouncementClick(View view)
    {
        this.showAddAnnouncementDialog();
        this.hideActionButtons();
    }

    private void onAddPresetClick(View view)
    {
        this.showAddPresetAnnouncementDialog();
        this.hideActionButtons();
    }

    private void onScreenCodeClick(View view)
    {
        this.showScreenCodeDialog();
        this.hideActionButtons();
    }

    /**
     * Members below level 1 get no dialog: an invite with no email and role 0 is requested at
     * once, and code 12 shares the reply.
     */
    private void onInviteClick(View view)
    {
        if (userLevel < 1)
        {
            inviteByEmail(null, 0);
        }
        else
        {
            this.showInviteUserDialog();
        }
        this.hideActionButtons();
    }

    private void onFabClick(View view)
    {
        // The preset button's visibility stands for the menu state. For members below level 1,
        // toggleActionButtons never shows that button, so every tap takes the show branch again.
        if (addPresetAnnouncementButton.getVisibility() == View.VISIBLE)
        {
            hideActionButtons();
        }
        else
        {
            toggleActionButtons();
        }
    }

    /**
     * The refresh button clears the custom times on the server; see refreshMasjidData.
     */
    private void onRefreshClick(View view)
    {
        showDefaultDialog();
        new Thread(() -> refreshMasjidData()).start();
    }

    /**
     * Clears all five custom times to epoch 0 and pushes that to the server. A missing
     * customTimes is created first. On failure the server copy is reloaded when available.
     */
    private void refreshMasjidData()
    {
        if (this.masjid.customTimes == null)
        {
            this.masjid.customTimes = new PrayerTimes();
        }
        this.masjid.customTimes.sunrise = new Date(0L);
        this.masjid.customTimes.asr = new Date(0L);
        this.masjid.customTimes.maghrib = new Date(0L);
        this.masjid.customTimes.isha = new Date(0L);
        this.masjid.customTimes.midnight = new Date(0L);
        final boolean result = this.masjidService.setCustomTimes(this.masjid, this.user);
        if (!result)
        {
            final Masjid reloaded = this.masjidService.loadMasjid(this.masjid.id, this, true);
            if (reloaded != null)
            {
                this.masjid = reloaded;
            }
        }
        final Message msg = this.messageHandler.obtainMessage(10, result);
        this.messageHandler.sendMessage(msg);
    }

    /**
     * The toggle runs on the common ForkJoin pool. thenAccept posts to the handler, so views are
     * touched only on the main thread.
     */
    public final void onNotificationClick(View view)
    {
        this.showDefaultDialog();
        CompletableFuture.supplyAsync(() -> toggleNotification()).thenAccept(result -> onNotificationToggled(result));
    }

    public final Boolean toggleNotification()
    {
        try
        {
            // Asks for the opposite of the current flag; the flag itself flips only in code 11.
            return masjidService.updateMemberNotification(masjid, user, !masjid.userNotificationEnabled);
        } catch (Exception e)
        {
            return null;
        }
    }

    public final void onNotificationToggled(Boolean result)
    {
        final Message msg = this.messageHandler.obtainMessage(11, result);
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Called with the index picked in showTypePicker. Index 0 is shown as standard and 1 as
     * hanafi, and the index becomes the juristic method.
     */
    public final void onRoleSelected(final DialogInterface dialog, final int which)
    {
        this.masjid.juristicMethod = which;
        final TextView asrText = (TextView) this.editPanel.findViewById(R.id.offsets2);
        if (this.masjid.juristicMethod == 0)
        {
            asrText.setText(this.getString(R.string.standart));
        }
        else if (this.masjid.juristicMethod == 1)
        {
            asrText.setText(this.getString(R.string.hanafi));
        }
    }

    /**
     * Called from showCityPicker. The picked index of the high_latitudes array becomes
     * highLatitudeMethod, so bindEditPanel can later index the same array with it.
     */
    public final void onTypeSelected(final String[] methods, final DialogInterface dialog, final int which)
    {
        this.masjid.highLatitudeMethod = which;
        ((TextView)this.editPanel.findViewById(R.id.offsets3)).setText(methods[this.masjid.highLatitudeMethod]);
    }

    public final void showTypePicker()
    {
        final String[] items = { this.getString(R.string.standart), this.getString(R.string.hanafi) };
        new AlertDialog.Builder(this).setTitle(this.getString(R.string.pref_asr_method)).setItems(items, (dialog, which) -> {
            this.onRoleSelected(dialog, which);
            return;
        }).setCancelable(true).show();
    }

    public final void showCityPicker()
    {
        final String[] items = this.getResources().getStringArray(R.array.high_latitudes);
        new AlertDialog.Builder(this).setTitle(this.getString(R.string.pref_highlatitude_method_title)).setItems(items, (dialog, which) -> {
            this.onTypeSelected(items, dialog, which);
            return;
        }).setCancelable(true).show();
    }

    /**
     * Six buttons, tagged 0 to 5 in fajr to isha order, share timeAdjustListener, which writes
     * each slot back to masjid. The OK button only closes the dialog and redraws the panel's
     * summary, because the values are already stored.
     */
    public final void showAdjustDialog()
    {
        final Dialog adjustDialog = new Dialog(this);
        adjustDialog.setCancelable(true);
        adjustDialog.setContentView(R.layout.dialog_offsets);
        Button offsetBtn = (Button) adjustDialog.findViewById(R.id.fajr);
        offsetBtn.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetFajr));
        offsetBtn.setTag(0);
        offsetBtn.setOnClickListener(timeAdjustListener);
        offsetBtn = (Button) adjustDialog.findViewById(R.id.sunrise);
        offsetBtn.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetSunrise));
        offsetBtn.setTag(1);
        offsetBtn.setOnClickListener(timeAdjustListener);
        offsetBtn = (Button) adjustDialog.findViewById(R.id.dhuhr);
        offsetBtn.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetDhuhr));
        offsetBtn.setTag(2);
        offsetBtn.setOnClickListener(timeAdjustListener);
        offsetBtn = (Button) adjustDialog.findViewById(R.id.asr);
        offsetBtn.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetAsr));
        offsetBtn.setTag(3);
        offsetBtn.setOnClickListener(timeAdjustListener);
        offsetBtn = (Button) adjustDialog.findViewById(R.id.maghrib);
        offsetBtn.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetMaghrib));
        offsetBtn.setTag(4);
        offsetBtn.setOnClickListener(timeAdjustListener);
        offsetBtn = (Button) adjustDialog.findViewById(R.id.isha);
        offsetBtn.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetIsha));
        offsetBtn.setTag(5);
        offsetBtn.setOnClickListener(timeAdjustListener);
        final Button okButton = (Button) adjustDialog.findViewById(R.id.inc);
        okButton.setOnClickListener(v -> {
            adjustDialog.dismiss();
            final TextView offsets = (TextView) this.editPanel.findViewById(R.id.offsets);
            offsets.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetFajr) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetSunrise) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetDhuhr) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetAsr) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetMaghrib) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetIsha));
            return;
        });
        // Any failure from show is ignored.
        try
        {
            adjustDialog.show();
        } catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Runs on a worker thread: the day's times for displayId are fetched here, and code 3 draws
     * them on the main thread.
     */
    public final void loadPrayerTimes()
    {
        this.prayerTimes = PrayerTimesLoader.fetchTodayById(this.masjid.displayId);
        this.messageHandler.sendEmptyMessage(3);
    }

    /**
     * Touches views, so it must run on the main thread. With no timezone, no list is shown at all.
     * A displayId above 0 fetches times in the background. Otherwise the times are calculated
     * here, in the masjid's zone, from its coordinates, method, juristic and high-latitude options
     * and offsets.
     */
    public final void rebuildVakitView()
    {
        this.vakitContainer.removeAllViews();
        if (this.masjid.timeZone == null || TextUtils.isEmpty(this.masjid.timeZone))
        {
            return;
        }
        if (this.masjid.displayId > 0)
        {
            new Thread(() -> loadPrayerTimes()).start();
        }
        else
        {
            final CalcParams params = new CalcParams();
            // authorityId serves as the display id and, through RegionRules.typeFor, as the source
            // of the method id.
            params.setMethodDisplayId(this.masjid.authorityId);
            params.setMethodId(RegionRules.typeFor(this.masjid.authorityId));
            params.setJuristic(this.masjid.juristicMethod);
            params.setHighLatMethod(this.masjid.highLatitudeMethod);
            params.setFajrOffset(this.masjid.offsetFajr);
            params.setSunriseOffset(this.masjid.offsetSunrise);
            params.setDhuhrOffset(this.masjid.offsetDhuhr);
            params.setAsrOffset(this.masjid.offsetAsr);
            params.setMaghribOffset(this.masjid.offsetMaghrib);
            params.setIshaOffset(this.masjid.offsetIsha);
            // The times are for the current day in that zone.
            final Date runDate = new Date();
            this.prayerTimes = PrayerTimesManager.calculateDayTimesInZone(runDate, params, this.masjid.latitude, this.masjid.longitude, TimeZone.getTimeZone(this.masjid.timeZone));
            this.vakitContainer.addView(new MasjidVakitListesiView(this, this.masjid, this.prayerTimes, this.masjid.customTimes));
        }
    }

    /**
     * Shows one contact line, taken from the first admin in list order whose role is above 1.
     */
    public final void renderMembers()
    {
        MasjidAdmin bestAdmin = null;
        for(MasjidAdmin admin : masjid.admins)
        {
            if(admin.role > 1)
            {
                bestAdmin = admin;
                break;
            }
        }

        final TextView valueText = new TextView(this);
        valueText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if(bestAdmin != null)
        {
            String phone = bestAdmin.phone;
            // Example: for 1234567890 (length 10), the first six characters are kept, two stars
            // replace the next two and the last two are kept, giving 123456**90. Numbers of four
            // characters or fewer are shown whole.
            if(phone.length() > 4)
            {
                // Mask two digits of the phone number
                int length = phone.length();
                phone = phone.substring(0, length - 4) + "**" + phone.substring(length - 2);
            }
            valueText.setText(bestAdmin.email + "\n" + phone);
        }
        // An empty text view is still added when no admin qualifies.
        float density = this.displayMetrics.density;
        valueText.setPadding((int)(10.0f * density), (int)(10.0f * density), (int)(10.0f * density), (int)(10.0f * density));
        valueText.setTextSize(16.0f);
        this.membersContainer.addView(valueText);
    }

    /**
     * Builds a plain announcement of type 0. Both date fields start at today and open a date
     * picker that edits their own calendar. On OK the details must be non-empty, while the title
     * may be empty.
     */
    public void showAddAnnouncementDialog()
    {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_masjid_announcement, (ViewGroup)null);
        final EditText titleEdit = (EditText) view.findViewById(R.id.title);
        final EditText detailEdit = (EditText) view.findViewById(R.id.details);
        final CheckBox notificationCheck = (CheckBox) view.findViewById(R.id.sendNotif);
        final EditText startDate = (EditText) view.findViewById(R.id.start_date);
        final EditText endDate = (EditText) view.findViewById(R.id.end_date);
        final Calendar startCalendar = Calendar.getInstance();
        final Calendar endCalendar = Calendar.getInstance();
        // Dates are shown as day/month/year; Calendar months are zero-based, hence the + 1.
        endDate.setText(String.format(Locale.ENGLISH, "%d/%d/%d", endCalendar.get(Calendar.DAY_OF_MONTH), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.YEAR)));
        startDate.setText(String.format(Locale.ENGLISH, "%d/%d/%d", startCalendar.get(Calendar.DAY_OF_MONTH), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.YEAR)));
        // Each field is passed its own calendar and text, so the chosen date lands in the field
        // that was tapped.
        endDate.setOnClickListener(clickedView -> showStartDatePicker(endCalendar, endDate, clickedView));
        startDate.setOnClickListener(clickedView -> showEndDatePicker(startCalendar, startDate, clickedView));
        final AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext()).setTitle("Duyuru Ekle").setView(view).setCancelable(false).setPositiveButton(this.getString(R.string.ok), (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface infoDialog, final int which) {
                final String title = titleEdit.getText().toString().trim();
                final String details = detailEdit.getText().toString().trim();
                endDate.getText().toString().trim();
                final boolean notif = notificationCheck.isChecked();
                if (TextUtils.isEmpty(details)) {
                    Toast.makeText(MasjitDeailActivity.this, "Please fill", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The range covers whole days: the start is 00:00:00 of its day and the end is
                // 23:59:59 of its day. Picking the same day for both gives a one-day range.
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                final MasjidInformation info = new MasjidInformation();
                info.title = title;
                info.body = details;
                info.beginDate = startCalendar.getTime();
                info.endDate = endCalendar.getTime();
                // The upload runs off the main thread and hands the dialog on for code 6 to close.
                new Thread(() -> addInformation(infoDialog, info, notif)).start();
            }

            private void addInformation(final DialogInterface infoDialog, final MasjidInformation info, final boolean notif) {
                final Message msg = MasjitDeailActivity.this.messageHandler.obtainMessage(6, infoDialog);
                // Uses type 0 with the notification flag from the checkbox. The entry is added
                // locally only on success, and code 6 then redraws the list.
                if (MasjitDeailActivity.this.masjidService.addInformation(MasjitDeailActivity.this.masjid, MasjitDeailActivity.this.user, info, 0, notif)) {
                    MasjitDeailActivity.this.masjid.announcements.add(info);
                    msg.arg1 = 0;
                }
                else {
                    msg.arg1 = 1;
                }
                MasjitDeailActivity.this.messageHandler.sendMessage(msg);
            }
        }).setNegativeButton(this.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
        dialog.show();
    }

    public final void hideActionButtons()
    {
        this.addPresetAnnouncementButton.hide();
        this.addAnnouncementButton.hide();
        this.enterScreenCodeButton.hide();
        this.inviteUserButton.hide();
    }

    /**
     * Pairs a display screen by numeric code. Codes shorter than six characters are refused. A
     * code must also parse as an int, so any value above 2147483647 is refused too.
     */
    public final void showScreenCodeDialog()
    {
        final EditText screencode = new EditText(this);
        screencode.setInputType(InputType.TYPE_CLASS_NUMBER);
        screencode.setLines(1);
        new AlertDialog.Builder(this).setTitle(this.getString(R.string.screencode)).setMessage("Screen Code").setView(screencode).setPositiveButton(this.getString(R.string.ok), (dialog, which) -> {
            final String screencodeText = screencode.getText().toString();
            if (screencodeText.length() < 6)
            {
                Toast.makeText(this, "Please enter a valid code", Toast.LENGTH_SHORT).show();
                return;
            }
            final int screencodeInt;
            try
            {
                screencodeInt = Integer.parseInt(screencodeText);
            } catch (NumberFormatException ex)
            {
                Toast.makeText(this, "Please enter a valid code", Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(() -> {
                // The alert dialog goes to code 8, with arg1 set to 1 on failure and 0 on success.
                Message msg = messageHandler.obtainMessage(8, dialog);
                if (masjidService.pairWithCode(masjid, screencodeInt))
                {
                    msg.arg1 = 0;
                }
                else
                {
                    msg.arg1 = 1;
                }

                messageHandler.sendMessage(msg);
            }).start();
        }).setNegativeButton(this.getString(android.R.string.cancel), (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    /**
     * Builds an event entry of type 1. The spinner offers preset texts with a none row at index 0;
     * picking a real row fills the details with its text and the title with its narrator.
     */
    public void showAddPresetAnnouncementDialog()
    {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_preset_announcement, (ViewGroup)null);
        final EditText titleEdit = (EditText) view.findViewById(R.id.title);
        final EditText detailEdit = (EditText) view.findViewById(R.id.details);
        final EditText startDate = (EditText) view.findViewById(R.id.start_date);
        final EditText endDate = (EditText) view.findViewById(R.id.end_date);
        final Spinner citySpinner = (Spinner) view.findViewById(R.id.cityName);
        // The list is reloaded each time the dialog opens and replaces the field, so the listener
        // below indexes the same list the adapter shows.
        this.cityList = new TreasureHelper(this, this.language).loadAllEntries();
        final NameRecord extra = new NameRecord();
        extra.setText(this.getString(R.string.none));
        this.cityList.add(0, extra);
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_adapter_view, (List)this.cityList);
        citySpinner.setAdapter(adapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View v, final int pos, final long id) {
                // Row 0 is the none entry and leaves the fields as typed.
                if (pos > 0) {
                    final NameRecord entry = cityList.get(pos);
                    detailEdit.setText(entry.getText());
                    titleEdit.setText(entry.getNarrator());
                }
            }

            // The fields are cleared only when the spinner loses its selection.
            public void onNothingSelected(final AdapterView<?> parent) {
                detailEdit.setText("");
                titleEdit.setText("");
            }
        });
        final Calendar startCalendar = Calendar.getInstance();
        final Calendar endCalendar = Calendar.getInstance();
        // Unlike the plain announcement dialog, these dates are formatted with the default locale.
        endDate.setText(String.format("%d/%d/%d", endCalendar.get(Calendar.DAY_OF_MONTH), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.YEAR)));
        startDate.setText(String.format("%d/%d/%d", startCalendar.get(Calendar.DAY_OF_MONTH), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.YEAR)));
        endDate.setOnClickListener(clickedView -> showPresetStartPicker(endCalendar, endDate, clickedView));
        startDate.setOnClickListener(clickedView -> showPresetEndPicker(startCalendar, startDate, clickedView));
        final AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext()).setTitle("Duyuru Ekle").setView(view).setCancelable(false).setPositiveButton(this.getString(R.string.ok), (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface infoDialog, final int which) {
                final String title = titleEdit.getText().toString().trim();
                final String details = detailEdit.getText().toString().trim();
                endDate.getText().toString().trim();
                if (TextUtils.isEmpty(details)) {
                    Toast.makeText(MasjitDeailActivity.this, "Please fill ", Toast.LENGTH_SHORT).show();
                    return;
                }
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                final MasjidInformation info = new MasjidInformation();
                // The title field is stored as the footnote, which refreshInvitesList shows under
                // the body.
                info.footnote = title;
                info.body = details;
                info.beginDate = startCalendar.getTime();
                info.endDate = endCalendar.getTime();
                new Thread(() -> addInformation(infoDialog, info)).start();
            }

            private void addInformation(final DialogInterface infoDialog, final MasjidInformation info) {
                final Message msg = MasjitDeailActivity.this.messageHandler.obtainMessage(7, infoDialog);
                // Type 1, never with a notification. Success adds the entry to masjid.events,
                // which code 7 redraws.
                if (MasjitDeailActivity.this.masjidService.addInformation(MasjitDeailActivity.this.masjid, MasjitDeailActivity.this.user, info, 1, false)) {
                    MasjitDeailActivity.this.masjid.events.add(info);
                    msg.arg1 = 0;
                }
                else {
                    msg.arg1 = 1;
                }
                MasjitDeailActivity.this.messageHandler.sendMessage(msg);
            }
        }).setNegativeButton(this.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
        dialog.show();
    }

    /**
     * Runs on a worker thread. The local list loses the entry only when the server removal
     * succeeds, and code 5 redraws it.
     */
    public final void removeAnnouncement(final MasjidInformation info)
    {
        final boolean result = this.masjidService.removeInformation(this.masjid, this.user, info.informationId);
        if (result)
        {
            this.masjid.announcements.remove(info);
        }
        final Message msg = this.messageHandler.obtainMessage(5, result);
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Fills the settings panel from the current masjid each time it opens. The timezone list is
     * built only once per spinner. A CityInfo2 is built from the masjid so that the method spinner
     * and CityItemSelectedListener share one params object.
     */
    public final void bindEditPanel()
    {
        ((EditText)this.editPanel.findViewById(R.id.masjid_name)).setText(this.masjid.name);
        this.timezoneSpinner = (AppCompatSpinner) this.editPanel.findViewById(R.id.timezone);
        if (this.timezoneSpinner.getAdapter() == null)
        {
            final String[] availableIDs = TimeZone.getAvailableIDs();
            final List<TimeZoneItem> timezones = new ArrayList<TimeZoneItem>();
            for (final String id : availableIDs)
            {
                final TimeZone tz = TimeZone.getTimeZone(id);
                final String displayName = tz.getDisplayName();
                timezones.add(new TimeZoneItem(displayName, id));
            }
            Collections.sort(timezones, (first, second) -> compareByName(first, second));
            final ArrayAdapter<TimeZoneItem> arrayAdapter = new ArrayAdapter<TimeZoneItem>(this, android.R.layout.simple_spinner_item, (List)timezones);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The pending zone starts as the saved one, so saving without touching the spinner
            // keeps it, even when no list entry matches.
            this.selectedTimezone = this.masjid.timeZone;
            this.timezoneSpinner.setAdapter(arrayAdapter);
            for (int i = 0; i < timezones.size(); ++i)
            {
                if (timezones.get(i).getZoneId().equals(this.masjid.timeZone))
                {
                    this.selectedTimezone = timezones.get(i).getZoneId();
                    this.timezoneSpinner.setSelection(i);
                    break;
                }
            }
            this.timezoneSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    MasjitDeailActivity.this.selectedTimezone = timezones.get(position).getZoneId();
                }

                public void onNothingSelected(final AdapterView<?> parent)
                { }
            });
        }
        // The masjid's name and coordinates form the city used for the method list and the lookup.
        final CityInfo2 city = new CityInfo2();
        city.cityName = this.masjid.name;
        city.latitude = this.masjid.latitude;
        city.longitude = this.masjid.longitude;
        // The params mirror the masjid's method and offsets, with dstAdjust turned off.
        final CalcParams params = new CalcParams();
        params.dstAdjust = false;
        params.setMethodId(this.masjid.authorityId);
        params.setFajrOffset(this.masjid.offsetFajr);
        params.setSunriseOffset(this.masjid.offsetSunrise);
        params.setDhuhrOffset(this.masjid.offsetDhuhr);
        params.setAsrOffset(this.masjid.offsetAsr);
        params.setMaghribOffset(this.masjid.offsetMaghrib);
        params.setIshaOffset(this.masjid.offsetIsha);
        params.setJuristic(this.masjid.juristicMethod);
        params.setHighLatMethod(this.masjid.highLatitudeMethod);
        city.times = params;
        // A single offset entry maps the current authorityId to the current displayId.
        final CityInfo2.OffsetEntry offset = new CityInfo2.OffsetEntry();
        offset.value = this.masjid.displayId;
        offset.key = this.masjid.authorityId;
        city.offsets = new ArrayList<CityInfo2.OffsetEntry>();
        city.offsets.add(offset);
        // Starts the background lookup that later fills cityInfo; the methods below are built
        // without waiting for it.
        this.loadCityList(this.masjid.authorityId, city);
        final ArrayList<CityEntry> methods = RegionRules.buildMethods(this, city);
        this.citySpinner = (AppCompatSpinner) this.editPanel.findViewById(R.id.city);
        // CityAdapter row 0 shows the cityInfo details once they have loaded.
        this.citySpinner.setAdapter(new CityAdapter((Activity)this, 0, 0, (List)methods));
        // The old listener is removed first, so the selection set below cannot fire it.
        this.citySpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)null);
        // The spinner starts at the method that matches the params' method id.
        this.citySpinner.setSelection(RegionRules.indexOfId(methods, city.times.getMethodId()), true);
        // Attach the listener later so the initial selection does not reset the offsets
        this.citySpinner.postDelayed(() ->
        {
            this.citySpinner.setOnItemSelectedListener(new CityItemSelectedListener(this, city, methods));
        }, 100L);
        final TextView cityText = (TextView) this.editPanel.findViewById(R.id.city2);
        String methodName = "";
        try
        {
            // Any failure here leaves the method text unchanged.
            methodName = (methods.get(RegionRules.indexOfId(methods, this.masjid.authorityId))).name;
            cityText.setText(methodName);
        } catch (Exception ex)
        { }
        final TextView asrText = (TextView) this.editPanel.findViewById(R.id.offsets2);
        if (this.masjid.juristicMethod == 0)
        {
            asrText.setText(this.getString(R.string.standart));
        }
        else if (this.masjid.juristicMethod == 1)
        {
            asrText.setText(this.getString(R.string.hanafi));
        }
        final TextView offsets = (TextView) this.editPanel.findViewById(R.id.offsets);
        offsets.setText(String.format(Locale.ENGLISH, "%d", this.masjid.offsetFajr) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetSunrise) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetDhuhr) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetAsr) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetMaghrib) + "," + String.format(Locale.ENGLISH, "%d", this.masjid.offsetIsha));
        final TextView typeText = (TextView) this.editPanel.findViewById(R.id.offsets3);
        final String[] latitudeMethods = this.getResources().getStringArray(R.array.high_latitudes);
        // highLatitudeMethod must be a valid index into the high_latitudes array.
        typeText.setText(latitudeMethods[this.masjid.highLatitudeMethod]);
        final LinearLayout timeBind = (LinearLayout) this.editPanel.findViewById(R.id.time_bind1);
        final LinearLayout aItem = (LinearLayout) this.editPanel.findViewById(R.id.time_bind2);
        final LinearLayout methodSelector = (LinearLayout) this.editPanel.findViewById(R.id.time_bind3);
        // time_bind1 opens the offsets dialog, time_bind2 the asr choice and time_bind3 the
        // high-latitude choice.
        timeBind.setOnClickListener(v -> onAdjustClick(v));
        aItem.setOnClickListener(v -> onTypeClick(v));
        methodSelector.setOnClickListener(v -> onCityClick(v));
        this.editPanel.findViewById(R.id.save).setOnClickListener(v -> onSaveClick(v));
        this.bindTimeButtons();
    }

    /**
     * Shows the five custom times in the device locale's short time format (DateFormat style 3 is
     * SHORT). Each field gets its slot tag, so timeEditListener knows which time it edits.
     */
    public final void bindTimeButtons()
    {
        Format df = DateFormat.getTimeInstance(3, Locale.getDefault());
        try
        {
            // Each child in the first row of the table that holds the first time field gets the
            // same listener; any failure in this lookup is ignored.
            TableRow row = (TableRow) ((TableLayout) firstTimeText.getParent().getParent()).getChildAt(0);
            for (int i = 0; i < row.getChildCount(); i++)
            {
                row.getChildAt(i).setOnClickListener(timeEditListener);
            }
        }
        catch (Exception e)
        { }

        // A missing customTimes, or a time of 0 or less, counts as unset and shows --:--.
        if (masjid.customTimes != null && masjid.customTimes.sunrise.getTime() > 0)
        {
            firstTimeText.setText(df.format(masjid.customTimes.sunrise.getTime()));
        }
        else
        {
            firstTimeText.setText("--:--");
        }

        firstTimeText.setTag(0);
        firstTimeText.setOnClickListener(timeEditListener);

        if (masjid.customTimes != null && masjid.customTimes.asr.getTime() > 0)
        {
            secondTimeText.setText(df.format(masjid.customTimes.asr.getTime()));
        }
        else
        {
            secondTimeText.setText("--:--");
        }

        secondTimeText.setTag(2);
        secondTimeText.setOnClickListener(timeEditListener);

        if (masjid.customTimes != null && masjid.customTimes.maghrib.getTime() > 0)
        {
            thirdTimeText.setText(df.format(masjid.customTimes.maghrib.getTime()));
        }
        else
        {
            thirdTimeText.setText("--:--");
        }

        thirdTimeText.setTag(3);
        thirdTimeText.setOnClickListener(timeEditListener);

        if (masjid.customTimes != null && masjid.customTimes.isha.getTime() > 0)
        {
            fourthTimeText.setText(df.format(masjid.customTimes.isha.getTime()));
        }
        else
        {
            fourthTimeText.setText("--:--");
        }

        fourthTimeText.setTag(4);
        fourthTimeText.setOnClickListener(timeEditListener);

        if (masjid.customTimes != null && masjid.customTimes.midnight.getTime() > 0)
        {
            fifthTimeText.setText(df.format(masjid.customTimes.midnight.getTime()));
        }
        else
        {
            fifthTimeText.setText("--:--");
        }

        fifthTimeText.setTag(5);
        fifthTimeText.setOnClickListener(timeEditListener);
    }

    public final void reloadMasjidAndRefresh()
    {
        // Without a connection, the reload is skipped and the screen keeps the intent's copy.
        if (!NetworkUtil.hasConnectionOrTv(this))
        {
            return;
        }
        showDefaultDialog();
        // The reload runs on a worker thread; codes 1 and 2 dismiss the progress dialog.
        new Thread(() -> reloadMasjid()).start();
    }

    public final void reloadMasjid()
    {
        Masjid result = masjidService.loadMasjid(masjid.id, this, true);
        if (result != null)
        {
            masjid = result;
            masjid.userNotificationEnabled = openedFromNotification;
            // If several admins match the user, the last one's role wins; if none match, userLevel
            // keeps its value.
            for (MasjidAdmin i : result.admins)
            {
                if (i.userId == user.userId)
                {
                    userLevel = i.role;
                }
            }
            messageHandler.sendEmptyMessage(1);
        }
        else
        {
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Posts no message, so views that read cityInfo see the new value only when they next redraw.
     */
    public final void loadCityList(final int selectedMethodId, final CityInfo2 city)
    {
        new Thread() {
            public void run() {
                final CityService parser = new CityService(MasjitDeailActivity.this, MasjitDeailActivity.this.language);
                // The lookup uses the city's coordinates and the method id passed in.
                final CityInfo2 newCityInfo = parser.fetchCity(city.latitude, city.longitude, selectedMethodId);
                if (newCityInfo != null) {
                    MasjitDeailActivity.this.cityInfo = newCityInfo;
                }
            }
        }.start();
    }

    /**
     * Rebuilds the announcement rows from masjid.announcements. Each row has a text column and,
     * for members above level 0, a remove button. An empty list hides the container.
     */
    public final void refreshAnnouncements()
    {
        this.announcementsContainer.removeAllViews();
        for (final MasjidInformation announcement : this.masjid.announcements)
        {
            final LinearLayout itemLayout = new LinearLayout(this);
            // The 10 dp top margin is converted to pixels with the screen density.
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams)itemLayout.getLayoutParams()).topMargin = (int)(this.displayMetrics.density * 10);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            final LinearLayout containerLayout = new LinearLayout(this);
            containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.setPadding(5, 5, 5, 5);
            ((LinearLayout.LayoutParams)containerLayout.getLayoutParams()).weight = 0.5f;
            itemLayout.addView(containerLayout);
            // The remove button is added after the text column, so it sits at the end of the row.
            if (this.userLevel > 0)
            {
                final ImageButton removeButton = new ImageButton(this);
                removeButton.setImageResource(R.drawable.block);
                final TypedArray attrs = this.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
                removeButton.setBackground(attrs.getDrawable(0));
                attrs.recycle();
                removeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                itemLayout.addView(removeButton);
                // Each button captures its own entry, so a removal targets that entry even if the
                // list changes later.
                removeButton.setOnClickListener(v -> onRemoveAnnouncementClick(announcement, v));
            }
            final TextView titleText = new TextView(this);
            titleText.setText(announcement.title);
            titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            titleText.setTextSize(16.0f);
            containerLayout.addView(titleText);
            final TextView detailText = new TextView(this);
            detailText.setText(announcement.body);
            detailText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            detailText.setTextSize(14.0f);
            containerLayout.addView(detailText);
            this.announcementsContainer.addView(itemLayout);
        }
        if (this.masjid.announcements.isEmpty())
        {
            this.announcementsContainer.setVisibility(View.GONE);
        }
        else
        {
            this.announcementsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The removal runs off the main thread; see removeAnnouncement.
     */
    public final void onRemoveAnnouncementClick(final MasjidInformation info, final View v)
    {
        new Thread(() -> removeAnnouncement(info)).start();
    }

    /**
     * Uses the same row layout as refreshAnnouncements, built from masjid.events, with the body on
     * top and the footnote beneath.
     */
    public final void refreshInvitesList()
    {
        this.invitesContainer.removeAllViews();
        for (final MasjidInformation invite : this.masjid.events)
        {
            final LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams)itemLayout.getLayoutParams()).topMargin = (int)(this.displayMetrics.density * 10);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            final LinearLayout containerLayout = new LinearLayout(this);
            containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.setPadding(5, 5, 5, 5);
            ((LinearLayout.LayoutParams)containerLayout.getLayoutParams()).weight = 0.5f;
            itemLayout.addView(containerLayout);
            if (this.userLevel > 0)
            {
                final ImageButton removeButton = new ImageButton(this);
                removeButton.setImageResource(R.drawable.block);
                final TypedArray attrs = this.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
                removeButton.setBackground(attrs.getDrawable(0));
                attrs.recycle();
                removeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                itemLayout.addView(removeButton);
                removeButton.setOnClickListener(v -> onRemoveInviteClick(invite, v));
            }
            final TextView emailText = new TextView(this);
            emailText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            emailText.setText(invite.body);
            emailText.setTextSize(16.0f);
            containerLayout.addView(emailText);
            final TextView dateText = new TextView(this);
            dateText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dateText.setText(invite.footnote);
            dateText.setTextSize(14.0f);
            containerLayout.addView(dateText);
            this.invitesContainer.addView(itemLayout);
        }
        if (this.masjid.events.isEmpty())
        {
            this.invitesContainer.setVisibility(View.GONE);
        }
        else
        {
            this.invitesContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void onRemoveInviteClick(final MasjidInformation info, final View v)
    {
        new Thread(() -> removeInvite(info)).start();
    }

    /**
     * Runs on a worker thread. The entry leaves masjid.events only on success, and code 4 redraws
     * the list.
     */
    public final void removeInvite(final MasjidInformation info)
    {
        final boolean result = this.masjidService.removeInformation(this.masjid, this.user, info.informationId);
        if (result)
        {
            this.masjid.events.remove(info);
        }
        final Message msg = this.messageHandler.obtainMessage(4, result);
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Redraws everything from the current masjid: title, notification check, prayer list,
     * announcements, events and contact. It runs from onCreate and after each reload or update.
     */
    public final void bindMasjidDetails()
    {
        titleView.setText(this.masjid.name);

        this.notificationCheck.setOnClickListener(v -> onNotificationClick(v));

        notificationCheck.setChecked(masjid.userNotificationEnabled);

        // Only members above level 1 get the settings entry points.
        if (userLevel > 1)
        {
            findViewById(R.id.config).setVisibility(View.VISIBLE);
            findViewById(R.id.config).setOnClickListener(toggleDetailsListener);
            // A tap on the prayer list also toggles the panel.
            vakitContainer.setOnClickListener(toggleDetailsListener);
        }
        // Each container is emptied before its renderer adds rows. renderMembers adds without
        // clearing, so the clear here keeps a single contact line.
        rebuildVakitView();
        this.announcementsContainer.removeAllViews();
        refreshAnnouncements();
        invitesContainer.removeAllViews();
        refreshInvitesList();
        membersContainer.removeAllViews();
        renderMembers();
        // Only level 0 members can leave; for everyone else the button is hidden.
        final Button exitButton = (Button) this.findViewById(R.id.exit);
        if (this.userLevel > 0)
        {
            exitButton.setVisibility(View.GONE);
        }
        else
        {
            exitButton.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(final View v)
                {
                    // The exit call runs on the common pool. An exception becomes null, which code
                    // 13 treats as failure.
                    final CompletableFuture<Boolean> asyncResult = CompletableFuture.supplyAsync(() ->
                    {
                        return exitMasjidInBackground();
                    });
                    asyncResult.thenAccept(result -> {
                        finishOnExit(result);
                    });
                }

                private Boolean exitMasjidInBackground()
                {
                    try
                    {
                        return masjidService.exitMasjid(user, masjid);
                    } catch (Exception e)
                    {
                        return null;
                    }
                }

                private void finishOnExit(Boolean result)
                {
                    final Message msg = MasjitDeailActivity.this.messageHandler.obtainMessage(13, result);
                    MasjitDeailActivity.this.messageHandler.sendMessage(msg);
                }

            });
        }
    }

    /**
     * The role comes from the checkboxes: admin gives 1, creator gives 2 and neither gives 0. Role
     * 0 skips the email check, so an empty email is sent as is. A role above 0 needs an address
     * that passes isValidEmail; otherwise a toast is shown.
     */
    public final void onInviteConfirmed(final CheckBox admin, final CheckBox creator, final EditText emailText, final DialogInterface dialog, final int w)
    {
        int role = 0;
        if (admin.isChecked())
        {
            role = 1;
        }
        else if (creator.isChecked())
        {
            role = 2;
        }
        final String email = emailText.getText().toString();
        if (role <= 0 || (!email.isEmpty() && this.isValidEmail(email)))
        {
            this.inviteByEmail(email, role);
            return;
        }
        Toast.makeText(this, "A valid email is required", Toast.LENGTH_SHORT).show();
    }

    /**
     * The role choices depend on the caller's level: below 1 none, level 1 only the admin box, and
     * 2 or more both boxes.
     */
    public final void showInviteUserDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Invite User");
        final View popup = this.getLayoutInflater().inflate(R.layout.dialog_invite_user, (ViewGroup)null);
        builder.setView(popup);
        final EditText emailText = (EditText) popup.findViewById(R.id.masjid_name);
        final CheckBox admin = (CheckBox) popup.findViewById(R.id.option1);
        final CheckBox creator = (CheckBox) popup.findViewById(R.id.option2);
        final LinearLayout roles = (LinearLayout) popup.findViewById(R.id.roles);
        if (this.userLevel < 1)
        {
            roles.setVisibility(View.GONE);
        }
        else if(this.userLevel < 2)
        {
            roles.setVisibility(View.VISIBLE);
            admin.setVisibility(View.VISIBLE);
            creator.setVisibility(View.GONE);
        }
        else
        {
            roles.setVisibility(View.VISIBLE);
            admin.setVisibility(View.VISIBLE);
            creator.setVisibility(View.VISIBLE);
        }
        // Checking one box unchecks the other, so at most one role can be chosen.
        admin.setOnCheckedChangeListener((v,c) -> uncheckOnCheck(creator, v, c));
        creator.setOnCheckedChangeListener((v,c) -> uncheckOnCheckAlt(admin, v, c));
        builder.setPositiveButton("Invite", (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int w) {
                MasjitDeailActivity.this.onInviteConfirmed(admin, creator, emailText, dialog, w);
            }
        });
        builder.setNegativeButton(this.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
        this.inviteDialog = builder.create();
        this.inviteDialog.show();
    }

    /**
     * Listener for the admin box: turning it on clears the creator box, and turning it off changes
     * nothing.
     */
    public static void uncheckOnCheck(CheckBox checkbox, final CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            checkbox.setChecked(false);
        }
    }

    /**
     * The same for the creator box, which clears the admin box.
     */
    public static void uncheckOnCheckAlt(CheckBox checkbox, final CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            checkbox.setChecked(false);
        }
    }

    /**
     * The whole string must match. It needs letters, digits, dots, underscores or dashes before
     * the @, then a domain with at least one dot, ending in a part of two or more letters.
     */
    public boolean isValidEmail(final String target)
    {
        return target.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");
    }

    /**
     * Shows the progress dialog and sends the invite in the background.
     */
    public final void inviteByEmail(final String email, final int role)
    {
        this.showDefaultDialog();

        new Thread(() -> inviteMember(email, role)).start();
    }

    /**
     * Runs on a worker thread; the raw reply string goes to code 12.
     */
    public final void inviteMember(final String email, final int role)
    {
        String msg = masjidService.inviteMember(user, masjid, email, role, AppSetup.languageForIndex(language));
        final Message message = this.messageHandler.obtainMessage(12, msg);
        this.messageHandler.sendMessage(message);
    }

    /**
     * Opens a date picker preset to the calendar's date; the choice updates both that calendar and
     * the field.
     */
    public final void showStartDatePicker(final Calendar startCalendar, final EditText startDate, final View clickedView)
    {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
        (picker, year, monthOfYear, dayOfMonth) ->
        {
            setDateFromPicker(startCalendar, startDate, picker, year, monthOfYear, dayOfMonth);
        }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * monthOfYear is zero-based, as in Calendar, so the text adds 1: month index 0 is shown as 1.
     */
    public static void setDateFromPicker(final Calendar startCalendar, final EditText startDate, final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
    {
        startCalendar.set(year, monthOfYear, dayOfMonth);
        startDate.setText(String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, monthOfYear + 1, year));
    }

    /**
     * Same pattern as showStartDatePicker, writing through setEndDateFromPicker.
     */
    public final void showEndDatePicker(final Calendar endCalendar, final EditText endDate, final View view)
    {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (picker, year, monthOfYear, dayOfMonth) -> {
            setEndDateFromPicker(endCalendar, endDate, picker, year, monthOfYear, dayOfMonth);
        }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public static void setEndDateFromPicker(final Calendar endCalendar, final EditText endDate, final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
    {
        endCalendar.set(year, monthOfYear, dayOfMonth);
        String date = String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, monthOfYear + 1, year);
        endDate.setText(date);
    }

    /**
     * Closes the screen code dialog on cancel.
     */
    public static void dismissDialog(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }

    /**
     * Same pattern for the preset dialog, formatted with the default locale.
     */
    public final void showPresetStartPicker(final Calendar cal, final EditText startDate, final View view)
    {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (picker, year, month, day) -> {
            setPresetDateFromPicker(cal, startDate, picker, year, month, day);
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Same as setDateFromPicker, but formatted with the default locale.
     */
    public static void setPresetDateFromPicker(final Calendar cal, final EditText startDate, final DatePicker view, final int year, final int month, final int day)
    {
        cal.set(year, month, day);
        startDate.setText(String.format("%d/%d/%d", day, month + 1, year));
    }

    public final void showPresetEndPicker(final Calendar cal, final EditText endDate, final View view)
    {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (picker, year, month, day) -> {
            setPresetEndDateFromPicker(cal, endDate, picker, year, month, day);
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public static void setPresetEndDateFromPicker(final Calendar cal, final EditText endDate, final DatePicker view, final int year, final int month, final int day)
    {
        cal.set(year, month, day);
        final String date = String.format("%d/%d/%d", day, month + 1, year);
        endDate.setText(date);
    }

    /**
     * The intent must carry both the user and masjid extras. The screen is drawn from the intent's
     * masjid first, and reloadMasjidAndRefresh then replaces it with the server copy. The five
     * time fields are looked up after the first draw; only bindTimeButtons reads them, and it runs
     * later from the panel or from code 10.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.masjid_details);
        this.user = (SubscriptionStatus) this.getIntent().getExtras().get("user");
        this.masjid = (Masjid) this.getIntent().getExtras().get("masjid");
        openedFromNotification = this.getIntent().getBooleanExtra("notification", false);
        // The starting role comes with the masjid, and a reload may change it.
        this.userLevel = this.masjid.userRole;
        this.masjidService = new MasjidApi();
        this.titleView = (TextView) this.findViewById(R.id.count);
        this.vakitContainer = (LinearLayout) this.findViewById(R.id.vakit_container);
        this.announcementsContainer = (LinearLayout) this.findViewById(R.id.announcements_container);
        this.invitesContainer = (LinearLayout) this.findViewById(R.id.invites_container);
        this.membersContainer = (LinearLayout) this.findViewById(R.id.members_container);
        this.editPanel = (LinearLayout) this.findViewById(R.id.edit_panel);
        this.addButton = this.findViewById(R.id.add_announcement);
        this.addPresetAnnouncementButton = this.findViewById(R.id.add_preset_announcement);
        this.addAnnouncementButton = this.findViewById(R.id.add_photo);
        this.enterScreenCodeButton = this.findViewById(R.id.add_time);
        this.inviteUserButton = this.findViewById(R.id.invite);
        this.addButton.show();
        addAnnouncementButton.setOnClickListener(view -> onAddAnnouncementClick(view));
        addPresetAnnouncementButton.setOnClickListener(view -> onAddPresetClick(view));
        enterScreenCodeButton.setOnClickListener(view -> onScreenCodeClick(view));
        inviteUserButton.setOnClickListener(view -> onInviteClick(view));
        // The main button toggles the four action buttons through onFabClick.
        this.addButton.setOnClickListener(view -> onFabClick(view));

        this.notificationCheck = (CheckedTextView) this.findViewById(R.id.notification_check);

        bindMasjidDetails();
        reloadMasjidAndRefresh();
        this.firstTimeText = (TextView) this.findViewById(R.id.time1);
        this.secondTimeText = (TextView) this.findViewById(R.id.time2);
        this.thirdTimeText = (TextView) this.findViewById(R.id.time3);
        this.fourthTimeText = (TextView) this.findViewById(R.id.time4);
        this.fifthTimeText = (TextView) this.findViewById(R.id.time5);
        this.findViewById(R.id.refresh).setOnClickListener(view -> onRefreshClick(view));
        // Ads load after the content is bound.
        this.loadAdBanner();
    }

    /**
     * Members above level 0 get the three content buttons, and everyone gets the invite button.
     */
    public final void toggleActionButtons()
    {
        if (userLevel > 0)
        {
            this.addPresetAnnouncementButton.show();
            this.addAnnouncementButton.show();
            this.enterScreenCodeButton.show();
        }
        this.inviteUserButton.show();
    }

    /**
     * Frees the banner along with the activity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.adBanner != null)
        {
            this.adBanner.destroy();
        }
    }

    /**
     * Resumes the banner along with the activity.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (this.adBanner != null)
        {
            this.adBanner.resume();
        }
    }

    /**
     * Rows for the method spinner. The closed view and the drop-down share one row layout: the
     * entry name, plus a detail line on row 0 once cityInfo has loaded.
     */
    public class CityAdapter extends ArrayAdapter<CityEntry>
    {
        private DateHelper holder;
        private LayoutInflater inflater;

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent)
        {
            return this.getItemView(convertView, position);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            return this.getItemView(convertView, position);
        }

        public final View getItemView(final View convertView, final int position)
        {
            // Entries are the CityEntry items from RegionRules.buildMethods; only the name is
            // shown in the main text.
            final CityEntry entry = this.getItem(position);
            final String city = entry.name;
            View vi = convertView;
            // Recycled rows skip inflation and keep the 40 dp minimum height set here.
            if (vi == null)
            {
                this.inflater = (LayoutInflater)this.getContext().getSystemService("layout_inflater");
                vi = this.inflater.inflate(R.layout.simple_city_item, (ViewGroup)null, false);
                vi.setMinimumHeight((int) (this.getContext().getResources().getDisplayMetrics().density * 40));
            }
            final ImageView icon = (ImageView) vi.findViewById(R.id.image);
            final TextView cityName = (TextView) vi.findViewById(android.R.id.text1);
            cityName.setTextColor(this.getContext().getResources().getColor(R.color.textPrimary));
            final TextView cityDetail = (TextView) vi.findViewById(android.R.id.text2);
            cityDetail.setAlpha(0.5f);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)((LinearLayout)cityName.getParent()).getLayoutParams();
            // The text block gets a 5 dp left margin, and the icon is hidden.
            lp.setMargins((int)(MasjitDeailActivity.this.displayMetrics.density * 5.0f), 0, 0, 0);
            ((LinearLayout)cityName.getParent()).setLayoutParams((ViewGroup.LayoutParams)lp);
            icon.setVisibility(View.GONE);
            cityName.setText(city);
            // Row 0's detail line reads the timezone id, district, country and city. District and
            // country are skipped when null or when they hold the literal text Null; for example,
            // with no district the line reads zone, country, city.
            if (position == 0 && MasjitDeailActivity.this.cityInfo != null)
            {
                final StringBuilder sb = new StringBuilder();
                sb.append(MasjitDeailActivity.this.cityInfo.timezoneId);
                if (MasjitDeailActivity.this.cityInfo.districtName != null && !MasjitDeailActivity.this.cityInfo.districtName.equalsIgnoreCase("Null"))
                {
                    sb.append(", ");
                    sb.append(MasjitDeailActivity.this.cityInfo.districtName);
                }
                if (MasjitDeailActivity.this.cityInfo.countryName != null && !MasjitDeailActivity.this.cityInfo.countryName.equalsIgnoreCase("Null"))
                {
                    sb.append(", ");
                    sb.append(MasjitDeailActivity.this.cityInfo.countryName);
                }
                sb.append(", " + (MasjitDeailActivity.this.cityInfo.cityName));
                cityDetail.setText(sb);
                cityDetail.setAllCaps(false);
                cityDetail.setVisibility(View.VISIBLE);
                cityName.setMinimumHeight(0);
            }
            else
            {
                // Other rows hide the detail line, which a recycled row 0 view may have shown.
                cityDetail.setVisibility(View.GONE);
                cityName.setGravity(Gravity.CENTER_VERTICAL);
            }
            return vi;
        }

        /**
         * The resource ids of 0 are passed through unchanged. getView and getDropDownView inflate
         * their own layout, so the superclass never draws with those ids.
         */
        public CityAdapter(final Activity context, final int textViewResourceId, final int textViewResourceId2, final List<CityEntry> items) {
            super(context, textViewResourceId, textViewResourceId2, items);
            this.inflater = context.getLayoutInflater();
            this.holder = new DateHelper();
        }
    }
}
