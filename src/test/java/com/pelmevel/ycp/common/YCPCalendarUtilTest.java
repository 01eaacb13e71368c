package com.pelmevel.ycp.common;

import static org.junit.Assert.assertEquals;

import com.ibm.icu.util.ULocale;

import org.junit.Test;

/**
 * 022 job 20: the calendar screen's page of a month, its columns from the locale's first day of
 * the week.
 */
public class YCPCalendarUtilTest {

	@Test
	public void monthPageStartsAtTheLocalesFirstWeekday() {
		// 1 December 2026 is a Tuesday: third column from Sunday, second from Monday
		int[][] us = new YCPCalendarUtil().createCalendar(2026, 11, ULocale.US);
		// Cells are [weekday column][week row], and a cell outside the month holds 0.
		assertEquals(1, us[2][0]);
		assertEquals(0, us[1][0]);
		// 31 December 2026 is a Thursday, in column 4 of the fifth row.
		assertEquals(31, us[4][4]);
		int[][] de = new YCPCalendarUtil().createCalendar(2026, 11, ULocale.GERMANY);
		assertEquals(1, de[1][0]);
		// Monday 7 December opens the second row.
		assertEquals(7, de[0][1]);
		// February 2026 has 28 days, the last on a Saturday
		assertEquals(28, new YCPCalendarUtil().createCalendar(2026, 1, ULocale.US)[6][3]);
	}
}
