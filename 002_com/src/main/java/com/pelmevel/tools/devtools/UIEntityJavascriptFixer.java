/*
 * Finds, replaces and renumbers identifiers made of a capital Y, more capital letters and then
 * digits inside JavaScript attribute strings, using Jakarta ORO Perl5 regexes compiled once in the
 * static block. All three methods share one static Perl5Matcher and read its last match right
 * after each search. generateID splits an identifier into its letter prefix and number and adds an
 * offset to the number.
 */
package com.pelmevel.tools.devtools;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

public class UIEntityJavascriptFixer {

	/**
	 * Matches 'Y', one or more capitals, then digits, for example "YOMD9098".
	 */
	private static String idRegex = "Y[A-Z]+\\d+";
	private static Perl5Compiler compiler;
	private static Pattern idRegexPattern;
	private static Pattern idPrefixPattern;
	private static Pattern idSuffixPattern;
	private static Perl5Matcher matcher;
	
	static {
		compiler = new Perl5Compiler(); 
		idRegexPattern = null;
		
		idPrefixPattern = null;
		idSuffixPattern = null;
		
		matcher = new Perl5Matcher();
		// If compilation fails, the trace is printed and the patterns stay null.
		try {
			idRegexPattern = compiler.compile(idRegex);
			
			idPrefixPattern = compiler.compile("Y[A-Z]+");
			idSuffixPattern = compiler.compile("\\d+");
			
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first identifier found anywhere in the text, or the sentinel "NOMATCH" when
	 * there is none.
	 */
	public static String findMatch(String jsAttribute) {
		PatternMatcherInput input = new PatternMatcherInput(jsAttribute);
		if(matcher.contains(input, idRegexPattern)) {
			return matcher.getMatch().toString();
		}
		return "NOMATCH";
	}
	
	public static String substitute(String sub, String jsAttribute) {
		Perl5Substitution to = new Perl5Substitution(sub); 
		// The limit of 1 replaces only the first identifier, so main prints "'Hellotow12'" for
		// "'YOMD9098tow12'".
		String result = Util.substitute(matcher, idRegexPattern, to, jsAttribute, 1);
		return result;
	}
	
	/**
	 * For "YAB12" with offset "3", the prefix is "YAB" and the suffix "12", giving "YAB15".
	 * Leading zeros are lost, so "YAB007" plus "1" gives "YAB8".
	 */
	public static String generateID(String dependentBaseID, String offset) {
		String retVal = dependentBaseID;
		
		PatternMatcherInput input = new PatternMatcherInput(dependentBaseID);
		String prefix = null;
		String suffix = null;
		if(matcher.contains(input, idPrefixPattern)) {
			prefix = matcher.getMatch().toString();
		}
		// The same input has already advanced past the prefix match, so the digits are looked for
		// after it.
		if(matcher.contains(input, idSuffixPattern)) {
			suffix = matcher.getMatch().toString();
		}
		
		// With no prefix, no digits or a non-numeric offset, the input is returned unchanged.
		if ( (null != suffix) && (null != prefix)) {
			try {
				Integer suffixAsInt = new Integer(suffix);
				Integer offsetAsInt = new Integer(offset);
				
				int actualSuffix = suffixAsInt.intValue()+offsetAsInt.intValue(); 
				retVal = prefix + actualSuffix;
			   } catch (NumberFormatException e) {
				e.printStackTrace();
			   }
		}
		
		
		return retVal;
	}

	public static void main(String[] args) {
		System.out.println(substitute("Hello","'YOMD9098tow12'"));
	}
}
