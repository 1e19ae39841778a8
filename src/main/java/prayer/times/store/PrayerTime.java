package prayer.times.store;

import java.util.Date;

/** A prayer time and its index: 1 imsak, 2 güneş, 3 öğle, 4 ikindi, 5 akşam, 6 yatsı. */
public class PrayerTime {
    public final Date time;
    public final int type;

    public PrayerTime(Date time, int type) {
        this.time = time;
        this.type = type;
    }
}
