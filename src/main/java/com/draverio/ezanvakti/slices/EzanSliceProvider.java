/*
 * Supplies Android slices. For a URI whose path contains "/next_pray", it builds a header showing
 * the time left until the current prayer entry expires, followed by a row with the location name
 * and the current prayer with its end time. Any other URI gets a single row with the app name.
 * Every row opens HolderActivity through an immutable PendingIntent. onMapIntentToUri turns an
 * intent's data path into a content URI under the static authority.
 */
package com.draverio.ezanvakti.slices;

import app.prayer.CacheState;
import app.prayer.PrayerTimesManager;

import androidx.slice.builders.ListBuilder;
import androidx.slice.builders.SliceAction;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;
import androidx.slice.Slice;
import androidx.slice.SliceProvider;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Slice provider that shows the time left until the next prayer.
 */
public class EzanSliceProvider extends SliceProvider {
    public static String authority = "com.draverio.ezanvaktilite.slices.provider";

    @Override
    public boolean onCreateSliceProvider() {
        // All work happens in onBindSlice, so creation only reports success.
        return true;
    }

    @Override
    public Slice onBindSlice(Uri sliceUri) {
        Log.e("Provider", "uri" + sliceUri);

        Context context = getContext();
        // getContext can be null before the provider is attached; this fails fast with a
        // NullPointerException instead.
        Objects.requireNonNull(context);
        Context appContext = context.getApplicationContext();
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(appContext.getResources().getColor(R.color.snackbar_text));

        SliceAction openAppAction = createOpenAppAction(appContext);

        // This is a substring test, so a path such as "/a/next_pray/b" also takes this branch.
        if (sliceUri.getPath().contains("/next_pray")) {
            String title = appContext.getString(R.string.home_time_left);

            // Relaxes StrictMode disk-read checks on this thread before PrayerTimesManager is
            // built here.
            StrictMode.allowThreadDiskReads();

            PrayerTimesManager manager = new PrayerTimesManager(appContext);
            CacheState next = manager.getCurrentPrayer();

            String timeRemaining = formatRemaining(appContext, next);
            SpannableStringBuilder sb = new SpannableStringBuilder(timeRemaining);
            // The span covers the whole remaining-time text, so all of it is drawn in the
            // snackbar_text color.
            sb.setSpan(highlightSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ListBuilder.HeaderBuilder headerRowBuilder = new ListBuilder.HeaderBuilder()
                    .setTitle(new SpannableStringBuilder(title + ": ").append(sb));

            ListBuilder.RowBuilder actionRowBuilder = new ListBuilder.RowBuilder()
                    .setTitle(manager.getLocationName());

            // Builds the subtitle from the prayer name for the entry's limit, followed by its
            // expiry formatted as "  (HH:mm)", for example "  (13:05)".
            actionRowBuilder
                    .setSubtitle(appContext.getString(R.string.home_now_prayer, getPrayerName(appContext, manager.getCurrentPrayer().limit)) + new SimpleDateFormat("  (HH:mm)").format(manager.getCurrentPrayer().getExpiry()))
                    .setTitleItem(IconCompat.createWithResource(appContext, R.drawable.slice_icon), 0);

            // A time-to-live of -1 is ListBuilder.INFINITY, so the slice content is never marked
            // stale.
            return new ListBuilder(appContext, sliceUri, -1L)
                    .setAccentColor(appContext.getResources().getColor(R.color.snackbar_text))
                    .setHeader(headerRowBuilder)
                    .addRow(actionRowBuilder.setPrimaryAction(openAppAction))
                    .build();

        } else {
            ListBuilder.RowBuilder actionRowBuilder = new ListBuilder.RowBuilder()
                    .setTitle(appContext.getString(R.string.app_name));

            return new ListBuilder(appContext, sliceUri, -1L)
                    .addRow(actionRowBuilder.setPrimaryAction(openAppAction))
                    .build();
        }
    }

    /**
     * Indexes 1 to 6 map in order to fajr, sunrise, dhuhr, asr, maghrib and isha; any other value
     * yields an empty string.
     */
    public final String getPrayerName(Context context, int prayerIndex) {
        switch (prayerIndex) {
            case 1:
                return context.getString(R.string.masjid_fajr);
            case 2:
                return context.getString(R.string.masjid_sunrise);
            case 3:
                return context.getString(R.string.masjid_dhuhr);
            case 4:
                return context.getString(R.string.masjid_asr);
            case 5:
                return context.getString(R.string.masjid_maghrib);
            case 6:
                return context.getString(R.string.masjid_isha);
            default:
                return "";
        }
    }

    public final SliceAction createOpenAppAction(Context context) {
        Intent appIntent = new Intent(context, HolderActivity.class);
        // Uses request code 0 and image mode 0 on the slice action.
        return SliceAction.create(
                PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE),
                IconCompat.createWithResource(context, R.mipmap.ic_launcher),
                0,
                "Open App"
        );
    }

    @Override
    public Uri onMapIntentToUri(Intent intent) {
        // A null intent yields a bare "content" URI with no authority or path.
        Uri.Builder builder = new Uri.Builder().scheme("content");
        if (intent == null) {
            return builder.build();
        }
        Uri intentData = intent.getData();
        if (intentData != null && intentData.getPath() != null) {
            // Every slash is removed, so "/next_pray" becomes "next_pray" and a nested "/a/b"
            // collapses to "ab".
            String path = intentData.getPath().replace("/", "");
            builder = builder.path(path);
        }
        Context context = getContext();
        // The authority is set only when the provider already has a context.
        if (context != null) {
            builder.authority(authority);
        }
        return builder.build();
    }

    public final String formatRemaining(Context context, CacheState next) {
        String timeRemaining;
        // Milliseconds are truncated to whole minutes and then split into hours and minutes. For
        // example, 95.5 minutes left gives 95, which becomes hour 1 and minutes 35, so the text
        // has both parts; 42 minutes left gives hour 0, so only the minutes are shown. An expiry
        // already in the past gives negative numbers.
        int minutes = (int) ((next.expiry.getTime() - new Date().getTime()) / (1000 * 60));
        int hour = minutes / 60;
        minutes = minutes - (hour * 60);
        if (hour == 0) {
            timeRemaining = minutes + " " + context.getString(R.string.home_minutes);
        } else {
            timeRemaining = hour + " " + context.getString(R.string.home_hours) + " " + minutes + " " + context.getString(R.string.home_minutes);
        }
        return timeRemaining;
    }
}
