package app.validation;

import app.codec.ValidationMessages;
import app.constraints.MinValue;
import app.validator.Validator;

/**
 * Inclusive lower bound for Integer fields, read from a MinValue annotation whose value is a long.
 */
public class IntMinValidator implements Validator<MinValue, Integer> {

    public String message;

    public long minValue;

    @Override
    public void configure(String field, MinValue annotation) {
        this.message = ValidationMessages.messageFor(annotation, field);
        this.minValue = annotation.value();
    }

    @Override
    public boolean validate(Integer value) {
        // Null passes, so only present values are bounded.
        if (value == null) {
            return true;
        }
        // A minimum above Integer.MAX_VALUE rejects every value and one below Integer.MIN_VALUE
        // accepts every value. This also keeps parseInt below from getting a number outside int range.
        if (minValue > Integer.MAX_VALUE) {
            return false;
        }
        if (minValue < Integer.MIN_VALUE) {
            return true;
        }
        return value.compareTo(Integer.valueOf(Integer.parseInt("" + minValue))) >= 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
