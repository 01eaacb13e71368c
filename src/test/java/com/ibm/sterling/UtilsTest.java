/*
 * These tests fix which words Utils.isTrue and Utils.isFalse accept, in any case, and how
 * Utils.equals treats case and blank values.
 */
package com.ibm.sterling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void yesAndNoWords() {
		assertTrue(Utils.isTrue("YES") && Utils.isTrue("t") && Utils.isTrue("True"));
		assertFalse(Utils.isTrue("1") || Utils.isTrue(null));
		assertTrue(Utils.isFalse("No") && Utils.isFalse("F") && Utils.isFalse("not"));
		assertFalse(Utils.isFalse("yes") || Utils.isFalse(null));
	}

	@Test
	public void collatorEquals() {
		assertTrue(Utils.equals("abc", "ABC", true));
		assertFalse(Utils.equals("abc", "ABC", false));
		// Blank and null count as equal. Null against a non-empty string does not, whatever the
		// case flag says.
		assertTrue(Utils.equals("  ", null, false));
		assertFalse(Utils.equals(null, "x", true));
	}
}
