/*
 * Holds one video section: title, items string, label and date.
 */
package app.config;

import java.util.Date;

public class VideoSection {
    public String title;
    public String items;
    public String label;
    public Date date;
}
