package app.masjid;

import app.prayer.ApiClient;
import app.prayer.DateHelper;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimes;
import app.data.SubscriptionStatus;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * HTTP Api consumer to get masjid related objects from the API server
 *
 */
public class MasjidApi {

    /**
     * Sent with every request except loadMasjid, which passes the same values as literals; change
     * both together.
     */
    public static String appName = "masjid";
    public static String apiVersion = "1.0";

    /**
     * API call to get the Mosque records along with any announcements 
     * @param masjidId Unique identifier to the deisred Mosque
     */
    public Masjid loadMasjid(String masjidId, Context context, boolean allowDataUpdate) {
        
        //Path to the local stored copy of the masjid information
        File file = new File(context.getFilesDir() + "/masjid.json");
        
        //Attempt load full information for masjid record, if allowed and conditions allow
        if (((NetworkUtil.hasConnectionOrTv(context)) && allowDataUpdate) || !file.exists()) {
            // Fetches when online and updates are allowed, or when no cached copy exists even if
            // offline. An exception here returns null at once without trying the cached copy; a
            // reply that parses to null falls through to it.
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("masjidId", masjidId);
                String result = ApiClient.requestWithParams("masjid", "1.0", "masjid/get", ApiClient.httpGet, params, true);
                Masjid masjid = parseMasjid(result);
                
                //Write file content
                if (masjid != null) {
                    // Only a reply that parsed is cached, so a reply that fails to parse never
                    // replaces the stored copy.
                    writeFile(context, result, "masjid.json");
                    return masjid;
                }                
            } catch (Exception ex) {
                return null;
            }
        }   

        //Load local copy of the file, if previous methods failed
        if (file.exists()) {
            // Reached offline, with updates disallowed, or when the reply did not parse; an
            // unreadable file yields "" and so null.
            return parseMasjid(readFileContent(context, "masjid.json"));
        }
        
        return null;
    }

    /**
     * API call to get the Mosque records by location 
     * @param northwest corner giving the maximum latitude and longitude of the search area
     * @param southeast corner giving the minimum latitude and longitude of the search area
     */
    public ArrayList<Masjid> searchMasjids(Location northwest, Location southeast) {

        ArrayList<Masjid> masjids = new ArrayList<Masjid>();

        HashMap<String, String> params = new HashMap<String, String>();
        // Northwest supplies both maxima and southeast both minima, for latitude and longitude
        // alike.
        params.put("latMin", southeast.getLatitude() + "");
        params.put("latMax", northwest.getLatitude() + "");
        params.put("lonMin", southeast.getLongitude() + "");
        params.put("lonMax", northwest.getLongitude() + "");
        String response = ApiClient.requestWithParams(appName, apiVersion, "masjid/search", ApiClient.httpGet, params, true);

        // A missing field or a reply that isn't a JSON array stops parsing and returns the masjids
        // read so far, possibly none.
        try {
            JSONArray masjidArray = new JSONArray(response);
            DateHelper dh = new DateHelper();

            for (int i = 0; i < masjidArray.length(); i++) {
                Masjid masjid = new Masjid();

                JSONObject object = masjidArray.getJSONObject(i);
                masjid.id = object.getString("id");
                masjid.name = object.getString("name");
                masjid.description = object.getString("description");
                // Coordinates stay double here, whereas parseMasjid narrows them to float.
                masjid.latitude = object.getDouble("lat");
                masjid.longitude = object.getDouble("lon");
                masjid.status = object.getInt("status");
                masjid.creationDate = dh.parseIsoDateTimeT(object.getString("creationDate"));
                masjid.updateDate = dh.parseIsoDateTimeT(object.getString("updateDate"));
                masjids.add(masjid);
            }

        } catch (Exception ex) {
        }

        return masjids;

    }

    /**
     * API call to get the Mosque records by user ID
     * @param status subscription information of the desired user
     */
    public ArrayList<Masjid> getUserMasjids(SubscriptionStatus status) {
        ArrayList<Masjid> masjids = new ArrayList<Masjid>();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", status.userId + "");
        String response = ApiClient.requestWithParams(appName, apiVersion, "user/masjids", ApiClient.httpGet, params, true);

        // A failure returns the entries parsed so far, possibly none.
        try {
            JSONArray masjidArray = new JSONArray(response);
            DateHelper dh = new DateHelper();

            for (int i = 0; i < masjidArray.length(); i++) {
                Masjid masjid = new Masjid();

                JSONObject object = masjidArray.getJSONObject(i);
                masjid.id = object.getString("id");
                masjid.name = object.getString("name");
                masjid.description = object.getString("description");
                masjid.latitude = object.getDouble("lat");
                masjid.longitude = object.getDouble("lon");
                masjid.status = object.getInt("status");
                masjid.creationDate = dh.parseIsoDateTimeT(object.getString("creationDate"));
                masjid.updateDate = dh.parseIsoDateTimeT(object.getString("updateDate"));
                // userRole, memberCount and userNotificationEnabled are required here; an entry
                // without them ends parsing at that entry.
                masjid.userRole = object.getInt("userRole");
                masjid.memberCount = object.getInt("memberCount");
                masjid.userNotificationEnabled = object.getBoolean("userNotificationEnabled");
                masjids.add(masjid);
            }

        } catch (Exception ex) {
        }

        return masjids;
    }

    /**
     * API call to create new Masjid instances  
     * @param status subscription status of the user creating the Masjid 
     * @param masjid mosque instance to be added
     * @param language language code for best match
     * @param clientId optional client ID
     */
    public String createMasjid(SubscriptionStatus status, Masjid masjid, String language, String clientId) {
        try {
            
            HashMap<String, String> params = new HashMap<String, String>();
            // An empty or null clientId is left out of the query entirely.
            if (!TextUtils.isEmpty(clientId)) {
                params.put("clientId", clientId);
            }
            
            String jsonString = "";
            // If building the body fails, jsonString stays "" and the request is still sent with
            // an empty body.
            try{

                JSONObject object = new JSONObject();
                object.accumulate("name", masjid.name);
                object.accumulate("description", masjid.description);
                object.accumulate("userId", status.userId);
                object.accumulate("lat", masjid.latitude);
                object.accumulate("lon", masjid.longitude);
                object.accumulate("language", language);
                object.accumulate("timeZone", masjid.timeZone);
                object.accumulate("authorityId", masjid.authorityId);
                object.accumulate("displayId", masjid.displayId);
                object.accumulate("juristicMethod", masjid.juristicMethod);
                object.accumulate("highLatitudeMethod", masjid.highLatitudeMethod);
                object.accumulate("offsetFajr", masjid.offsetFajr);
                object.accumulate("offsetSunrise", masjid.offsetSunrise);
                object.accumulate("offsetDhuhr", masjid.offsetDhuhr);
                object.accumulate("offsetAsr", masjid.offsetAsr);
                object.accumulate("offsetMaghrib", masjid.offsetMaghrib);
                object.accumulate("offsetIsha", masjid.offsetIsha);
                jsonString = object.toString();

            }
            catch(Exception ex){
            }
            
            // A null reply throws and also ends as "", so callers must treat "" as the failure
            // value.
            String response = ApiClient.requestWithBodyAndParams(appName, apiVersion, "masjid/create", ApiClient.httpPost, jsonString, params, true);

            //Handle errors
            if (response.startsWith("-99")) {
                return "";
            } else {
                return response;
            }

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * API call to update a Masjid
     * @param status subscription status of the user performing the update
     * @param masjid mosque instance to be updated
     * @param language language code for best match
     */
    public boolean updateMasjid(SubscriptionStatus status, Masjid masjid, String language) {
        try {

            //Create parameters
            String jsonString = "";
            try{

                // Same fields as createMasjid plus id, which picks the record to update.
                JSONObject object = new JSONObject();
                object.accumulate("name", masjid.name);
                object.accumulate("id", masjid.id);
                object.accumulate("description", masjid.description);
                object.accumulate("userId", status.userId);
                object.accumulate("lat", masjid.latitude);
                object.accumulate("lon", masjid.longitude);
                object.accumulate("language", language);
                object.accumulate("timeZone", masjid.timeZone);
                object.accumulate("authorityId", masjid.authorityId);
                object.accumulate("displayId", masjid.displayId);
                object.accumulate("juristicMethod", masjid.juristicMethod);
                object.accumulate("highLatitudeMethod", masjid.highLatitudeMethod);
                object.accumulate("offsetFajr", masjid.offsetFajr);
                object.accumulate("offsetSunrise", masjid.offsetSunrise);
                object.accumulate("offsetDhuhr", masjid.offsetDhuhr);
                object.accumulate("offsetAsr", masjid.offsetAsr);
                object.accumulate("offsetMaghrib", masjid.offsetMaghrib);
                object.accumulate("offsetIsha", masjid.offsetIsha);
                jsonString = object.toString();
            }
            catch(Exception ex){
            }

            //Perform call to remote service
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/update", ApiClient.httpPost, jsonString, true);
            // Only a -99 prefix counts as failure; an empty or any other reply is success.
            boolean error = false;
            if (response.startsWith("-99")) {
                error = true;
            }
            
            //Result Evaluation
            if (error) {
                return false;
            } else {
                
                return true;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    /** 
     * API call to get the invitation information for a given Token
     * @param token invite code 
     */
    public String getInviteDetail(String token){
        try{
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", token);
            // The reply is returned unparsed; "-99" on exception matches the prefix other calls
            // treat as an error.
            String response = ApiClient.requestWithParams(appName, apiVersion, "masjid/invite-detail", ApiClient.httpGet, params, true);

            return response;
        
        } catch (Exception ex) {
            return "-99";
        }
    }
    
    /**
     * Performs networking request to sign up to a masjid using an eligible invite code 
     * @param status subscription status of the user accepting the invite code
     * @param inviteId invite code
     */
    public boolean acceptInvite(SubscriptionStatus status, String inviteId) {
        try {
            JSONObject object = new JSONObject();
            object.accumulate("userId", status.userId);
            object.accumulate("inviteId", inviteId);

            String jsonString = object.toString();
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/invite-accept", ApiClient.httpPost, jsonString, true);
            // An empty reply or a case-insensitive "true" counts as success; "false" or any other
            // text fails.
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;

            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Adds a Masjid record for the given ID to the given user 
     * @param masjid mosque instance to be added to the user
     * @param status subscription status of the user
     */
    public boolean joinMasjid(SubscriptionStatus status, Masjid masjid) {
        try {
            JSONObject object = new JSONObject();
            object.accumulate("userId", status.userId);
            object.accumulate("masjidId", masjid.id);
            // Joining always turns notifications on; updateMemberNotification changes the flag
            // later.
            object.accumulate("notificationEnabled", Boolean.TRUE);

            String jsonString = object.toString();
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/join", ApiClient.httpPost, jsonString, true);
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;

            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }
    
    /** 
     * Removes user ID and masjid ID combination from the associations
     * @param status subscription status of the user leaving the mosque
     * @param masjid masjid to be removed from user list
     */
    public boolean exitMasjid(SubscriptionStatus status, Masjid masjid) {
        try {
            JSONObject object = new JSONObject();
            object.accumulate("userId", status.userId);
            object.accumulate("masjidId", masjid.id);

            String jsonString = object.toString();
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/exit", ApiClient.httpPost, jsonString, true);
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;

            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    
    /** 
     * Add a new announcement to maintained mosque
     * @param masjid masjid to be edited
     * @param status subscription status of the user adding the announcement
     * @param announcement announcement information
     * @param type Type 0 for announcement, 1 for masjid event
     * @param push true to push announcement to app users devices
     */
    public boolean addInformation(Masjid masjid, SubscriptionStatus status, MasjidInformation announcement, int type, boolean push){
        HashMap<String, String> params = new HashMap<String, String>();
        // Sent in the query string as "true" or "false", separate from the JSON body.
        params.put("push", push +"");

        DateHelper dh = new DateHelper();
        try {
            JSONObject object = new JSONObject();
            object.accumulate("title", announcement.title);
            object.accumulate("body", announcement.body);
            // endDate, when never set, is the far-future default from the MasjidInformation
            // constructor.
            object.accumulate("beginDate", dh.formatIsoTimestamp(announcement.beginDate));
            object.accumulate("endDate", dh.formatIsoTimestamp(announcement.endDate));
            object.accumulate("masjidId", masjid.id);
            object.accumulate("userId", status.userId);
            // parseMasjid files type 0 as an announcement and any other value as an event.
            object.accumulate("type", type);
            object.accumulate("footnote", announcement.footnote);

            String jsonString = object.toString();
            String response = ApiClient.requestWithBodyAndParams(appName, apiVersion, "masjid/information/add", ApiClient.httpPost, jsonString, params, true);
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;

            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Remove an announcement to maintained mosque
     * @param masjid masjid to be edited
     * @param status subscription status of the user
     * @param informationId ID of the announcement or event to be removed
     */
    public boolean removeInformation(Masjid masjid, SubscriptionStatus status, String informationId) {
        try {
            JSONObject object = new JSONObject();
            object.accumulate("masjidId", masjid.id);
            object.accumulate("userId", status.userId);
            object.accumulate("id", informationId);

            String jsonString = object.toString();
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/information/remove", ApiClient.httpPost, jsonString, true);
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;

            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    
    /** 
     * API call to invite a user to a mosque
     * @param user subscription status of the requester user
     * @param mosque masjid to view when accepting the invite
     * @param email email address of the Invited user
     * @param role role that invited user will have once accepted
     * @param language language code for best match
     */
    public String inviteMember(SubscriptionStatus user, Masjid mosque, String email, int role, String language){
        try{
            
            JSONObject object = new JSONObject();
            // Returns the raw reply for the caller to interpret, or "-99" when building or sending
            // fails.
            object.accumulate("inviterId", user.userId);
            object.accumulate("masjidId", mosque.id);
            object.accumulate("toEmail", email);
            object.accumulate("role", role);
            object.accumulate("language", language);

            String jsonString = object.toString();
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/invite", ApiClient.httpPost, jsonString, true);
        
            return response;
        }catch(Exception ignored){
            return "-99";
        }
    }

    /**
     * Enable or disable notifications from a masjid
     * @param mosque masjid to be added or removed from the user
     * @param user subscription status of the requester user
     * @param enable boolean parameter to enable or disable notifications
     */
    public boolean updateMemberNotification(Masjid mosque, SubscriptionStatus user, boolean enable){
        try{
            
            JSONObject object = new JSONObject();
            object.accumulate("masjidId", mosque.id);
            object.accumulate("userId", user.userId);
            object.accumulate("notificationEnabled", enable);

            String jsonString = object.toString();
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/member/update", ApiClient.httpPost, jsonString, true);
            
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;
            } else {
                return false;
            }
        }catch(Exception ignored){
            return false;
        }
    }
    
    /**
     * Pairs the mosque with a client using a pairing code
     * @param masjid mosque instance to be edited by this operation
     * @param code pairing code
     */
    public boolean pairWithCode(Masjid masjid, int code){
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("masjidId", masjid.id);
            params.put("code", code +"");
            // Unlike the other calls, the last flag is false here and an empty reply counts as
            // failure: only "true" succeeds.
            String response = ApiClient.requestWithParams(appName, apiVersion, "masjid/pair-withcode", ApiClient.httpPost, params,false);
            if (Boolean.parseBoolean(response)) {
                return true;

            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }        
    }
    
    /**
     * Pairs the mosque with the given client ID
     * @param masjid mosque instance to be edited by this operation
     * @param clientId ID of the device to pair with the Masjid
     */
    public boolean pairWithId(Masjid masjid, String clientId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("masjidId", masjid.id);
            params.put("clientId", clientId);

            // An empty reply counts as success here, unlike pairWithCode.
            String response = ApiClient.requestWithParams(appName, apiVersion, "masjid/pair-withid", ApiClient.httpPost, params, false);
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;

            } else {
                return false;
            }
            
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Parses JSON string to object
     * 
     * @param content JSON string for the desired Masjid entity
     * @return Parsed Masjid entity
     */
    public final Masjid parseMasjid(String content){
        
        try{
        
            DateHelper dh = new DateHelper();

            Masjid masjid = new Masjid();

            // Record fields sit under "masjid"; memberCount, admins, informations and customTimes
            // are top-level siblings of it.
            JSONObject object = new JSONObject(content);
            JSONObject data = object.getJSONObject("masjid");

            //Mosque Details
            masjid.id = data.getString("id");
            // Any missing or mistyped required field throws, and the whole record parses to null.
            masjid.name = data.getString("name");
            masjid.description = data.getString("description");
            // Narrowed to float, about 7 significant digits: near 51 degrees values round in steps
            // of about 0.0000038 degrees.
            masjid.latitude = (float)data.getDouble("lat");
            masjid.longitude = (float)data.getDouble("lon");
            masjid.status = data.getInt("status");
            masjid.creationDate = dh.parseIsoDateTimeT(data.getString("creationDate"));
            masjid.updateDate = dh.parseIsoDateTimeT(data.getString("updateDate"));

            // timeZone, authorityId, displayId and language are filled only here; search and user
            // lists don't set them.
            masjid.timeZone = data.getString("timeZone");
            masjid.authorityId = data.getInt("authorityId");
            masjid.displayId = data.getInt("displayId");
            masjid.language = data.getString("language");

            masjid.juristicMethod = data.getInt("juristicMethod");
            masjid.highLatitudeMethod = data.getInt("highLatitudeMethod");
            masjid.offsetFajr = data.getInt("offsetFajr");
            masjid.offsetSunrise = data.getInt("offsetSunrise");
            masjid.offsetDhuhr = data.getInt("offsetDhuhr");
            masjid.offsetAsr = data.getInt("offsetAsr");
            masjid.offsetMaghrib = data.getInt("offsetMaghrib");
            masjid.offsetIsha = data.getInt("offsetIsha");

            masjid.memberCount = object.getInt("memberCount");

            //Mosque Admins
            JSONArray admins = object.getJSONArray("admins");
            // admins and informations are required arrays; a missing one makes the result null.
            for (int i = 0; i < admins.length(); i++) {
                MasjidAdmin admin = new MasjidAdmin();
                // data is reused for each entry; the masjid object is no longer needed past this
                // point.
                data = admins.getJSONObject(i);
                admin.userId = data.getInt("userId");
                admin.email = data.getString("email");
                admin.phone= data.getString("phone");
                admin.role = data.getInt("role");
                masjid.admins.add(admin);
            }

            //Masjid Announcements
            JSONArray informations = object.getJSONArray("informations");
            for (int i = 0; i < informations.length(); i++) {
                data = informations.getJSONObject(i);
                MasjidInformation information = new MasjidInformation();
                information.informationId = data.getString("id");
                information.title = data.getString("title");
                information.body = data.getString("body");
                information.beginDate = dh.parseIsoDateTimeT(data.getString("beginDate"));

                // isNull is true for absent keys too, so a missing endDate keeps the constructor's
                // far-future default.
                if (!data.isNull("endDate")) {
                    information.endDate = dh.parseIsoDateTimeT(data.getString("endDate"));
                }

                if (data.getInt("type")==0){
                    // Any type other than 0 is an event.
                    masjid.announcements.add(information);
                }else{
                    masjid.events.add(information);
                }

                // Setting footnote after the add still shows in the list, which holds this same
                // object; an absent footnote stays null.
                if (!data.isNull("footnote")) {
                    information.footnote = data.getString("footnote");
                }
            }

            //Masjid Custom Times
            masjid.customTimes = null;
            // Custom times have their own catch: bad data here keeps the masjid but may leave
            // customTimes partly filled.
            try{
                if (!object.isNull("customTimes")){
                    data = object.getJSONObject("customTimes");
                    masjid.customTimes = new PrayerTimes();
                    // Each server key is stored one field later: fajr in sunrise, dhuhr in asr,
                    // asr in maghrib, maghrib in isha, isha in midnight. setCustomTimes reverses
                    // this exact mapping, so change both together.
                    if (!data.isNull("fajr")) {
                        Date time = dh.parseIsoDateTimeT(data.getString("fajr"));

                        //A time of 00:00 is stored as the empty Date(0)
                        if (time.getHours()==0 && time.getMinutes()==0){
                            masjid.customTimes.sunrise = new Date(0);
                        }
                        else {
                            masjid.customTimes.sunrise = time;
                        }
                    }
                    if (!data.isNull("dhuhr")) {
                        Date time = dh.parseIsoDateTimeT(data.getString("dhuhr"));
                        if (time.getHours()==0 && time.getMinutes()==0){
                            masjid.customTimes.asr = new Date(0);
                        }
                        else {
                            masjid.customTimes.asr = time;
                        }
                    }
                    if (!data.isNull("asr")) {
                        Date time = dh.parseIsoDateTimeT(data.getString("asr"));
                        if (time.getHours()==0 && time.getMinutes()==0){
                            masjid.customTimes.maghrib = new Date(0);
                        }
                        else {
                            masjid.customTimes.maghrib = time;
                        }
                    }
                    if (!data.isNull("maghrib")) {
                        Date time = dh.parseIsoDateTimeT(data.getString("maghrib"));
                        if (time.getHours()==0 && time.getMinutes()==0){
                            masjid.customTimes.isha = new Date(0);
                        }
                        else {
                            masjid.customTimes.isha = time;
                        }
                    }
                    if (!data.isNull("isha")) {
                        Date time = dh.parseIsoDateTimeT(data.getString("isha"));
                        if (time.getHours()==0 && time.getMinutes()==0){
                            masjid.customTimes.midnight = new Date(0);
                        }
                        else {
                            masjid.customTimes.midnight = time;
                        }
                    }
                }
            }
            catch(Exception ign){
            }
            
            return masjid;

        }
        catch(Exception ex){
            return null;
        }
    }
    
    
    /**
     * Modifies or creates new JamatTimes record 
     * @param masjid mosque instance to be edited by this operation
     * @param status subscription status of the user editing the Jamat Times
     */
    public boolean setCustomTimes(Masjid masjid, SubscriptionStatus status) {
        
        // No custom times means nothing to send, reported as success without a request.
        if (masjid.customTimes == null) {
            return true;
        }
        
        DateHelper dh = new DateHelper();        
        try {

            JSONObject object = new JSONObject();
            object.accumulate("userId", status.userId);
            object.accumulate("masjidId", masjid.id);

            // Every slot must be non-null; a null one throws and the call returns false. Date(0)
            // and any 00:00 time are both left out of the body, so a real 00:00 is never sent.
            if (masjid.customTimes.sunrise.getTime() == 0 || (masjid.customTimes.sunrise.getHours() == 0 && masjid.customTimes.sunrise.getMinutes() == 0)) {
            } else {
                // sunrise goes out as fajr, mirroring the mapping in parseMasjid.
                object.accumulate("fajr", dh.formatClockTime(masjid.customTimes.sunrise, true));
            }
            if (masjid.customTimes.asr.getTime() == 0 || (masjid.customTimes.asr.getHours() == 0 && masjid.customTimes.asr.getMinutes() == 0)) {
            } else {
                object.accumulate("dhuhr", dh.formatClockTime(masjid.customTimes.asr, true));
            }
            if (masjid.customTimes.maghrib.getTime() == 0 || (masjid.customTimes.maghrib.getHours() == 0 && masjid.customTimes.maghrib.getMinutes() == 0)) {
            } else {
                object.accumulate("asr", dh.formatClockTime(masjid.customTimes.maghrib, true));
            }
            if (masjid.customTimes.isha.getTime() == 0 || (masjid.customTimes.isha.getHours() == 0 && masjid.customTimes.isha.getMinutes() == 0)) {
            } else {
                object.accumulate("maghrib", dh.formatClockTime(masjid.customTimes.isha, true));
            }
            if (masjid.customTimes.midnight.getTime() == 0 || (masjid.customTimes.midnight.getHours() == 0 && masjid.customTimes.midnight.getMinutes() == 0)) {
            } else {
                object.accumulate("isha", dh.formatClockTime(masjid.customTimes.midnight, true));
            }

            String jsonString = object.toString();
            String response = ApiClient.requestWithBody(appName, apiVersion, "masjid/custom-time/set", ApiClient.httpPost, jsonString, true);
            if (response.equals("") || Boolean.parseBoolean(response)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Writes the  JSON content into the new file
     * @param context Used to create a file in the app context
     * @param content JSON response from the API server
     * @param filename File to be created on disk
     */
    public final void writeFile(Context context, String content, String filename){
        
        // Matching is exact: "-99" alone is skipped, but a longer reply starting with -99 is
        // written.
        try {
            //Do not write when the contentent is not informative
            if (TextUtils.isEmpty(content) || content.equalsIgnoreCase("null") || content.equals("-99")) {
                return;
            }
            
            //Write file content
            FileWriter writer = new FileWriter(context.getFilesDir() + "/" + filename);
            // FileWriter truncates, so each write replaces the previous copy.
            try {
                writer.write(content);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException ign) {
        }
    }
    
    /**
     * Loads the specified file from disk
     * @param context Used to create a file in the app context
     * @param filename File to be read from disk
     */
    public final String readFileContent(Context context, String filename){
        
        // Stays "" when the file is missing or unreadable, which parseMasjid turns into null.
        String content = "";        
        try {
            File file = new File(context.getFilesDir() + "/" + filename);
            FileInputStream inputStream = new FileInputStream(file);
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line breaks, so lines are joined with nothing between; JSON still
            // parses because a newline is only whitespace between tokens.
            while ((line = bufferReader.readLine()) != null) {
                content += line;
            }
            bufferReader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return content;
    }
}
