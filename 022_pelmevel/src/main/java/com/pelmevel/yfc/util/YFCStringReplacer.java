/*
 * getTokens and replace both split the text on "{" and treat everything before the first "}" in
 * each piece as a token name.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Given a description string with placeholder tokens such as {ItemId},
 * replaces each token with its value from the map provided. Tokens that
 * have no entry in the map are kept unchanged.
 */

public class YFCStringReplacer {

	private String description = null;
	private Map map = null;
	
	public YFCStringReplacer(String s, Map args) {
		this.description = s;
		this.map = args;
	}
	
	public Set getTokens() {
		Set oSet = new HashSet();
		// Text before the first "{" is a piece too, so "a}b{c}" reports both "a" and "c".
		StringTokenizer oToken = new StringTokenizer(description, "{");
		while (oToken.hasMoreTokens()) {
			String sToken = oToken.nextToken();
			if (sToken.indexOf("}") != -1) {
				String token = sToken.substring(0, sToken.indexOf("}"));
				oSet.add(token);
			}
		}
		return oSet;
	}
	
	public String replace() {
		if (map == null) return description;
		if (description == null) return description;
		if (description.indexOf("{") == -1) return description;
		// Text before the first brace is copied first so it is never read as a token.
		String start = description.substring(0, description.indexOf("{"));
		StringBuffer oBuf = new StringBuffer(start);
		String rest = description.substring(description.indexOf("{"));
		StringTokenizer oToken = new StringTokenizer(rest, "{");
		while (oToken.hasMoreTokens()) {
			String sToken = oToken.nextToken();
			if (sToken.indexOf("}") != -1) {
				String token = sToken.substring(0, sToken.indexOf("}"));
				String remain = sToken.substring(sToken.indexOf("}") + 1);
				if (map.containsKey(token)) {
					// Map values are appended through StringBuffer.append, so a non-string value
					// is added in its string form.
					oBuf.append(map.get(token));
				} else {
					//otherwise keep the token
					oBuf.append("{" + token + "}");
				}
				oBuf.append(remain);
			} else {
				// A piece without "}" is not a token, so its brace is put back in front of it.
				oBuf.append("{" + sToken);
			}
		}
		// An empty result, as when the whole text is one token mapped to an empty string, returns
		// the original description instead.
		if (oBuf.length() == 0) return description;
		return oBuf.toString();
	}
	
	public static void main(String [] args) {
		//test the string replacer
		Map oMap = new HashMap();
		oMap.put("Module", "YFS:");
		oMap.put("ItemId", "Step Reebok");
		oMap.put("OrderNo", "Y10023");
		// NOrderNo has no map entry, so it stays as "{NOrderNo}" while the other three tokens are
		// replaced.
		String desc = "{Module} Item {ItemId} not for Order {OrderNo} but for Order # {NOrderNo}";
		YFCStringReplacer oReplace = new YFCStringReplacer(desc, oMap);
		G11N.printString("resources/afc", "Original [{1}]", new Object[] {desc});
		G11N.printString("resources/afc", "Replaced [{1}]", new Object[] {oReplace.replace()});
	}
}
