/*
 * Builds, once at class load, a registry from each supported constraint annotation to a
 * ValidatorMapping of its validator classes. It then answers which validator class applies to a
 * given constraint and target class. The static block fills VALIDATORS. resolveConstraintTarget
 * looks up the mapping for the annotation, delegates to its findValidatorClass and turns a null
 * result into a ValidationException. Each mapping caches resolved targets, so these mappings carry
 * lookup state shared by every caller.
 */
package app.validation3;

import app.validation2.BooleanArrayValidator;
import app.validation2.ByteArrayValidator;
import app.validation2.CharArrayValidator;
import app.validation2.DoubleArrayValidator;
import app.validation2.FloatArrayValidator;
import app.validation2.IntArrayValidator;
import app.validation2.LongArrayValidator;
import app.validation2.ObjectArrayValidator;
import app.validation2.ShortArrayValidator;

import constraints.AssertTrue;
import constraints.Digits;
import constraints.Email;
import constraints.Future;
import app.constraint.LengthRange;
import constraints.Max;
import app.constraints.MinValue;
import constraints.NotNull;
import constraints.Null;
import constraints.Past;
import constraints.Pattern;
import constraints.Valid;

import digits.DecimalDigitsValidator;
import digits.IntDigitsValidator;

import app.exception.ValidationException;

import length.CharSequenceLengthValidator;
import length.CollectionLengthValidator;
import length.StringLengthValidator;

import app.validation.IntMinValidator;
import app.validation.LongMinValidator;

import pattern.CharPatternValidator;
import pattern.CharSequencePatternValidator;
import pattern.PatternValidator;
import pattern.StringPatternValidator;

import valid.ValidCollectionValidator;
import valid.ValidMapValidator;
import valid.ValidObjectValidator;

import validcheck.AnyValidator;
import validcheck.NotBlankValidator;
import validcheck.NotEmptyArrayValidator;
import validcheck.NotEmptyCollectionValidator;
import validcheck.NotEmptyMapValidator;
import validcheck.NotEmptyStringValidator;
import validcheck.SizeOfArrayValidator;
import validcheck.SizeOfCollectionValidator;
import validcheck.SizeOfMapValidator;

import validators.AssertTrueValidator;
import validators.EmailValidator;
import validators.FutureValidator;
import validators.MaxValidator;
import validators.NotNullValidator;
import validators.NullValidator;
import validators.PastValidator;
import app.validator.Validator;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 验证器注册表
 *
 */
public class ValidatorRegistry {

    /** 约束注解和对应的验证实现类两者映射集合 */
    public static final Map<Class<? extends Annotation>, ValidatorProvider<?>> VALIDATORS =
        new ConcurrentHashMap<Class<? extends Annotation>, ValidatorProvider<?>>();

    static {
        // Within each mapping, validators that share a validated type overwrite one another in
        // argument order. The order of classes inside each constructor call therefore matters.
        VALIDATORS.put(Email.class, new ValidatorMapping<Email>(
            EmailValidator.class));
        // If any of these validators validates Object, findValidatorClass returns it for every
        // target under Valid, ahead of any more specific entry.
        VALIDATORS.put(
            Valid.class,
            new ValidatorMapping<Valid>(ValidObjectValidator.class, ValidCollectionValidator.class,
                ValidMapValidator.class, SizeOfArrayValidator.class, SizeOfCollectionValidator.class,
                SizeOfMapValidator.class, NotEmptyStringValidator.class, NotEmptyCollectionValidator.class,
                NotEmptyMapValidator.class, NotBlankValidator.class, AnyValidator.class, NotEmptyArrayValidator.class));
        VALIDATORS.put(Pattern.class, new ValidatorMapping<Pattern>(PatternValidator.class, StringPatternValidator.class,
            CharPatternValidator.class, CharSequencePatternValidator.class));
        VALIDATORS.put(LengthRange.class, new ValidatorMapping<LengthRange>(StringLengthValidator.class,
            CharSequenceLengthValidator.class, CollectionLengthValidator.class, BooleanArrayValidator.class,
            ByteArrayValidator.class, CharArrayValidator.class, DoubleArrayValidator.class, FloatArrayValidator.class,
            IntArrayValidator.class, LongArrayValidator.class, ShortArrayValidator.class, ObjectArrayValidator.class));

        VALIDATORS.put(Max.class, new ValidatorMapping<Max>(MaxValidator.class));
        VALIDATORS.put(MinValue.class, new ValidatorMapping<MinValue>(IntMinValidator.class, LongMinValidator.class));
        VALIDATORS.put(Digits.class, new ValidatorMapping<Digits>(IntDigitsValidator.class,
            DecimalDigitsValidator.class));
        VALIDATORS.put(NotNull.class, new ValidatorMapping<NotNull>(NotNullValidator.class));
        VALIDATORS.put(Null.class, new ValidatorMapping<Null>(NullValidator.class));
        VALIDATORS.put(Future.class, new ValidatorMapping<Future>(FutureValidator.class));
        VALIDATORS.put(Past.class, new ValidatorMapping<Past>(PastValidator.class));
        VALIDATORS.put(AssertTrue.class, new ValidatorMapping<AssertTrue>(AssertTrueValidator.class));

    }

    /**
     * 动态获取constraint指定的验证实现类对象
     *
     * @param <A> 约束注解泛型
     * @param constraint 约束注解class对象
     * @param clazz 被注解引用的目标类的class对象
     * @return 与目标class对象对应的泛型类class对象
     * @throws ValidationException 实体类错误
     */
    @SuppressWarnings("unchecked")
    public static <A extends Annotation> Class<? extends Validator<A, ?>> resolveConstraintTarget(
        final Class<A> constraint, final Class<?> clazz) throws ValidationException {
        // The constraint must be one of the annotations put into VALIDATORS in the static block.
        // The provider is used on the next line with no null check.
        ValidatorProvider<A> validatorProvider = (ValidatorProvider<A>) VALIDATORS.get(constraint);
        // clazz must be non-null: findValidatorClass returns null for it, and the message below
        // calls clazz.getSimpleName().
        Class<? extends Validator<A, ?>> validatorClass = validatorProvider.findValidatorClass(clazz);
        if (validatorClass == null) {
            // A String target under Email with no match gives "unsupported target class:String for
            // constraint:Email".
            throw new ValidationException(new StringBuilder("unsupported target class:").append(clazz.getSimpleName())
                .append(" for constraint:").append(constraint.getSimpleName()).toString());
        }
        return validatorClass;
    }

}
