package app.codec;

import java.lang.annotation.Annotation;

/**
 * Builds the message a validator reports when a field fails its constraint.
 */
public class ValidationMessages {

    /** For example "names must match @LengthRange(min=2, max=4)". */
    public static String messageFor(Annotation constraint, String fieldName) {
        return fieldName + " must match " + constraint.toString().replace(constraint.annotationType().getName(),
            constraint.annotationType().getSimpleName());
    }
}
