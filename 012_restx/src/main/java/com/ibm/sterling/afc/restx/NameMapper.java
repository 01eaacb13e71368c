/*
 * Converts between underscore-separated lower-case names and capitalized run-together names.
 */
package com.ibm.sterling.afc.restx;

public class NameMapper {

	/**
	 * Uppercases the first character and each character after an underscore, and drops the
	 * underscores: "order_line" becomes "OrderLine".
	 */
	public static String fromRest(String in) {
		StringBuilder buff = new StringBuilder(in.length());
		boolean ucNext = true;
		for(int i=0;i<in.length();i++) {
			char c = in.charAt(i);
			if(c == '_') {
				ucNext = true;
			} else {
				if(ucNext) {
					buff.append(Character.toUpperCase(c));
					ucNext = false;
				} else {
					buff.append(c);
				}
			}
		}
		return buff.toString();
	}

	/**
	 * An interior capital gets a leading underscore when either neighbour is lower-case, so
	 * "getXMLData" becomes "get_xml_data". The first and last characters are only lowercased.
	 */
	public static String toRest(String in) {
		StringBuilder buff = new StringBuilder(in.length()+5);
		
		for(int i=0;i<in.length();i++) {
			char c = in.charAt(i);
			if(Character.isUpperCase(c)) {
				char prev = i > 0 ? in.charAt(i-1) : 0;
				char next =  i+1 < in.length() ? in.charAt(i+1) : 0;
				if(prev == 0 || next == 0) {
					buff.append(Character.toLowerCase(c));
				} else if(Character.isLowerCase(prev) || Character.isLowerCase(next)) {
					buff.append('_').append(Character.toLowerCase(c));
				} else {
					buff.append(Character.toLowerCase(c));
				}
			} else {
				buff.append(c);
			}
		}
		return buff.toString();
	}

}
