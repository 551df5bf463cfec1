/*
 * Attaches a query template and a token requirement to a method, kept at runtime so the proxy
 * handler can read them.
 */
package com.s2s.fm.resturlbuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UriFormat {
    String format();
    boolean authRequired() default false;
}
