/*
 * Marker for packages, types and annotations. Its class retention keeps it in class files for
 * build tools but hides it from runtime reflection.
 */
package ai.autox.android.xtaxi.core.servicemanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PACKAGE, ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface DontProguardClsName {

}
