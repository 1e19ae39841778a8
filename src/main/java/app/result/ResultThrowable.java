/*
 * Checked throwable base holding an ErrorInfo result, which subclasses supply through the
 * constructor.
 */
package app.result;

public abstract class ResultThrowable extends Throwable {
    public ErrorInfo result;

    public ResultThrowable(ErrorInfo errorInfo) {
        result = errorInfo;
    }

    public ErrorInfo getResult() {
        return result;
    }
}
