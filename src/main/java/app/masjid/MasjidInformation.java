/*
 * Serializable announcement or event entry; parseMasjid files type 0 as announcements, others as
 * events.
 */
package app.masjid;

import java.util.Date;

public class MasjidInformation implements java.io.Serializable {
    public String informationId;
    public String title;
    public String body;
    public String footnote;
    public Date beginDate;
    public Date endDate;

    public MasjidInformation(){
        // Deprecated constructor adds 1900 to the year and rolls month 12 into January, so the
        // default end is 31 January 2900; parseMasjid keeps it when endDate is null.
        endDate = new Date(999,12,31);
    }
}
