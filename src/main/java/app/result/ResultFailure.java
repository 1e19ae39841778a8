/*
 * Concrete ResultThrowable wrapping an ErrorInfo with no extra fields.
 */
package app.result;

public class ResultFailure extends ResultThrowable {
    public ResultFailure(ErrorInfo errorInfo) {
        super(errorInfo);
    }
}
