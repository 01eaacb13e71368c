/*
 * Runs the validation init servlet against a fake servlet configuration made of dynamic proxies,
 * so it loads the regular-expression and rule files from the class path under one application id.
 * The tests then validate inputs through that application's SCValidator. They also check that a
 * file that is not XML aborts initialization, and check the JSON the web utilities produce for
 * client-side validation. initServlet runs once before the tests, and the validation and JSON
 * tests read the rules it registered under APP.
 */
package com.obbenor.security.dv.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.obbenor.security.dv.SCJavaValidationRule;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rule and regular-expression files (src/test/resources/015_dv) loaded by the init servlet, then
 * used through the validation API and the JSON representation for client-side validation.
 */
public class SCUIValidationInitServletTest {

	private static final String APP = "dvInitTest";

	/** A Java rule: receives canonical input and upper-cases it. */
	public static class UpperCaseRule extends SCJavaValidationRule<SCValidationContext> {
		/**
		 * The upper-cased result shows that this Java rule handled the value, not a
		 * regular-expression rule.
		 */
		public String getValidInput(String context, String canonicalInput) {
			return canonicalInput.toUpperCase();
		}

		public String getSafe(String context, String input) {
			return "";
		}
	}

	@BeforeClass
	public static void initServlet() throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("console-application-id", APP);
		// the override file has the higher load order, so it is read last and its 'digits' wins
		params.put("scui-regex-file-override", "/015_dv/regex-override.xml::20");
		params.put("scui-regex-file", "/015_dv/regex.xml::10");
		params.put("scui-validation-rules-file", "/015_dv/rules.xml");
		init(params);
	}

	private static void init(final Map<String, String> params) throws Exception {
		// Only getInitParameter and getInitParameterNames are answered, from the map. Any other
		// call returns null, so a ServletContext method with a primitive return type would throw
		// NullPointerException if the servlet called it.
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(
				ServletContext.class.getClassLoader(), new Class<?>[] {ServletContext.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getInitParameter": return params.get(args[0]);
					case "getInitParameterNames": return Collections.enumeration(params.keySet());
					default: return null; // files come from the class path
					}
				});
		// The config proxy hands out only the context; its own init parameters and servlet name
		// come back null.
		ServletConfig config = (ServletConfig) Proxy.newProxyInstance(
				ServletConfig.class.getClassLoader(), new Class<?>[] {ServletConfig.class},
				(proxy, method, args) -> "getServletContext".equals(method.getName()) ? context : null);
		// init runs synchronously, so the rules are registered when it returns, and a bad file
		// surfaces as a RuntimeException from this call.
		new SCUIValidationInitServlet().init(config);
	}

	private static String valid(String name, String input) throws SCValidationException {
		// The application id selects the validator instance that the init servlet filled; 'test'
		// is only the context label passed along.
		return SCValidator.getInstanceFor(APP).getValid("test", input, name, "HTTPParameterValue");
	}

	@Test
	public void loadedRulesValidate() throws SCValidationException {
		assertEquals("12345", valid("zip", "12345"));
		// Five digits pass and six fail, so the zip rule's maximum length is five.
		assertRejected("zip", "123456", "error_input_length_exceeded_maximum_limit");
		assertRejected("zip", "12a", "error_digits_only");
		// allowNull="false" is inherited from the abstract rule
		assertRejected("zip", "", "error_input_required");
		assertRejected("comment", "hi <script>", "error_input_matches_not_allowed_pattern");
		// the Java rule sees the canonical (decoded) input
		assertEquals("AB", valid("code", "%61b"));
		// no rule for this name and no default or global rule: unchanged
		assertEquals("<x>", valid("other", "<x>"));
	}

	/**
	 * Passes only when validation throws with exactly the given user message; if the input is
	 * accepted, the test fails with that input in the message.
	 */
	private static void assertRejected(String name, String input, String message) {
		try {
			valid(name, input);
			fail("accepted " + input);
		} catch (SCValidationException e) {
			assertEquals(message, e.getUserMessage());
		}
	}

	@Test
	public void aFileThatIsNotXmlStopsTheStart() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// A separate application id keeps this failed load apart from the rules under APP.
		params.put("console-application-id", "dvBadFile");
		params.put("scui-regex-file", "/015_dv/not-xml.xml");
		try {
			init(params);
			fail();
		} catch (RuntimeException e) {
			// The message names the path exactly as it was given in the parameter.
			assertEquals("File /015_dv/not-xml.xml is not a valid xml file", e.getMessage());
		}
	}

	@Test
	public void jsonRepresentationForClients() {
		// The zip rule comes back as one whitelist entry that pairs the hex-escaped pattern with
		// its error key, in single-quoted form.
		assertEquals("'whitelist': [['\\x5E\\x5B0\\x2D9\\x5D\\x2A\\x24', 'error_digits_only']]",
				SCUIWebValidationUtils.getJSONDataValidationRepresentation("zip", "HTTPParameterValue", APP).toString());
		// The name '_global_' with type JavascriptClient yields the client-side validator function
		// names instead of patterns.
		assertEquals("'validators': ['checkForm']",
				SCUIWebValidationUtils.getJSONDataValidationRepresentation("_global_", "JavascriptClient", APP).toString());
		// The Java rule behind 'code' gets no client representation, so the result is null rather
		// than an empty entry.
		assertNull(SCUIWebValidationUtils.getJSONDataValidationRepresentation("code", "HTTPParameterValue", APP));
	}
}
