/*
 * Runtime-retained class annotation whose required dbPrefix element holds a DatabaseConfig, so
 * reflection can read it from annotated types.
 */
package net.vallara.autopilot.annotation;

import com.drabevik.max.cleaner.booster.support.DatabaseConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    DatabaseConfig dbPrefix();

}
