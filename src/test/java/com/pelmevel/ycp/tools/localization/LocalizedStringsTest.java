/*
 * Each database test writes rows in one YCPContext, commits and closes it, then reads them in a
 * second context, so the checks see only what reached the YFS_LOCALIZED_STRINGS table. That table
 * is created for each test and dropped in a finally block, even when an assertion fails. The last
 * test needs no database: it checks the default executor and the password generator.
 */
package com.pelmevel.ycp.tools.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.ibm.sterling.afc.concurrent.impl.thread.ThreadPoolExecutorService;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.passwordpolicy.YCPRandomPasswordGenerator;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil.LocaleStruct;

import org.junit.Assume;
import org.junit.Test;

/**
 * The small libraries: translations kept in YFS_LOCALIZED_STRINGS (MariaDB) and read back in a
 * new transaction, the default executor outside an application server, random passwords.
 */
public class LocalizedStringsTest {

	@Test
	public void translationsAreStoredAndReadBack() throws Exception {
		// createTables returns false when the server cannot be reached, and Assume then skips the
		// test rather than failing it.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("YFS_LOCALIZED_STRINGS"));
		LocaleStruct en = new LocaleStruct("en", "US", "");
		LocaleStruct fr = new LocaleStruct("fr", "FR", "");
		try {
			YCPContext ctx = new YCPContext("admin", "LocalizedStringsTest");
			try {
				LocalizedStrings.get(ctx).insertLocalizedStringRecordNoCheck(en, fr, "Credit Hold", "Blocage credit");
				// The row is committed here so that it is in the database when the separate
				// context opened below reads it.
				ctx.commit();
			} finally {
				ctx.close();
			}
			YCPContext next = new YCPContext("admin", "LocalizedStringsTest");
			try {
				LocalizedStrings ls = LocalizedStrings.get(next);
				// get hands back the same LocalizedStrings instance each time it is called with
				// the same context.
				assertSame(ls, LocalizedStrings.get(next));
				assertEquals("Blocage credit", ls.translate(en, fr, "Credit Hold"));
				// reverseTranslate takes the locales in the opposite order and maps the localized
				// text back to the original text.
				assertEquals("Credit Hold", ls.reverseTranslate(fr, en, "Blocage credit"));
				// Direction matters: the record only goes from en to fr, so asking from fr to en
				// finds nothing and gives null.
				assertNull(ls.translate(fr, en, "Credit Hold"));
			} finally {
				next.close();
			}
		} finally {
			YCPContextTest.dropTables("YFS_LOCALIZED_STRINGS");
		}
	}

	@Test
	public void visitorsDeleteAndRenameWhileVisiting() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("YFS_LOCALIZED_STRINGS"));
		final LocaleStruct en = new LocaleStruct("en", "US", "");
		LocaleStruct fr = new LocaleStruct("fr", "FR", "");
		try {
			YCPContext ctx = new YCPContext("admin", "LocalizedStringsTest");
			try {
				LocalizedStrings ls = LocalizedStrings.get(ctx);
				// two texts share one translation
				ls.insertLocalizedStringRecordNoCheck(en, fr, "Hold", "Blocage");
				// Two records share the localized text "Blocage", so the delete visitor below must
				// remove both records in a single pass.
				ls.insertLocalizedStringRecordNoCheck(en, fr, "Credit Hold", "Blocage");
				ls.insertLocalizedStringRecordNoCheck(en, fr, "Ship", "Expedier");
				ls.insertLocalizedStringRecordNoCheck(en, fr, "Pack", "Emballer");
				// This overload takes only the source locale, and it deletes records through the
				// visited Translation while the visit is still running.
				ls.findAllTranslations(en, new LocalizedStrings.SimpleTranslationVisitor() {
					public void visit(LocalizedStrings.Translation t) {
						if ("Blocage".equals(t.getLocalized_Description())) {
							t.delete();
						}
					}
				});
				// Only "Ship" and "Pack" are left at this point, and each has "!" appended to its
				// original text.
				ls.findAllTranslations(en, fr, new LocalizedStrings.SimpleTranslationVisitor() {
					public void visit(LocalizedStrings.Translation t) {
						t.updateOriginal_Description(t.getOriginal_Description() + "!");
					}
				});
				ctx.commit();
			} finally {
				ctx.close();
			}
			YCPContext next = new YCPContext("admin", "LocalizedStringsTest");
			try {
				LocalizedStrings ls = LocalizedStrings.get(next);
				assertNull(ls.translate(en, fr, "Hold"));
				assertNull(ls.translate(en, fr, "Credit Hold"));
				assertNull(ls.reverseTranslate(fr, en, "Blocage"));
				// The lookup now needs the renamed original text; the old "Ship" no longer
				// matches.
				assertEquals("Expedier", ls.translate(en, fr, "Ship!"));
				assertEquals("Emballer", ls.translate(en, fr, "Pack!"));
			} finally {
				next.close();
			}
		} finally {
			YCPContextTest.dropTables("YFS_LOCALIZED_STRINGS");
		}
	}

	@Test
	public void defaultExecutorIsTheThreadPoolAndPasswordsUseTheSet() throws Exception {
		PLTExecutorService def = PLTExecutors.getDefaultExecutor();
		// The default executor is the same instance that is registered for
		// ThreadPoolExecutorService.
		assertSame(def, PLTExecutors.getExecutor(ThreadPoolExecutorService.class));
		// get blocks until the submitted callable has run and returned its value.
		assertEquals("ran", def.submit(() -> "ran").get());

		String pwd = new YCPRandomPasswordGenerator("ab".toCharArray(), 12).generatePassword();
		assertEquals(12, pwd.length());
		// Taking out both allowed letters leaves an empty string, so every one of the 12
		// characters comes from the set {a, b}.
		assertEquals("", pwd.replace("a", "").replace("b", ""));
	}
}
