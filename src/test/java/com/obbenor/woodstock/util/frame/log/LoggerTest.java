/*
 * Builds loggers either from properties through SCILogBaseConfig.doConfigure or directly as
 * ServerLog. doConfigure fills a name-to-logger map and returns the default log's name. The tests
 * read the log files back to check which levels are written, the endings of written lines, stack
 * traces, rotation and the lookup of message codes and texts.
 */
package com.obbenor.woodstock.util.frame.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.base.SCILogBaseConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static List<String> lines(File f) throws IOException {
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void writesAtAndAboveItsLevel() throws IOException {
		// The logs folder is not created here, yet the file is read back after logging.
		File file = new File(tmp.getRoot(), "logs/app.log");
		Properties props = new Properties();
		// Settings are keyed by the logger name prefix "app.", and defaultlog picks the name that
		// doConfigure returns.
		props.setProperty("app.logfilename", file.getPath());
		props.setProperty("app.loglevel", "warn");
		props.setProperty("defaultlog", "app");
		Map<String, Logger> loggers = new LinkedHashMap<String, Logger>();

		assertEquals("app", new SCILogBaseConfig().doConfigure(props, loggers));
		Logger log = loggers.get("app");
		log.logError("broken");
		log.logWarn("careful");
		log.log("info is below warn");
		log.logDebug("debug is below warn");

		List<String> written = lines(file);
		// Only the ERROR and WARN lines pass at level warn; info and debug are dropped.
		assertEquals(2, written.size());
		assertTrue(written.get(0).endsWith(" ERROR broken"));
		assertTrue(written.get(1).endsWith(" WARN careful"));
		assertFalse(log.debug);
	}

	@Test
	public void levelNoneWritesNothingAndAllWritesDebug() throws IOException {
		File file = tmp.newFile("levels.log");
		Logger log = new ServerLog();
		log.open(file.getPath());
		// Level none suppresses even exception logging, so the file stays empty.
		log.logLevel("none");
		log.logException("failed", new IllegalStateException("x"));
		assertEquals(0, lines(file).size());

		log.logLevel(Logger.LOG_ALL);
		assertTrue(log.debug);
		log.logDebug("details");
		// An exception gives the message line followed by stack trace lines, the first holding the
		// exception's class and message.
		log.logException("failed", new IllegalStateException("x"));
		List<String> written = lines(file);
		assertTrue(written.get(0).endsWith(" DEBUG details"));
		assertTrue(written.get(1).endsWith(" ERROR failed"));
		assertTrue(written.get(2).contains("IllegalStateException: x"));
	}

	@Test
	public void aVerboseLevelAndAnUnknownDefaultLogStillConfigure() throws IOException {
		File file = new File(tmp.getRoot(), "verbose.log");
		Properties props = new Properties();
		props.setProperty("app.logfilename", file.getPath());
		// verbose is accepted and lets debug lines through.
		props.setProperty("app.loglevel", "verbose");
		props.setProperty("defaultlog", "app");
		Map<String, Logger> loggers = new LinkedHashMap<String, Logger>();
		assertEquals("app", new SCILogBaseConfig().doConfigure(props, loggers));
		loggers.get("app").logDebug("details");
		assertTrue(lines(file).get(0).endsWith(" DEBUG details"));

		// no logger set up: the error log stands in for the unknown name
		Properties none = new Properties();
		none.setProperty("defaultlog", "missing");
		Map<String, Logger> empty = new LinkedHashMap<String, Logger>();
		assertEquals("error", new SCILogBaseConfig().doConfigure(none, empty));
		assertTrue(empty.get("error") != null);
	}

	@Test
	public void rotatesAFullFile() throws IOException {
		File file = tmp.newFile("rot.log");
		// The file from newFile starts empty; after one message, rot.log.1 exists and rot.log
		// holds one line.
		Logger log = new SCILogBaseConfig().newLogger("rot", file.getPath(), "INFO", 10, true);
		log.log("second");
		assertTrue(new File(file.getPath() + ".1").exists());
		assertEquals(1, lines(file).size());
	}

	@Test
	public void messageCodeAndTextAreFoundByKey() throws Exception {
		Properties codes = new Properties();
		codes.setProperty("UTIL.FRAME_JDBC.ERR_POOL", "000000000042");
		Properties texts = new Properties();
		texts.setProperty("UTIL.FRAME_JDBC.ERR_POOL", "No connection for {0}");
		// Both sets stay installed until the finally reruns doStaticInit to reload the files.
		Manager.setVendorProperties("logCodes", codes);
		Manager.setVendorProperties("logMessageCodes", texts);
		try {
			LogMessageRenderer renderer = new LogMessageRenderer();
			String text = renderer.getCodeMessage("UTIL", "FRAME_JDBC", "ERR_POOL");
			// Expected: the code, the dotted key, then the text with {0} replaced by pool1, ending
			// in a space.
			assertEquals("000000000042 UTIL.FRAME_JDBC.ERR_POOL No connection for pool1 ",
					renderer.getFormattedMessage(text, new Object[] { "pool1" }));
		} finally {
			Manager.doStaticInit();
		}
	}
}
