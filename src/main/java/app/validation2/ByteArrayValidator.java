/*
 * Checks a byte array's length against inclusive minimum and maximum taken from a LengthRange in
 * configure, which must be called before validate.
 */
package app.validation2;

import app.constraint.LengthRange;
import app.validator.Validator;
import app.codec.ValidationMessages;
import app.validation3.SizeValidator;
import app.exception.ValidationException;

/**
 * Byte dizisi için uzunluk doğrulayıcısı.
 */
public class ByteArrayValidator implements Validator<LengthRange, byte[]> {
    
    public int minLength;
    public int maxLength;
    public String message;

    @Override
    public void configure(String fieldName, LengthRange constraintAnnotation)
                          throws ValidationException {
        SizeValidator.validate(constraintAnnotation);
        this.minLength = constraintAnnotation.min();
        this.maxLength = constraintAnnotation.max();
        this.message = ValidationMessages.messageFor(constraintAnnotation, fieldName);
    }

    @Override
    public boolean validate(byte[] value) {
        // A null array passes. With min 1 and max 3, a 3-byte array passes and a 4-byte one fails.
        // Unconfigured, both bounds are 0 and only empty arrays pass.
        if (value == null) {
            return true;
        }

        final int length = value.length;
        return !(length < minLength || length > maxLength);
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
