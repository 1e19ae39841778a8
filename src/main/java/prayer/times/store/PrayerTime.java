package prayer.times.store;

import java.util.Date;

/** The next prayer as the watch complications show it: its time and its id (1 imsak .. 6 yatsi). */
public class PrayerTime {
    public Date time;
    public int type;

    public PrayerTime(Date time, int type) {
        this.time = time;
        this.type = type;
    }
}
