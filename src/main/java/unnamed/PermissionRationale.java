/*
 * Marks the method PermissionRequester invokes for requestCode when hasPermanentlyDenied is true
 * for the denied permissions.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionRationale {
    int requestCode();
}
