/* Stand-in for the application framework, which is not served: HTTP methods an action accepts. */
package com.bratalin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AFastHttpMethod {
    String[] value();
}
