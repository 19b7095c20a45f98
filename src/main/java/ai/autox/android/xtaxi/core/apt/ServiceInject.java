/*
 * Tags a type with a list of interface classes; it is kept in class files but cannot be read
 * through runtime reflection.
 */
package ai.autox.android.xtaxi.core.apt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ServiceInject {
    Class[] interfaces();
}
