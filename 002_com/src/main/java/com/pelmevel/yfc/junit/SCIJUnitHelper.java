package com.pelmevel.yfc.junit;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.Assert;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * What {@link SCITestCase} runs on: one context per test class, opened by the one-time setup
 * and closed with its cleanup hooks by the one-time teardown; the {@link SCITest} settings of a
 * class or method (ignore, time limit, expected error code, log level, log capture); and the
 * comparison of documents.
 */
public class SCIJUnitHelper
{
   private static final Map<Class<?>, YFSContext> contexts =
      Collections.synchronizedMap(new HashMap<Class<?>, YFSContext>());

   /**
    * Guarded by synchronizing on the map itself, not on the class.
    */
   private static final Map<Class<?>, List<Runnable>> cleanupHooks =
      new HashMap<Class<?>, List<Runnable>>();

   private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

   public static YFSContext getContext(Class<? extends SCITestCase> clazz)
   {
      return contexts.get(clazz);
   }

   /**
    * Opens the class's context and runs its static initializeForAllTestCases.
    */
   public static void oneTimeSetup(Class<? extends SCITestCase> clazz) throws Exception
   {
      SCITestLogSetup.initialize();
      // The context is stored before initializeForAllTestCases runs, so that method can already
      // use getContext.
      contexts.put(clazz, new YCPContext("junit", clazz.getSimpleName()));
      invoke(clazz, null, "initializeForAllTestCases");
   }

   /**
    * Runs the class's static cleanUpForAllTestCases, then its cleanup hooks, the last added
    * first, then closes its context.
    */
   public static void oneTimeTearDown(Class<? extends SCITestCase> clazz) throws Exception
   {
      try
      {
         invoke(clazz, null, "cleanUpForAllTestCases");
      }
      finally
      {
         List<Runnable> hooks;
         synchronized (cleanupHooks)
         {
            // Removing the hooks means a second teardown of the same class runs none.
            hooks = cleanupHooks.remove(clazz);
         }
         if (hooks != null)
         {
            // Reversed so the last added hook runs first, undoing setup in reverse order.
            Collections.reverse(hooks);
            for (Runnable r : hooks)
            {
               r.run();
            }
         }
         closeContext(clazz);
      }
   }

   /** Rolls back what the class's tests left uncommitted and closes its context. */
   public static void closeContext(Class<? extends SCITestCase> clazz) throws Exception
   {
      YFSContext ctx = contexts.remove(clazz);
      if (ctx != null)
      {
         try
         {
            // Rollback sits in a try so the context is closed even when rollback fails.
            ctx.rollback();
         }
         finally
         {
            ((YCPContext) ctx).close();
         }
      }
   }

   public static void addCleanupHook(Class<? extends SCITestCase> clazz, Runnable hook)
   {
      synchronized (cleanupHooks)
      {
         List<Runnable> hooks = cleanupHooks.get(clazz);
         if (hooks == null)
         {
            hooks = new ArrayList<Runnable>();
            cleanupHooks.put(clazz, hooks);
         }
         hooks.add(hook);
      }
   }

   /**
    * Runs the no-argument method of that name that the test's class (or the nearest superclass
    * up to SCITestCase) declares; when isStatic it is called without an instance. An exception
    * it throws comes out as itself.
    */
   public static void invoke(SCITestCase testCase, String methodName, boolean isStatic)
      throws Exception
   {
      invoke(testCase.getClass(), isStatic ? null : testCase, methodName);
   }

   private static void invoke(Class<?> clazz, Object target, String methodName) throws Exception
   {
      // The walk stops at the first class that is not a SCITestCase. The nearest class declaring
      // the name wins, so a subclass method hides its parent's. When no class declares it, nothing
      // runs and nothing is thrown.
      for (Class<?> c = clazz; c != null && SCITestCase.class.isAssignableFrom(c); c = c
         .getSuperclass())
      {
         Method m;
         try
         {
            // getDeclaredMethod also finds non-public methods, which is why setAccessible follows.
            m = c.getDeclaredMethod(methodName);
         }
         catch (NoSuchMethodException e)
         {
            continue;
         }
         m.setAccessible(true);
         try
         {
            // A static method gets null. An instance method gets target, and Method.invoke throws
            // NullPointerException when target is null.
            m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target);
         }
         catch (InvocationTargetException e)
         {
            // Unwrapped so the caller sees the method's own exception, not the reflection wrapper.
            if (e.getCause() instanceof Exception)
            {
               throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
         }
         return;
      }
   }

   /** The error code an exception carries, or null. */
   public static String getErrorCode(Exception e)
   {
      if (e instanceof YFCException)
      {
         return ((YFCException) e).getAttribute(YFCException.ERROR_CODE);
      }
      if (e instanceof YFSException)
      {
         return ((YFSException) e).getErrorCode();
      }
      return null;
   }

   public static String getIgnoredTestMessage(Method m)
   {
      return m == null ? null : getIgnoredTestMessage(m.getAnnotation(SCITest.class));
   }

   public static String getIgnoredTestMessage(SCITest test)
   {
      // An empty ignore string means the test is not ignored.
      return test == null || test.ignore().length() == 0 ? null : test.ignore();
   }

   public static long getMaxTime(Method m)
   {
      SCITest test = m == null ? null : m.getAnnotation(SCITest.class);
      return test == null ? 0L : test.maxTime();
   }

   public static String getExpectedErrorCode(Method m)
   {
      SCITest test = m == null ? null : m.getAnnotation(SCITest.class);
      // Only the method's annotation counts here, not the class's.
      return test == null || test.errorCode().length() == 0 ? null : test.errorCode();
   }

   /** The method's SCITest, else its class's. */
   private static SCITest getSettings(Class<?> clazz, Method m)
   {
      SCITest test = m == null ? null : m.getAnnotation(SCITest.class);
      return test != null ? test : clazz.getAnnotation(SCITest.class);
   }

   public static boolean isAutoLogging(SCITestCase testCase)
   {
      Method m;
      try
      {
         // getMethod finds only public methods, so a non-public test method falls back to the
         // class's settings.
         m = testCase.getClass().getMethod(testCase.getName());
      }
      catch (NoSuchMethodException e)
      {
         m = null;
      }
      SCITest test = getSettings(testCase.getClass(), m);
      // Auto logging stays on unless a SCITest turns it off.
      return test == null || test.autoLog();
   }

   /**
    * Sets the root log level the test asks for; returns what stopLogging needs to put the old
    * one back, or null when the test asks for none.
    */
   public static SCITestLogLevel startLogging(Class<? extends SCITestCase> clazz, Method m)
   {
      SCITest test = getSettings(clazz, m);
      if (test == null || test.logLevel().length() == 0)
      {
         return null;
      }
      // Log4j's toLevel gives DEBUG for a name it does not know.
      SCITestLogLevel level = new SCITestLogLevel(Level.toLevel(test.logLevel()));
      Logger.getRootLogger().setLevel(level.level);
      return level;
   }

   public static void stopLogging(Class<? extends SCITestCase> clazz, String testName,
      SCITestLogLevel level)
   {
      if (level != null)
      {
         Logger.getRootLogger().setLevel(level.oldLevel);
      }
   }

   /**
    * Fails unless both documents have the same elements in the same order with the same
    * attributes, ignoring the named attributes; with toleranceMinutes of 0 or more, two
    * date-time values (yyyy-MM-ddTHH:mm:ss) that differ by at most that many minutes count as
    * equal.
    */
   public static void assertDocsEqual(YFCDocument expectedDoc, YFCDocument outDoc,
      int toleranceMinutes, String[] ignoreAttrs)
   {
      if (expectedDoc == null || outDoc == null)
      {
         // Passes only when both documents are null.
         Assert.assertSame("Document", expectedDoc, outDoc);
         return;
      }
      List<String> ignored =
         ignoreAttrs == null ? Collections.<String>emptyList() : Arrays.asList(ignoreAttrs);
      assertElementsEqual(expectedDoc.getDocumentElement(), outDoc.getDocumentElement(),
         toleranceMinutes, ignored, "/");
   }

   private static void assertElementsEqual(YFCElement exp, YFCElement out, int tolerance,
      List<String> ignored, String path)
   {
      // Builds paths such as /Order[0]/OrderLine, where the index is the child's position among
      // its siblings.
      path = path + exp.getNodeName();
      Assert.assertEquals("Element at " + path, exp.getNodeName(), out.getNodeName());
      // Copied into TreeMaps, so attribute order does not matter and removeAll leaves the
      // documents untouched.
      Map<String, String> expAttrs = new TreeMap<String, String>(exp.getAttributes());
      Map<String, String> outAttrs = new TreeMap<String, String>(out.getAttributes());
      expAttrs.keySet().removeAll(ignored);
      outAttrs.keySet().removeAll(ignored);
      // The name sets are compared first, so a missing or extra attribute fails before any value
      // is looked at.
      Assert.assertEquals("Attributes of " + path, expAttrs.keySet(), outAttrs.keySet());
      for (Map.Entry<String, String> e : expAttrs.entrySet())
      {
         String o = outAttrs.get(e.getKey());
         if (!e.getValue().equals(o) && !withinTolerance(e.getValue(), o, tolerance))
         {
            Assert.assertEquals(path + "/@" + e.getKey(), e.getValue(), o);
         }
      }
      Iterator<YFCElement> ei = exp.getChildren().iterator();
      Iterator<YFCElement> oi = out.getChildren().iterator();
      int pos = 0;
      while (ei.hasNext() && oi.hasNext())
      {
         assertElementsEqual(ei.next(), oi.next(), tolerance, ignored, path + "[" + pos++ + "]/");
      }
      // Children are paired in order; once the shorter list ends both must be exhausted, so an
      // extra child on either side fails.
      Assert.assertEquals("Number of children of " + path, ei.hasNext(), oi.hasNext());
   }

   private static boolean withinTolerance(String a, String b, int toleranceMinutes)
   {
      // A negative tolerance turns date matching off, so only exactly equal values pass.
      if (toleranceMinutes < 0 || b == null)
      {
         return false;
      }
      // A new format on each call, since SimpleDateFormat is not thread-safe.
      SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
      try
      {
         long diff = Math.abs(f.parse(a).getTime() - f.parse(b).getTime());
         // 60000L keeps the product in long; a tolerance of 5 allows 300000 ms, so values 4
         // minutes apart match and 6 minutes apart do not.
         return diff <= toleranceMinutes * 60000L;
      }
      catch (ParseException e)
      {
         // Values that are not date-times match only when they are exactly equal.
         return false;
      }
   }
}
