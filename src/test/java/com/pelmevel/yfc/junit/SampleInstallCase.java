package com.pelmevel.yfc.junit;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.shared.dbclasses.Plt_User_Ui_StateDBHome;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Test data: a JUnit-3 test case of the SCITestCase kind, run by SCITestCaseTest through
 * LocalTestSetup; it records what ran in {@link #trace}.
 */
public class SampleInstallCase extends SCITestCase
{
   /**
    * The trace is static so one builder collects the marks of every instance JUnit creates;
    * nothing shown clears it.
    */
   static final StringBuilder trace = new StringBuilder();

   protected static void initializeForAllTestCases() throws Exception
   {
      trace.append("init;");
   }

   protected static void cleanUpForAllTestCases() throws Exception
   {
      trace.append("cleanup;");
   }

   private SCITestUtil util;

   protected void initializeTestCase() throws Exception
   {
      Plt_User_Ui_StateDBHome.getInstance();
      // The util is rebuilt before each test from the context held for this class.
      util = new SCITestUtil(getClass(), SCIJUnitHelper.getContext(getClass()), null);
   }

   public void testInstall() throws Exception
   {
      util.installDataFromFile("PLT_USER_UI_STATE", "/002_com/junit/ui_state.xml");
      // The property is set for this test only; SCITestCaseTest checks that it is back to ""
      // afterwards.
      util.localProperty("yfs", "sample.local", "inside");
      assertEquals("inside", Manager.getProperty("yfs", "sample.local"));
      Statement st = SCIJUnitHelper.getContext(getClass()).getConnection().createStatement();
      ResultSet rs = st.executeQuery(
         "SELECT USER_UI_STATE_KEY, DEFINITION FROM PLT_USER_UI_STATE ORDER BY SCREEN_NAME");
      StringBuilder rows = new StringBuilder();
      while (rs.next())
      {
         // Each row is written as key or nokey, depending on whether its key column holds
         // non-blank text, followed by its DEFINITION, in SCREEN_NAME order.
         rows.append(rs.getString(1).trim().length() > 0 ? "key" : "nokey").append('=')
            .append(rs.getString(2)).append(';');
      }
      st.close();
      trace.append("rows:").append(rows);
      // The two documents differ only in B, by four minutes, and in C, which is listed; the call
      // must pass for SCITestCaseTest's zero-failure check to hold.
      assertDocsEqual(getYDoc("<A B=\"2026-01-01T10:00:00\" C=\"x\"/>"),
         getYDoc("<A B=\"2026-01-01T10:04:00\" C=\"y\"/>"), 5, new String[] { "C" });
   }

   /**
    * The annotation names YFC0042, the code this method throws, so the throw counts as a pass.
    */
   @SCITest(errorCode = "YFC0042")
   public void testExpectedError()
   {
      trace.append("error;");
      throw new YFCException("YFC0042");
   }

   /**
    * The ignore setting means this body must never run, and the fail call makes any run show up.
    */
   @SCITest(ignore = "not on this machine")
   public void testIgnored()
   {
      fail("an ignored test ran");
   }

   public void testUrl() throws Exception
   {
      // The scijunit URL opens through the handler below, so the first byte read is 'x'.
      InputStream in = new URL("scijunit://sample/x").openStream();
      trace.append("url:").append((char) in.read()).append(';');
      in.close();
   }

   public URLStreamHandler getURLStreamHandler()
   {
      return new URLStreamHandler()
      {
         protected URLConnection openConnection(URL u)
         {
            return new URLConnection(u)
            {
               public void connect()
               {
               }

               public InputStream getInputStream()
               {
                  // The path "/x" without its leading slash gives "x"; getBytes uses the platform
                  // default charset.
                  return new ByteArrayInputStream(getURL().getPath().substring(1).getBytes());
               }
            };
         }
      };
   }
}
