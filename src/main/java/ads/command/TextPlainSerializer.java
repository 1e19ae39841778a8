package ads.command;

/**
 * Serializer that handles Strings for the text/plain content type.
 */
public class TextPlainSerializer extends TypedJsonConverter<String> {

    @Override
    public String getContentType() {
        return "text/plain";
    }

    @Override
    public String convert(String object) {
        // String.valueOf turns a null input into the text "null" instead of throwing.
        return String.valueOf(object);
    }
}
