/*
 * Turns an XML attribute value into text usable as a Java identifier.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

import com.obbenor.baseutil.SCUtil;

import javax.lang.model.SourceVersion;

import org.w3c.dom.Element;

class ParseUtil {

	// Drops characters that are not valid in a Java identifier, keeping at most 100.
	public static String fixId(Element elem, String attrName) {
		String ret = elem.getAttribute(attrName);
		// Values SCUtil.isVoid accepts, and values already valid as identifiers, come back
		// unchanged.
		if(!SCUtil.isVoid(ret) && !SourceVersion.isIdentifier(ret)) {
			StringBuilder buff = new StringBuilder(ret.length());
			for(int i = 0; i < ret.length(); i++) {
				char c = ret.charAt(i);
				// Characters before the first valid start character are skipped, so "1st-name"
				// becomes "stname"; a value with no start character yields an empty string.
				if(buff.length() == 0 && Character.isJavaIdentifierStart(c)) {
					buff.append(c);
				} else if(buff.length() > 0 && Character.isJavaIdentifierPart(c)) {
					buff.append(c);
				}
				if(buff.length() >= 100) {
					break;
				}
			}
			return(buff.toString());
		}
		return(ret);
	}
}
