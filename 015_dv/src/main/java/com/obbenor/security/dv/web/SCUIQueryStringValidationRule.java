/*
 * Validates a raw query string piece by piece. It splits the string on '&', splits each pair once
 * on '=', canonicalizes both halves with a lazily built encoder, then runs the value and the name
 * through the application's web validation helper. A failure surfaces as an exception, and on
 * success the original string is returned untouched.
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.SCCodecsManager;
import com.obbenor.security.dv.SCJavaValidationRule;
import com.obbenor.security.dv.SCValidationException;

import java.util.ArrayList;

import org.owasp.esapi.Encoder;
import org.owasp.esapi.errors.IntrusionException;
import org.owasp.esapi.reference.DefaultEncoder;

public class SCUIQueryStringValidationRule extends SCJavaValidationRule<SCUIWebValidationContext> {

	public String getValidInput(String context, String input) throws SCValidationException {
		SCUIWebValidationContext validationContext = getValidationContext();
		// Null or empty input skips validation and is returned as is.
		if (input == null || "".equals(input))
			return input;
		String temp = input;
		String[] pairs = temp.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			if ("".equals(pair))
				continue;
			String name = pair;
			String value = "";
			if (pair.contains("=")) {
				// The limit of 2 keeps any later '=' in the value: "a=b=c" gives name "a" and
				// value "b=c", while a pair with no '=' such as "flag" keeps the value "".
				String[] param = pair.split("=", 2);
				name = param[0];
				value = param[1];
			}
			name = this.myCanonicalize(context, name);
			value = this.myCanonicalize(context, value);
			//Validate the parameter value against the rules for its name.
			SCUIWebValidationHelper helper = SCUIWebValidationHelper.getInstanceFor(validationContext
					.getApplicationId());
			helper.getValid("HTTP parameter value (Name:" + name + ")", value, name, "HTTPParameterValue",
					validationContext.getRequest(),validationContext.getResponse());
			
			//Make sure the name is not a bad one (i.e: <script>)
			helper.getValid("HTTP parameter name", name, null, "HTTPParameterName",
					validationContext.getRequest(),validationContext.getResponse());
		}
		// The caller gets the raw input, not the canonicalized parts.
		return input;
	}

	/**
	 * Returns an empty string whatever the input.
	 */
	public String getSafe(String context, String input) {
		return "";
	}
	
	public String canonicalize(String context, String input) {
		return input;
	}

	private String myCanonicalize(String context, String input) throws SCValidationException {
		Encoder encoder = getQueryStringEncoder();
		try {
			return encoder.canonicalize(input);
		} catch (IntrusionException e) {
			throw new SCValidationException(context + ": Invalid query string. Encoding problem detected.",
					"Error canonicalizing query string part", e, context);
		}
	}
	
	private static Encoder getQueryStringEncoder() {
		if(queryStringEncoder != null)
			return queryStringEncoder;
		return createAndReturnEncoder();
	}
	
	/**
	 * Rechecks under the lock so that only the first caller builds the encoder, while later calls
	 * through getQueryStringEncoder return the cached one without locking.
	 */
	private static synchronized Encoder createAndReturnEncoder() {
		if(queryStringEncoder != null)
			return queryStringEncoder;
		ArrayList<String> list = new ArrayList<String>();
		list.add(SCCodecsManager.getCodec("percentageCodec").getClass().getName());
		list.add(SCCodecsManager.getCodec("javascriptCodec").getClass().getName());
		queryStringEncoder = new DefaultEncoder(list);
		return queryStringEncoder;
	}
	
	private static Encoder queryStringEncoder = null;
}
