/*
 * Checks that BaseUtil.replaceString swaps every match and returns the text unchanged when the
 * original is empty.
 */
package com.obbenor.woodstock.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseUtilTest {

	@Test(timeout = 10000)
	public void replaceStringReplacesEachMatchAndLeavesTheTextForAnEmptyOriginal() {
		assertEquals("a+b+c", BaseUtil.replaceString("a-b-c", "-", "+"));
		assertEquals("abc", BaseUtil.replaceString("abc", "", "x"));
	}
}
