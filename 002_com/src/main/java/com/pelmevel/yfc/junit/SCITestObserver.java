package com.pelmevel.yfc.junit;

import java.lang.reflect.Method;

/**
 * Told before and after each test method of every {@link SCITestCase}; what beforeTestCase
 * returns is handed back to afterTestCase.
 */
public class SCITestObserver
{
   public Object beforeTestCase(SCITestCase testCase, Method m) throws Exception
   {
      // Returns nothing by default, so afterTestCase gets null as refData unless a subclass
      // returns something here.
      return null;
   }

   public void afterTestCase(SCITestCase testCase, Method m, Object refData) throws Exception
   {
   }
}
