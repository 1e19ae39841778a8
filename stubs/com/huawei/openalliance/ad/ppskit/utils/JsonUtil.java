// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.JsonUtil (HMS Core PPS kit, not published):
// JSON to and from beans, done with Gson; null in, null out, and unreadable JSON gives null.
package com.huawei.openalliance.ad.ppskit.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static Map<String, String> toStringMap(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Reads json as the container type whose values have the given element type (e.g. Map of List). */
    public static Object toObject(String json, Class<?> type, Class<?> elementType) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(type, String.class,
                TypeToken.getParameterized(elementType, String.class).getType()).getType());
        } catch (JsonSyntaxException | IllegalArgumentException e) {
            return null;
        }
    }
}
