// Stand-in for com.google.android.gms.wearable.DataMap (Play services wearable): typed key-value
// pairs that travel as bytes.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Set;

public class DataMap {
    private final HashMap<String, Object> map = new HashMap<>();

    /**
     * Only these five value types can be stored here; Play services' DataMap also takes arrays,
     * lists, byte arrays, assets and nested DataMaps.
     */
    public void putString(String key, String value) { map.put(key, value); }
    public void putInt(String key, int value) { map.put(key, value); }
    public void putLong(String key, long value) { map.put(key, value); }
    public void putDouble(String key, double value) { map.put(key, value); }
    public void putBoolean(String key, boolean value) { map.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) { return (T) map.get(key); }

    public String getString(String key) { Object v = map.get(key); return v instanceof String ? (String) v : null; }
    public int getInt(String key) { Object v = map.get(key); return v instanceof Integer ? (Integer) v : 0; }
    public long getLong(String key) { Object v = map.get(key); return v instanceof Long ? (Long) v : 0L; }
    public double getDouble(String key) { Object v = map.get(key); return v instanceof Double ? (Double) v : 0d; }
    public boolean getBoolean(String key) { Object v = map.get(key); return v instanceof Boolean && (Boolean) v; }
    public String getString(String key, String defaultValue) { Object v = map.get(key); return v instanceof String ? (String) v : defaultValue; }
    public long getLong(String key, long defaultValue) { Object v = map.get(key); return v instanceof Long ? (Long) v : defaultValue; }
    public boolean containsKey(String key) { return map.containsKey(key); }
    public Set<String> keySet() { return map.keySet(); }

    /**
     * These bytes are Java object serialization of the map, not the Play services format, so only
     * this stub's fromByteArray reads them back.
     */
    public byte[] toByteArray() {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(map);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static DataMap fromByteArray(byte[] bytes) {
        DataMap dm = new DataMap();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            dm.map.putAll((HashMap<String, Object>) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("not a DataMap", e);
        }
        return dm;
    }
}
