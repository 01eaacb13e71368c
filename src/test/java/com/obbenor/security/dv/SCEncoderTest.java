/*
 * Checks the single encoder from SCEncoder.getEncoder on fixed inputs: encoding for HTML, HTML
 * attributes, JavaScript and URLs, decoding back from three of those forms, and canonicalization
 * and normalization.
 */
package com.obbenor.security.dv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Output encoding and decoding through SCEncoder (ESAPI's DefaultEncoder and SCCodecsManager's codecs).
 */
public class SCEncoderTest {

	@Test
	public void encodesForEachContext() throws SCEncodingException {
		ISCEncoder encoder = SCEncoder.getEncoder();
		// HTML encoding escapes the slash as a hex entity, as well as the angle brackets and the
		// ampersand.
		assertEquals("&lt;b&gt;Tom &amp; Jerry&lt;&#x2f;b&gt;", encoder.encodeForHTML("<b>Tom & Jerry</b>"));
		assertEquals("a&#x20;&quot;b&quot;", encoder.encodeForHTMLAttribute("a \"b\""));
		assertEquals("it\\x27s\\x3C\\x2Fscript\\x3E", encoder.encodeForJavaScript("it's</script>"));
		// decoding goes through the codecs of SCCodecsManager
		assertEquals("it's</script>", encoder.decodeForJavaScript("it\\x27s\\x3C\\x2Fscript\\x3E"));
		assertEquals("<b>", encoder.decodeForHTML("&lt;b&gt;"));
		// A space becomes '+', and the accented letter becomes its two UTF-8 bytes, %C3%A9.
		assertEquals("a+b%26c%3D%C3%A9", encoder.encodeForURL("a b&c=é"));
		assertEquals("a b&c=d", encoder.decodeFromURL("a+b%26c%3Dd"));
		assertEquals("<script>", encoder.canonicalize("%3Cscript%3E"));
		assertEquals("cafe", encoder.normalize("café"));
	}
}
