/*
 * Runs the main methods of two utilities with standard output captured, then checks one
 * replacement directly.
 */
package com.pelmevel.yfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class YFCUtilMainsTest {

	@Test
	public void stringReplacerMain() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is redirected here and restored in finally, so a failing main does not leave
		// System.out captured.
		System.setOut(new PrintStream(out, true));
		try {
			YFCStringReplacer.main(new String[0]);
			YFCTimeZone.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains(
				"Replaced [YFS: Item Step Reebok not for Order Y10023 but for Order # {NOrderNo}]"));

		Map<String, String> map = new HashMap<String, String>();
		map.put("A", "1");
		// Only {A} has a value in the map. {B} stays as written, and the unclosed {W is left
		// untouched.
		assertEquals("x1y{B}z{W", new YFCStringReplacer("x{A}y{B}z{W", map).replace());
	}
}
