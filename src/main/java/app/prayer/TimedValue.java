package app.prayer;

import java.util.Date;

/**
 * A string paired with a timestamp; both start null.
 */
public class TimedValue {
    public Date timestamp;
    public String value;

    public Date getTimestamp() {
        return this.timestamp;
    }

    public String getValue() {
        return this.value;
    }

    public void setTimestamp(Date date) {
        this.timestamp = date;
    }

    public void setValue(String str) {
        this.value = str;
    }
}
