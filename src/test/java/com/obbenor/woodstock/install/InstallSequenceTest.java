/*
 * Runs the installer's console question sequence on scripted answers and checks the properties it
 * records. It also checks two steps on their own: a group step must hand a step's exception to its
 * caller, and a command step must print every line its command writes. The helper run feeds
 * newline-separated replies through a reader, requires processSequence to return 1, and returns
 * the filled Properties for the assertions.
 */
package com.obbenor.woodstock.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

public class InstallSequenceTest {

	/**
	 * Each line of answers is one reply, taken in order. An empty line accepts the question's
	 * default, as the blank replies for ports and vendor show.
	 */
	private Properties run(String answers) throws Exception {
		Properties props = new Properties();
		InstallSequence sequence = new InstallSequence(new BufferedReader(new StringReader(answers)), props);
		// Any result other than 1 fails the test before a single property is read.
		assertEquals(1, sequence.processSequence());
		return props;
	}

	@Test
	public void theConsoleSequenceAsksAgainForABadPortAndLaysOutTheDefaultPorts() throws Exception {
		// install dir, a bad base port, the base port, default ports, default vendor (NODB)
		Properties props = run("/opt/ws\nabc\n12000\n\n\n");
		assertEquals("/opt/ws", props.getProperty("INSTALL_DIR"));
		assertEquals("12000", props.getProperty("PORT1"));
		assertEquals("Yes", props.getProperty("USE_DEFAULT_PORTS"));
		assertEquals("12001", props.getProperty("ADMIN_PORT"));
		assertEquals("12002", props.getProperty("HTTP_PORT"));
		assertEquals("12003", props.getProperty("SOAP_PORT"));
		assertEquals("12004", props.getProperty("JMS_PORT"));
		// JMS takes two ports, then the perimeter ports skip ahead by 8
		assertEquals("12014", props.getProperty("PERIMETER_BASE_PORT"));
		// no database: its questions are passed over and the hidden step marks the install
		assertEquals("NODB", props.getProperty("DB_VENDOR"));
		assertNull(props.getProperty("DB_USER"));
		assertEquals("true", props.getProperty("NO_DBVERIFY"));
	}

	@Test
	public void aDatabaseVendorBringsItsQuestionsAndVendorSettings() throws Exception {
		// The second and third replies are blank, so the base port falls back to 10000 and the
		// default port layout is kept. The blank reply after the vendor's first answers leaves
		// MYSQL_HOST at localhost.
		Properties props = run("/opt/ws\n\n\nMySQL\nws\nsecret\n\n3306\nwoodstock\n/opt/jdbc/mariadb.jar\n");
		assertEquals("10000", props.getProperty("PORT1"));
		assertEquals("localhost", props.getProperty("MYSQL_HOST"));
		assertEquals("3306", props.getProperty("MYSQL_PORT"));
		// DB_POOL and JDBC_VER are not among the replies, so they must come from settings tied to
		// the MySQL vendor.
		assertEquals("mysqlPool", props.getProperty("DB_POOL"));
		assertEquals("/opt/jdbc/mariadb.jar", props.getProperty("JDBC_DRIVER"));
		assertEquals("2_0_14", props.getProperty("JDBC_VER"));
	}

	/**
	 * The timeout fails the test if processSequence hangs instead of returning or throwing.
	 */
	@Test(timeout = 10000)
	public void aFailingStepEndsItsGroupWithTheError() throws Exception {
		GroupStep group = new GroupStep("Installation");
		group.registerStep(new Step() {
			public int doStep() throws Exception {
				throw new IllegalStateException("disk full");
			}

			public boolean checkState() {
				return true;
			}
		});
		try {
			group.processSequence();
			fail("the error was dropped");
		} catch (IllegalStateException e) {
			// The catch takes only IllegalStateException, so a wrapped or replaced exception would
			// fail the test just as a swallowed one would.
			assertEquals("disk full", e.getMessage());
		}
	}

	@Test(timeout = 30000)
	public void aCommandStepPrintsAllTheOutputOfItsCommand() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the printed lines can be counted. The finally
		// restores the original even when doStep throws.
		System.setOut(new PrintStream(buf));
		try {
			// more output than a pipe holds, on stdout and on stderr
			assertEquals(1, new ExecCommandStep(new String[] { "sh", "-c", "seq 1 100000; seq 1 100000 >&2" }).doStep());
		} finally {
			System.setOut(out);
		}
		// Splitting on any line break and counting lines equal to 100000 gives 2 only if both the
		// stdout run and the stderr run were printed to their last line.
		assertEquals(2, Collections.frequency(Arrays.asList(buf.toString().split("\\R")), "100000"));
	}
}
