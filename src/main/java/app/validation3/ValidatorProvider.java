package app.validation3;

import app.validator.Validator;

import java.lang.annotation.Annotation;

/**
 * 按目标类查找约束注解对应的验证器类
 *
 */
public interface ValidatorProvider<A extends Annotation> {

    /**
     * 找到注解对应的验证器类。
     *
     * @param clazz   相应类class
     * @return 对应的验证器类，找不到时为null
     */
    Class<? extends Validator<A, ?>> findValidatorClass(final Class<?> clazz);
}
