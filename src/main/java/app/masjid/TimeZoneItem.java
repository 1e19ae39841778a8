package app.masjid;

/**
 * A time zone in the masjid screens' spinners: shows its display name, keeps its zone id.
 */
public class TimeZoneItem {
    private final String displayName;
    private final String zoneId;

    public TimeZoneItem(String displayName, String zoneId) {
        this.displayName = displayName;
        this.zoneId = zoneId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getZoneId() {
        return zoneId;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
