package com.obbenor.security.dv.liboverride;

import org.owasp.esapi.codecs.JavaScriptCodec;

/**
 * The JavaScript codec of the validation framework: SCCodecsManager hands out this class for
 * "javascriptCodec", so the encoder's JavaScript decoding and canonicalization go through it.
 * It escapes and decodes as ESAPI's JavaScript codec does.
 */
public class SCJavaScriptCodec extends JavaScriptCodec {

	/**
	 * Adds no state and overrides nothing, so it behaves as JavaScriptCodec.
	 */
	public SCJavaScriptCodec() {
		super();
	}
}
