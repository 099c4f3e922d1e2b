/*
 * Marks methods and is kept at runtime so reflection can read it, carrying a network-type filter
 * that defaults to all three NetworkType values.
 */
package app.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MonitorMethod {
    NetworkType[] monitorFilter() default {NetworkType.GPRS, NetworkType.WIFI, NetworkType.NONE};
}
