package com.pelmevel.yfc.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a test class or test method of an {@link SCITestCase}: ignore gives the reason it is
 * skipped, maxTime its time limit in milliseconds, errorCode the error code its exception must
 * carry ("*" for any), logLevel the log level it runs at and autoLog whether its log is
 * captured and shown when it fails.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface SCITest
{
   // Read through reflection while tests run, which the RUNTIME retention allows; the same
   // annotation can sit on a class and on each of its methods.
   String ignore() default "";

   long maxTime() default 0L;

   String errorCode() default "";

   String logLevel() default "";

   boolean autoLog() default true;
}
