/*
 * Validates beans against per-class BeanMetadata, building each class's metadata on first use and
 * caching it in a shared concurrent map.
 */
package validation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.exception.ValidationException;
import metadata.BeanMetadata;

public class BeanValidator {
    public final static Map<Class<?>, BeanMetadata<?>> validators = new ConcurrentHashMap<>();

    /**
     * If the BeanMetadata constructor throws, nothing is cached and the next call for that class
     * tries again.
     */
    public static BeanMetadata<?> getValidator(Class<?> clz) throws ValidationException {
        if (validators.containsKey(clz))
            return validators.get(clz);

        BeanMetadata<?> bv = new BeanMetadata<>(clz);
        validators.put(clz, bv);
        return bv;
    }

    /**
     * Metadata is looked up by the bean's runtime class, which the unchecked cast to
     * BeanMetadata<T> relies on.
     */
    public static <T> void validate(T bean) throws ValidationException {
        if (bean == null)
            throw new ValidationException("validate bean is null");

        BeanMetadata<?> bv = getValidator(bean.getClass());
        if (!bv.needsValidation())
            return;

        ((BeanMetadata<T>) bv).check(bean);
    }
}
