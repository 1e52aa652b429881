/*
 * Class annotation kept in class files but not visible at runtime, carrying an initPriority that
 * defaults to InitPriority.LEVEL_B.
 */
package net.vallara.autopilot.annotation;

import com.drabevik.max.cleaner.booster.support.InitPriority;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Model {
    InitPriority initPriority() default InitPriority.LEVEL_B;

}
