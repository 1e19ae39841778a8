/*
 * Runtime-retained annotation for types, methods and parameters that carries an integer level
 * defaulting to 0, readable through reflection.
 */
package ads.command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.PARAMETER, ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Priority {
    /**
     * Priority level.
     *
     * @return Priority level.
     */
    int level() default 0;
}
