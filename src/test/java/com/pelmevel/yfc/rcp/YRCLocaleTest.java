/*
 * Checks how YRCLocale reads a Locale element. Language and country give the ICU and Java locales,
 * and the format and time zone attributes are kept or, when absent, replaced by defaults.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.Assert.assertEquals;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class YRCLocaleTest {

	private ULocale savedULocale = ULocale.getDefault();
	private Locale savedLocale = Locale.getDefault();

	@After
	public void restore() {
		ULocale.setDefault(savedULocale);
		Locale.setDefault(savedLocale);
	}

	@Test
	public void buildsTheProfileFromTheLocaleXml() throws Exception {
		YRCLocale locale = new YRCLocale();
		ULocale uLocale = locale.setULocale(YRCDateTimeUtilsTest.xml("<Locale LocaleCode='ja_JP' Language='ja' Country='JP'"
				+ " DateFormat='yyyy/MM/dd' TimeFormat='HH:mm' HourMinuteTimeFormat='H:mm' Timezone='Asia/Tokyo' Currency='JPY'/>"));
		// Language 'ja' and Country 'JP' make ja_JP; Locale.JAPAN is the same pair on the Java
		// side.
		assertEquals(new ULocale("ja", "JP"), uLocale);
		assertEquals(Locale.JAPAN, locale.getJLocale());
		assertEquals("HH:mm", locale.getTimeFormat());
		assertEquals("H:mm", locale.getHourMinuteTimeFormat());
		assertEquals("Asia/Tokyo", locale.getTimeZone().getID());
		assertEquals("2012/12/31", locale.getSimpleDateFomatter().format(new java.util.Date(1356912000000L)));
	}

	@Test
	public void missingFormatsAndZoneTakeTheDefaults() throws Exception {
		// Only the second document has a Timezone attribute, and the zone comes from it; the time
		// format falls back to HH:mm:ss.
		YRCUser.initializeLocales(YRCDateTimeUtilsTest.xml("<Locale Language='en' Country='US' DateFormat='MM/dd/yyyy'/>"),
				YRCDateTimeUtilsTest.xml("<Locale Language='en' Country='US' DateFormat='MM/dd/yyyy' Timezone='Europe/Paris'/>"));
		YRCLocale locale = YRCPlatformUI.getYRCUserLocale();
		assertEquals("HH:mm:ss", locale.getTimeFormat());
		assertEquals("LLLL yyyy", locale.getMonthDisplayDateFormat());
		assertEquals("E d", locale.getDayDisplayDateFormat());
		// The value joins the DateFormat MM/dd/yyyy, a space and the default time format HH:mm:ss.
		assertEquals("MM/dd/yyyy HH:mm:ss", locale.getDateHourMinuteSecondFormat());
		assertEquals("Europe/Paris", locale.getTimeZone().getID());
	}
}
