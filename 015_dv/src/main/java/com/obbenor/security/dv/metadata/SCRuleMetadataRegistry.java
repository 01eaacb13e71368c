package com.obbenor.security.dv.metadata;

import com.obbenor.security.dv.SCDVUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 *
 * SCRuleMetadataRegistry class is used to parse input validation rule
 * elements and keeps track of all parsed validation rules through RuleMetadata
 * beans. Rules extending an abstract rule are built from that abstract rule.
 *
 */
public class SCRuleMetadataRegistry {

	/**
	 * This map would be used to keep track of all existing validation rules.
	 * This will be used while parsing rules as extendable rules are supported.
	 */
	private HashMap<String, SCRuleMetadata> rulesMap = new HashMap<String, SCRuleMetadata>();
	/**
	 * This list would be used to keep track of all unique validation rules. (The
	 * extended rule will be parsed as the override rule.)
	 */
	private ArrayList<SCRuleMetadata> rulesList = new ArrayList<SCRuleMetadata>();

	/**
	 * This method would add supplied rule to the rules registry. While doing
	 * this, it will ensure that there is no overriding of rules going when its
	 * not supposed to.
	 *
	 * @param ruleMetadata
	 *          The SCRuleMetadata instance to be registered.
	 */
	private void addRuleMetadata(SCRuleMetadata ruleMetadata) {
		// validateOverride runs before the map and list change, so a rejected override throws with
		// the registry untouched apart from the older rule already taken out of rulesList.
		validateOverride(ruleMetadata);

		// The list keeps registration order; the map keeps only the latest rule per id, so a
		// repeated id ends with one list entry and one map entry, both the newer rule.
		rulesList.add(ruleMetadata);
		rulesMap.put(ruleMetadata.getId(), ruleMetadata);

	}

	/**
	 * Parses rule definition xml element and returns the RuleMetadata instance
	 * representing it.
	 *
	 * @param ruleEl
	 *          The rule element to parsed and returned as RuleMetadata instance.
	 *
	 * @return Parsed RuleMetadata instance.
	 */
	public SCRuleMetadata parseRuleMetadataElement(Element ruleEl) {
		SCRuleMetadata ruleMetadata = null;
		// Any non-void "extends" attribute takes priority, so "ruleType" is never read on an
		// extending element.
		if (!SCDVUtils.isVoid(ruleEl.getAttribute("extends"))) {
			/*
			 * handle extended rule metadata. first look up abstract validation rule
			 * metadata.
			 */
			ruleMetadata = parseRuleMetadataExtensionElement(ruleEl);
		} else {
			// handle regular rule metadata. Based on attribute ruleType its a
			// regular or java rule
			String ruleType = ruleEl.getAttribute("ruleType");
			// check the java rule type first.
			if ("Java".equals(ruleType)) {
				ruleMetadata = new SCJavaRuleMetadata();
			} else if ("Regex".equals(ruleType)) {
				ruleMetadata = new SCRegexRuleMetadata();
			} else {
				throw new RuntimeException(
						"Unknown 'ruleType' or no 'ruleType' attribute found. Allowed values are 'Regex' or 'Java'.");
			}
			// The rule is only parsed once its concrete type is known; a missing or unrecognised
			// ruleType throws before anything is registered.
			ruleMetadata.parseElement(ruleEl);
		}
		// Extended and regular rules both pass through the same override checks.
		addRuleMetadata(ruleMetadata);
		return ruleMetadata;
	}

	/**
	 * Parses a extended rule metadata xml element and returns applied rule
	 * metadata as a RuleMetadata instance.
	 *
	 * @param extensionElement
	 *          The overriding element to be applied to the abstract rule it
	 *          extends.
	 */
	private SCRuleMetadata parseRuleMetadataExtensionElement(Element extensionElement) {
		// see if the abstract rule exists or not.
		String abstractRuleMetadataId = extensionElement.getAttribute("extends");
		// Only rules already registered can be extended, so an abstract rule must be parsed before
		// any rule that extends it.
		if (!rulesMap.containsKey(abstractRuleMetadataId)) {
			/*
			 * at this point its clear that the abstract rule does not exist in our
			 * collection. so throw an exception.
			 */
			throw new RuntimeException("Could not find abstract rule to extend.");
		} else {
			// The new rule is built by the abstract rule itself; whether the extension may reuse
			// the abstract rule's id is decided afterwards by validateOverride.
			SCRuleMetadata abstractRuleMetadata = rulesMap.get(abstractRuleMetadataId);
			/*
			 * now lets get the extended rule metadata through the abstract rule's
			 * applyExtension() method.
			 */
			SCRuleMetadata newRuleMetadata = abstractRuleMetadata.applyExtension(extensionElement);
			return newRuleMetadata;
		}
	}

	/**
	 * If the same rule is being added/over-ridden, this method would validate
	 * that the override is supported by the rules metadata framework. An
	 * exception would be thrown if some inconsistency in rule extension is found.
	 * Also, the older rule would be removed from all rules list.
	 *
	 * @param newRuleMetadata
	 *          The new rule metadata to be added. This would be used to check
	 *          whether override is allowed or not.
	 */
	private void validateOverride(SCRuleMetadata newRuleMetadata) {
		String id = newRuleMetadata.getId();
		// A first registration of an id needs no checks.
		if (!rulesMap.containsKey(id)) {
			return;
		}
		// The older rule is removed from rulesList even when an exception follows, so a failed
		// override leaves the id in rulesMap but not in the list.
		SCRuleMetadata oldRuleMetadata = rulesMap.get(id);
		/*
		 * One possibility here could be that the new rule is an abstract rule and
		 * the old one is also an abstract rule. that is allowed.
		 */
		rulesList.remove(oldRuleMetadata);
		// Abstract may only replace abstract and concrete only concrete; mixing the two either way
		// throws.
		if (newRuleMetadata.isAbstract()) {
			if (!oldRuleMetadata.isAbstract()) {
				throw new RuntimeException(
						"Can not override existing rule as the existing rule is not an abstract while the new rule is.");
			}
			return;
		}
		if (oldRuleMetadata.isAbstract()) {
			throw new RuntimeException(
					"Can not override existing rule as the existing rule is an abstract while the new rule is not.");
		}

		/*
		 * but if the old rule is not an abstract rule, then we need to make sure
		 * the inputName, inputType, and uri(if it exists) is same as old rule.
		 */

		if (newRuleMetadata.getInputName().equals(oldRuleMetadata.getInputName())
				&& newRuleMetadata.getInputType().equals(oldRuleMetadata.getInputType())
				&& (newRuleMetadata.getURI() == null ? oldRuleMetadata.getURI() == null : newRuleMetadata
						.getURI().equals(oldRuleMetadata.getURI()))) {
			return;
		}

		throw new RuntimeException(
				"Can not override existing rule as both have different 'inputName', 'inputType', and 'uri' attributes.");

	}

	/**
	 * Returns a rule's metadata as a RuleMetadata instance for the given rule id
	 * if a rule exists for that id, otherwise returns null.
	 *
	 * @param id
	 *          The id of the rule metadata object of the rule to be retrieved.
	 * @return The rule metadata for the rule with above id. If no rule with such
	 *         an id exists, a null will be returned.
	 */
	public SCRuleMetadata getRuleMetadata(String id) {
		return rulesMap.get(id);
	}

	/**
	 * Returns the list of all unique rules registered. When a rule is
	 * overridden, whichever rule gets added later replaces the earlier one.
	 */
	public ArrayList<SCRuleMetadata> getRuleMetadataList() {
		// The live internal list is returned, so changes by the caller alter the registry.
		return rulesList;
	}
}
