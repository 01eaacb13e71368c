/*
 * Tests the YDate, YTimestamp and YTime values: parsing of dashed and compact forms, formatting,
 * comparisons, and shifts by days and seconds. It also tests the split between immutable values,
 * whose mutators throw UnsupportedOperationException, and mutable ones built by the newMutable
 * factories. Further tests show a timestamp in a locale's zone and pattern after YFCLocale.init,
 * move a YFCDate between ICU time zones, expect error code YFC0004 for an unreadable date, and
 * capture what YTimestamp.main prints by swapping System.out.
 */
package com.pelmevel.yfc.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.icu.util.TimeZone;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class YDateTimeTest {

	@Test
	public void parseFormatCompareAndShift() throws Exception {
		YDate d = YDate.newDate("2024-01-31");
		// The compact yyyyMMdd form parses to an equal date, and getString gives back the dashed
		// form.
		assertEquals(d, YDate.newDate("20240131"));
		assertEquals("2024-01-31", d.getString());
		assertEquals("31.01.2024", d.getString("dd.MM.yyyy"));
		// Adding one day to January 31 rolls over into February.
		YDate next = YDate.newDate(d, 1);
		assertEquals("2024-02-01", next.getString());
		assertTrue(d.lte(next) && next.gte(d) && d.lte(d) && !next.lte(d));
		assertEquals(1, d.diffDays(next));

		YTimestamp ts = YTimestamp.newTimestamp("2024-01-31T23:30:00");
		assertEquals(ts, YTimestamp.newTimestamp("20240131T23:30:00"));
		assertEquals(ts, YTimestamp.newTimestamp("20240131T233000"));
		// 3600 seconds after 23:30 crosses midnight, moving both the day and the month.
		YTimestamp later = YTimestamp.newTimestamp(ts, 3600);
		assertEquals("2024-02-01T00:30:00", later.getString());
		assertTrue(ts.lt(later) && later.gt(ts) && ts.lte(ts));
		// getYDate drops the time of day, which leaves the date d.
		assertEquals(d, ts.getYDate());

		YTime t = YTime.getYTime("10:30:15");
		// 10:30:15 is 36000 + 1800 + 15 = 37815 seconds past midnight.
		assertEquals(10 * 3600 + 30 * 60 + 15, t.getSecondsPastMidNight());
		assertTrue(t.lt(YTime.getYTime("11:00:00")));
		assertEquals("2024-01-31T10:30:15", YTimestamp.newTimestamp(d, t).getString());
	}

	@Test
	public void immutableAndMutableValues() {
		YTimestamp fixed = YTimestamp.newTimestamp("2024-01-31T10:00:00");
		try {
			fixed.addHours(1);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			YDate.newDate("2024-01-31").changeDate(1);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		// Built from the fixed value's millis; addHours accepts fractions, so 1.5 adds 90 minutes
		// and 10:00 becomes 11:30.
		YTimestamp mutable = YTimestamp.newMutableTimestamp(fixed.getTime());
		mutable.addHours(1.5);
		assertEquals("2024-01-31T11:30:00", mutable.getString());
		YDate md = YDate.newMutableDate("2024-02-28");
		// 2024 is a leap year, so the day after February 28 is February 29.
		md.changeDate(1);
		assertEquals("2024-02-29", md.getString());
		YTime mt = YTime.newMutableTime(YTime.getYTime("10:00:00"));
		// setTime takes the time of day from the timestamp's millis and keeps none of its date.
		mt.setTime(YTimestamp.newTimestamp("2024-01-31T08:15:00").getTime());
		assertEquals("08:15:00", mt.getString());
		assertFalse(fixed.isMutable());
		assertTrue(mutable.isMutable());
	}

	/** A timestamp is shown in a locale's zone, the same each time; the timestamp stays as it is. */
	@Test
	public void timestampOfALocaleKeepsItsValue() {
		// YFCLocale.init registers both locales; de_DE brings its own zone and TimestampFormat.
		YFCLocale.init(YFCDocument.getDocumentFor("<Locales SystemLocale='en_US'>"
				+ "<Locale LocaleCode='en_US' Language='en' Country='US' Timezone='America/New_York'/>"
				+ "<Locale LocaleCode='de_DE' Language='de' Country='DE' Timezone='Europe/Berlin' TimestampFormat='dd.MM.yyyy HH:mm'/>"
				+ "</Locales>").getDocumentElement());
		YFCLocale de = YFCLocale.getYFCLocale("de_DE");
		YTimestamp ts = YTimestamp.newTimestamp("2024-01-31T10:00:00");
		// The six-hour gap matches 10:00 read in New York at UTC-5 and shown in Berlin at UTC+1 in
		// January; en_US, the system locale set above, has the New York zone.
		assertEquals("31.01.2024 16:00", ts.getTimestampString(de));
		assertEquals("31.01.2024 16:00", ts.getTimestampString(de));
		assertEquals("31.01.2024 16:00", ts.getDateTimeString(de));
		// Formatting for a locale leaves the stored value unchanged.
		assertEquals("2024-01-31T10:00:00", ts.getString());
	}

	/** A date moves by the zones' offsets on that date, winter or summer, whatever today is. */
	@Test
	public void applyTimeZoneTakesTheOffsetsOfTheDate() {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		TimeZone newYork = TimeZone.getTimeZone("America/New_York");
		// Both instants are at midday, one in January and one in July, so New York's standard and
		// daylight offsets both come into play.
		YFCDate winter = new YFCDate(YTimestamp.newTimestamp("2024-01-15T12:00:00").getTime());
		YFCDate summer = new YFCDate(YTimestamp.newTimestamp("2024-07-15T12:00:00").getTime());
		long winterMillis = winter.getTime();
		long summerMillis = summer.getTime();
		winter.applyTimeZone(utc, newYork);
		summer.applyTimeZone(utc, newYork);
		// Moving from UTC to New York shifts the millis by -5 hours in winter and by -4 hours in
		// summer.
		assertEquals(-5 * 3600000L, winter.getTime() - winterMillis);
		assertEquals(-4 * 3600000L, summer.getTime() - summerMillis);
	}

	@Test
	public void badDateIsYFC0004() {
		try {
			YDate.newDate("2024-xx-01");
			fail();
		} catch (YFCException ex) {
			// getLastErrorCode gives the code carried by the thrown YFCException.
			assertEquals("YFC0004", ex.getLastErrorCode());
		}
	}

	@Test
	public void mainPrintsNow() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is replaced by a buffer for the call and restored in finally, even if main
		// throws.
		System.setOut(new PrintStream(out, true));
		try {
			YTimestamp.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The output is split on any line break; the first printed line must be HH and the third
		// H1.
		String[] lines = out.toString().trim().split("\\R");
		assertEquals("HH", lines[0]);
		assertEquals("H1", lines[2]);
		// the ISO date-time with its zone offset, which reads back as the same time
		assertTrue(lines[3], lines[3].matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d"));
		long back = YTimestamp.newTimestamp(lines[3]).getTime();
		// Parsing the printed text must give a time within one minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - back) < 60000);
	}
}
