/*
 * Checks a LengthRange's bounds and throws ValidationException when min or max is negative or max
 * is below min.
 */
package app.validation3;

import app.constraint.LengthRange;

import app.exception.ValidationException;

/**
 * Size约束验证参数验证工具类
 *
 */
public class SizeValidator {

    /** 对Size约束进行验证，对错误的参数直接抛出验证异常 */
    public static void validate(final LengthRange sizeConstraint) throws ValidationException {
        int min = sizeConstraint.min();
        int max = sizeConstraint.max();
        //min小于0抛验证异常
        if (min < 0) {
            throw new ValidationException("min can't be negative");
        }
        //max小于0抛验证异常
        if (max < 0) {
            throw new ValidationException("max can't be negative");
        }
        //max小于min抛验证异常
        if (max < min) {
            // Equal bounds pass: min 3 with max 3 throws nothing. With min -1 and max -2 the min
            // message comes first.
            throw new ValidationException("max should be bigger than min");
        }
    }

}
