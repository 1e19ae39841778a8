package app.masjid;

import app.prayer.PrayerTimes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A masjid as MasjidApi reads it from the server and sends it back; passed between the masjid
 * screens in intent extras.
 */
public class Masjid implements Serializable {
    public String id;
    public String name;
    public String description;
    public double latitude;
    public double longitude;
    public int status;
    public Date creationDate;
    public Date updateDate;

    public String timeZone;
    /** The calculation method (authority) of the prayer times. */
    public int authorityId;
    /** The server city whose times are shown (0: calculated times). */
    public int displayId;
    public String language;
    public int juristicMethod;
    public int highLatitudeMethod;
    public int offsetFajr;
    public int offsetSunrise;
    public int offsetDhuhr;
    public int offsetAsr;
    public int offsetMaghrib;
    public int offsetIsha;
    public double fajrAngle;
    public double ishaAngle;
    public double ishaMinutes;
    public double maghribAngle;
    public double maghribMinutes;

    /** The times list's display mode (0: standard). */
    public int mode;

    public int userRole;
    public int memberCount;
    public boolean userNotificationEnabled;

    public ArrayList<MasjidAdmin> admins = new ArrayList<>();
    public ArrayList<MasjidInformation> announcements = new ArrayList<>();
    public ArrayList<MasjidInformation> events = new ArrayList<>();
    public PrayerTimes customTimes;
}
