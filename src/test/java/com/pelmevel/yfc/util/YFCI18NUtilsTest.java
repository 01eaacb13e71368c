/*
 * Loads two locales and one resource bundle once for the class. It then checks key lookup per
 * locale and module, and number formatting and parsing by locale.
 */
package com.pelmevel.yfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.BeforeClass;
import org.junit.Test;

public class YFCI18NUtilsTest {

	@BeforeClass
	public static void locales() {
		YFCLocale.init(YFCDocument.getDocumentFor("<Locales SystemLocale='en_US'>"
				+ "<Locale LocaleCode='en_US' Language='en' Country='US' Timezone='America/New_York'/>"
				+ "<Locale LocaleCode='de_DE' Language='de' Country='DE' Timezone='Europe/Berlin'/></Locales>").getDocumentElement());
		// initBundles runs after the bundle is added, so the lookups below can find its texts.
		YFCI18NUtils.addResourceBundle("022_pelmevel/texts");
		YFCI18NUtils.initBundles();
	}

	@Test
	public void resolvesKeysPerLocaleAndModule() {
		YFCLocale de = YFCLocale.getYFCLocale("de_DE");
		YFCLocale en = YFCLocale.getYFCLocale("en_US");
		assertEquals("Speichern", YFCI18NUtils.getString("Save", de));
		assertEquals("Save it", YFCI18NUtils.getString("Save", en));
		// the module's own key comes first; a key no bundle holds comes back as it is, or null
		assertEquals("Save the order", YFCI18NUtils.getString("Save", "OM", en, false));
		assertEquals("Cancel", YFCI18NUtils.getString("Cancel", en));
		// Passing true asks for null instead of the key when no bundle holds it.
		assertNull(YFCI18NUtils.getString("Cancel", en, true));
	}

	@Test
	public void formatsAndReadsNumbersOfTheLocale() {
		YFCLocale de = YFCLocale.getYFCLocale("de_DE");
		assertEquals("1.234.567", YFCI18NUtils.getFormattedLong(de, 1234567));
		// The German locale groups with dots, uses a comma for decimals and shows two decimal
		// places: 1234.5 gives 1.234,50.
		assertEquals("1.234,50", YFCI18NUtils.getFormattedDouble(de, 1234.5));
		assertEquals(1234567L, YFCI18NUtils.getDeFormattedLong(de, "1.234.567"));
		// An empty string reads as zero, while text that is not a number fails with PLT0001.
		assertEquals(0L, YFCI18NUtils.getDeFormattedLong(de, ""));
		try {
			YFCI18NUtils.getDeFormattedLong(de, "12abc");
			fail();
		} catch (YFCException e) {
			assertEquals("PLT0001", e.getLastErrorCode());
		}
	}
}
