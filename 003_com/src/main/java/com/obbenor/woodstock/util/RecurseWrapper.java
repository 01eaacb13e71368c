package com.obbenor.woodstock.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Collects the jar files of a directory tree, for the JARS= lines of a class path file.
 */
public class RecurseWrapper {

	/**
	 * @return the absolute paths of the .jar files below dir, in name order, a directory's own
	 * jars before those of its subdirectories; empty when dir is not a directory
	 */
	public static Collection recurse(String dir) {
		ArrayList jars = new ArrayList();
		recurse(new File(dir.trim()), jars);
		return jars;
	}

	private static void recurse(File dir, ArrayList jars) {
		File[] entries = dir.listFiles();
		// listFiles gives null for a non-directory or a read error; that tree then adds nothing.
		if (entries == null) {
			return;
		}
		// Sorting makes the jar order, and so the class path order, the same on every run. It does
		// not follow the order listFiles returns.
		Arrays.sort(entries);
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].isFile() && entries[i].getName().endsWith(".jar")) {
				jars.add(entries[i].getAbsolutePath());
			}
		}
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].isDirectory()) {
				recurse(entries[i], jars);
			}
		}
	}
}
