package com.obbenor.security.dv.regex;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Keeps track of all existing regular expression definitions by id.
 */
public class SCRegularExpressionRegistry {

	private HashMap<String, SCRegularExpression> expressionsMap = new HashMap<String, SCRegularExpression>();

	/**
	 * Parses the given regularExpression element into a new instance, adds it
	 * to this registry and returns it.
	 * 
	 * @param el
	 *          The regularExpression element which needs to be parsed.
	 */
	public SCRegularExpression parseRegularExpressionEl(Element el) {
		// A fresh instance per element; parseElement throws on a void id before anything is added.
		SCRegularExpression regularExpression = new SCRegularExpression();
		regularExpression.parseElement(el);
		addRegularExpression(regularExpression.getId(), regularExpression);
		return regularExpression;
	}

	/**
	 * Adds the supplied RegularExpression instance into its internal collection
	 * of expressions against the provided id. If such a match already exists, the
	 * older one is replaced.
	 * 
	 * @param id
	 *          The id against which the regular expression passed in the second
	 *          parameter needs to be added.
	 * @param regularExpression
	 *          The regular expression to be added to the internal map.
	 */
	private void addRegularExpression(String id, SCRegularExpression regularExpression) {
		// Duplicate ids overwrite silently with no override checks, unlike the rule registry.
		expressionsMap.put(id, regularExpression);
	}

	/**
	 * Returns a RegularExpression instance that is mapped to the given id.
	 * 
	 * @param id
	 *          The id of the expression to be retrieved.
	 * @return The RegularExpression instance that was mapped to the given id. If
	 *         a match can not be found, a null is returned.
	 */
	public SCRegularExpression getRegularExpression(String id) {
		return expressionsMap.get(id);
	}
}
