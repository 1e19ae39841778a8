/*
 * Checks that a Long is at least the annotation's minimum, with the message built at configure
 * time; configure must run before validate.
 */
package app.validation;

import app.codec.ValidationMessages;
import app.constraints.MinValue;
import app.validator.Validator;

public class LongMinValidator implements Validator<MinValue, Long> {

    public String message;

    public long minValue;

    @Override
    public void configure(String field, MinValue annotation) {
        this.message = ValidationMessages.messageFor(annotation, field);
        this.minValue = annotation.value();
    }

    @Override
    public boolean validate(Long value) {
        // Null counts as valid. With a minimum of 5, a value of 5 passes and 4 fails.
        if (value == null) {
            return true;
        }
        return value.compareTo(Long.valueOf(minValue)) >= 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
