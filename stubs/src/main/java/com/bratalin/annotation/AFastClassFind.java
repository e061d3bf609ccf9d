/* Stand-in for the application framework, which is not served: a plug-in class is registered only when the named class can be loaded. */
package com.bratalin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AFastClassFind {
    String value();
}
