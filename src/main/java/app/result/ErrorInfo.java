package app.result;

/**
 * A result code with its message, as the result exceptions carry it.
 */
public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorInfo fromCode(int code) {
        return new ErrorInfo(code, "error " + code);
    }
}
