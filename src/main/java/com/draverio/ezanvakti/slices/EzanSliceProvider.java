package com.draverio.ezanvakti.slices;

import app.prayer.CacheState;
import app.prayer.PrayerTimesManager;

import U0.a_2;
import U0.b_2;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Slice provider that shows the time left until the next prayer.
 */
public class EzanSliceProvider extends SliceProvider {
    /**
     * onMapIntentToUri puts this authority on mapped URIs.
     */
    public static String authority = "com.draverio.ezanvaktilite.slices.provider";

    @Override
    public boolean onCreateSliceProvider() {
        return true;
    }

    @Override
    public Slice onBindSlice(Uri sliceUri) {
        Log.e("Provider", "uri" + sliceUri);

        Context context = getContext();
        // Throws NullPointerException if the provider has no context yet.
        Objects.requireNonNull(context);
        Context appContext = context.getApplicationContext();
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(appContext.getResources().getColor(2131099723));

        b_2 openAppAction = createOpenAppAction(appContext);

        // Matches "/next_pray" anywhere in the path. Any other path gets one row that opens the
        // app.
        if (sliceUri.getPath().contains("/next_pray")) {
            String title = appContext.getString(2132019196);

            // Relaxes StrictMode disk-read checks on this thread before the prayer data is loaded.
            StrictMode.allowThreadDiskReads();

            PrayerTimesManager manager = new PrayerTimesManager(appContext);
            CacheState next = manager.getCurrentPrayer();

            String timeRemaining = formatRemaining(appContext, next);
            SpannableStringBuilder sb = new SpannableStringBuilder(timeRemaining);
            // The highlight colour covers only the remaining time, not the title.
            sb.setSpan(highlightSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            a_2.a_3 headerRowBuilder = new a_2.a_3()
                    .k(new SpannableStringBuilder(title + ": ").append(sb));

            a_2.b_2 actionRowBuilder = new a_2.b_2()
                    .v(manager.getLocationName());

            // 24-hour time in the default zone with two leading spaces, e.g. "  (05:42)".
            actionRowBuilder
                    .t(appContext.getString(2132018894, getPrayerName(appContext, manager.getCurrentPrayer().limit)) + new SimpleDateFormat("  (HH:mm)").format(manager.getCurrentPrayer().getExpiry()))
                    .x(IconCompat.createWithResource(appContext, 2131231930), 0);

            return new a_2(appContext, sliceUri, -1L)
                    .i(appContext.getResources().getColor(2131099723))
                    .j(headerRowBuilder)
                    .g(actionRowBuilder.s(openAppAction))
                    .h();

        } else {
            a_2.b_2 actionRowBuilder = new a_2.b_2()
                    .v(appContext.getString(2132017362));

            return new a_2(appContext, sliceUri, -1L)
                    .g(actionRowBuilder.s(openAppAction))
                    .h();
        }
    }

    /**
     * Indexes 1 to 6 map to strings. Any other index gives "", so the row label shows a blank
     * name.
     */
    public final String getPrayerName(Context context, int prayerIndex) {
        switch (prayerIndex) {
            case 1:
                return context.getString(2132018323);
            case 2:
                return context.getString(2132018320);
            case 3:
                return context.getString(2132018338);
            case 4:
                return context.getString(2132018322);
            case 5:
                return context.getString(2132018284);
            case 6:
                return context.getString(2132018348);
            default:
                return "";
        }
    }

    public final b_2 createOpenAppAction(Context context) {
        Intent appIntent = new Intent(context, HolderActivity.class);
        // Every call uses an equal intent and request code 0, so it yields the same PendingIntent.
        return b_2.b(
                PendingIntent.getActivity(context, 0, appIntent, 0),
                IconCompat.createWithResource(context, 2131820544),
                0,
                "Open App"
        );
    }

    @Override
    public Uri onMapIntentToUri(Intent intent) {
        // A null intent maps to a bare "content:" URI with no authority or path.
        Uri.Builder builder = new Uri.Builder().scheme("content");
        if (intent == null) {
            return builder.build();
        }
        Uri intentData = intent.getData();
        if (intentData != null && intentData.getPath() != null) {
            // Every slash is stripped, so "/a/b" becomes "ab".
            String path = intentData.getPath().replace("/", "");
            builder = builder.path(path);
        }
        Context context = getContext();
        if (context != null) {
            builder.authority(authority);
        }
        return builder.build();
    }

    public final String formatRemaining(Context context, CacheState next) {
        String timeRemaining;
        // Truncating division. 7,530,000 ms is 125 minutes, split into 2 and 5. A past date gives
        // negatives, e.g. -90 s becomes -1.
        int minutes = (int) ((next.expiry.getTime() - new Date().getTime()) / (1000 * 60));
        int hour = minutes / 60;
        minutes = minutes - (hour * 60);
        // Under an hour, only the minutes and one unit string are printed.
        if (hour == 0) {
            timeRemaining = minutes + " " + context.getString(2132017609);
        } else {
            timeRemaining = hour + " " + context.getString(2132018794) + " " + minutes + " " + context.getString(2132017609);
        }
        return timeRemaining;
    }
}
