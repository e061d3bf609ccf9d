/* Stand-in for the application framework, which is not served: routes of an action class or method. */
package com.bratalin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AFastRoute {
    String[] value() default {};

    String[] contentTypes() default {};

    String[] httpMethods() default {};
}
