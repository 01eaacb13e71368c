/*
 * Method annotation that holds one required string; SOURCE retention means the compiler drops it,
 * so only source-level tools see it.
 */
package com.ibm.sterling.afc.restdoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface Invokes {
  String value();
}
