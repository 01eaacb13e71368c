/*
 * Calls LogAnalyzer's private static mergeLogs by reflection on sample logs and checks the merged
 * file. Messages are ordered by their leading timestamps, lines without a date stay with the
 * message before them, the layout pattern is applied to each message, and the result is false when
 * an input cannot be read. FileFollower.parseTimestamp is also checked directly on several
 * timestamp forms.
 */
package com.obbenor.tools.logutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LogAnalyzer's merge (mergeLogs, as its main calls it): the messages of several log files in
 * time order, through the file readers, the heap selector, the writer and the thread monitor.
 */
public class LogAnalyzerTest {

	private static final String DATA = "src/test/resources/002_com/logs/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static boolean mergeLogs(File out, String pattern, File... in) throws Exception {
		// The method is looked up by its exact parameter types, so a change to mergeLogs'
		// signature fails here with NoSuchMethodException rather than at compile time.
		Method m = LogAnalyzer.class.getDeclaredMethod("mergeLogs", File.class, File[].class, String.class);
		m.setAccessible(true);
		// invoke takes the arguments in the method's order, files before pattern, which differs
		// from this helper's order. The Boolean is unboxed, so a null result would throw.
		return (Boolean) m.invoke(null, out, in, pattern);
	}

	@Test
	public void mergesTheMessagesOfTheFilesByTime() throws Exception {
		File out = new File(tmp.getRoot(), "merged.log");
		// %f{1} prints the file's base name, app or db, as the expected text shows.
		assertTrue(mergeLogs(out, "%f{1}|%m%n", new File(DATA + "app.log"), new File(DATA + "db.log")));
		// Output lines end with the platform line separator, so the expected text is built with it
		// rather than a fixed '\n'.
		String n = System.lineSeparator();
		assertEquals("app|2024-05-01 12:00:00,100 INFO  app started" + n
				+ "db|[2024-05-01 12:00:01.500] db connected" + n
				// the lines without a date belong to the message before them
				+ "app|2024-05-01 12:00:02,000 ERROR app failed" + n + "java.lang.IllegalStateException: boom" + n
				+ "\tat Foo.bar(Foo.java:1)" + n
				+ "db|[2024-05-01 12:00:03.000] db query slow" + n
				+ "app|2024-05-01 12:00:04,000 INFO  app stopped" + n,
				new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aFileThatCannotBeReadFailsTheMerge() throws Exception {
		File out = new File(tmp.getRoot(), "merged.log");
		assertFalse(mergeLogs(out, "%m%n", new File(DATA + "app.log"), new File(tmp.getRoot(), "missing.log")));
	}

	@Test
	public void readsTheTimeAtTheStartOfALine() {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the milliseconds and every other field, so the base value is an exact
		// second in the default time zone.
		cal.clear();
		cal.set(2024, Calendar.MAY, 1, 12, 0, 1);
		long second = cal.getTimeInMillis();
		// A single fractional digit counts as tenths, so '.5' adds 500 ms, while ',050' below adds
		// 50 ms.
		assertEquals(second + 500, FileFollower.parseTimestamp("2024-05-01T12:00:01.5 x"));
		assertEquals(second + 50, FileFollower.parseTimestamp("[2024-05-01 12:00:01,050] x"));
		assertEquals(second, FileFollower.parseTimestamp("2024-05-01 12:00:01 x"));
		// A stack-trace line starting with a tab has no leading date, so the result is
		// Long.MIN_VALUE even though a date appears later in the line.
		assertEquals(Long.MIN_VALUE, FileFollower.parseTimestamp("\tat 2024-05-01 12:00:01"));
	}

	@Test
	public void linesBeforeTheFirstDateTakeItsTime() throws Exception {
		File log = tmp.newFile("late.log");
		Files.write(log.toPath(), "starting\n2024-05-01 12:00:05,000 up\n".getBytes(StandardCharsets.UTF_8));
		File out = new File(tmp.getRoot(), "merged.log");
		assertTrue(mergeLogs(out, "%d %m%n", log));
		String n = System.lineSeparator();
		// The dateless first line takes the time of the next dated line. %d prints that time, and
		// the dated line's message still holds its own timestamp text, so that text appears twice.
		assertEquals("2024-05-01 12:00:05,000 starting" + n + "2024-05-01 12:00:05,000 2024-05-01 12:00:05,000 up" + n,
				new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}
}
