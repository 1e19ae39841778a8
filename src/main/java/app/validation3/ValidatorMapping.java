/*
 * Keeps the validator classes of one constraint annotation, keyed by the type each one validates,
 * and resolves the validator for a target class. The constructor registers each class through
 * ValidatorTypeResolver. An array validator goes into typeValidators under the array class and
 * into arrayValidators under its component type. findValidatorClass boxes primitives and tries a
 * direct hit first. It then walks the target's superclass chain and interfaces with findInMap and
 * findInMapByType, and stores any hit back in typeValidators so the next lookup is direct.
 */
package app.validation3;

import app.validator.Validator;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个约束注解的验证器集合，按被验证类型查找验证器类
 *
 */
public class ValidatorMapping<A extends Annotation> implements ValidatorProvider<A> {

    /** 父约束类的实现子类的集合，按被验证类型查找 */
    public final Map<Type, Class<? extends Validator<A, ?>>> typeValidators =
        new ConcurrentHashMap<Type, Class<? extends Validator<A, ?>>>();

    /** 父约束类的实现子类的集合，处理数组类型 */
    public final Map<Type, Class<? extends Validator<A, ?>>> arrayValidators =
        new ConcurrentHashMap<Type, Class<? extends Validator<A, ?>>>();

    /** 基础类型和包装类两者的映射集合 */
    public final Map<Class<?>, Class<?>> boxedTypes = new ConcurrentHashMap<Class<?>, Class<?>>() {
        {
            put(byte.class, Byte.class);
            put(short.class, Short.class);
            put(int.class, Integer.class);
            put(long.class, Long.class);
            put(float.class, Float.class);
            put(double.class, Double.class);
            put(char.class, Character.class);
            put(boolean.class, Boolean.class);
        }
    };

    /** 基础类型和对应的数组类型的映射集合 */
    public final Map<Class<?>, Class<?>> primitiveArrayTypes = new ConcurrentHashMap<Class<?>, Class<?>>() {
        {
            put(byte.class, byte[].class);
            put(short.class, short[].class);
            put(int.class, int[].class);
            put(long.class, long[].class);
            put(float.class, float[].class);
            put(double.class, double[].class);
            put(char.class, char[].class);
            put(boolean.class, boolean[].class);
        }
    };

    @SafeVarargs
    public ValidatorMapping(final Class<? extends Validator<A, ?>>... validatorClasses) {
        // Registration follows argument order. Two validators with the same validated type share
        // one key, so the later one replaces the earlier.
        for (final Class<? extends Validator<A, ?>> validatorClass : validatorClasses) {
            register(validatorClass);
        }
    }

    @Override
    public Class<? extends Validator<A, ?>> findValidatorClass(final Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        // 转换成包装类型
        Class<?> targetClass = boxIfPrimitive(clazz);
        // 先在缓存中查找
        if (typeValidators.containsKey(Object.class)) {
            return typeValidators.get(Object.class);
        } else if (typeValidators.containsKey(targetClass)) {
            return typeValidators.get(targetClass);
        }
        // 找不到，去传入的实体类的父类和实现的接口中查找
        Class<? extends Validator<A, ?>> validator = null;
        // 如果是数组类型，则使用arrayValidators查找
        if (targetClass.isArray()) {
            // For String[] the lookup tries String, then its superclass Object, then String's
            // interfaces. A validator registered for Object[], stored under Object, is therefore
            // found.
            validator = findInMap(arrayValidators, targetClass.getComponentType());
        } else {
            validator = findInMap(typeValidators, targetClass);
        }
        // 找到了放入缓存
        if (validator != null) {
            // The hit is cached under the target class itself, for example String[], so the next
            // lookup stops at the direct check. Misses are not cached and repeat the walk every
            // time.
            typeValidators.put(targetClass, validator);
        }
        return validator;
    }

    /**
     * Searches depth first: the class itself, then its whole superclass chain, then its own
     * interfaces, each of which recurses into its superinterfaces. A target ArrayList reaches a
     * Collection validator through AbstractList and AbstractCollection before ArrayList's own List
     * interface is tried. Recursion ends at Object and at interfaces, whose generic superclass is
     * null.
     */
    public final Class<? extends Validator<A, ?>> findInMap(final Map<Type, Class<? extends Validator<A, ?>>> map,
        final Class<?> clazz) {
        if (map.containsKey(clazz)) {
            return map.get(clazz);
        }
        // First, search for type in the superclass
        Class<? extends Validator<A, ?>> validator = findInMapByType(map, clazz.getGenericSuperclass());
        if (validator != null) {
            return validator;
        }
        // Second, search for type in the interfaces implemented by the class
        for (Type interfaceType : clazz.getGenericInterfaces()) {
            validator = findInMapByType(map, interfaceType);
            if (validator != null) {
                return validator;
            }
        }
        return null;
    }

    /**
     * Reduces a reflective Type to a class search. A Class is searched as it is, and a
     * ParameterizedType such as AbstractList<E> is searched by its raw class. A null type or any
     * other Type, such as a type variable, wildcard or generic array, gives null.
     */
    public final Class<? extends Validator<A, ?>> findInMapByType(final Map<Type, Class<? extends Validator<A, ?>>> map,
        final Type type) {

        if (type == null) {
            return null;
        }

        if (type instanceof Class<?>) {
            Class<? extends Validator<A, ?>> findInMap = findInMap(map, (Class<?>) type);
            if (findInMap != null) {
                return findInMap;
            }
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            if (!(parameterizedType.getRawType() instanceof Class<?>)) {
                return null;
            }
            return findInMap(map, (Class<?>) parameterizedType.getRawType());
        }

        return null;
    }

    public final Class<?> boxIfPrimitive(final Class<?> clazz) {
        return boxedTypes.containsKey(clazz) ? boxedTypes.get(clazz) : clazz;
    }

    public final void register(final Class<? extends Validator<A, ?>> validatorClass) {
        // The key is the second type argument of the validator's first declared interface.
        Type validatedType = ValidatorTypeResolver.getValidatedType(validatorClass);
        if (validatedType instanceof Class<?>) {
            Class<?> clazz = (Class<?>) validatedType;
            // 处理数组类型
            if (clazz.isArray()) {
                // A validator of Object[] is stored under Object here and under Object[] in
                // typeValidators.
                arrayValidators.put(clazz.getComponentType(), validatorClass);
            }
            // 所有类型都放入typeValidators
            typeValidators.put(clazz, validatorClass);
        } else if (validatedType instanceof GenericArrayType) {
            // The component is cast to Class. Only the eight primitive components are kept, under
            // their array class (int becomes int[]), and they never go into arrayValidators. Any
            // other generic array, or a type that is neither Class nor GenericArrayType, registers
            // nothing.
            Class<?> genericComponentType =
                (Class<?>) ((GenericArrayType) validatedType).getGenericComponentType();
            if (!primitiveArrayTypes.containsKey(genericComponentType)) {
                return;
            }
            typeValidators.put(primitiveArrayTypes.get(genericComponentType), validatorClass);
        }

    }

}
