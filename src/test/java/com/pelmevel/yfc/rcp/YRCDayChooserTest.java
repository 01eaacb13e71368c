/*
 * Opens the day chooser of YRCCalendar on a February date, with a validator that allows only
 * weekdays, and checks the grid of day cells and their styling. It then clicks a valid day and
 * expects open() to return that date. The grid is read by position: seven weekday headers, then
 * blank cells up to the first day, then one label per day.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.internal.YRCI18NUtils;

import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class YRCDayChooserTest {

	/**
	 * JUnit makes a new instance for each test, so these are captured before the test sets the
	 * user locale; restore() puts both JVM defaults back afterwards.
	 */
	private ULocale savedULocale = ULocale.getDefault();
	private Locale savedLocale = Locale.getDefault();

	@After
	public void restore() {
		ULocale.setDefault(savedULocale);
		Locale.setDefault(savedLocale);
	}

	@Test
	public void showsTheMonthAndPicksOnlyValidDays() {
		// SWT cannot open a Display without an X display, so without one the test is skipped
		// rather than failed.
		Assume.assumeTrue("SWT needs a display (.ci/run starts Xvfb)", System.getenv("DISPLAY") != null);
		YRCI18NUtils.setUserLocale(ULocale.US);
		final Calendar input = Calendar.getInstance(ULocale.US);
		// clear() leaves every time field at zero, so the date passed in and the date expected
		// back are both at midnight.
		input.clear();
		input.set(2013, Calendar.FEBRUARY, 12);
		IYRCCalendarDateValidator weekdaysOnly = new IYRCCalendarDateValidator() {
			public boolean isDateValid(Date date) {
				Calendar day = Calendar.getInstance(ULocale.US);
				day.setTime(date);
				return day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
			}
		};
		Display display = new Display();
		try {
			YRCCalendar calendar = new YRCCalendar(null, new YRCCalendarInputObj(input.getTime(), weekdaysOnly));
			Composite chooser = (Composite) display.getShells()[0].getChildren()[0];
			Control[] days = ((Composite) chooser.getChildren()[0]).getChildren();
			assertEquals("Sunday", ((Label) days[0]).getText());
			// 1 February 2013 is a Friday: five blank cells after the header row
			assertEquals("1", ((Label) days[12]).getText());
			// Day 12, the input date, sits at 12 + 11 = 23 and is styled as selected. Day 9, at
			// index 20, is a Saturday, so the validator rejects it and it gets no MouseDown
			// listener.
			assertEquals("calendar:selectColor", days[23].getData("yrc:customType"));
			assertEquals("calendar:disableDayBackgroundColor", days[20].getData("yrc:customType"));
			assertFalse(days[20].isListening(SWT.MouseDown));
			final Label eleventh = (Label) days[22];
			assertEquals("11", eleventh.getText());
			assertTrue(eleventh.isListening(SWT.MouseDown));

			// The click is queued with asyncExec, so it runs on the UI thread while open() is
			// dispatching events and waiting for a choice.
			display.asyncExec(new Runnable() {
				public void run() {
					Event click = new Event();
					click.button = 1;
					eleventh.notifyListeners(SWT.MouseDown, click);
				}
			});
			input.set(Calendar.DATE, 11);
			assertEquals(input.getTime(), calendar.open());
		} finally {
			display.dispose();
		}
	}
}
