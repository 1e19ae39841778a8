/*
 * Converts a raw response string to the requested type: null or String gives the string back
 * unchanged, a primitive type is logged and rejected, and any other class is parsed as JSON by
 * JsonUtil.fromJson.
 */
package app.remote;

import com.huawei.hms.ads.ex;

import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

public abstract class RemoteCallUtil {
    @SuppressWarnings("unchecked")
    public static <T> T convert(String data, Class<T> responseType)
    {
        if (responseType == null || responseType == String.class) return (T) data;
        // Primitive classes such as int.class are refused because a generic T cannot hold a
        // primitive; the caller gets an IllegalArgumentException.
        if (responseType.isPrimitive()) {
            String errMsg = "Response type: " + responseType + " not supported!";
            ex.I("RemoteCallUtil", errMsg);
            throw new IllegalArgumentException(errMsg);
        }

        return JsonUtil.fromJson(data, responseType);
    }
}
