package ads.command;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Interface for serializing an object to a given HTTP request body.
 *
 * @param <P> Type of the object to serialize.
 */
public interface JsonSerializer<P> {

    /**
     * Serialize an object into a string.
     *
     * @param object The object to serialize.
     * @return The serialized object as a string.
     */
    String serialize(P object, SerializeContext contentType) throws JSONException;

    /**
     * @return The content type that this serializer operates against.
     */
    String getContentType();

    /**
     * Helper to register built in serializers for basic Java primitives.
     */
    public static class SerializerRegistry {

        /**
         * Lookups match the exact Class key, so subclasses and interfaces are not found and fall
         * back to objectSerializer. Entries put later replace earlier ones for the same key.
         */
        public static Map<Type, JsonSerializer> serializers
                = new HashMap<Type, JsonSerializer>();

        /**
         * The map holds this instance, so reassigning the field after class load does not change
         * the registered entries.
         */
        public static PrimitiveSerializer defaultSerializer = new PrimitiveSerializer();

        public static JsonBeanConverter objectSerializer = new JsonBeanConverter();

        static {
            // Runs once when the class loads; calling registerDefaults again only re-puts the same
            // entries.
            registerDefaults();
        }

        public static void registerDefaults() {

            // Register custom serializers for Java types
            serializers.put(String.class, new TextPlainSerializer());

            // Register built-in handlers for Java primitives
            serializers.put(Integer.TYPE, defaultSerializer);
            // Primitive and boxed types need separate entries because int.class and Integer.class
            // are different keys.
            serializers.put(Integer.class, defaultSerializer);
            serializers.put(Float.TYPE, defaultSerializer);
            serializers.put(Float.class, defaultSerializer);
            serializers.put(Long.TYPE, defaultSerializer);
            serializers.put(Long.class, defaultSerializer);
            serializers.put(Double.TYPE, defaultSerializer);
            serializers.put(Double.class, defaultSerializer);
            serializers.put(Short.TYPE, defaultSerializer);
            serializers.put(Short.class, defaultSerializer);
            serializers.put(Byte.TYPE, defaultSerializer);
            serializers.put(Byte.class, defaultSerializer);
            serializers.put(Character.TYPE, defaultSerializer);
            serializers.put(Character.class, defaultSerializer);
            serializers.put(Boolean.TYPE, defaultSerializer);
            serializers.put(Boolean.class, defaultSerializer);
        }

        public static JsonSerializer getSerializer(Class cls) {
            JsonSerializer serial = serializers.get(cls);
            // Any unregistered class, including a null argument, gets objectSerializer.
            return (serial != null) ? serial : objectSerializer;
        }
    }
}
