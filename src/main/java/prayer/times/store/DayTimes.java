package prayer.times.store;

import java.util.Date;

/**
 * One day's times as the phone sends them to the watch: the day itself, then imsak, güneş, öğle,
 * ikindi, akşam and yatsı.
 */
public class DayTimes {
    public Date day = new Date(0L);
    public Date imsak = new Date(0L);
    public Date gunes = new Date(0L);
    public Date ogle = new Date(0L);
    public Date ikindi = new Date(0L);
    public Date aksam = new Date(0L);
    public Date yatsi = new Date(0L);
}
