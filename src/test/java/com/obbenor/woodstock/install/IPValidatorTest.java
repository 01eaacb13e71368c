/*
 * Checks IPValidator both as a direct call and as a program run in a child JVM. validate returns 1
 * for a valid address and 0 otherwise, and the program exits with that same number.
 */
package com.obbenor.woodstock.install;

import static org.junit.Assert.assertEquals;

import com.obbenor.woodstock.install.utils.JavaMain;

import java.io.File;

import org.junit.Test;

public class IPValidatorTest {

	@Test
	public void theCliExitsWithTheValidationResult() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		// Exit 1 means the address is valid, so here exit 0 signals a rejection rather than
		// success.
		assertEquals(1, JavaMain.run(dir, IPValidator.class.getName(), "192.168.0.255").exit);
		JavaMain bad = JavaMain.run(dir, IPValidator.class.getName(), "192.168.0.256");
		assertEquals(0, bad.exit);
		assertEquals("192.168.0.256 is not a valid IP Address", bad.out.trim());
	}

	@Test
	public void onlyFourOctetsFrom0To255AndLocalhostAreValid() {
		IPValidator v = new IPValidator();
		// localhost is accepted in any mix of letter case.
		assertEquals(1, v.validate("LocalHost"));
		assertEquals(1, v.validate("0.0.0.0"));
		assertEquals(0, v.validate("1.2.3"));
		assertEquals(0, v.validate("1.2.3.4.5"));
		// A negative octet fails, just like a count of octets other than four.
		assertEquals(0, v.validate("1.2.-3.4"));
		assertEquals(0, v.validate("a.b.c.d"));
	}
}
