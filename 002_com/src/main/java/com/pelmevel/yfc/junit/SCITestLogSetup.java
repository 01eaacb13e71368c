/*
 * Captures log4j events per thread while a test runs and prints them to the console only when
 * asked. initialize attaches one shared TestCaseAppender to three categories and puts an
 * InfoFilter at the front of every other appender's filter chain, so events below INFO reach those
 * appenders only when the log registry allows it; the TestCaseAppender gets no such filter. The
 * appender buffers events in a thread-local LogData while its flag is set. enableTestLogging
 * resets and starts that buffer, and disableTestLogging can replay it before clearing it. Because
 * the buffer is thread-local, each test thread sees only its own events.
 */
package com.pelmevel.yfc.junit;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.LevelRangeFilter;

public class SCITestLogSetup
{
   private SCITestLogSetup()
   {
   }

   /**
    * Holds the per-thread capture state: events in arrival order, and whether append should keep
    * them.
    */
   private static class LogData
   {
      public final List<LoggingEvent> messageList =
         new LinkedList<LoggingEvent>();
      public boolean isLoggingEnabled = false;
   }

   private static boolean initialized = false;

   /**
    * A fresh LogData is created on the first get after remove, so remove is how the buffer and the
    * flag are reset.
    */
   private static final ThreadLocal<LogData> queue =
      new ThreadLocal<LogData>()
      {
         protected LogData initialValue()
         {
            return new LogData();
         }
      };

   private static final YFCLogCategory cat =
      YFCLogCategory.instance(SCITestLogSetup.class);

   public synchronized static void initialize()
   {
      // Runs once per JVM. All three categories share one TestCaseAppender, created for
      // "com.pelmevel".
      if (!initialized)
      {
         // The flag is set before the work, so if setup throws, later calls do not try again.
         initialized = true;
         TestCaseAppender appender =
            initCategory(YFCLogCategory.instance("com.pelmevel"), null);
         initCategory(YFCLogCategory.instance("com.obbenor"),
            appender);
         initCategory(YFCLogCategory.instance("com.ibm"), appender);
      }
   }

   /**
    * Denies events below YFCLogLevel.INFO unless the log registry enables
    * their level.
    */
   private static class InfoFilter extends Filter
   {
      /**
       * Set up to return DENY for levels below INFO and NEUTRAL otherwise, since it has no upper
       * bound and does not accept on match.
       */
      private final LevelRangeFilter delegate = new LevelRangeFilter();
      private Method checkLogRegistryMethod;

      @SuppressWarnings("all")
      private InfoFilter()
      {
         delegate.setAcceptOnMatch(false);
         delegate.setLevelMin(YFCLogLevel.INFO);
         delegate.setLevelMax(null);
         delegate.activateOptions();
         try
         {
            // Looks up YFCLogManager's private static checkLogRegistry once per filter; a lookup
            // failure throws out of the constructor and so out of initialize.
            checkLogRegistryMethod =
               YFCLogManager.class.getDeclaredMethod("checkLogRegistry",
                  int.class);
            checkLogRegistryMethod.setAccessible(true);
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }

      public int decide(LoggingEvent event)
      {
         Level level = event.getLevel();
         // Example: a DEBUG event is denied by the delegate, so it is dropped unless the registry
         // enables DEBUG; INFO and above return NEUTRAL without asking the registry and go on to
         // the next filter.
         if (delegate.decide(event) == Filter.DENY
            && !checkLogRegistry(level.toInt()) && level != YFCLogLevel.ALL)
         {
            return Filter.DENY;
         }
         return Filter.NEUTRAL;

      }

      @SuppressWarnings("all")
      private boolean checkLogRegistry(int level)
      {
         try
         {
            // A null target is used because the method is static.
            Object ret = checkLogRegistryMethod.invoke(null, Integer.valueOf(level));
            return ((Boolean)ret).booleanValue();
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }

   }

   private static class TestCaseAppender extends AppenderSkeleton
   {
      /**
       * Used only to print replayed events and never attached to a category.
       */
      private final ConsoleAppender delegate = new ConsoleAppender();

      public TestCaseAppender()
      {
         delegate.setName("TestCaseAppenderDelegate");
         PatternLayout layout = new PatternLayout();
         layout
            .setConversionPattern("%d:%-7p:%t: %-60m [%X{AppUserId}]: %-25c{1}%n");
         layout.activateOptions();
         delegate.setLayout(layout);
         setFollow(delegate, true);
         delegate.activateOptions();
      }

      protected void append(LoggingEvent event)
      {
         LogData logData = queue.get();
         if (logData.isLoggingEnabled)
         {
            // These calls make log4j copy the NDC, thread name, MDC and caller location into the
            // event now, on the logging thread, so a later replay shows the original values.
            event.getNDC();
            event.getThreadName();
            event.getMDCCopy();
            event.getLocationInformation();
            logData.messageList.add(event);
         }
      }

      public void close()
      {
         // Clears the buffer of the calling thread only.
         queue.remove();
      }

      public boolean requiresLayout()
      {
         return false;
      }

      public void startLogging()
      {
         initialize();
         // Drops anything captured before; enableTestLogging calls this once per category on the
         // shared appender, so the second call discards the first header and one header remains.
         queue.remove();
         queue.get().isLoggingEnabled = true;
         queue.get().messageList.add(
            new LoggingEvent(cat.getClass().getName(), cat, YFCLogLevel.INFO,
               "=== Replaying log messages ===", null));
      }

      public void stopLogging(boolean doPrint)
      {
         if (doPrint)
         {
            // Events are replayed in capture order, starting with the header that startLogging
            // added.
            for (LoggingEvent e : queue.get().messageList)
               delegate.append(e);
            delegate.append(new LoggingEvent(cat.getClass().getName(), cat,
               YFCLogLevel.INFO,
               "=== Finished replaying log messages ===", null));
         }
         // The buffer is cleared even when nothing is printed, so the next test on this thread
         // starts empty.
         queue.get().isLoggingEnabled = false;
         queue.get().messageList.clear();

      }
   }

   private static TestCaseAppender initCategory(YFCLogCategory cat,
      TestCaseAppender tca)
   {
      Enumeration<?> e = cat.getAllAppenders();
      boolean hasTestCaseAppender = false;
      TestCaseAppender ret = null;
      while (e.hasMoreElements())
      {
         Appender appender = (Appender) e.nextElement();
         // An appender already of this type is reused and gets no InfoFilter.
         if (appender instanceof TestCaseAppender)
         {
            ret = (TestCaseAppender) appender;
            hasTestCaseAppender = true;
            continue;
         }
         Filter oldFilter = appender.getFilter();
         Filter newFilter = new InfoFilter();
         // If the old chain already starts with an InfoFilter, the whole old chain is replaced by
         // the new filter alone, so repeated setup does not stack filters; otherwise the old chain
         // runs after it.
         if (oldFilter != null && !(oldFilter instanceof InfoFilter))
         {
            newFilter.setNext(oldFilter);
         }
         appender.clearFilters();
         appender.addFilter(newFilter);

         if (appender instanceof ConsoleAppender)
         {
            ((ConsoleAppender) appender).setWriter(new StringWriter());
            // With follow on, the console appender writes to whatever System.out is at the time of
            // each write.
            setFollow((ConsoleAppender) appender, true);
            ((ConsoleAppender) appender).activateOptions();
         }
      }
      if (!hasTestCaseAppender)
      {
         // The first category creates the appender and the later ones reuse the one passed in; the
         // name is what enableTestLogging looks it up by.
         if (tca == null)
         {
            ret = new TestCaseAppender();
            ret.setName("TestCaseAppender");
         }
         else
         {
            ret = tca;
         }
         cat.addAppender(ret);
      }

      cat.setLogAll(true);
      System.setProperty("yfs.logall", "Y");

      return ret;
   }

   public static void enableTestLogging()
   {
      enableTestLogging(YFCLogCategory.instance("com.pelmevel"));
      enableTestLogging(YFCLogCategory.instance("com.obbenor"));
   }

   public static void disableTestLogging(boolean doPrint)
   {
      // Only the "com.pelmevel" appender is stopped. Because the appender and its thread-local
      // buffer are shared, that is enough.
      disableTestLogging(YFCLogCategory.instance("com.pelmevel"), doPrint);
   }

   private static void enableTestLogging(YFCLogCategory cat)
   {
      // getAppender returns null for a category that was never set up, in which case nothing
      // happens.
      TestCaseAppender appender =
         (TestCaseAppender) cat.getAppender("TestCaseAppender");
      if (appender != null)
      {
         appender.startLogging();
      }
   }

   private static void disableTestLogging(YFCLogCategory cat, boolean doPrint)
   {
      TestCaseAppender appender =
         (TestCaseAppender) cat.getAppender("TestCaseAppender");
      if (appender != null)
      {
         appender.stopLogging(doPrint);
      }
   }

   /**
    * Enables follow on the appender, then applies the requested value only
    * if ConsoleAppender has a setFollow(boolean) method.
    * @param appender
    * @param b
    */
   private static void setFollow(ConsoleAppender appender, boolean b)
   {
      appender.setFollow(true);
      try
      {
         ConsoleAppender.class.getMethod("setFollow",
            new Class[] { Boolean.TYPE });
         // if the reflection fails on the above, it won't run the follow
         // below
         appender.setFollow(b);
      }
      catch (NoSuchMethodException e)
      {
         // do nothing
      }
   }

   /**
    * Returns a snapshot of this thread's buffer, so later captures do not change the returned
    * list.
    */
   public static List<LoggingEvent> getLogEvents()
   {
      List<LoggingEvent> list = queue.get().messageList;
      return new ArrayList<LoggingEvent>(list);
   }

   public static void setLogCaptureEnabled(boolean b)
   {
      // Changes only this thread's flag and keeps the buffered events; SCITestCase.runTest uses it
      // to pause capture when auto logging is off.
      queue.get().isLoggingEnabled = b;
   }
}
