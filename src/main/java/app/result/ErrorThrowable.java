/*
 * Result throwable carrying a string code and detail, either given directly alongside the
 * ErrorInfo from ErrorInfo.fromCode(10315), or copied from an ErrorInfo's code and message.
 */
package app.result;

public class ErrorThrowable extends ResultThrowable {
    public String code;
    public String detail;

    public ErrorThrowable(String code, String detail) {
        super(ErrorInfo.fromCode(10315));
        this.code = code;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getDetail(){
        return detail;
    }

    public ErrorThrowable(ErrorInfo errorInfo) {
        super(errorInfo);
        code = String.valueOf(errorInfo.code);
        detail = errorInfo.message;
    }
}
