/** Stand-in for the HTTP client's @GET annotation: a GET request to the relative path (or to the @Url parameter when empty). */
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
    String value() default "";
}
