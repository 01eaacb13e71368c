/*
 * Formats and parses numbers, looks up messages and loads database strings with the user locale
 * set to Germany before each test; the JVM defaults are put back after each test.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.icu.util.ULocale;

import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

public class YRCI18NUtilsTest {

	private ULocale savedULocale;
	private Locale savedLocale;

	@Before
	public void german() {
		savedULocale = ULocale.getDefault();
		savedLocale = Locale.getDefault();
		YRCI18NUtils.setUserLocale(ULocale.GERMANY);
	}

	@After
	public void restore() {
		ULocale.setDefault(savedULocale);
		Locale.setDefault(savedLocale);
	}

	@Test
	public void formatsAndReadsNumbersInTheUsersLocale() throws Exception {
		assertEquals("1.234.567", YRCI18NUtils.getFormattedLong(1234567));
		YRCDataType fourDigits = new YRCDataType(4);
		// The German decimal separator is a comma. 5 comes out with two fraction digits, and the
		// string 1.23456, read with a dot, is rounded to four digits: 1,2346.
		assertEquals("5,00", YRCI18NUtils.getFormattedDouble(5, fourDigits));
		assertEquals("1,2346", YRCI18NUtils.getFormattedDouble("1.23456", fourDigits));
		assertEquals(1234.5, YRCI18NUtils.getDeFormattedDouble("1.234,5"), 0);
		// A space is accepted as a grouping separator, as is the German dot on the line above.
		assertEquals(1234, YRCI18NUtils.getDeFormattedInt("1 234"));
	}

	@Test
	public void rejectsANumberWithTrailingText() {
		try {
			YRCI18NUtils.getDeFormattedLong("12abc");
			fail();
		} catch (Exception e) {
			// The parse does not stop at the first bad character: trailing text makes the whole
			// input fail.
			assertEquals("Invalid input", e.getMessage());
		}
	}

	@Test
	public void looksUpMessagesAndDatabaseStrings() throws Exception {
		YRCI18NUtils.loadResourceBundle("025_rcp.messages", "com.pelmevel.yfc.rcp");
		assertEquals("Welcome, Ann", YRCI18NUtils.getFormattedString("welcome", "Ann", "com.pelmevel.yfc.rcp"));
		// A key with no message comes back unchanged.
		assertEquals("no.such.key", YRCI18NUtils.getString("no.such.key"));

		// The newline leaves a whitespace text node between the two String elements. The String
		// with an empty value falls back to its key.
		YRCI18NUtils.initializeDBLocalizedStrings(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new InputSource(new StringReader("<Strings><String key='Shipped' value='Versandt'/>\n<String key='Open' value=''/></Strings>"))));
		assertEquals("Versandt", YRCI18NUtils.getDBString("Shipped"));
		assertEquals("Open", YRCI18NUtils.getDBString("Open"));
	}
}
