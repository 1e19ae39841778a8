package prayer.times.store;

import java.util.Date;

/**
 * One day's times as the phone sends them to the watch: the day itself, then imsak (sunrise),
 * güneş (dhuhr), öğle (asr), ikindi (maghrib), akşam (isha) and yatsı (midnight).
 */
public class DayTimes {
    public Date day = new Date(0L);
    public Date sunrise = new Date(0L);
    public Date dhuhr = new Date(0L);
    public Date asr = new Date(0L);
    public Date maghrib = new Date(0L);
    public Date isha = new Date(0L);
    public Date midnight = new Date(0L);
}
