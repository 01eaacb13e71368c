package com.obbenor.woodstock.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose name matches a wildcard pattern: '*' stands for any run of characters,
 * '?' for one character, and the match covers the whole name.
 */
public class WildCardFilter implements FileFilter {

	private Pattern pattern = null;

	public WildCardFilter(String filter) {
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < filter.length(); i++) {
			char c = filter.charAt(i);
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				regex.append('.');
			} else {
				// Every other character is quoted, so '.' and '+' match only themselves. "*.jar"
				// matches "a.jar" but not "ajar". matches() must cover the whole name.
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		pattern = Pattern.compile(regex.toString());
	}

	public boolean accept(File file) {
		return pattern.matcher(file.getName()).matches();
	}
}
