/*
 * Source-only annotation for methods or types; every use must supply an id because id has no
 * default.
 */
package com.ibm.sterling.afc.restdoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface RestMap {
  public String id();
}
