package com.obbenor.security.dv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obbenor.security.dv.web.SCUIHeaderValueRuleRegistry;
import com.obbenor.security.dv.web.SCUIURIContextValidationRuleKey;

import org.junit.Test;

/**
 * The rules' branches through SCValidator: named, default and global rules, whitelist and
 * blacklist patterns, empty values, the error-list variant and canonicalization.
 */
public class SCValidatorTest {

	private static final String TYPE = "HTTPParameterValue";

	/**
	 * A null pattern adds nothing to that list.
	 */
	private static SCRegexValidationRule<SCValidationContext> rule(String name, String whitelist, String blacklist) {
		SCRegexValidationRule<SCValidationContext> rule = new SCRegexValidationRule<SCValidationContext>();
		rule.setName(name);
		if (whitelist != null)
			rule.addWhitelistPattern(whitelist);
		if (blacklist != null)
			rule.addBlacklistPattern(blacklist);
		return rule;
	}

	private static boolean accepts(SCValidator validator, String name, String input) {
		try {
			// The arguments are context, input, rule name and type. A failure's message starts
			// with the context, as the double-encoding case shows.
			validator.getValid("test", input, name, TYPE);
			return true;
		} catch (SCValidationException e) {
			return false;
		}
	}

	@Test
	public void namedDefaultAndGlobalRules() {
		// Each test uses its own instance name, so rules added here stay out of the other tests'
		// validators.
		SCValidator validator = SCValidator.getInstanceFor("dvRulesTest");
		validator.addRule(rule("zip", "[0-9]*", null), TYPE);
		validator.addDefaultRule(rule("any", "[a-z]*", null), TYPE);
		// a named rule replaces the defaults; a name without rules gets them
		assertEquals(true, accepts(validator, "zip", "123"));
		assertEquals(false, accepts(validator, "zip", "abc"));
		assertEquals(true, accepts(validator, "city", "abc"));
		assertEquals(false, accepts(validator, "city", "123"));
		// once a global rule exists it applies to every name, and defaults no longer do
		validator.addGlobalRule(rule("x", null, ".*drop.*"), TYPE);
		assertEquals(false, accepts(validator, "zip", "12drop"));
		// "123" now passes for city: the default [a-z]* no longer applies, and the global
		// blacklist does not match it.
		assertEquals(true, accepts(validator, "city", "123"));
		assertEquals(false, accepts(validator, "city", "drop"));
	}

	@Test
	public void emptyValuesAndFailures() throws SCValidationException {
		SCValidator validator = SCValidator.getInstanceFor("dvEmptyTest");
		SCRegexValidationRule<SCValidationContext> required = rule("id", "[0-9]+", null);
		validator.addRule(required, TYPE);
		// allowNull (the default) lets an empty value through unchecked
		assertEquals("", validator.getValid("test", "", "id", TYPE));
		required.setAllowNull(false);
		try {
			// A blank value counts as empty; with allowNull false it fails as required input.
			validator.getValid("test", " ", "id", TYPE);
			fail();
		} catch (SCValidationException e) {
			assertEquals("error_input_required", e.getUserMessage());
		}
		// input encoded twice is refused before any pattern is tried
		try {
			// "%2531" decodes to "%31" and again to "1"; input with two layers of encoding is
			// refused, with the context "id" at the head of the message.
			validator.getValid("id", "%2531", "id", TYPE);
			fail();
		} catch (SCValidationException e) {
			assertEquals("id: Invalid input. Encoding problem detected.", e.getUserMessage());
		}
		// with an error list the failure is recorded and the safe value (digits only) returned
		assertEquals("12", validator.getValid("test", "1a2", "id", TYPE, new SCValidationErrorList()));
	}

	@Test
	public void headerKeysAreUpperCasedHeaderNames() {
		SCUIHeaderValueRuleRegistry registry = new SCUIHeaderValueRuleRegistry() {
			{
				addRule(new SCUIURIContextValidationRuleKey("/echo", "Accept"), rule("h", null, null));
				// The initializer runs inside the subclass, where the protected map is reachable.
				// The stored key holds the header name in capitals, which is why the lower-case
				// lookup below still finds the rule.
				SCUIURIContextValidationRuleKey stored = (SCUIURIContextValidationRuleKey) rulesWithKeyMap.keySet().iterator().next();
				assertEquals("/echo", stored.getURI());
				assertEquals("ACCEPT", stored.getName());
			}
		};
		assertEquals(1, registry.getRules(new SCUIURIContextValidationRuleKey("/echo", "accept")).size());
	}
}
