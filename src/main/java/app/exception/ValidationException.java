package app.exception;

/**
 * Thrown for a bean that fails validation or a constraint whose parameters are wrong.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
