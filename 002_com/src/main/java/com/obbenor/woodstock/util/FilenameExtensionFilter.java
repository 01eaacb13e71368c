package com.obbenor.woodstock.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Set;

/**
 * Accepts the files whose extension (the text after the last dot, without regard to case) is one
 * of the given set, e.g. {"sql", "lst"}.
 */
public class FilenameExtensionFilter implements FilenameFilter {

	private final Set<String> extensions;

	public FilenameExtensionFilter(Set<String> extensions) {
		this.extensions = extensions;
	}

	public boolean accept(File dir, String name) {
		// A name without a dot is refused; "a." gives an empty extension, which matches only an
		// empty entry.
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String ext = name.substring(dot + 1);
		// The match ignores case, so a scan is needed in place of Set.contains.
		for (String e : extensions) {
			if (e.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}
}
