package com.pelmevel.yfc.junit;

import junit.framework.TestSuite;

/**
 * The suite of one {@link SCITestCase} class: a test for each of its public test methods.
 */
public class SCITestSuite extends TestSuite
{
   SCITestSuite(Class<? extends SCITestCase> clazz)
   {
      super(clazz);
   }

   /**
    * Builds a new suite on every call; nothing is cached.
    */
   public static SCITestSuite getSuite(Class<? extends SCITestCase> clazz)
   {
      return new SCITestSuite(clazz);
   }
}
