package app.data;

import java.util.Date;

/**
 * The signed-in account as UserManager keeps it: server id, login data, contact switches and the
 * time of the last check with the server.
 */
public class SubscriptionStatus implements java.io.Serializable {

    public int userId = 0;
    public String email = "";
    public String name = "";
    public String avatar = "";
    public String uid = "";
    public float experienceScore = 1.0f;
    public Date lastCheck = new Date(0);
    public boolean pushEnabled = false;
    public boolean emailEnabled = false;
    public String token = "";
    public String phone = "";
    public boolean phoneVerified = false;
}
