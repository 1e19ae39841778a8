/*
 * Strips all whitespace: null gives "", and " a\tb" gives "ab".
 */
package ads.command;

public abstract class StringUtils2 {
    public static String removeWhitespace(String text) {
        return text != null ? text.replaceAll("\\s", "") : "";
    }
}
