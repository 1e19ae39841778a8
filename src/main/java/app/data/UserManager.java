/*
 * Keeps the signed-in account in the app's SharedPreferences, mirrors it into a SubscriptionStatus
 * object, and keeps both in step with a server through ApiClient. The constructor treats a
 * positive "user_sid" as a stored account and calls loadUser, which rebuilds the object and may
 * start background threads for device registration, language sync or an account refresh. Sign-in
 * runs authorize, which posts the Firebase or Huawei identity and, when the server returns an id,
 * calls saveUser (which ends in loadUser) and then syncDeviceToken. clearUserPrefs removes
 * identity keys and nulls user; removeUser and refreshUser call it. Methods that read user.userId
 * need a loaded user.
 */
package app.data;

import app.prayer.AppSetup;
import app.prayer.ApiClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.draverio.ezanvakti.EzanVaktiApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class UserManager {

    public Context context;
    /**
     * Taken from the application object; every key read or written in this class lives here.
     */
    public SharedPreferences prefs;

    /**
     * Null when no account is stored; set by loadUser and cleared by clearUserPrefs.
     */
    public SubscriptionStatus user;

    public String language;

    public UserManager(Context ctx) {
        context = ctx;
        prefs = ((EzanVaktiApplication)ctx.getApplicationContext()).preferences;
        // Resolved once from the "local" index (default 1); a later change to that index is not
        // seen by this instance.
        language = AppSetup.languageForIndex(prefs.getInt("local", 1));
        // A positive "user_sid" is the only sign of a stored account; saveUser writes it and
        // clearUserPrefs removes it.
        if(prefs.getInt("user_sid", 0) > 0) {
            loadUser();
        }
        else
            user = null;
    }

    public SubscriptionStatus getUser(){
        return user;
    }

    public int getUserId() {
        return user == null ? 0 : user.userId;
    }

    /**
     * A user object with userId 0, as loadUser would build if called with no "user_sid" stored,
     * counts as logged out.
     */
    public boolean isLoggedIn() {
        if(user != null && user.userId >= 1)
            return true;
        else
            return false;
    }

    /**
     * Passes the loaded user's id, so user must be non-null; loadUser starts this on a new thread
     * when no "user_token" is stored.
     */
    public final void registerDevice() {
        syncDeviceToken(user.userId);
    }

    public final void loadUser() {
        // A new object is built on each call rather than updating the old one, so references taken
        // earlier from getUser keep their old values.
        user = new SubscriptionStatus();
        user.userId = prefs.getInt("user_sid", 0);
        user.email = prefs.getString("user_mail", "");
        user.name = prefs.getString("user_name", "");
        user.avatar = prefs.getString("user_avatar", "");
        user.uid = prefs.getString("user_uid", "");
        user.experienceScore = prefs.getFloat("user_experiencescore", 1.0f);
        // A missing "user_lastcheck" gives epoch time 0, which the refresh check below skips.
        user.lastCheck = new Date(prefs.getLong("user_lastcheck", 0));

        user.pushEnabled = prefs.getBoolean("pushenabled", false);
        user.emailEnabled = prefs.getBoolean("emailenabled", false);

        // The token is read only when stored; otherwise user.token stays unset and device
        // registration runs off the calling thread.
        if(!TextUtils.isEmpty(prefs.getString("user_token", ""))) {
            user.token = prefs.getString("user_token", "");
        }
        else
            new Thread(() -> registerDevice()).start();

        // "user_lng" holds the last language the server accepted; syncLanguage rewrites it on
        // success, so a match here means no request is made.
        if(!prefs.getString("user_lng", "").equals(language)) {
            new Thread(() -> syncLanguage()).start();
        }

        // re-check the account on the server every three days
        if(user.lastCheck.getTime() > 0 && new Date().getTime() - user.lastCheck.getTime() > 1000 * 60 * 60 * 24 * 3){
            // Runs only when a check time is stored and more than 259,200,000 ms (3 × 24 × 60 × 60
            // × 1000, well within int range) have passed; refreshUser stamps a new time if the
            // server answers with a status of 2 or less.
            new Thread(() -> refreshUser()).start();
        }

    }

    /**
     * Fetches the account by id; a "status" above 2 clears the stored account, while any other
     * status stamps a new last-check time in both prefs and the object. A response with no
     * "status", or one that fails to parse, changes nothing, so the check repeats on the next
     * load.
     */
    public final void refreshUser(){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + user.userId);

        String response = ApiClient.requestWithParams("user", "3.0",  "user/get", ApiClient.httpGet, params, false);
        try {
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.has("status")){
                if(jsonObject.getInt("status") > 2){
                    try {
                        // This may run on a plain thread started by loadUser, where Toast.makeText
                        // can throw; the inner catch lets clearUserPrefs still run.
                        Toast.makeText(context, "User has removed", Toast.LENGTH_SHORT).show();
                    }catch (Exception ee){}

                    clearUserPrefs();
                }
                else {
                    prefs.edit().putLong("user_lastcheck", new Date().getTime()).apply();
                    user.lastCheck = new Date();
                }
            }
        }catch (Exception e){}
    }

    /**
     * Sets phoneVerified to true only when the response parses to 1 and to false for other
     * numbers; it is left unchanged when parsing fails.
     */
    public void checkPhoneStatus(SubscriptionStatus status){
        if(status == null)
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + status.userId);

        String response = ApiClient.requestWithParams("user", "3.0",  "phone/status", ApiClient.httpGet, params, false);
        try{
            status.phoneVerified = Integer.parseInt(response) == 1;
        }catch (Exception e){}
    }

    /**
     * Returns the string "false" for a null status, otherwise the server's raw reply unparsed.
     */
    public String verifyOtp(SubscriptionStatus status, String otp){
        if(status == null)
            return "false";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + status.userId);
        params.put("phone", status.phone);
        params.put("otp", otp);

        String response = ApiClient.requestWithParams("user", "3.0",  "phone/verify", ApiClient.httpPost, params, false);
        return response;
    }

    public boolean removeUser(){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + user.userId);

        String response = ApiClient.requestWithParams("user", "3.0",  "user/remove", ApiClient.httpDelete, params, false);
        // A reply of "true" or an empty reply both count as removed, and only then is the local
        // account cleared.
        if(response.equals("true") || TextUtils.isEmpty(response)) {
            clearUserPrefs();
            return true;
        }

        return false;
    }

    /**
     * Language, last-check and contact flags are kept; only identity and token keys go.
     */
    public void clearUserPrefs(){
        prefs.edit().remove("user_uid").apply();
        prefs.edit().remove("user_mail").apply();
        prefs.edit().remove("user_name").apply();
        prefs.edit().remove("user_avatar").apply();
        prefs.edit().remove("user_verified").apply();
        prefs.edit().remove("user_sid").apply();
        prefs.edit().remove("user_token").apply();
        // Removing "remotefsmid" makes the next syncDeviceToken treat the token as unsent and post
        // it again, now with the next account's id.
        prefs.edit().remove("remotefsmid").apply();
        // From here on, isLoggedIn returns false and getUserId returns 0 until loadUser runs
        // again.
        user = null;
    }

    /**
     * Returns an empty string for a null status, otherwise the raw reply from the phone/set
     * request.
     */
    public String setPhone(SubscriptionStatus status){
        if(status == null)
            return "";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + status.userId);
        params.put("phone", status.phone);

        String response = ApiClient.requestWithParams("user", "3.0",  "phone/set", ApiClient.httpPost, params, false);
        return response;
    }

    /**
     * Writes identity keys for a FirebaseUser or an AuthHuaweiId; any other object writes none but
     * still goes through the language, check-time and token steps below.
     */
    public void saveUser(Object u, int id){
        if(u instanceof FirebaseUser) {
            FirebaseUser user = (FirebaseUser)u;
            prefs.edit().putString("user_uid", user.getUid()).apply();
            prefs.edit().putString("user_mail", user.getEmail()).apply();
            prefs.edit().putInt("user_sid", id).apply();
            prefs.edit().putString("user_name", user.getDisplayName()).apply();
            prefs.edit().putString("user_avatar", user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString()).apply();
            prefs.edit().putBoolean("user_verified", true).apply();
        }
        else if(u instanceof AuthHuaweiId) {
            AuthHuaweiId hwid = (AuthHuaweiId)u;
            // The stored uid is prefixed with "HUAWEI" and falls back to the access token when
            // getUid returns null.
            prefs.edit().putString("user_uid", "HUAWEI" + (hwid.getUid() == null ? hwid.getAccessToken() : hwid.getUid())).apply();
            prefs.edit().putString("user_mail", hwid.getEmail()).apply();
            prefs.edit().putString("user_name", hwid.getDisplayName()).apply();
            prefs.edit().putString("user_avatar", hwid.getAvatarUriString()).apply();
            prefs.edit().putBoolean("user_verified", true).apply(); //always true
            prefs.edit().putInt("user_sid", id).apply();
        }

        // Marking the current language as synced and now as the last check keeps the loadUser call
        // below from starting syncLanguage or refreshUser.
        prefs.edit().putString("user_lng", language).apply();
        prefs.edit().putLong("user_lastcheck", new Date().getTime()).apply();

        if(!TextUtils.isEmpty(prefs.getString("fsmid", "")))
            prefs.edit().putString("user_token", prefs.getString("fsmid", "")).apply();

        // This is checked after "fsmid", so when both are set "user_token" ends up holding
        // "hcmid".
        if(!TextUtils.isEmpty(prefs.getString("hcmid", "")))
            prefs.edit().putString("user_token", prefs.getString("hcmid", "")).apply();

        // Rebuilds user from the keys just written; if no token was copied, it also starts
        // registerDevice on a new thread.
        loadUser();
    }

    /**
     * Returns true whenever the request is built and sent without an escaping exception, even if
     * no id came back; only a positive id saves the account, so isLoggedIn, not this result, shows
     * whether sign-in took effect. Any other object type posts an empty JSON body.
     */
    public boolean authorize(Object u) {
        try {
            JSONObject jsonObj = new JSONObject();
            if(u instanceof FirebaseUser) {
                FirebaseUser user = (FirebaseUser) u;
                jsonObj.accumulate("googleUid", user.getUid());
                jsonObj.accumulate("email", user.getEmail());
                jsonObj.accumulate("language", language);
                jsonObj.accumulate("timeZone", TimeZone.getDefault().getID());
            }
            else if(u instanceof AuthHuaweiId) {
                AuthHuaweiId hwid = (AuthHuaweiId) u;
                jsonObj.accumulate("googleUid", "HUAWEI" + hwid.getUid());
                jsonObj.accumulate("email", hwid.getEmail());
                jsonObj.accumulate("language", language);
                jsonObj.accumulate("timeZone", TimeZone.getDefault().getID());
            }

            int userId = 0;
            String response = ApiClient.requestWithBody("user", "3.0", "user/authorize", ApiClient.httpPost, jsonObj.toString(), false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The id is read first: if it is missing, the flags below are skipped too, while a
                // missing flag after a valid id still lets the account be saved.
                userId = jsonObject.getInt("id");
                prefs.edit().putBoolean("emailenabled", jsonObject.getBoolean("emailEnabled")).apply();
                prefs.edit().putBoolean("pushenabled", jsonObject.getBoolean("notificationEnabled")).apply();
                // The score is stored under both "escore" and "user_experiencescore" in one edit.
                prefs.edit().putFloat("escore", (float)jsonObject.getDouble("experienceScore")).putFloat("user_experiencescore", (float)jsonObject.getDouble("experienceScore")).apply();
            }
            catch (Exception e){}

            if(userId > 0) {
                saveUser(u, userId);
                // Runs after saveUser, so "user_token" already holds the copied token.
                syncDeviceToken(userId);
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Posts the stored token only when one exists and differs from "remotefsmid", the last token
     * the server accepted; for example, token "a" with remotefsmid "a" sends nothing.
     */
    public final void syncDeviceToken(int userId){
        try{
            if(TextUtils.isEmpty(prefs.getString("user_token", "")))
                return;

            if(prefs.getString("user_token", "").equals(prefs.getString("remotefsmid", "")))
                return;


            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("userId", userId);
            jsonObj.accumulate("brand", Build.BRAND);
            jsonObj.accumulate("fcmtoken", prefs.getString("user_token", ""));
            jsonObj.accumulate("model", Build.MODEL);
            // 0 when a Firebase token is stored, 1 otherwise
            jsonObj.accumulate("tokenType", TextUtils.isEmpty(prefs.getString("fsmid", "")) ? 1 : 0);

            // Only a reply that parses as true (in any letter case) records the token as sent; any
            // other reply leaves "remotefsmid" as it is, so the next call tries again.
            if(Boolean.parseBoolean(ApiClient.requestWithBody("user", "3.0", "device/set", ApiClient.httpPost, jsonObj.toString(), false))){
                prefs.edit().putString("remotefsmid", prefs.getString("user_token", "")).apply();
            }

        }catch (Exception e){}
    }

    /**
     * Local prefs and the user object change only when the server replies true, so a failed
     * request leaves both at their old values; user must be loaded.
     */
    public boolean setContactPreferences(boolean email, boolean notification) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + user.userId);
        params.put("email", "" + email);
        params.put("notification", "" + notification);

        boolean resp = Boolean.parseBoolean(ApiClient.requestWithParams("user", "3.0", "user/contact/set", ApiClient.httpPost, params, false));
        if(resp) {
            prefs.edit().putBoolean("emailenabled", email).apply();
            prefs.edit().putBoolean("pushenabled", notification).apply();
            user.emailEnabled = email;
            user.pushEnabled = notification;
        }

        return resp;
    }

    /**
     * Sends id, score, uid, language and time zone; on a true reply "user_lng" is updated, so
     * loadUser stops starting this call. With no loaded user, the exception from user.userId is
     * caught and nothing is sent.
     */
    public final void syncLanguage(){
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("userId", user.userId);
            jsonObj.accumulate("experienceScore", user.experienceScore);
            jsonObj.accumulate("googleUid", prefs.getString("user_uid", ""));
            jsonObj.accumulate("language", language);
            jsonObj.accumulate("timeZone", TimeZone.getDefault().getID());


            if(Boolean.parseBoolean(ApiClient.requestWithBody("user", "3.0", "user/update", ApiClient.httpPost, jsonObj.toString(), false))){
                prefs.edit().putString("user_lng", language).apply();
            }

        }catch (Exception e){}
    }



}
