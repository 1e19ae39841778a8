/*
 * A documented method annotation kept at runtime, so reflection can read its optional string tag,
 * which defaults to empty.
 */
package ads.command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReportTag {
    String value() default "";
}
