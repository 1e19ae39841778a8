package app.prayer;

import java.util.Date;

public class CacheState {

    /**
     * Current epoch millis doubled, which places the expiry far in the future.
     */
    public Date expiry=new Date(new Date().getTime()*2);
    public String label="";
    public int limit=99;
    public Date getExpiry() {
        return expiry;
    }
    public int getLimit() {
        return limit;
    }
    /**
     * Special-day countdown shown by the middle widget (1 ramadan, 2 its eve, 3 kadir night,
     * 4 ramadan feast, 5 sacrifice feast, 6 its eve); 0 when there is none. Nothing sets it yet.
     */
    public int specialDay = 0;
    public int getSpecialDay() {
        return specialDay;
    }
}
