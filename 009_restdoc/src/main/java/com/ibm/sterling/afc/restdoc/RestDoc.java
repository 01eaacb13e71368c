/*
 * Parameter annotation, kept only in source, that records whether a parameter is required and its
 * type as a string.
 */
package com.ibm.sterling.afc.restdoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface RestDoc {

  boolean required() default false;

  String type() default "";
}
