/*
 * Checks the custom log levels through log4j. It attaches a collecting appender to one category
 * and shows what gets written as the category's level, its log-all switch and transaction tracing
 * change.
 */
package com.pelmevel.yfc.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class YFCLogCategoryTest {

	/**
	 * Collect records each event as its level name and rendered message, so it needs no layout.
	 */
	static class Collect extends AppenderSkeleton {
		final List<String> lines = new ArrayList<String>();

		protected void append(LoggingEvent e) {
			lines.add(e.getLevel() + " " + e.getRenderedMessage());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	}

	@Test
	public void customLevelsThroughLog4j() {
		assertSame(YFCLogLevel.TIMER, YFCLogLevel.toLevel("timer"));
		assertSame(YFCLogLevel.VERBOSE, YFCLogLevel.toLevel(9000));
		assertSame(Level.WARN, YFCLogLevel.toLevel("WARN"));
		assertSame(YFCLogLevel.INFO, YFCLogLevel.toLevel("nonsense", YFCLogLevel.INFO));

		YFCLogCategory cat = YFCLogCategory.instance("com.pelmevel.test.LogCat");
		assertSame(cat, YFCLogCategory.instance("com.pelmevel.test.LogCat"));
		Collect out = new Collect();
		cat.addAppender(out);
		// With additivity off, events do not reach the parent loggers' appenders, so Collect is
		// the only output.
		cat.setAdditivity(false);
		cat.setLevel(YFCLogLevel.VERBOSE);

		// below INFO nothing is written while no trace is on
		cat.verbose("v0");
		cat.debug("d0");
		cat.info("i0");
		assertEquals("[INFO i0]", out.lines.toString());

		out.lines.clear();
		// Log-all lets the levels below INFO through.
		cat.setLogAll(true);
		cat.verbose("v1");
		cat.sqldebug("select 1");
		cat.timer("t1");
		cat.commtrace("c1");
		cat.warn("w1");
		assertEquals("[VERBOSE v1, SQLDEBUG select 1, TIMER t1, COMMTRACE c1, WARN w1]", out.lines.toString());

		// a level above the logger's level is cut by log4j
		out.lines.clear();
		// TIMER is now the logger's level, so VERBOSE falls below it and is cut.
		cat.setLevel(YFCLogLevel.TIMER);
		cat.verbose("v2");
		cat.timer("t2");
		assertEquals("[TIMER t2]", out.lines.toString());

		// an exception: its description at ERROR, its XML at ERRORDTL
		out.lines.clear();
		// One exception produces two lines: its description at ERROR, then its XML at ERRORDTL.
		cat.error(new YFCException("E7"));
		assertEquals(2, out.lines.size());
		assertEquals("ERROR", out.lines.get(0).substring(0, 5));
		assertEquals("ERRORDTL", out.lines.get(1).substring(0, 8));

		// a transaction traced at DEBUG: DEBUG and above pass, VERBOSE not
		out.lines.clear();
		cat.setLogAll(false);
		cat.setLevel(YFCLogLevel.VERBOSE);
		YFCLogManager.enableTransactionTracing("DEBUG");
		try {
			// The {0} and {1} placeholders are filled from the arguments; traced at DEBUG, debug
			// and timer pass but verbose does not.
			cat.debug("order {0} line {1}", "Y1", Integer.valueOf(2));
			cat.verbose("v9");
			cat.timer("t9");
		} finally {
			YFCLogManager.disableTransactionTracing();
		}
		// With tracing off and log-all false, debug is dropped again.
		cat.debug("d9");
		assertEquals("[DEBUG order Y1 line 2, TIMER t9]", out.lines.toString());
		cat.removeAppender(out);
	}
}
