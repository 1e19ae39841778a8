package ads.command;

/**
 * Float型数据转换类
 */
public class FloatDataConverter extends JsonStreamParser
{
    @Override
    public Object parseBody(String str) {
        return convert(str);
    }

    public Float convert(String str) {
        String message = "convertStringToData Exception";
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException unused) {
            message = "convertStringToData NumberFormatException";
        } catch (Exception unused2) {
        }
        AdLogger.warn("FloatDataConverter", message);
        return Float.valueOf(0.0f);
    }

}
