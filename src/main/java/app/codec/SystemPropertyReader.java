/*
 * Reads an Android system property by calling the platform's SystemProperties.get(key, default)
 * through reflection. Any of the listed reflective failures is logged with the key under the
 * PropertyUtil tag. Both that case and a non-String result fall back to defaultValue.
 */
package app.codec;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyReader {

    public static final String TAG = "PropertyUtil";

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get",
                    String.class, String.class);
            // The receiver argument is ignored for a static method, so passing the Class object
            // works.
            Object result = getMethod.invoke(clazz, key, defaultValue);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (NoSuchMethodException | IllegalAccessException
                 | IllegalArgumentException | InvocationTargetException
                 | ClassCastException | ClassNotFoundException e) {
            Log.e(TAG, "An exception occurred while reading string system properties: " + key);
        }
        return defaultValue;
    }


}
