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
}
