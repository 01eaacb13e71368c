/*
 * Runs Test.main with System.out captured and restored in finally, and expects two lines, matched!
 * and then an artifact name; carriage returns are dropped so line ends compare the same on any
 * platform.
 */
package com.ibm.sterling.jdi.debug;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TestMainTest {

	@org.junit.Test
	public void printsTheArtifactName() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("matched!\ngeronimo-javamail\n", buf.toString().replace("\r", ""));
	}
}
