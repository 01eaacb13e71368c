/*
 * Prints the leading run of letters, hyphens and dots from a fixed jar file name, using a regex
 * that must match the whole string.
 */
package com.ibm.sterling.jdi.debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Test {                                      

	static Pattern pattern = Pattern.compile("\\$\\{([\\w.()]+)\\};");
	
	static Pattern pattern2 = Pattern.compile("^([a-zA-Z-.]+).*");
	
	
	public static void main(String[] args) {
		// Extracts the leading artifact name from a jar file name
		Matcher matcher = pattern2.matcher("geronimo-javamail_1.4_spec-1.7.1.jar");
		if (matcher.matches()) {
			System.out.println("matched!");
			// Group 1 ends at the first underscore, so this prints geronimo-javamail; the trailing
			// .* absorbs the rest.
			System.out.println(matcher.group(1));
		}
	}

}
