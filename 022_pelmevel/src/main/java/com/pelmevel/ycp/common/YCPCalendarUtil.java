package com.pelmevel.ycp.common;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

/**
 * The days of a month laid out as a calendar page.
 */
public class YCPCalendarUtil {

	/**
	 * The days of the month (zero-based month) as [column][week]: 7 columns from the locale's first
	 * day of the week, 6 week rows; a cell outside the month holds 0.
	 */
	public int[][] createCalendar(int year, int month, ULocale locale) {
		int[][] days = new int[7][6];
		Calendar cal = Calendar.getInstance(locale);
		cal.clear();
		cal.set(year, month, 1);
		// Column of the 1st, counted from the locale's first weekday; the +7 keeps it
		// non-negative, e.g. Sunday (1) with Monday (2) first gives (1-2+7)%7 = 6.
		int column = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
		int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int week = 0;
		for (int day = 1; day <= last; day++) {
			days[column][week] = day;
			if (++column == 7) {
				column = 0;
				week++;
			}
		}
		return days;
	}
}
