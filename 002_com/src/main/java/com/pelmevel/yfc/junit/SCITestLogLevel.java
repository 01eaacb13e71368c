package com.pelmevel.yfc.junit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The log level a test method runs at, with the level the root logger had before, which
 * {@link SCIJUnitHelper#stopLogging} puts back.
 */
public class SCITestLogLevel
{
   final Level level;
   final Level oldLevel;

   SCITestLogLevel(Level level)
   {
      this.level = level;
      // The old level is read when this object is made, so it must be created before the test's
      // level is applied to the root logger.
      this.oldLevel = Logger.getRootLogger().getLevel();
   }
}
