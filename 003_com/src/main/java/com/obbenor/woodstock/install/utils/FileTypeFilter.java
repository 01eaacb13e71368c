package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with one of the given types, e.g. ".jar" or ".dat.in".
 */
public class FileTypeFilter implements FilenameFilter {

	private String[] acceptableTypes = null;

	public FileTypeFilter(String[] acceptableTypes) {
		this.acceptableTypes = acceptableTypes;
	}

	public boolean accept(File dir, String name) {
		// Matching is case sensitive; an empty type list accepts nothing.
		for (int i = 0; i < acceptableTypes.length; i++) {
			if (name.endsWith(acceptableTypes[i])) {
				return true;
			}
		}
		return false;
	}
}
