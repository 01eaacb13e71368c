package com.pelmevel.yfc.rcp;

import java.io.File;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>File helpers of the rich client.</DD>
 * </DL>
 */
public class YRCFileUtils {

	private YRCFileUtils() {
	}

	/**
	 * Deletes the directory with all it holds.
	 * 
	 * @return true if the directory is gone
	 */
	public static boolean deleteDirectory(String path) {
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		// Null for a plain file or an unreadable directory, which is then deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++)
				deleteFile(children[i]);
		}
		// A path already gone counts as deleted. A child that stays makes the parent's delete
		// fail.
		return file.delete() || !file.exists();
	}
}
