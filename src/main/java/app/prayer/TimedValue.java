/*
 * Pairs a string value with a Date; both fields are public and start null.
 */
package app.prayer;

import java.util.Date;

public class TimedValue {
    public Date timestamp;
    public String value;

    public Date getTimestamp() {
        return this.timestamp;
    }

    public String getValue() {
        return this.value;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
