/*
 * Tests YRCDateTimeUtils and YRCDateTimeUtils2 with a user locale (en_US, MM/dd/yyyy, New York)
 * and a server locale (en_GB, dd/MM/yyyy, UTC). Before each test YRCUser.initializeLocales sets
 * both. The JVM default locales are saved first and restored afterwards, and the automation
 * properties are cleared, because these calls change global state. The cases cover parsing a
 * date-time with an offset, formatting for the user, fallback patterns, parse errors, dropping the
 * time at midnight and the automation clock.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.io.StringReader;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class YRCDateTimeUtilsTest {

	private ULocale savedULocale;
	private Locale savedLocale;

	/**
	 * Parses the text with a default DOM builder, giving a document for initializeLocales.
	 */
	static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
	}

	@Before
	public void signIn() throws Exception {
		savedULocale = ULocale.getDefault();
		savedLocale = Locale.getDefault();
		// The first document acts as the user's locale and the second as the server's, as the
		// formats asserted below show.
		YRCUser.initializeLocales(
				xml("<Locale Language='en' Country='US' DateFormat='MM/dd/yyyy' TimestampFormat='MM/dd/yyyy HH:mm:ss' Timezone='America/New_York'/>"),
				xml("<Locale Language='en' Country='GB' DateFormat='dd/MM/yyyy' Timezone='UTC'/>"));
	}

	@After
	public void restore() {
		ULocale.setDefault(savedULocale);
		Locale.setDefault(savedLocale);
		System.clearProperty("automationMode");
		System.clearProperty("qaTestCaseDate");
	}

	@Test
	public void parsesAnotherZonesDateTimeAndFormatsItForTheUser() throws Exception {
		// 10:00 at -05:00 is 15:00 UTC; in New York, on daylight time at UTC-4 in May, that shows
		// as 11:00, and the server string keeps the UTC 15:00.
		Date date = YRCDateTimeUtils.getDate("2008-05-12T10:00:00-05:00");
		assertEquals(1210604400000L, date.getTime());
		assertEquals("05/12/2008 11:00:00", YRCDateTimeUtils.getFormattedDateTime(date));
		assertEquals("2008-05-12T15:00:00", YRCDateTimeUtils.getServerDateString(date));
	}

	@Test
	public void triesTheMonthFirstFormatsWhenTheUsersFormatFails() throws Exception {
		// "5-12-08" does not fit the user's MM/dd/yyyy, so a month-first fallback reads it as May
		// 12, 2008.
		Date date = YRCDateTimeUtils.getDeFormattedDate("5-12-08");
		assertEquals("2008-05-12T00:00:00", YRCDateTimeUtils.getString(date, false));
	}

	@Test
	public void aDateNoFormatReadsIsAParseErrorAndALowYearStaysADate() throws Exception {
		try {
			YRCDateTimeUtils.getTimestamp("12/xx/2008");
			fail();
		} catch (ParseException expected) {
		}
		// a user's format with the year first has no alternates: the low year read comes back
		YRCUser.initializeLocales(
				xml("<Locale Language='ja' Country='JP' DateFormat='yyyy/MM/dd' Timezone='UTC'/>"),
				xml("<Locale Language='en' Country='GB' DateFormat='dd/MM/yyyy' Timezone='UTC'/>"));
		// Under yyyy/MM/dd, "08/05/12" is read as year 8, May 12, and returned as it was read.
		assertEquals("0008-05-12T00:00:00", YRCDateTimeUtils.getString(YRCDateTimeUtils.getDeFormattedDate("08/05/12"), false));
	}

	@Test
	public void dropsTheTimeAtTheUsersMidnight() throws Exception {
		// The true flag drops the time part, so the date comes back as midnight in the user's
		// zone.
		Date date = YRCDateTimeUtils.getDate("2008-05-12", true);
		assertEquals("2008-05-12T00:00:00", YRCDateTimeUtils.getString(date, false));
	}

	@Test
	public void convertsLenientlyAndKeepsTheAutomationClock() throws Exception {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		// slashes and a two-digit year: only the fallback "MM-dd-yy" reads it
		assertEquals("2012-12-31", YRCDateTimeUtils2.convertString("12/31/12", "MM/dd/yyyy", "yyyy-MM-dd", utc, utc));

		// With automationMode set, both YRCDateTimeUtils2 and YRCDateTimeUtils.newTimestamp take
		// the current time from the millis in qaTestCaseDate.
		System.setProperty("automationMode", "true");
		System.setProperty("qaTestCaseDate", "1355270400000");
		assertEquals(1355270400000L, YRCDateTimeUtils2.getCurrentTimeMillis());
		assertEquals(1355270400000L, YRCDateTimeUtils.newTimestamp().getTime());
	}
}
