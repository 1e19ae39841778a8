/*
 * Turns a response body into a Float, logging a warning and returning 0.0f instead of throwing
 * when parsing fails.
 */
package ads.command;

/**
 * Float型数据转换类
 */
public class FloatDataConverter extends JsonStreamParser
{
    @Override
    public Object parseBody(String body) {
        return convert(body);
    }

    public Float convert(String text) {
        String message = "convertStringToData Exception";
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            // Null text throws NullPointerException instead, which lands in the generic catch and
            // keeps the default message.
            message = "convertStringToData NumberFormatException";
        } catch (Exception e) {
        }
        AdLogger.warn("FloatDataConverter", message);
        return Float.valueOf(0.0f);
    }

}
