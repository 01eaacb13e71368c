package com.pelmevel.yfc.junit;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.extensions.TestSetup;
import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Base class for test cases.  Handles per-class and per-test setup, test
 * observers, log capturing, expected error codes and maximum run times.
 */
public abstract class SCITestCase extends TestCase
{
   /**
    * Initializes objects that can be used for all test cases in a single
    * class.
    * @throws Exception 
    */
   protected static void initializeForAllTestCases() throws Exception
   {
   }

   /**
    * Cleans up objects that were used for all test cases in a single
    * class.
    */
   protected static void cleanUpForAllTestCases() throws Exception
   {
   }

   /** 
    * Initialize (set up) a {@link TestCase}. Automatically called before each test
    * method is invoked.
    * @throws Exception 
    */
   protected void initializeTestCase() throws Exception
   {
   }

   /**
    * Clean up a test case, called after each test method.
    * @throws Exception 
    */
   protected void cleanupTestCase() throws Exception
   {
   }

   /**
    * Converts an YFCDocument to a Document using null-safe methods.
    * @param doc The document to convert
    * @return a Document object representation of the YFCDocument
    */
   final protected static Document getDoc(YFCDocument doc)
   {
      return doc == null ? null : doc.getDocument();
   }

   /**
    * Creates a {@link Document} from an XML snippet of a document 
    * @param xml The XML to parse into a document
    * @return a Document object representation of the XML string
    */
   final protected static Document getDoc(String xml)
   {
      return YFCDocument.getDocumentFor(xml).getDocument();
   }

   /**
    * Converts an Document to a YFCDocument using null-safe methods.
    * @param doc The document to convert
    * @return a YFCDocument object representation of the Document
    */
   final protected static YFCDocument getYDoc(Document doc)
   {
      return doc == null ? null : YFCDocument.getDocumentFor(doc);
   }

   /**
    * Creates a {@link YFCDocument} from an XML snippet of a document 
    * @param xml The XML to parse into a document
    * @return a YFCDocument object representation of the XML string
    */
   final protected static YFCDocument getYDoc(String xml)
   {
      return xml == null ? null : YFCDocument.getDocumentFor(xml);
   }

   /**
    * Asserts that one Document is equal to the other.
    * 
    * @param expectedDoc
    *            The expected documents.
    * @param outDoc
    *            The actual document.
    */
   final protected void assertDocsEqual(YFCDocument expectedDoc,
      YFCDocument outDoc)
   {
      SCIJUnitHelper.assertDocsEqual(expectedDoc, outDoc, -1, null);
   }

   /**
    * Asserts that one Document is equal to the other.
    * 
    * @param expectedDoc
    *            The expected documents.
    * @param outDoc
    *            The actual document.
    */
   final protected void assertDocsEqual(YFCDocument expectedDoc,
      YFCDocument outDoc, int toleranceMinutes, String[] ignoreAttrs)
   {
      SCIJUnitHelper.assertDocsEqual(expectedDoc, outDoc, toleranceMinutes,
         ignoreAttrs);
   }

   /**
    * Asserts that the error code is in an expected code
    * 
    * @param expectedCode
    *            The expected error code
    * @param e
    *            The exception containing the error code
    */
   final protected void assertErrorCode(String expectedCode, Exception e)
   {
      String foundErrorCode = SCIJUnitHelper.getErrorCode(e);
      if (!expectedCode.equals(foundErrorCode))
      {
         YFCLogCategory.instance(this.getClass()).error("Unexpected Exception",
            e);
      }
      assertEquals("Error code is different", expectedCode, foundErrorCode);
   }

   private boolean isSingleTest = false;
   SCITestLogLevel logLevel = null;
   private String partitionId = null;

   private int numObservers = -1;

   private List<Object> observerData;

   @Override
   final protected void setUp() throws Exception
   {
      // If no shared context exists yet, this test is running on its own, outside LocalTestSetup.
      // It then does the one-time setup itself and undoes it in tearDown.
      if (SCIJUnitHelper.getContext(this.getClass()) == null)
      {
         isSingleTest = true;
         SCIJUnitHelper.oneTimeSetup(this.getClass());
      }
      YFSContext c = SCIJUnitHelper.getContext(this.getClass());
      if (c != null)
      {
         // The partition pushed here is popped in tearDown, and only when it is not null.
         partitionId =
            c.getPoolResolver().pushPartition(this.getClass().getName());
      }
      else
      {
         partitionId = null;
      }

      // The observer count is captured now, so tearDown calls afterTestCase only on the observers
      // that got beforeTestCase. Observers registered during the test are skipped.
      numObservers = testObserverList.size();
      observerData = new ArrayList<Object>(numObservers);
      for (int i = 0; i < numObservers; ++i)
      {
         // Each observer's return value is stored by index and handed back to that same observer
         // in afterTestCase.
         observerData.add(testObserverList.get(i).beforeTestCase(this,
            getTestMethod()));
      }

      SCIJUnitHelper.invoke(this, "initializeTestCase",false);
   }

   final protected void tearDown() throws Exception
   {
      // Cleanup runs in reverse order of setUp: test cleanup, then observers, then the partition
      // pop, then the one-time teardown.
      SCIJUnitHelper.invoke(this, "cleanupTestCase",false);

      for (int i = 0; i < numObservers; ++i)
      {
         testObserverList.get(i).afterTestCase(this, getTestMethod(),
            observerData.get(i));
      }

      if (partitionId != null)
      {
         YFSContext c = SCIJUnitHelper.getContext(this.getClass());
         c.getPoolResolver().popPartition(partitionId);
      }

      if (isSingleTest)
      {
         SCIJUnitHelper.oneTimeTearDown(this.getClass());
         isSingleTest = false;
      }
      
   }

   @SuppressWarnings(value={"serial","all"})
   private Method getTestMethod()
   {
      try
      {
         // Returns null when the test name does not match a public no-argument method.
         Method testMethod =
            this.getClass().getMethod(getName(), (Class[]) null);
         return testMethod;
      }
      catch (NoSuchMethodException e)
      {
         return null;
      }

   }

   private void setLogLevel() throws Exception
   {
      logLevel = null;
      Method testMethod = getTestMethod();
      if (testMethod != null)
      {
         logLevel =
            SCIJUnitHelper.startLogging(this.getClass(), testMethod);
      }
   }

   private void resetLogLevel() throws Exception
   {
      SCIJUnitHelper.stopLogging(this.getClass(), getName(), logLevel);
      logLevel = null;
   }

   private static List<SCITestObserver> testObserverList =
      new CopyOnWriteArrayList<SCITestObserver>();

   public static void registerTestObserver(SCITestObserver observer)
   {
      testObserverList.add(observer);
   }

   protected String getIgnoredTestMessage(Method m)
   {
      return null;
   }

   protected boolean testFailed;

   @Override
   protected void runTest() throws Throwable
   {
      // The helper's ignore message takes precedence. The overridable getIgnoredTestMessage is
      // asked only when the helper returns null.
      String msg = SCIJUnitHelper.getIgnoredTestMessage(getTestMethod());
      if (msg == null)
      {
         msg = getIgnoredTestMessage(getTestMethod());
      }
      if (msg != null)
      {
         testFailed = false;
         System.out.println("Ignoring " + getName() + ": " + msg);
         return;
      }

      SCITestLogSetup.enableTestLogging();

      setLogLevel();
      if (!SCIJUnitHelper.isAutoLogging(this))
      {
         // Log capture stays off for tests that are not auto-logging. The buffer is still reset by
         // enableTestLogging above.
         SCITestLogSetup.setLogCaptureEnabled(false);
      }
      testFailed = false;
      try
      {
         long maxTime = SCIJUnitHelper.getMaxTime(getTestMethod());
         String errorCode = SCIJUnitHelper.getExpectedErrorCode(getTestMethod());
         long startTime = System.currentTimeMillis();
         if (errorCode == null)
         {
            super.runTest();
         }
         else
         {
            try
            {
               super.runTest();
               // The fail() call throws AssertionFailedError, which is an Error and not an
               // Exception. It therefore skips the catch below and reaches the outer
               // AssertionFailedError handler.
               fail("Expected error code " + errorCode
                  + " but no exception was thrown");
            }
            catch (Exception e)
            {
               String foundErrorCode = SCIJUnitHelper.getErrorCode(e);
               // The expected code "*" accepts an exception with any error code.
               if (!errorCode.equals(foundErrorCode)
                  && !"*".equals(errorCode))
               {
                  YFCLogCategory.instance(this.getClass()).error(
                     "Unexpected Exception", e);
                  assertEquals("Error code is different", errorCode,
                     foundErrorCode);
               }
            }
         }
         // The time limit is checked only after the test body succeeds, and a maxTime of 0 or less
         // disables it. For example, maxTime 500 with a run of 620 ms fails the test.
         if (maxTime > 0L && maxTime < (System.currentTimeMillis() - startTime))
         {
            fail("Test case too slow: took "
               + (System.currentTimeMillis() - startTime) + "ms, max "
               + maxTime + "ms");
         }
      }
      catch (AssertionFailedError err)
      {
         testFailed = true;

         // find the first stack frame outside of the assertion methods
         StackTraceElement[] elem = err.getStackTrace();
         String lineInfo = null;
         // Walks the stack to the first frame that is not an assert method or Assert class, to
         // find the test line that failed.
         for (int pos = 0; elem != null && pos < elem.length
            && lineInfo == null; ++pos)
         {
            if (!elem[pos].getMethodName().contains("assert")
               && !elem[pos].getClassName().contains("Assert"))
            {
               lineInfo =
                  elem[pos].getFileName() + ":" + elem[pos].getLineNumber()
                     + ": ";
            }
         }
         if (lineInfo == null)
         {
            lineInfo = "";
         }
         // If that frame is in this base class, for example a failure from the time limit or the
         // expected error code, the test name is shown instead.
         if (lineInfo.startsWith("SCITestCase.java"))
         {
            lineInfo = getName() + ": ";
         }
         YFCLogCategory.instance(this.getClass()).error(
            "Assertion failed: " + lineInfo + err.getMessage());
         throw err;
      }
      catch (Throwable t)
      {
         testFailed = true;
         YFCLogCategory.instance(this.getClass()).error("Test Case Failed", t);
         throw t;
      }
      finally
      {
         // Auto-logging is read before the log level is reset. Captured logs are replayed only
         // when the test both auto-logs and failed.
         boolean isLogging = SCIJUnitHelper.isAutoLogging(this);
         resetLogLevel();
         SCITestLogSetup.disableTestLogging(isLogging && testFailed);
      }
   }

   boolean isTestFailed()
   {
      return testFailed;
   }
   
      protected static class ClassFinder extends SecurityManager {
         public static Class<? extends SCITestCase> get(){
            return instance.getCurrentClass();
        }
         
         private static  ClassFinder instance = new ClassFinder();
         
        @SuppressWarnings("all")
         private Class<? extends SCITestCase> getCurrentClass() {
             // Index 2 skips getCurrentClass and get, giving the class that called get(). The cast
             // is not checked.
             return (Class<? extends SCITestCase>) getClassContext()[2];
        }
}



   public abstract static class LocalTestSetup extends TestSetup {
      final Class<? extends SCITestCase> c; 
      final boolean isEnabled;
      public LocalTestSetup(Class<? extends SCITestCase> clazz) 
      {
         this(clazz, SCITestSuite.getSuite(clazz));
      }
      public LocalTestSetup(Class<? extends SCITestCase> clazz, Test test) 
      {
         super(test);
         this.c = clazz;
         // The class-level SCITest annotation decides here, once, whether setUp and tearDown do
         // anything.
         isEnabled = SCIJUnitHelper.getIgnoredTestMessage(clazz.getAnnotation(SCITest.class)) == null;
      };
      @Override
      protected void setUp() throws Exception 
      {
         if (!isEnabled) return;
         boolean isSuccess = false;
         try 
         {
            SCIJUnitHelper.oneTimeSetup(c);
            isSuccess = true;
         }
         finally 
         {
            // If one-time setup throws, the context is closed before the exception propagates.
            // Errors from the close are printed rather than allowed to hide the original one.
            if (!isSuccess) 
            {
               try 
               {
                  SCIJUnitHelper.closeContext(c);
               }
               catch (Exception e) 
               {
                  e.printStackTrace();
               }
            }
         }
      }
      @Override
      protected void tearDown() throws Exception 
      {
         if (!isEnabled) return;
         SCIJUnitHelper.oneTimeTearDown(c);
      };
   }
}
