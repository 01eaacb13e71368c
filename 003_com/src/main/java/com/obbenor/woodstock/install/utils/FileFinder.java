package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Finds files and directories below a directory by name. The match mode compares each name with
 * the pattern: EQUALS (1), STARTS_WITH (2), CONTAINS (3), ENDS_WITH (4) or ANY (5, the pattern is
 * not used). The kind picks ALL entries (1), FILES (2) or DIRECTORIES (3). The result holds the
 * absolute paths, directories listed before their contents, names in alphabetical order.
 */
public class FileFinder {

	public static final int EQUALS = 1;
	public static final int STARTS_WITH = 2;
	public static final int CONTAINS = 3;
	public static final int ENDS_WITH = 4;
	public static final int ANY = 5;

	public static final int ALL = 1;
	public static final int FILES = 2;
	public static final int DIRECTORIES = 3;

	/**
	 * Finds the files below dir, in all its subdirectories.
	 */
	public static Vector find(String dir, String pattern, int mode) {
		// By default only files are returned, from every level below dir.
		return find(dir, pattern, mode, FILES, true);
	}

	public static Vector find(String dir, String pattern, int mode, int kind, boolean recurse) {
		Vector found = new Vector();
		// A null dir gives an empty result.
		if (dir != null) {
			find(new File(dir), pattern, mode, kind, recurse, found);
		}
		if (IInstallG.DEBUG) {
			System.out.println("[FileFinder] " + found.size() + " found in " + dir + " for '" + pattern + "'");
		}
		return found;
	}

	private static void find(File dir, String pattern, int mode, int kind, boolean recurse, Vector found) {
		File[] entries = dir.listFiles();
		// A missing or unreadable directory adds nothing.
		if (entries == null) {
			return;
		}
		Arrays.sort(entries);
		for (int i = 0; i < entries.length; i++) {
			File entry = entries[i];
			boolean isDir = entry.isDirectory();
			if ((kind == ALL || (kind == FILES && !isDir) || (kind == DIRECTORIES && isDir))
					&& matches(entry.getName(), pattern, mode)) {
				// A directory is added before the recursion, so it precedes its contents.
				found.addElement(entry.getAbsolutePath());
			}
			// The recursion also enters directories that do not match the pattern.
			if (isDir && recurse) {
				find(entry, pattern, mode, kind, recurse, found);
			}
		}
	}

	private static boolean matches(String name, String pattern, int mode) {
		switch (mode) {
			case EQUALS:
				return name.equals(pattern);
			case STARTS_WITH:
				return name.startsWith(pattern);
			case CONTAINS:
				return name.indexOf(pattern) != -1;
			case ENDS_WITH:
				return name.endsWith(pattern);
			case ANY:
				return true;
			default:
				// An unknown mode throws only once an entry is checked, so an empty directory
				// gives no error.
				throw new IllegalArgumentException("Unknown FileFinder mode: " + mode);
		}
	}
}
