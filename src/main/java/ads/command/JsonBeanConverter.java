/*
 * Serializes any object to JSON text with content type application/json. A null object gives an
 * empty string, and a JSONException is logged and then rethrown to the caller.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;

/**
 * converts beans to json
 *
 */
public class JsonBeanConverter  extends BeanConverter<Object> {

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String convert(Object object) throws JSONException {
        String jsonContent = "";
        try {
            if (null != object) {
                jsonContent = JsonUtil.toJson(object);
            }
        } catch (JSONException e) {
            AdLogger.warn("JsonBeanConverter", "convert json JSONException!");
            throw e;
        }
        return jsonContent;
    }
}
