package app.validator;

import app.exception.ValidationException;

import java.lang.annotation.Annotation;

/**
 * Checks values of type T against one constraint annotation A placed on a field.
 */
public interface Validator<A extends Annotation, T> {

    /** Reads the bounds of the constraint placed on the named field. */
    void configure(String fieldName, A constraintAnnotation) throws ValidationException;

    /** Whether the value satisfies the constraint. */
    boolean validate(T value);

    /** The message for a value that fails. */
    String getMessage();
}
