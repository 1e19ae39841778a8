// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.handlers.HandlerProvider (HMS Core PPS kit, not
// published): the kit's config store, kept in memory. A value set or saved under a name (setX/saveX with the scope
// arguments first and the value last) is read back by getX/isX with the same scope; an unset value reads as null, false
// or 0.
package com.huawei.openalliance.ad.ppskit.handlers;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ads.command.ConfigPreferences;

public final class HandlerProvider {
    private static ConfigPreferences instance;

    private HandlerProvider() {
    }

    public static synchronized ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = newStore(ConfigPreferences.class);
        }
        return instance;
    }

    /** A new in-memory store that answers the given interface (also used by ConfigSpHandler). */
    static <T> T newStore(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Store()));
    }

    private static final class Store implements InvocationHandler {
        private final Map<String, Object> values = new HashMap<>();

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            Object[] a = args == null ? new Object[0] : args;
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == a[0] : name.equals("hashCode")
                    ? System.identityHashCode(proxy) : "ConfigStore" + values;
            }
            if (name.equals("clear")) {
                values.clear();
                return null;
            }
            if (name.equals("isInitialized")) {
                return true;
            }
            if (method.getReturnType() == void.class) {
                String key = key(name.replaceFirst("^(set|save)", ""), Arrays.copyOf(a, Math.max(0, a.length - 1)));
                values.put(key, a.length > 0 ? a[a.length - 1] : null);
                return null;
            }
            Object value = values.get(key(name.replaceFirst("^(get|is)", ""), a));
            Class<?> type = method.getReturnType();
            if (value != null || !type.isPrimitive()) {
                return value;
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            return 0;
        }

        private static String key(String name, Object[] scope) {
            return name + Arrays.toString(scope);
        }
    }
}
