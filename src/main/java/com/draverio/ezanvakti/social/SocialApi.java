/*
 * Sends requests to the social service endpoints through ApiClient. Each method builds either an
 * org.json body or a query-parameter map, then returns the raw response string or parses it. Post
 * lists go through parsePosts, which maps a JSON array to SocialPost objects with Gson. User info
 * is read field by field into a UserInfo2. If building a body throws, result stays empty and the
 * request is still sent. Most calls pass apiVersion, while adding and removing post actions pass
 * "4.0".
 */
package com.draverio.ezanvakti.social;

import app.prayer.ApiClient;
import app.prayer.DateHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SocialApi {

    /**
     * Used only by fetchUserInfo, to turn the serverDate string into a Date.
     */
    public DateHelper parser = new DateHelper();
    /**
     * Version passed to ApiClient for most endpoints; addPostAction and removePostAction send
     * "4.0" instead.
     */
    public String apiVersion = "3.0";


    /**
     * A like is an action of type 1 with an empty body, so the response is whatever addPostAction
     * returns.
     */
    public String likePost(int userId, SocialPost item) {

        return addPostAction(userId, item, "", 1);

    }

    public ArrayList<SocialPost> fetchPostList(int userId, String language, int page) {
        String result = "";

        try {
            JSONObject pairValues = new JSONObject();
            pairValues.accumulate("userId", userId);
            pairValues.accumulate("language", language);
            // Calling accumulate a second time on the same key turns excludeTypes into the JSON
            // array [5,8] instead of overwriting it.
            pairValues.accumulate("excludeTypes", 5);
            pairValues.accumulate("excludeTypes", 8);
            pairValues.accumulate("page", page);

            result = pairValues.toString();

        } catch (Exception ex) {

        }

        // The last flag is false for the first page (page 0) and true for every later page.
        String data = ApiClient.requestWithBody("social", this.apiVersion, "posts", ApiClient.httpPost, result, page != 0);
        return parsePosts(data);
    }

    /**
     * Sends postId, userId, body and type as one JSON object and returns the response unparsed.
     */
    public String addPostAction(int userId, SocialPost item, String content, int type) {
        String result = "";

        try {
            JSONObject pairValues = new JSONObject();
            pairValues.accumulate("postId", item.postId);
            pairValues.accumulate("userId", userId);
            pairValues.accumulate("body", content);
            pairValues.accumulate("type", type);

            result = pairValues.toString();

        } catch (Exception ex) {

        }

        return ApiClient.requestWithBody("social", "4.0", "post/action/add", ApiClient.httpPost, result, false);
    }

    public String suggestPrayer(int userId, String body, String language) {

        // Single quotes are removed before the body is built, so "it's" is sent as "its".
        body = body.replace("'", "");

        org.json.JSONObject pairValues = null;
        String result = "";

        try {
            pairValues = new org.json.JSONObject();
            pairValues.accumulate("body", body);
            pairValues.accumulate("language", language);
            pairValues.accumulate("userId", userId);

            result = pairValues.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ApiClient.requestWithBody("social", this.apiVersion, "pray/suggestion", ApiClient.httpPost, result, false);
    }

    /**
     * Removal is a DELETE with actionId and userId as string query parameters rather than a JSON
     * body.
     */
    public String removePostAction(String actionId, int userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("actionId", actionId);
        params.put("userId", String.valueOf(userId));

        return ApiClient.requestWithParams("social", "4.0", "post/action/remove", ApiClient.httpDelete, params, false);
    }

    public String deletePost(SocialPost item) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(item.postId));

        return ApiClient.requestWithParams("social", this.apiVersion, "post/remove", ApiClient.httpDelete, params, false);
    }

    /**
     * isAll is sent as the text "true" or "false"; the response is parsed as a post list.
     */
    public ArrayList<SocialPost> fetchUserPosts(int userId, boolean isAll) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("isAll", String.valueOf(isAll));

        String response = ApiClient.requestWithParams("social", this.apiVersion, "user/posts", ApiClient.httpGet, params, false);


        return parsePosts(response);
    }

    /**
     * Always returns a UserInfo2, even when the request or parsing fails. Fields are read in the
     * order actionCount, serverDate, socialScore, so a missing serverDate also leaves socialScore
     * at 0.
     */
    public UserInfo2 fetchUserInfo(String userId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        String responce = ApiClient.requestWithParams("social", this.apiVersion, "user/info", ApiClient.httpGet, params, false);

        UserInfo2 userInfo = new UserInfo2();

        try {
            org.json.JSONObject json = new org.json.JSONObject(responce);
            userInfo.setActionCount(json.getInt("actionCount"));
            // Stored as epoch milliseconds, which UserInfo2.getServerDayStart reduces to a day
            // start.
            userInfo.setServerDate(parser.parseAnyDate(json.getString("serverDate")).getTime());
            userInfo.setSocialScore(json.getDouble("socialScore"));

        } catch (Exception ex) {

        }

        return userInfo;
    }

    /**
     * The list starts empty, so a parse exception returns an empty list. For a null or empty
     * response, Gson itself yields null, and that null is returned.
     */
    public final java.util.ArrayList<SocialPost> parsePosts(String responce) {

        java.util.ArrayList<SocialPost> items = new java.util.ArrayList<>();
        // Lenient mode accepts loosely formed JSON; Date fields are read with the pattern
        // yyyy-MM-dd'T'HH:mm:ss.
        Gson g = new GsonBuilder().setLenient().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

        try {
            items = g.fromJson(responce, new TypeToken<java.util.ArrayList<SocialPost>>() {
            }.getType());

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return items;
    }

    /**
     * Same body shape as suggestPrayer, but sent to post/add/pray. The fragment treats a reply of
     * "true" as success.
     */
    public String addPrayPost(int userId, String body, String language) {

        body = body.replace("'", "");

        org.json.JSONObject pairValues = null;
        String result = "";

        try {
            pairValues = new org.json.JSONObject();
            pairValues.accumulate("body", body);
            pairValues.accumulate("language", language);
            pairValues.accumulate("userId", userId);

            result = pairValues.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ApiClient.requestWithBody("social", this.apiVersion, "post/add/pray", ApiClient.httpPost, result, false);
    }
}
