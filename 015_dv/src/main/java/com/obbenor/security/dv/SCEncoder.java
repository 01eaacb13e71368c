/*
 * Wraps an ESAPI DefaultEncoder for encoding, URL decoding and canonicalization, and decodes HTML,
 * CSS and JavaScript straight through codecs cached by SCCodecsManager. getEncoder builds one
 * shared instance lazily. Its constructor hands DefaultEncoder the class names of the HTML entity,
 * percent and JavaScript codecs. ESAPI's IntrusionException and EncodingException are rethrown as
 * SCEncodingException. setEncoder can put any other ISCEncoder in place of the shared instance.
 */
package com.obbenor.security.dv;

import java.util.ArrayList;

import org.owasp.esapi.Encoder;
import org.owasp.esapi.errors.EncodingException;
import org.owasp.esapi.errors.IntrusionException;
import org.owasp.esapi.reference.DefaultEncoder;

public class SCEncoder implements ISCEncoder {

	/**
	 * Volatile, so the unlocked read in getEncoder sees an instance fully built by another thread.
	 */
	private static volatile ISCEncoder encoder = null;
	private Encoder esapiEncoder = null;

	private SCEncoder(){
		ArrayList<String> codecs = new ArrayList<String>();

		// Only the codec's class name is used. A codec registered with SCCodecsManager.setCodec
		// before the first getEncoder call therefore changes which class DefaultEncoder is given.
		codecs.add(SCCodecsManager.getCodec(SCCodecsManager.HTML_ENTITY_CODEC).getClass().getName());
		codecs.add(SCCodecsManager.getCodec(SCCodecsManager.PERCENT_CODEC).getClass().getName());
		codecs.add(SCCodecsManager.getCodec(SCCodecsManager.JAVASCRIPT_CODEC).getClass().getName());

		esapiEncoder = new DefaultEncoder(codecs);

	}	


	public static ISCEncoder getEncoder(){
		if(encoder != null){
			return encoder;
		}

		// Checks again under the class lock, so threads that all saw null at once still build only
		// one SCEncoder.
		synchronized(SCEncoder.class){
			if(encoder != null){
				return encoder;
			}

			encoder = new SCEncoder();
			return encoder;
		}
	}

	/**
	 * Writes the field without locking. Passing null makes the next getEncoder call build a fresh
	 * SCEncoder.
	 */
	public static void setEncoder(ISCEncoder myEncoder) {
		encoder = myEncoder;
	}

	@Override
	public String decodeForHTML(String input) {
		return SCCodecsManager.getCodec(SCCodecsManager.HTML_ENTITY_CODEC).decode(input);
	}

	@Override
	public String decodeForHTMLAttribute(String input) {
		// Attribute decoding uses the same HTML entity codec as decodeForHTML.
		return SCCodecsManager.getCodec(SCCodecsManager.HTML_ENTITY_CODEC).decode(input);
	}

	@Override
	public String decodeForCSS(String input) {
		return SCCodecsManager.getCodec(SCCodecsManager.CSS_CODEC).decode(input);
	}

	@Override
	public String decodeForJavaScript(String input) {
		return SCCodecsManager.getCodec(SCCodecsManager.JAVASCRIPT_CODEC).decode(input);
	}


	
	
	@Override
	public String canonicalize(String input, boolean strict) throws SCEncodingException {
			try {
				return esapiEncoder.canonicalize(input, strict);
			} catch (IntrusionException e) {
				// Copies ESAPI's user message, log message and cause, so callers see one checked
				// exception type.
				throw new SCEncodingException(e.getUserMessage(), e.getLogMessage(), e.getCause());
			}
	}

	@Override
	public String canonicalize(String input) throws SCEncodingException {
		try {
			return esapiEncoder.canonicalize(input);
		} catch (IntrusionException e) {
			throw new SCEncodingException(e.getUserMessage(), e.getLogMessage(), e.getCause());
		}
	}

	@Override
	public String decodeFromURL(String input) throws SCEncodingException {
		try {
			return esapiEncoder.decodeFromURL(input);
		} catch (EncodingException e) {
			throw new SCEncodingException(e.getUserMessage(), e.getLogMessage(), e.getCause());
		}
	}

	@Override
	public String encodeForCSS(String input) {
		return esapiEncoder.encodeForCSS(input);
	}

	@Override
	public String encodeForHTML(String input) {
		return esapiEncoder.encodeForHTML(input);
	}

	@Override
	public String encodeForHTMLAttribute(String input) {
		return esapiEncoder.encodeForHTMLAttribute(input);
	}

	@Override
	public String encodeForJavaScript(String input) {
		return esapiEncoder.encodeForJavaScript(input);
	}

	@Override
	public String encodeForURL(String input) throws SCEncodingException {
		try {
			return esapiEncoder.encodeForURL(input);
		} catch (EncodingException e) {
			throw new SCEncodingException(e.getUserMessage(), e.getLogMessage(), e.getCause());
		}
	}


	@Override
	public String normalize(String input) {
		// NFD splits "é" into "e" plus a combining accent, and the regex then strips every
		// non-ASCII character, so "café" becomes "cafe". A null input makes Normalizer throw
		// NullPointerException.
		return java.text.Normalizer.normalize(input, java.text.Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}

}
