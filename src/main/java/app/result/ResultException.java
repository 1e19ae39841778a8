/*
 * IOException subclass holding an ErrorInfo, so handlers that catch IOException also receive its
 * result.
 */
package app.result;

import java.io.IOException;

public class ResultException extends IOException {
    public ErrorInfo result;

    public ResultException(ErrorInfo errorInfo) {
        result = errorInfo;
    }

    public ErrorInfo getResult() {
        return result;
    }
}
