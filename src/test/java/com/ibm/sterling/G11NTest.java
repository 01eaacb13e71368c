/*
 * G11N looks up a key in the named resource bundle and formats it with the given arguments. When
 * the key or the whole bundle is missing, it returns the key itself. isBundleEnabled reports
 * whether the bundle could be loaded.
 */
package com.ibm.sterling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class G11NTest {

	private static final String BUNDLE = "testdata/g11n_test";

	@Test
	public void resolvesAndFormatsWithShiftedArguments() {
		assertEquals("Hello Ann and Bob (2 names)", G11N.getString(BUNDLE, "greeting", new Object[] {"Ann", "Bob"}));
		assertEquals("No arguments here", G11N.getString(BUNDLE, "plain"));
		assertTrue(G11N.isBundleEnabled(BUNDLE));
	}

	@Test
	public void fallsBackToTheKey() {
		assertEquals("no.such.key", G11N.getString(BUNDLE, "no.such.key"));
		// A bundle that cannot be loaded still yields the bare key, even when arguments are
		// passed, and no exception is thrown.
		assertEquals("some.key", G11N.getString("testdata/no_such_bundle", "some.key", new Object[] {"x"}));
		assertFalse(G11N.isBundleEnabled("testdata/no_such_bundle"));
	}
}
