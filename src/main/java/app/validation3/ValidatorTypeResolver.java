/*
 * Reports the type a validator class validates; ValidatorMapping.register uses it as the map key.
 */
package app.validation3;

import app.validator.Validator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析验证器实现类所验证的类型
 *
 */
public class ValidatorTypeResolver {

    /**
     * 返回Validator泛型类B的实际类型
     *
     * @param validatorClass Validator子类
     * @return 返回Validator泛型类B的类型Class对象的type
     */
    public static Type getValidatedType(final Class<? extends Validator<?, ?>> validatorClass) {
        // Only the first directly declared interface is read, and it must be parameterized. A
        // class implementing Validator<A, String> yields String from index 1.
        ParameterizedType type = (ParameterizedType) validatorClass.getGenericInterfaces()[0];
        return type.getActualTypeArguments()[1];
    }
}
