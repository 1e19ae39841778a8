/*
 * Plays the phone's side of the sync with hand-made data events. changed wraps a DataMap in a data
 * item under a given path, and times builds today's and tomorrow's seven times around now; both
 * are fed to DataListenerService.onDataChanged. The store is then read back through PrayerStore
 * and the EZAN preferences. The next-prayer complication is asked for short text through a stub
 * ComplicationManager that keeps the data sent to it. The second test waits out a time set a few
 * seconds ahead, so it takes about three seconds of real time.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;

import com.draverio.ezanvakti.complications.SonrakiVakitComplicationProviderService;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prayer.times.store.PrayerStore;
import prayer.times.store.PrayerTime;

/** Watch side of the wear sync: the phone's data item is stored and the next prayer shown. */
@RunWith(RobolectricTestRunner.class)
public class WearSyncTest {
    /**
     * One hour in milliseconds; every time built by times is a whole number of hours from now.
     */
    private static final long H = 3600_000L;

    private static DataEvent changed(String path, DataMap map) {
        final byte[] bytes = map.toByteArray();
        final DataItem item = new DataItem() {
            @Override public Uri getUri() { return Uri.parse("wear://phone" + path); }
            @Override public byte[] getData() { return bytes; }
        };
        return new DataEvent() {
            @Override public int getType() { return TYPE_CHANGED; }
            @Override public DataItem getDataItem() { return item; }
        };
    }

    private static DataMap times(long now) {
        DataMap map = new DataMap();
        map.putString("SEHIR", "Konya");
        map.putInt("LOCAL", 1);
        map.putString("HICRI", "1 Ramazan 1448");
        String[] keys = {"GUN", "IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI"};
        // Offsets from now for the keys above: the day marker is 10 h and imsak 2 h in the past,
        // then güneş is at +1 h, öğle +4 h, ikindi +7 h, akşam +9 h and yatsı +10 h, so the first
        // future time is güneş; tomorrow's entries add 24 h.
        long[] today = {now - 10 * H, now - 2 * H, now + H, now + 4 * H, now + 7 * H, now + 9 * H, now + 10 * H};
        for (int i = 0; i < keys.length; i++) {
            map.putLong("BUGUN_" + keys[i], today[i]);
            map.putLong("YARIN_" + keys[i], today[i] + 24 * H);
        }
        return map;
    }

    @Test
    public void phoneDataIsStoredAndNextPrayerFollowsIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        DataListenerService listener = Robolectric.setupService(DataListenerService.class);

        // An item on another path is skipped.
        listener.onDataChanged(new DataEventBuffer(Collections.singletonList(changed("/EzanVaktiPro/Other", times(now)))));
        assertNull(new PrayerStore(ctx).getNextPrayer());

        listener.onDataChanged(new DataEventBuffer(Collections.singletonList(changed("/EzanVaktiPro/Vakit", times(now)))));
        assertEquals("1 Ramazan 1448", ctx.getSharedPreferences("EZAN", 0).getString("hicri", null));
        PrayerTime next = new PrayerStore(ctx).getNextPrayer();
        assertNotNull(next);
        // Type 2 is güneş's index in the key array of times, and its time is exactly now + H, the
        // earliest future entry.
        assertEquals(2, next.type);
        assertEquals(now + H, next.time.getTime());

        // The next-prayer complication shows that prayer's name.
        SonrakiVakitComplicationProviderService provider = Robolectric.setupService(SonrakiVakitComplicationProviderService.class);
        final ComplicationData[] sent = new ComplicationData[1];
        provider.onComplicationUpdate(7, ComplicationData.TYPE_SHORT_TEXT, new ComplicationManager() {
            // Only updates for complication id 7, the one asked for, are kept.
            @Override public void updateComplicationData(int id, ComplicationData data) { if (id == 7) sent[0] = data; }
        });
        assertEquals(ctx.getString(com.draverio.ezanvaktilite.R.string.lblgunes), sent[0].getShortText().getText().toString());
    }

    @Test
    public void nextPrayerComplicationMovesOnOnceItsPrayerPasses() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        DataMap map = times(now);
        // Güneş moves to 3 s from now, still the earliest future time, so the first answer is
        // güneş.
        map.putLong("BUGUN_GUNES", now + 3000);
        Robolectric.setupService(DataListenerService.class)
                .onDataChanged(new DataEventBuffer(Collections.singletonList(changed("/EzanVaktiPro/Vakit", map))));

        SonrakiVakitComplicationProviderService provider = Robolectric.setupService(SonrakiVakitComplicationProviderService.class);
        final ComplicationData[] sent = new ComplicationData[1];
        ComplicationManager watchFace = new ComplicationManager() {
            @Override public void updateComplicationData(int id, ComplicationData data) { sent[0] = data; }
        };
        provider.onComplicationUpdate(7, ComplicationData.TYPE_SHORT_TEXT, watchFace);
        assertEquals(ctx.getString(com.draverio.ezanvaktilite.R.string.lblgunes), sent[0].getShortText().getText().toString());

        // Güneş passes; the watch face keeps asking, and the next one, Öğle, comes.
        Thread.sleep(Math.max(0, now + 3100 - System.currentTimeMillis()));
        provider.onComplicationUpdate(7, ComplicationData.TYPE_SHORT_TEXT, watchFace);
        provider.onComplicationUpdate(7, ComplicationData.TYPE_SHORT_TEXT, watchFace);
        // Before the two calls the thread sleeps until 3.1 s after now (Math.max keeps the sleep
        // non-negative). With güneş past, the earliest future time is öğle at now + 4 H, and the
        // assertion reads the data from the later of the two updates.
        assertEquals(ctx.getString(com.draverio.ezanvaktilite.R.string.lblogle), sent[0].getShortText().getText().toString());
    }
}
