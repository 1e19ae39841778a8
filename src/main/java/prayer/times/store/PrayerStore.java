package prayer.times.store;

import android.content.Context;

import app.prayer.CacheState;
import app.prayer.PrayerTimesManager;

/** The active city's times for the watch complications, read through PrayerTimesManager. */
public class PrayerStore {
    private final Context context;
    private PrayerTimesManager manager;

    public PrayerStore(Context context) {
        this.context = context;
        this.manager = new PrayerTimesManager(context);
    }

    /** The next prayer time still ahead (tomorrow's imsak after yatsi), or null when none is known. */
    public PrayerTime getNextPrayer() {
        CacheState state = manager.getCurrentPrayer();
        if (state.limit < 1) {
            return null;
        }
        return new PrayerTime(state.expiry, state.limit);
    }

    /** Reloads settings, cities and times, e.g. after the day or the city changed. */
    public void refresh() {
        manager = new PrayerTimesManager(context);
    }
}
